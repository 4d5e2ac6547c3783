// Stand-in for the server's notification service: stores transports in memory, fills message templates and sends mail over SMTP with javax.mail.
package com.pb.spectrum.platform.server.config.core.notification;

import com.pb.spectrum.platform.server.config.api.notification.Notification;
import com.pb.spectrum.platform.server.config.api.notification.NotificationConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class NotificationConfigurationManager {
    private final Map<String, Transport> transports = new ConcurrentHashMap<>();

    public Transport getTransport(String id) throws NotificationConfigurationException {
        return transports.get(id);
    }

    public void saveTransport(Transport transport) throws NotificationConfigurationException {
        transports.put(transport.getId(), transport);
    }

    /**
     * Replaces each ${key} of the subject and message with the parameter's value, and checks each
     * destination address.
     */
    public Notification previewNotification(String subject, String message, List<String> destinations,
            Map<String, String> params) throws NotificationConfigurationException {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                subject = subject == null ? null : subject.replace("${" + param.getKey() + "}", param.getValue());
                message = message == null ? null : message.replace("${" + param.getKey() + "}", param.getValue());
            }
        }
        Notification notification = new Notification();
        notification.setSubject(subject);
        notification.setMessage(message);
        notification.setDestinations(destinations == null ? null : new ArrayList<>(destinations));
        addresses(notification);
        return notification;
    }

    public void send(Notification notification, Transport transport) throws NotificationConfigurationException {
        if (!(transport instanceof SmtpTransport) || notification == null) {
            throw new NotificationConfigurationException("No SMTP transport or no notification");
        }
        SmtpTransport smtp = (SmtpTransport) transport;
        Properties properties = new Properties();
        properties.put("mail.smtp.host", smtp.getHostname());
        properties.put("mail.smtp.port", String.valueOf(smtp.getPort()));
        boolean auth = smtp.getUsername() != null && !smtp.getUsername().isEmpty();
        properties.put("mail.smtp.auth", String.valueOf(auth));
        try {
            MimeMessage mail = new MimeMessage(Session.getInstance(properties));
            if (smtp.getFromAddress() != null) {
                mail.setFrom(new InternetAddress(smtp.getFromAddress(), true));
            }
            mail.setRecipients(Message.RecipientType.TO, addresses(notification));
            mail.setSubject(notification.getSubject());
            mail.setText(notification.getMessage() == null ? "" : notification.getMessage());
            if (auth) {
                javax.mail.Transport.send(mail, smtp.getUsername(), smtp.getPassword());
            } else {
                javax.mail.Transport.send(mail);
            }
        } catch (MessagingException e) {
            throw new NotificationConfigurationException(e.getMessage(), e);
        }
    }

    private static InternetAddress[] addresses(Notification notification) throws NotificationConfigurationException {
        List<InternetAddress> addresses = new ArrayList<>();
        if (notification.getDestinations() != null) {
            for (String destination : notification.getDestinations()) {
                try {
                    if (destination == null) {
                        throw new MessagingException("No address");
                    }
                    addresses.add(new InternetAddress(destination, true));
                } catch (MessagingException e) {
                    throw new NotificationConfigurationException("Invalid e-mail address: " + destination, e);
                }
            }
        }
        return addresses.toArray(new InternetAddress[0]);
    }
}
