// Stand-in for the server's folder store: a folder tree in memory, folders found by their label path.
package com.pb.spectrum.platform.server.config.core.folder;

import com.pb.spectrum.platform.server.config.api.folder.FolderConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FolderConfigurationManager {
    private final List<Folder> roots = new ArrayList<>();

    public synchronized List<Folder> getRootFolders() {
        return new ArrayList<>(roots);
    }

    /**
     * The folder at the end of the label path, or null; empty names are skipped.
     */
    public synchronized Folder findFolderByPath(List<String> path) {
        List<Folder> level = roots;
        Folder found = null;
        for (String name : path) {
            if (name.isEmpty()) {
                continue;
            }
            found = child(level, name);
            if (found == null) {
                return null;
            }
            level = found.getItems();
        }
        return found;
    }

    /**
     * Creates each missing folder of the label path and returns the last one.
     */
    public synchronized Folder addFolders(List<String> path) {
        List<Folder> level = roots;
        Folder folder = null;
        for (String name : path) {
            if (name.isEmpty()) {
                continue;
            }
            folder = child(level, name);
            if (folder == null) {
                folder = new Folder();
                folder.setID(UUID.randomUUID().toString());
                folder.setLabel(name);
                level.add(folder);
            }
            level = folder.getItems();
        }
        return folder;
    }

    /**
     * The folder item that stands for the flow of this key and type, anywhere in the tree, or null.
     */
    public synchronized Folder findFlowFolderByName(String key, String type) {
        return findItem(roots, key, type);
    }

    public synchronized void addFolder(String parentId, FolderItem item) throws FolderConfigurationException {
        Folder parent = parentId == null ? null : find(roots, parentId);
        if (parentId != null && parent == null) {
            throw new FolderConfigurationException("Folder " + parentId + " not found");
        }
        (parent == null ? roots : parent.getItems()).add(item);
    }

    public synchronized void moveFolder(String id, String parentId) throws FolderConfigurationException {
        List<Folder> source = container(roots, id);
        if (source == null) {
            throw new FolderConfigurationException("Folder " + id + " not found");
        }
        Folder folder = source.stream().filter(f -> id.equals(f.getID())).findFirst().get();
        List<Folder> target = roots;
        if (parentId != null) {
            List<Folder> parentContainer = container(folder.getItems(), parentId);
            if (parentId.equals(id) || parentContainer != null) {
                throw new FolderConfigurationException("Cannot move folder " + folder.getLabel() + " into itself");
            }
            target = find(roots, parentId).getItems();
        }
        source.remove(folder);
        target.add(folder);
    }

    public synchronized void renameFolder(String id, String name) throws FolderConfigurationException {
        Folder folder = find(roots, id);
        if (folder == null) {
            throw new FolderConfigurationException("Folder " + id + " not found");
        }
        folder.setLabel(name);
    }

    public synchronized void deleteFolder(String id) throws FolderConfigurationException {
        List<Folder> container = container(roots, id);
        if (container == null) {
            throw new FolderConfigurationException("Folder " + id + " not found");
        }
        container.removeIf(f -> id.equals(f.getID()));
    }

    private static Folder child(List<Folder> level, String label) {
        return level.stream().filter(f -> !(f instanceof FolderItem) && label.equals(f.getLabel())).findFirst().orElse(null);
    }

    private static Folder findItem(List<Folder> level, String key, String type) {
        for (Folder folder : level) {
            if (folder instanceof FolderItem && key.equals(((FolderItem) folder).getKey()) && type.equals(((FolderItem) folder).getType())) {
                return folder;
            }
            Folder inner = findItem(folder.getItems(), key, type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static Folder find(List<Folder> level, String id) {
        List<Folder> container = container(level, id);
        return container == null ? null : container.stream().filter(f -> id.equals(f.getID())).findFirst().get();
    }

    /**
     * The list that holds the folder with this id, searched through the whole subtree.
     */
    private static List<Folder> container(List<Folder> level, String id) {
        for (Folder folder : level) {
            if (id.equals(folder.getID())) {
                return level;
            }
            List<Folder> inner = container(folder.getItems(), id);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
