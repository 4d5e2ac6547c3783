// Stand-in for the server's gateway settings: where clients reach this server.
package com.pb.spectrum.platform.server.config.api.platform;

public class PlatformGatewayConfiguration {
    private String host;
    private int port;
    private String protocol;

    public PlatformGatewayConfiguration() {
    }

    public PlatformGatewayConfiguration(String host, int port, String protocol) {
        this.host = host;
        this.port = port;
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
