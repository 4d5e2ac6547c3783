// Stand-in for the server's file-server store: named connections in memory, beside the local file system as the
// default connection.
package com.pb.spectrum.platform.server.config.core.fileserver;

import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConfigurationException;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnection;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnectionNotFoundException;
import com.pb.spectrum.platform.server.config.core.fileserver.impl.DuplicateNameException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileServerConfigurationManager {
    private static final FileServerConnection LOCAL = new FileServerConnection("local", "localhost", "file:/");
    private final Map<String, FileServerConnection> connections = new LinkedHashMap<>();

    public FileServerConnection getDefaultConnection() {
        return LOCAL;
    }

    /**
     * The named connections, without the default one.
     */
    public synchronized List<FileServerConnection> getAllFileServerConnections() throws FileServerConfigurationException {
        return new ArrayList<>(connections.values());
    }

    public synchronized FileServerConnection getFileServerConnection(String name) throws FileServerConfigurationException {
        return connections.values().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    public synchronized void addFileServerConnection(FileServerConnection connection) throws FileServerConfigurationException {
        if (getFileServerConnection(connection.getName()) != null) {
            throw new DuplicateNameException("A file server connection named '" + connection.getName() + "' already exists");
        }
        String id = connection.getId() == null || connection.getId().isEmpty() ? UUID.randomUUID().toString() : connection.getId();
        connections.put(id, new FileServerConnection(id, connection.getName(), connection.getUrl()));
    }

    /**
     * The stored connection with the same id, else with the same name, is replaced.
     */
    public synchronized void updateFileServerConnection(FileServerConnection connection) throws FileServerConfigurationException {
        FileServerConnection stored = connection.getId() == null ? null : connections.get(connection.getId());
        if (stored == null) {
            stored = getFileServerConnection(connection.getName());
        }
        if (stored == null) {
            throw new FileServerConnectionNotFoundException(connection.getName());
        }
        FileServerConnection named = getFileServerConnection(connection.getName());
        if (named != null && named != stored) {
            throw new DuplicateNameException("A file server connection named '" + connection.getName() + "' already exists");
        }
        connections.put(stored.getId(), new FileServerConnection(stored.getId(), connection.getName(), connection.getUrl()));
    }

    public synchronized void deleteFileServerConnection(String name) throws FileServerConfigurationException {
        FileServerConnection connection = getFileServerConnection(name);
        if (connection == null) {
            throw new FileServerConnectionNotFoundException(name);
        }
        connections.remove(connection.getId());
    }
}
