// Stand-in for the server's glossary notifications: in-app messages kept per user in memory.
package com.pb.spectrum.platform.server.config.glossary.manager;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.config.glossary.GlossaryNotification;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlossaryNotificationManager {
    private final Map<String, List<GlossaryNotification>> notifications = new HashMap<>();

    public synchronized void addNotification(String user, String message, String entityName) {
        notifications.computeIfAbsent(user, u -> new ArrayList<>()).add(new GlossaryNotification(user, message, entityName));
    }

    public synchronized List<GlossaryNotification> getNotificationsForLoggedInUser() {
        return new ArrayList<>(notifications.getOrDefault(user(), List.of()));
    }

    public synchronized void deleteNotification(String key) throws GlossaryConfigurationException {
        if (!notifications.getOrDefault(user(), new ArrayList<>()).removeIf(n -> n.getKey().equals(key))) {
            throw new GlossaryConfigurationException(ErrorCode.NOT_FOUND, "Notification " + key + " not found");
        }
    }

    public synchronized void clearAllNotificationsForLoggedInUser() {
        notifications.remove(user());
    }

    private static String user() {
        return SecurityHelper.getInstance().getLoggedInUsername();
    }
}
