// Stand-in for the server's application entry: a published application and its address.
package com.pb.spectrum.platform.server.config.api.application;

import java.util.Objects;

public class ApplicationDescriptor {
    private String name;
    private String url;

    public ApplicationDescriptor() {
    }

    public ApplicationDescriptor(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationDescriptor && Objects.equals(name, ((ApplicationDescriptor) o).name)
                && Objects.equals(url, ((ApplicationDescriptor) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}
