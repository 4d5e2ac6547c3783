// Stand-in for the server's account error: an account of that name exists.
package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

public class AccountAlreadyExistsException extends AccountConfigurationException {
    public AccountAlreadyExistsException(String message) {
        super(message);
    }
}
