/*
 * Exposes REST endpoints under /folders that add, list, move, rename and delete folders addressed
 * by slash-separated paths. Each path-taking endpoint first splits the path into folder names with
 * FolderConfigurationUtils.parseFolderPath and resolves the list to a Folder through
 * FolderConfigurationManager.findFolderByPath; move, rename and delete then pass that folder's ID
 * on to the manager. The manager must be injected through its setter before any request arrives,
 * while the utils instance comes from the constructor. Request errors are thrown as
 * WebApplicationException with a plain-text status response, and any other exception, including a
 * parse failure, becomes a 500 carrying the exception message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.folder;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path ("/folders")
@Manager
public class FolderConfigurationJAXRSService
{
	
	private static final Logger log = LoggerFactory.getLogger(FolderConfigurationJAXRSService.class);

	// Stays null until setFolderConfigurationManager is called, so every endpoint depends on that
	// injection having happened first.
	private FolderConfigurationManager folderConfigurationManager;
	private FolderConfigurationUtils   folderConfigurationUtils;

	public FolderConfigurationJAXRSService()
	{
		folderConfigurationUtils = new FolderConfigurationUtils();
	}

	public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationMgr)
	{
		this.folderConfigurationManager = folderConfigurationMgr;
	}

	// An empty path is accepted and returns 200 without creating anything; a folder already
	// present at the path yields 409 Conflict before addFolders is reached.
	@POST
	@Path ("/{folderPath}")
	public Response addFolder(@PathParam ("folderPath") String folderPath)
	{
		try
		{
			if (!StringUtils.isEmpty(folderPath))
			{
				// An escaped slash "\/" stays inside one name, so "a\/b" becomes the single folder
				// name "a/b"; a path containing "//" makes the parser throw, and the generic catch
				// turns that into a 500.
				List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
				Folder folder = folderConfigurationManager.findFolderByPath(folderPathList);
				if (folder != null)
				{
					throw new WebApplicationException("Folder " + folderPath + " already exists",
							Response.status(Status.CONFLICT).
								entity("Folder " + folderPath + " already exists").
								type("text/plain").
								build());
				}
				folderConfigurationManager.addFolders(folderPathList);
			}
			return Response.ok().build();
		}
		catch (WebApplicationException wae)
		{
			// Rethrown unchanged so that a status built above, such as the 409, is not rewrapped
			// as a 500 by the generic catch below.
			throw wae;
		}
		catch (Exception e)
		{
			throw new WebApplicationException(e,
					Response.serverError().
							entity(e.getMessage()).
							type("text/plain").
							build());
		}
	}

	// Serves the bare collection path by returning the root folders directly, with no error
	// mapping around the call.
	@GET
	@Path ("/")
	@Produces ("application/json")
	public List<Folder> getFolderContents()
	{
		List<Folder> folder = folderConfigurationManager.getRootFolders();
		return folder;
	}

	@GET
	@Path ("/{folderPath}")
	@Produces ("application/json")
	public List<Folder> getFolderContents(@PathParam ("folderPath") String folderPath)
	{
		try
		{
			// Only the exact string "/" counts as root, and an empty path is treated the same way,
			// so neither is ever handed to the parser.
			if (StringUtils.isEmpty(folderPath) || folderConfigurationUtils.isRootFolderPath(folderPath))
			{
				return folderConfigurationManager.getRootFolders();
			}

			List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
			Folder folder = folderConfigurationManager.findFolderByPath(folderPathList);
			// A missing folder is reported as 400 rather than 404.
			if (folder == null)
			{
				throw new WebApplicationException("Folder " + folderPath + " does not exist.",
						Response.status(Status.BAD_REQUEST).
							entity("Folder " + folderPath + " does not exist.").
							type("text/plain").
							build());
			}
			// The response is the folder's children, not the folder itself.
			return folder.getItems();
		}
		catch (WebApplicationException wae)
		{
			throw wae;
		}
		catch (Exception e)
		{
			throw new WebApplicationException(e,
					Response.serverError().
							entity(e.getMessage()).
							type("text/plain").
							build());
		}
	}

	// Two path segments keep this apart from addFolder, which is also POST but takes a single
	// segment.
	@POST
	@Path ("/{sourceFolderPath}/{targetFolderPath}")
	public Response moveFolder(@PathParam ("sourceFolderPath") String sourceFolderPath, @PathParam ("targetFolderPath") String targetFolderPath)
	{
		try
		{
			if (StringUtils.isEmpty(sourceFolderPath) || StringUtils.isEmpty(targetFolderPath))
			{
				throw new WebApplicationException("Source and target folder cannot be empty.",
						Response.status(Status.BAD_REQUEST).
							entity("Source and target folder cannot be empty").
							type("text/plain").
							build());
			}

			List<String> sourceFolderPathList = folderConfigurationUtils.parseFolderPath(sourceFolderPath);
			Folder sourceFolder = folderConfigurationManager.findFolderByPath(sourceFolderPathList);
			if (sourceFolder == null)
			{
				throw new WebApplicationException("Cannot find source folder " + sourceFolderPath,
						Response.status(Status.BAD_REQUEST).
							entity("Cannot find source folder " + sourceFolderPath).
							type("text/plain").
							build());
			}

			// Stays null when the target is exactly "/", so a move to the root reaches the manager
			// with a null parent ID; that check runs before parsing, so "/" is never split.
			String parentId = null;
			if (!folderConfigurationUtils.isRootFolderPath(targetFolderPath))
			{
				List<String> targetFolderPathList = folderConfigurationUtils.parseFolderPath(targetFolderPath);
				Folder targetFolder = folderConfigurationManager.findFolderByPath(targetFolderPathList);
				if (targetFolder == null)
				{
					throw new WebApplicationException("Cannot find target folder " + targetFolderPath,
							Response.status(Status.BAD_REQUEST).
								entity("Cannot find target folder " + targetFolderPath).
								type("text/plain").
								build());
				}
				parentId = targetFolder.getID();
			}
			folderConfigurationManager.moveFolder(sourceFolder.getID(), parentId);
			return Response.ok().build();
		}
		catch (WebApplicationException wae)
		{
			throw wae;
		}
		catch (Exception e)
		{
			throw new WebApplicationException(e,
					Response.serverError().
							entity(e.getMessage()).
							type("text/plain").
							build());
		}
	}

	// The new name arrives as the plain-text request body and is passed to the manager without any
	// check here.
	@PUT
	@Path ("/{folderPath}")
	@Consumes ("text/plain")
	public Response renameFolder(@PathParam ("folderPath") String folderPath, String newName)
	{
		try
		{
			if (StringUtils.isEmpty(folderPath))
			{
				throw new WebApplicationException("Folder name is empty.",
						Response.status(Status.BAD_REQUEST).
							entity("Folder name is empty.").
							type("text/plain").
							build());
			}
			List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
			Folder folder = folderConfigurationManager.findFolderByPath(folderPathList);
			if (folder == null)
			{
				throw new WebApplicationException("Folder " + folderPath + " does not exist.",
						Response.status(Status.BAD_REQUEST).
							entity("Folder " + folderPath + " does not exist.").
							type("text/plain").
							build());
			}

			folderConfigurationManager.renameFolder(folder.getID(), newName);
			return Response.ok().build();
		}
		catch (WebApplicationException wae)
		{
			throw wae;
		}
		catch (Exception e)
		{
			throw new WebApplicationException(e,
					Response.serverError().
							entity(e.getMessage()).
							type("text/plain").
							build());
		}
	}

	@DELETE
	@Path ("/{folderPath}/{recursive}")
	public Response deleteFolder(@PathParam ("folderPath") String folderPath, @PathParam ("recursive") boolean recursive)
	{
		try
		{
			if (StringUtils.isEmpty(folderPath))
			{
				throw new WebApplicationException("Folder name is empty.",
						Response.status(Status.BAD_REQUEST).
							entity("Folder name is empty.").
							type("text/plain").
							build());
			}

			List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
			Folder folder = folderConfigurationManager.findFolderByPath(folderPathList);
			if (folder == null)
			{
				throw new WebApplicationException("Folder " + folderPath + " does not exist.",
						Response.status(Status.BAD_REQUEST).
							entity("Folder " + folderPath + " does not exist.").
							type("text/plain").
							build());
			}

			// Without recursive, a folder with at least one item is refused with 400, for example
			// recursive=false on a folder holding one item; a null item list counts as empty.
			if (!recursive && folder.getItems() != null && !folder.getItems().isEmpty())
			{
				throw new WebApplicationException("Cannot delete non-empty folder [" + folderPath + "].",
						Response.status(Status.BAD_REQUEST).
							entity("Cannot delete non-empty folder [" + folderPath + "].").
							type("text/plain").
							build());
			}
			// The same call runs whether or not recursive is set; the flag only decides whether
			// the emptiness check above applies.
			folderConfigurationManager.deleteFolder(folder.getID());
			return Response.ok().build();
		}
		catch (WebApplicationException wae)
		{
			throw wae;
		}
		catch (Exception e)
		{
			throw new WebApplicationException(e,
					Response.serverError().
							entity(e.getMessage()).
							type("text/plain").
							build());
		}
	}

}
