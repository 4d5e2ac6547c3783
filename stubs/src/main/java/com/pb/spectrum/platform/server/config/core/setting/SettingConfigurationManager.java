// Stand-in for the server's settings store: settings in memory per signed-in user, then application, then key.
package com.pb.spectrum.platform.server.config.core.setting;

import com.g1.dcg.server.security.AuthenticationException;
import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.setting.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SettingConfigurationManager {
    private final Map<String, Map<String, Map<String, String>>> settings = new HashMap<>();

    public synchronized List<Setting> get(String application) {
        List<Setting> list = new ArrayList<>();
        applicationSettings(application).forEach((key, value) -> list.add(new Setting(key, value)));
        return list;
    }

    public synchronized Setting get(String application, String key) {
        String value = applicationSettings(application).get(key);
        return value == null ? null : new Setting(key, value);
    }

    public synchronized void set(String application, Setting setting) {
        if (setting == null || setting.getKey() == null) {
            throw new IllegalArgumentException("A setting needs a key");
        }
        applicationSettings(application).put(setting.getKey(), setting.getValue());
    }

    public synchronized void remove(String application, String key) {
        applicationSettings(application).remove(key);
    }

    public synchronized void remove(String username) {
        settings.remove(username);
    }

    private Map<String, String> applicationSettings(String application) {
        String username = SecurityHelper.getInstance().getLoggedInUsername();
        if (username == null) {
            throw new AuthenticationException("No user is signed in");
        }
        return settings.computeIfAbsent(username, u -> new HashMap<>()).computeIfAbsent(application, a -> new TreeMap<>());
    }
}
