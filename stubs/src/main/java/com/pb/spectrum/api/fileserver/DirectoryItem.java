// Stand-in for the server's file-browser entry: a file or folder name.
package com.pb.spectrum.api.fileserver;

public class DirectoryItem {
    private final String name;
    private final boolean directory;

    public DirectoryItem(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
