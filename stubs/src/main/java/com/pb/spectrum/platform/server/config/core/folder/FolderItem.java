// Stand-in for the server's folder item: a leaf of the folder tree that stands for a stored entity, by its type and key.
package com.pb.spectrum.platform.server.config.core.folder;

public class FolderItem extends Folder {
    private boolean deleteable;
    private boolean editable;
    private String type;
    private String key;

    public boolean isDeleteable() {
        return deleteable;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
