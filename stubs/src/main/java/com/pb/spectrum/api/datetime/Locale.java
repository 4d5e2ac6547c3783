// Stand-in for the server's locale value: language, country and variant, each null when not given.
package com.pb.spectrum.api.datetime;

public class Locale {
    private String language;
    private String country;
    private String variant;

    public Locale() {
    }

    public Locale(String language, String country, String variant) {
        this.language = language;
        this.country = country;
        this.variant = variant;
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
}
