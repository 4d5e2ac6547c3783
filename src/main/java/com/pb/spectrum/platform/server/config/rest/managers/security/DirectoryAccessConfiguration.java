/*
 * Keeps named mounts in memory, in insertion order, plus an enabled flag. Every public method is
 * synchronized on the instance, so calls never interleave. Failures are thrown as
 * WebApplicationException with a plain-text response: 404 for an unknown mount, 409 for a
 * duplicate name, and 400 for a blank name or a bad path.
 */
package com.pb.spectrum.platform.server.config.rest.managers.security;

import com.pb.spectrum.platform.server.config.api.system.RootDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * The named server directories (mounts) that file browsing is restricted to while access is
 * enabled. Each mount must name an existing local directory.
 */
public class DirectoryAccessConfiguration {
    /**
     * Keyed by mount name exactly as given; lookups are case-sensitive and untrimmed.
     */
    private final Map<String, RootDirectory> mounts = new LinkedHashMap<>();
    private boolean enabled;

    public synchronized List<RootDirectory> list() {
        return new ArrayList<>(mounts.values());
    }

    public synchronized RootDirectory getMount(String name) {
        RootDirectory mount = mounts.get(name);
        if (mount == null) {
            throw error(Status.NOT_FOUND, "Mount " + name + " does not exist.");
        }
        return mount;
    }

    public synchronized void createMount(RootDirectory directory) {
        // A name of only spaces counts as blank; a valid name is stored untrimmed.
        if (directory.getName() == null || directory.getName().trim().isEmpty()) {
            throw error(Status.BAD_REQUEST, "A mount needs a name.");
        }
        if (mounts.containsKey(directory.getName())) {
            throw error(Status.CONFLICT, "Mount " + directory.getName() + " already exists.");
        }
        checkPath(directory);
        mounts.put(directory.getName(), directory);
    }

    public synchronized void updateMount(RootDirectory directory) {
        // Called only for its 404 on an unknown name, so an update can never create a mount.
        getMount(directory.getName());
        checkPath(directory);
        mounts.put(directory.getName(), directory);
    }

    /**
     * @param names comma-separated mount names; all must exist before any is deleted
     */
    public synchronized void deleteMounts(String names) {
        List<String> list = new ArrayList<>();
        // Each name is trimmed, so a list of a and b with a space after the comma deletes both; an
        // empty entry between two commas fails with 404, since blank names cannot be created.
        for (String name : names.split(",")) {
            list.add(getMount(name.trim()).getName());
        }
        // Removal starts only after every lookup has succeeded, so one unknown name leaves all
        // mounts in place.
        list.forEach(mounts::remove);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static void checkPath(RootDirectory directory) {
        // The path must name a directory on this server when it is checked; nothing rechecks it
        // later.
        if (directory.getPath() == null || !new File(directory.getPath()).isDirectory()) {
            throw error(Status.BAD_REQUEST, "Path " + directory.getPath() + " is not a directory.");
        }
    }

    /**
     * Returned rather than thrown, so each caller writes throw and the compiler sees the branch
     * end.
     */
    private static WebApplicationException error(Status status, String message) {
        return new WebApplicationException(message,
                Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build());
    }
}
