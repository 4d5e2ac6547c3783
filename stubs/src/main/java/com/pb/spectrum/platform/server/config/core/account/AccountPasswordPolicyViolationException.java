// Stand-in for the server's account error: a password breaks the password policy.
package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

public class AccountPasswordPolicyViolationException extends AccountConfigurationException {
    public AccountPasswordPolicyViolationException(String message) {
        super(message);
    }
}
