// Stand-in for the server's SMTP transport settings: the mail server, its account and the sender address.
package com.pb.spectrum.platform.server.config.core.notification;

public class SmtpTransport extends Transport {
    private String hostname;
    private int port;
    private String username;
    private String password;
    private String fromAddress;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }
}
