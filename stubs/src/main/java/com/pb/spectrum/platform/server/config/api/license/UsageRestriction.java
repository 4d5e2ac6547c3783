// Stand-in for the server's usage restriction: a transaction limit and the usages counted against it.
package com.pb.spectrum.platform.server.config.api.license;

public class UsageRestriction extends Restriction {
    private long usages;

    public long getUsages() {
        return usages;
    }
}
