// Stand-in for the server's network helper: whether a host name is this machine.
package com.pb.spectrum.platform.server.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

public final class InetUtil {
    private InetUtil() {
    }

    public static boolean isLocal(String host) {
        if (host == null || host.isEmpty()) {
            return true;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
