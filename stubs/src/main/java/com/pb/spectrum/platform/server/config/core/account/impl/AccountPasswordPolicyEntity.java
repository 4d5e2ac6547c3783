// Stand-in for the server's password policy: the minimum length the account store enforces.
package com.pb.spectrum.platform.server.config.core.account.impl;

public class AccountPasswordPolicyEntity {
    private final PasswordPolicy passwordPolicy;

    public AccountPasswordPolicyEntity(int minLength) {
        this.passwordPolicy = new PasswordPolicy(minLength);
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public String getErrorMessageWithoutRegex() {
        return "The password must be at least " + passwordPolicy.getMinLength() + " characters long.";
    }

    public boolean accepts(String password) {
        return password != null && password.length() >= passwordPolicy.getMinLength();
    }

    public static class PasswordPolicy {
        private final int minLength;

        public PasswordPolicy(int minLength) {
            this.minLength = minLength;
        }

        public int getMinLength() {
            return minLength;
        }
    }
}
