/*
 * Plain bean with four properties, each null until set. No placeholder substitution, address check
 * or parameter check happens in this class.
 */
package com.pb.spectrum.platform.server.config.rest.managers.notification;

import java.util.List;
import java.util.Map;

/**
 * A notification template to preview: subject and message with ${name} placeholders, the addresses, and the values of the placeholders.
 */
public class NotificationPreview {
    private String subject;
    private String message;
    /**
     * Kept as the given list; duplicates and blanks are not removed here.
     */
    private List<String> destinations;
    /**
     * The map is stored as given; nothing here checks that its keys match the placeholders in
     * subject or message.
     */
    private Map<String, String> parameters;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<String> destinations) {
        this.destinations = destinations;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }
}
