package com.pb.spectrum.platform.server.config.rest.managers.files;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.fileserver.DirectoryItem;
import com.pb.spectrum.common.NodeType;
import com.pb.spectrum.platform.server.common.InetUtil;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnection;
import com.pb.spectrum.platform.server.config.core.filebrowser.FileBrowserConfigurationManager;
import com.pb.spectrum.platform.server.config.core.fileserver.FileServerConfigurationManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

/**
 * A web service to find Server and Files.
 */
@Path("/filesystem")
@Manager
public class FileBrowserConfigurationJAXRSService {
    private static final Logger log = LoggerFactory.getLogger(FileBrowserConfigurationJAXRSService.class);

    public static final String PLATFORM = "Spectrum Technology Platform";
    public static final String SERVER = "Server";
    public static final String RESTRICTED = "restricted";
    public static final String ESFILE_URL = "esfile://";
    public static final String FILE_DELIMITER = "/";
    public static final String FILENAME_PATTERN = "*";

    /**
     * Shared first breadcrumb entry that heads every hierarchy this service returns; its URL is
     * empty because it stands for the platform level, not a server.
     */
    private static final Segment rootItem = new Segment(PLATFORM, Type.ROOT, "");
    /**
     * Supplies the server connections for the top-level listing; if it is not injected, list()
     * fails and the caller gets a 500.
     */
    private FileServerConfigurationManager fileServerConfigurationManager;
    /**
     * Performs the actual directory lookup for the path listing.
     */
    private FileBrowserConfigurationManager fileBrowserConfigurationManager;

    public void setFileServerConfigurationManager(FileServerConfigurationManager fileServerConfigurationManager) {
        this.fileServerConfigurationManager = fileServerConfigurationManager;
    }

    public void setFileBrowserConfigurationManager(FileBrowserConfigurationManager fileBrowserConfigurationManager) {
        this.fileBrowserConfigurationManager = fileBrowserConfigurationManager;
    }


