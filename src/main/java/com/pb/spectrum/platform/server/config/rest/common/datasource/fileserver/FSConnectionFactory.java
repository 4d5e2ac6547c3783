/*
 * Copies the id, name and URL of a stored file-server connection into a new FSConnection, field by
 * field, with no checks or conversion.
 */
package com.pb.spectrum.platform.server.config.rest.common.datasource.fileserver;

import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnection;

/**
 * Turns a stored file-server connection into its REST form.
 */
public class FSConnectionFactory {
    /**
     * A null argument fails at the first getter call.
     */
    public FSConnection createConnection(FileServerConnection fileServerConnection) {
        FSConnection connection = new FSConnection();
        connection.setConnectionId(fileServerConnection.getId());
        connection.setName(fileServerConnection.getName());
        connection.setUrl(fileServerConnection.getUrl());
        return connection;
    }
}
