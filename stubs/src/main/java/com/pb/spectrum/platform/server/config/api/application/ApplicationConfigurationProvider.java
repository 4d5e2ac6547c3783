// Stand-in for the server's application registry: the applications the start published.
package com.pb.spectrum.platform.server.config.api.application;

import java.util.LinkedHashSet;
import java.util.Set;

public class ApplicationConfigurationProvider {
    private final Set<ApplicationDescriptor> applications = new LinkedHashSet<>();

    public synchronized void register(ApplicationDescriptor application) {
        applications.add(application);
    }

    public synchronized Set<ApplicationDescriptor> list() {
        return new LinkedHashSet<>(applications);
    }
}
