// Stand-in for the server's account error: no account of that name.
package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

public class AccountNotFoundException extends AccountConfigurationException {
    public AccountNotFoundException(String message) {
        super(message);
    }
}
