// Stand-in for the server's glossary tag: a tag name and how many entities carry it.
package com.pb.spectrum.platform.server.config.glossary;

public class TagDefinition {
    private String name;
    private int count;

    public TagDefinition() {
    }

    public TagDefinition(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
