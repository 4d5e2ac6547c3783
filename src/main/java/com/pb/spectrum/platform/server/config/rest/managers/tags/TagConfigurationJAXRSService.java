/*
 * Builds the tag list from folder labels by walking the folder tree down from
 * FolderConfigurationManager's root folders. The walk collects labels into a case-insensitive
 * sorted set, skipping FolderItem entries and null labels. Errors are logged, and all but
 * WebApplicationException are rethrown as a 500 whose plain-text body is the message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.tags;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.FolderItem;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/tags")
@Manager
public class TagConfigurationJAXRSService {
    private static final Logger log = LoggerFactory.getLogger(TagConfigurationJAXRSService.class);
    private FolderConfigurationManager folderConfigurationManager;

    @SuppressWarnings("unused")
    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationMgr) {
        this.folderConfigurationManager = folderConfigurationMgr;
    }

    @GET
    @Path(("/"))
    @Produces(MediaType.APPLICATION_JSON)
    public Set<String> getTagsFromFolders() {
        try {
            // Folder labels are exposed as tags.
            return getUniqueFolderNames(folderConfigurationManager.getRootFolders());

        } catch (WebApplicationException e) {
            // An existing WebApplicationException is logged and rethrown unchanged, so its own
            // response is kept rather than replaced by a generic 500.
            log.error("Error getting paths", e);
            throw e;
        } catch (Exception e) {
            log.error("Error getting paths", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    private Set<String> getUniqueFolderNames(List<Folder> folders) {
        // CASE_INSENSITIVE_ORDER makes labels that differ only in case count once, and TreeSet
        // keeps the first one added: "Data" then "DATA" gives {"Data"}.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Folder folder : folders) {
            // FolderItem instances add no label and are not descended into.
            if (folder instanceof FolderItem) {
                continue;
            }
            if (folder.getLabel() != null) {
                names.add(folder.getLabel());
            }
            // Each level builds its own set and merges it upward. getItems() must not be null
            // here, or the for loop at the next level throws.
            names.addAll(getUniqueFolderNames(folder.getItems()));
        }
        return names;
    }
}
