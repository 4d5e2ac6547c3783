// Stand-in for the server's account store: accounts in memory, passwords kept as BCrypt hashes and never handed out.
package com.pb.spectrum.platform.server.config.core.account;

import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountPasswordPolicyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class AccountConfigurationManager {
    private final Map<String, UserAccount> accounts = new TreeMap<>();
    private final BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
    private final AccountPasswordPolicyEntity passwordPolicy;

    public AccountConfigurationManager(AccountPasswordPolicyEntity passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public synchronized List<UserAccount> getAccounts() throws AccountConfigurationException {
        List<UserAccount> list = new ArrayList<>();
        for (UserAccount account : accounts.values()) {
            list.add(copy(account));
        }
        return list;
    }

    public synchronized UserAccount getAccount(String name) throws AccountConfigurationException {
        UserAccount account = accounts.get(name);
        if (account == null) {
            throw new AccountNotFoundException("Account " + name + " not found");
        }
        return copy(account);
    }

    public UserAccount getAccount(String name, boolean withPassword) throws AccountConfigurationException {
        return getAccount(name);
    }

    public synchronized void addAccount(UserAccount account) throws AccountConfigurationException {
        if (accounts.containsKey(account.getName())) {
            throw new AccountAlreadyExistsException("Account " + account.getName() + " already exists");
        }
        checkPolicy(account.getPassword());
        UserAccount stored = copy(account);
        stored.setPassword(encoder.encode(account.getPassword()));
        accounts.put(account.getName(), stored);
    }

    public synchronized void updateAccount(UserAccount account) throws AccountConfigurationException {
        getAccount(account.getName());
        UserAccount stored = copy(account);
        if (account.getPassword() == null) {
            stored.setPassword(accounts.get(account.getName()).getPassword());
        } else {
            checkPolicy(account.getPassword());
            stored.setPassword(encoder.encode(account.getPassword()));
        }
        accounts.put(account.getName(), stored);
    }

    public synchronized void removeAccount(String name) throws AccountConfigurationException {
        if (accounts.remove(name) == null) {
            throw new AccountNotFoundException("Account " + name + " not found");
        }
    }

    public synchronized void changePassword(String name, String password) throws AccountConfigurationException {
        getAccount(name);
        checkPolicy(password);
        accounts.get(name).setPassword(encoder.encode(password));
    }

    public synchronized boolean isRoleAssigned(String role) throws AccountConfigurationException {
        return accounts.values().stream().anyMatch(account -> account.getRoles().contains(role));
    }

    /**
     * Used by the sign-in filter: the account, if it exists, is enabled and the password matches its hash.
     */
    public synchronized UserAccount authenticate(String name, String password) {
        UserAccount account = accounts.get(name);
        if (account == null || !account.isEnabled() || password == null || !encoder.matches(password, account.getPassword())) {
            return null;
        }
        return copy(account);
    }

    private void checkPolicy(String password) throws AccountPasswordPolicyViolationException {
        if (!passwordPolicy.accepts(password)) {
            throw new AccountPasswordPolicyViolationException(passwordPolicy.getErrorMessageWithoutRegex());
        }
    }

    /**
     * A copy without the password.
     */
    private static UserAccount copy(UserAccount account) {
        return new UserAccount(account.getName(), null, account.getDescription(),
                account.getEmailAddress(), account.isEnabled(), account.getRoles());
    }
}
