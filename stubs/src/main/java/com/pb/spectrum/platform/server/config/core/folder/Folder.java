// Stand-in for the server's folder: a labelled node of the folder tree with its child items.
package com.pb.spectrum.platform.server.config.core.folder;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    private String ID;
    private String label;
    private List<Folder> items = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Folder> getItems() {
        return items;
    }

    public void setItems(List<Folder> items) {
        this.items = items;
    }
}
