// Stand-in for the server's test-mail request: a notification and, optionally, the SMTP settings to send it with.
package com.pb.spectrum.platform.server.config.core.notification;

import com.pb.spectrum.platform.server.config.api.notification.Notification;

public class SmtpTransportNotificationWrapper {
    private SmtpTransport smtpTransport;
    private Notification notification;

    public SmtpTransport getSmtpTransport() {
        return smtpTransport;
    }

    public void setSmtpTransport(SmtpTransport smtpTransport) {
        this.smtpTransport = smtpTransport;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
