// Stand-in for the server's performance monitor factory: starts a named timer.
package com.g1.dcg.server.perfmon;

public class MonitorFactory {
    public static Monitor start(String name) {
        return new Monitor(name);
    }
}
