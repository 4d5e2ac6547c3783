// Stand-in for the server's expirable component: the expiry states it reports.
package com.g1.dcg.component;

public interface Expirable {
    enum STATUS {
        OKAY, WARNING, EXPIRED
    }
}
