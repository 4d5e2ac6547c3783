// Stand-in for the server's locale description: a locale the platform offers and its display name.
package com.pb.spectrum.platform.server.config.core.convert;

import java.util.Locale;

public class LocaleDescriptor {
    private final Locale locale;

    public LocaleDescriptor(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getDisplayName() {
        return locale.getDisplayName();
    }
}
