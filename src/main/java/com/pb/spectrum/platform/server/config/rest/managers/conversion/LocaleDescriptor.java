/*
 * Flattens a core locale descriptor into language, country and variant strings plus a display
 * name, so the client gets plain fields. The no-argument constructor and the setters let Jackson
 * build one back from JSON.
 */
package com.pb.spectrum.platform.server.config.rest.managers.conversion;

/**
 * A locale the client can pick: its parts, as the formatted previews take them, and its display name.
 */
public class LocaleDescriptor {
    private String language;
    private String country;
    private String variant;
    private String displayName;

    public LocaleDescriptor() {
    }

    /**
     * The core type has the same simple name, so it needs its full name here. The constructor
     * expects getLocale() to be non-null; Locale returns empty strings, not null, for any part it
     * lacks.
     */
    public LocaleDescriptor(com.pb.spectrum.platform.server.config.core.convert.LocaleDescriptor descriptor) {
        this.language = descriptor.getLocale().getLanguage();
        this.country = descriptor.getLocale().getCountry();
        this.variant = descriptor.getLocale().getVariant();
        this.displayName = descriptor.getDisplayName();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
