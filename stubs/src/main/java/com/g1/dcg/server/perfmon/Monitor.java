// Stand-in for the server's performance monitor: logs the time from its start to stop().
package com.g1.dcg.server.perfmon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Monitor {
    private static final Logger log = LoggerFactory.getLogger(Monitor.class);
    private final String name;
    private final long start = System.nanoTime();

    Monitor(String name) {
        this.name = name;
    }

    public void stop() {
        log.debug("{} took {} ms", name, (System.nanoTime() - start) / 1_000_000);
    }
}