    /**
     * Locate Servers.
     * @param serverOnly only show Default Server (local File Server)
     * @return servers available. List of Item.
     */
    @GET
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON)
    public Directory list(@QueryParam(value = "serverOnly") boolean serverOnly) {
        try {
            List<Item> items = new ArrayList<>();
            // A caller without access to the default connection just gets no Server entry instead
            // of an error; the inner catch keeps every other failure flowing to the outer 500
            // handler.
            try {
                FileServerConnection connection = fileServerConfigurationManager.getDefaultConnection();
                items.add(new Item(connection.getId(), SERVER, Type.SERVER, true, connection.getUrl().endsWith(FILE_DELIMITER) ? connection.getUrl() : connection.getUrl() + FILE_DELIMITER));
            } catch (AccessDeniedException e) {
                // do nothing
            }
            if (!serverOnly) {
                for (FileServerConnection connection : fileServerConfigurationManager.getAllFileServerConnections()) {
                    // Named connections are addressed through the esfile scheme by their name, not
                    // by their stored URL.
                    items.add(new Item(connection.getId(), connection.getName(), Type.SERVER, true, ESFILE_URL + connection.getName() + FILE_DELIMITER));
                }
            }
            List<Segment> hierarchy = new ArrayList<>();
            hierarchy.add(rootItem);

            // At this level the hierarchy holds only the root segment.
            return new Directory(Type.ROOT, items, hierarchy);

        } catch (Throwable e) {
            // Throwable is caught so that errors and runtime exceptions alike surface as a 500
            // with a text/plain body carrying the message.
            log.error("Error list", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    /**
     * List files.
     * @param path file path
     * @param restricted restricted folder
     * @param includeFiles include files in the list (by default only directories)
     * @param nodeType node type
     * @return list of all files
     */
    @GET
    @Path("/list/{path:.*}")
    @Produces(MediaType.APPLICATION_JSON)
    public Directory list(@PathParam(value = "path") String path, @QueryParam(value = RESTRICTED) boolean restricted, @QueryParam(value = "includeFiles") boolean includeFiles, @QueryParam("nodeType") @DefaultValue("Runtime") NodeType nodeType) {

        try {
            // Backslashes become slashes before parsing, so Windows-style input yields the same
            // URL and file path as forward-slash input.
            String adjustedPath = path.replace('\\', '/');
            // The path must be an absolute URL that java.net.URL accepts; otherwise the
            // MalformedURLException ends up as a 500.
            URL url = new URL(adjustedPath);
            URL rootURL = createRootURL(url);
            String filePath = getFilePath(rootURL, url);

            String root = rootURL.toString();
            // The pattern "*" asks for all names; restricted and nodeType are passed through
            // unchanged.
            List<DirectoryItem> directoryItems = fileBrowserConfigurationManager.findDirectoryItems(nodeType, root, filePath, FILENAME_PATTERN, restricted);
            List<Segment> segments = getHierarchy(url);
            List<Item> pathItems = new ArrayList<>();

            // Files are dropped unless includeFiles is set, so by default only folders come back.
            if (!includeFiles) {
                directoryItems = filterFiles(directoryItems);
            }
            for (DirectoryItem directoryItem : directoryItems) {
                // Each child's URL is the request path plus its name, with a slash inserted only
                // when neither side supplies one: ".../a" with "b" gives ".../a/b", and ".../a/"
                // with "b" gives the same.
                String pathURL = !adjustedPath.endsWith(FILE_DELIMITER) && !directoryItem.getName().startsWith(FILE_DELIMITER) ? adjustedPath + FILE_DELIMITER + directoryItem.getName() : adjustedPath + directoryItem.getName();
                // Child items carry no id; folders get type FOLDER with directory true, files get
                // FILE with false.
                pathItems.add(new Item(null, directoryItem.getName(), directoryItem.isDirectory() ? Type.FOLDER : Type.FILE, directoryItem.isDirectory(), pathURL));
            }

            return new Directory(Type.FOLDER, pathItems, segments);

        } catch (Throwable e) {
            log.error("Error list", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    /**
     * Cuts the root text off the front of the full URL by length, not by matching, so the root
     * must be a prefix of the URL. When nothing remains the result is "/", and a remainder without
     * a leading slash gets one, e.g. "a/b" becomes "/a/b".
     */
    private String getFilePath(URL rootUrl, URL url) {
        // get file path from URL
        // remove root from url, the rest is path
        String rootString = rootUrl != null ? rootUrl.toString() : "";
        String urlString = url != null ? url.toString() : "";
        String filePath = FILE_DELIMITER;
        if (urlString.length() > rootString.length()) {
            filePath = urlString.substring(rootString.length());
        }

        if (!filePath.startsWith(FILE_DELIMITER)) {
            filePath = FILE_DELIMITER + filePath;
        }
        return filePath;
    }

    private URL createRootURL(URL url) throws MalformedURLException {
        String rootURL = url.getProtocol() + "://" + url.getHost();
        if (url.getPort() > 0) {
            rootURL += ":" + url.getPort();
        }
        return new URL(rootURL + FILE_DELIMITER);
    }

    // Get hierarchy from url
    private List<Segment> getHierarchy(URL url) throws IOException {
        List<Segment> segments = new ArrayList<>();
        URL serverURL = createRootURL(url);
        String filePath = getFilePath(serverURL, url);
        segments.add(rootItem);
        String serverName = getServerName(url);
        segments.add(new Segment(serverName, Type.SERVER, serverURL.toString()));

        // StringTokenizer skips empty tokens, so repeated slashes produce no empty segments.
        StringTokenizer tokenizer = new StringTokenizer(filePath, FILE_DELIMITER);
        String currentURL = serverURL.toString();
        while (tokenizer.hasMoreTokens()) {
            String element = tokenizer.nextToken();
            currentURL = currentURL + element + FILE_DELIMITER;
            Segment segment = new Segment(element, Type.FOLDER, currentURL);
            segments.add(segment);
        }
        return segments;

    }

    private String getServerName(URL url) {
        // Local hosts are shown under the generic name Server, the same label used for the default
        // connection in the top-level list.
        if (InetUtil.isLocal(url.getHost())) {
            return SERVER;
        }
        return url.getHost();
    }

    // keep only directories from the list
    private List<DirectoryItem> filterFiles(List<DirectoryItem> allItems) {
        // Builds a new list, so the list returned by the manager is left unchanged.
        List<DirectoryItem> directoryItems = new ArrayList<>();
        for (DirectoryItem directoryItem : allItems) {
            if (directoryItem.isDirectory()) {
                directoryItems.add(directoryItem);
            }
        }
        return directoryItems;
    }

    /**
     * Tells the client which level an entry belongs to: platform root, server, folder or file.
     */
    enum Type {
        ROOT, SERVER, FOLDER, FILE
    }

    /**
     * One entry in a listing, with bean-style accessors that give its JSON properties; id is set
     * only for server entries.
     */
    static class Item {
        private String id;
        private String name;
        private Type type;
        private boolean directory;
        private String url;

        public Item() {
        }

        public Item(String id, String name, Type type, boolean directory, String url) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.directory = directory;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public boolean isDirectory() {
            return directory;
        }

        public void setDirectory(boolean directory) {
            this.directory = directory;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One breadcrumb step: a display name and the URL to list when the step is chosen.
     */
    static class Segment {
        private String name;
        private Type type;
        private String url;

        public Segment() {
        }

        public Segment(String name, Type type, String url) {
            this.name = name;
            this.type = type;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Response body: the type of the listed level, its entries, and the breadcrumb that leads to
     * it.
     */
    static class Directory {
        private Type type;
        private List<Item> pathItems;
        private List<Segment> segments;

        public Directory() {
        }

        public Directory(Type type, List<Item> pathItems, List<Segment> segments) {
            this.type = type;
            this.pathItems = pathItems;
            this.segments = segments;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public List<Item> getPathItems() {
            return pathItems;
        }

        public void setPathItems(List<Item> pathItems) {
            this.pathItems = pathItems;
        }

        public List<Segment> getSegments() {
            return segments;
        }

        public void setSegments(List<Segment> segments) {
            this.segments = segments;
        }
    }

}
