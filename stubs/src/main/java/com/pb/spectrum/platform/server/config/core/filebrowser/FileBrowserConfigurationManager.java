// Stand-in for the server's file browser: lists a folder of this machine, either under the local root (file:/) or
// under the folder of a file-server connection whose URL is a file: URL (esfile://name/). A restricted listing stays
// under the allowed folders.
package com.pb.spectrum.platform.server.config.core.filebrowser;

import com.pb.spectrum.api.fileserver.DirectoryItem;
import com.pb.spectrum.common.NodeType;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnection;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnectionNotFoundException;
import com.pb.spectrum.platform.server.config.core.fileserver.FileServerConfigurationManager;

import java.io.IOException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.security.access.AccessDeniedException;

public class FileBrowserConfigurationManager {
    private final FileServerConfigurationManager fileServerConfigurationManager;
    private final List<Path> allowedFolders;

    public FileBrowserConfigurationManager(FileServerConfigurationManager fileServerConfigurationManager, List<Path> allowedFolders) {
        this.fileServerConfigurationManager = fileServerConfigurationManager;
        this.allowedFolders = allowedFolders;
    }

    /**
     * There is one node, so the node type is not used.
     */
    public List<DirectoryItem> findDirectoryItems(NodeType nodeType, String root, String filePath, String pattern,
            boolean restricted) throws Exception {
        URL rootUrl = new URL(root);
        String base = "/";
        if (!"file".equals(rootUrl.getProtocol())) {
            FileServerConnection connection = fileServerConfigurationManager.getFileServerConnection(rootUrl.getHost());
            if (connection == null) {
                throw new FileServerConnectionNotFoundException(rootUrl.getHost());
            }
            URL url = new URL(connection.getUrl());
            if (!"file".equals(url.getProtocol())) {
                throw new IOException("Only folders of this machine can be browsed: " + connection.getUrl());
            }
            base = url.getPath();
        }
        Path folder = Paths.get(base, filePath).toRealPath();
        if (restricted && allowedFolders.stream().noneMatch(folder::startsWith)) {
            throw new AccessDeniedException("The folder " + folder + " is outside the allowed folders");
        }
        List<DirectoryItem> items = new ArrayList<>();
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(folder, pattern)) {
            for (Path entry : entries) {
                items.add(new DirectoryItem(entry.getFileName().toString(), Files.isDirectory(entry)));
            }
        }
        items.sort(Comparator.comparing(DirectoryItem::getName));
        return items;
    }
}
