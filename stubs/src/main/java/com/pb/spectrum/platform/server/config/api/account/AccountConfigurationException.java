// Stand-in for the server's account error: the base of every account store failure.
package com.pb.spectrum.platform.server.config.api.account;

public class AccountConfigurationException extends Exception {
    public AccountConfigurationException(String message) {
        super(message);
    }
}
