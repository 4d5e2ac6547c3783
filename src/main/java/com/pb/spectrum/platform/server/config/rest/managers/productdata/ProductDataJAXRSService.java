/*
 * Exposes REST endpoints under /productdata to list, delete, check and install product data, and
 * to register, list and remove per-product archive and extraction locations, delegating to the
 * injected ProductDataConfigurationManager. Product data is addressed by product, component,
 * qualifier and vintage, which are set on a ProductDataMetadata whose getId supplies the key the
 * manager works with. Installation instead writes the uploaded stream into the configured
 * deployment directory, first under a .lock name and then renamed to the requested name. Most
 * endpoints rethrow WebApplicationException unchanged and turn any other Throwable into a 500
 * carrying the exception message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productdata;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataConfigurationManager;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataInUseException;
import com.pb.spectrum.platform.server.config.core.datamanager.impl.ProductDataArchiveLocation;
import com.pb.spectrum.platform.server.config.core.datamanager.impl.ProductDataExtractionLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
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

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.prepost.PreAuthorize;

@Manager
@Path("/productdata")
public class ProductDataJAXRSService {

	private static final Logger logger = LoggerFactory.getLogger(ProductDataJAXRSService.class);

	private ProductDataConfigurationManager productDataConfigurationManager;

	public void setProductDataConfigurationManager(
			ProductDataConfigurationManager productDataConfigurationManager) {
		this.productDataConfigurationManager = productDataConfigurationManager;
	}
	
	/**
	 * A missing directory is only logged, not created, so later uploads fail when the lock file
	 * cannot be opened; getCanonicalPath can throw the declared IOException.
	 */
	public void setDeployDir(File deployDir) throws IOException {
		this.deployDir = deployDir;
		if (! deployDir.exists()) {
			logger.warn("Configured deployment directory {} doesn't exist", deployDir.getCanonicalPath());
		}
	}
	
	@Path("/")
	@GET
	public List<ProductDataMetadata> listProductData() throws ProductDataException {
		// Copied into a new list so the response does not hand out the manager's own collection.
		return new ArrayList<>(productDataConfigurationManager.getRegisteredProductData());
	}

	@Path("{product}/{component}/{qualifier}/{vintage}")
	@DELETE
	public void deleteProductData(
			@PathParam("product") String product, @PathParam("component") String component, 
			@PathParam("qualifier") String qualifier, @PathParam("vintage") String vintage
		) throws ProductDataException {
		try {
			// The four path segments fill a fresh metadata object only to derive the id passed to
			// the manager.
			ProductDataMetadata metadata = new ProductDataMetadata();
			metadata.setProduct(product);
			metadata.setComponent(component);
			metadata.setQualifier(qualifier);
			metadata.setVintage(vintage);

			productDataConfigurationManager.deleteProductData(metadata.getId());
		} catch (ProductDataInUseException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.FORBIDDEN);
		}
	}

	@Path("{filename}")
	@Consumes("application/octet-stream")
	@POST
	@PreAuthorize("hasDefaultPermission('Platform.ProductData', 'CREATE')")
	public Response installProductData(@PathParam("filename") String filename,
                                       InputStream inputStream) throws ProductDataException
	{
		// Spring Security evaluates the PreAuthorize rule before the body runs, so this catch
		// covers access errors raised inside performInstall; any other failure, including a
		// rejected file name, becomes a 500 with its message.
		try {
			performInstall(filename, inputStream);
			return Response.ok().build();
		} catch (AccessDeniedException e) {
			throw new WebApplicationException("Access Denied", Response.Status.FORBIDDEN);
		}
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);		
			
		}
	}
	
	@Path("/available/{product}/{component}/{qualifier}/{vintage}")
	@Produces("text/plain")
	@GET
	public Response checkProductDataAvailability(@PathParam("product") String product, @PathParam("component") String component, @PathParam("qualifier") String qualifier, @PathParam("vintage") String vintage ) throws ProductDataException {
		try {
			ProductDataMetadata metadata = new ProductDataMetadata();
			metadata.setProduct(product);
			metadata.setComponent(component);
			metadata.setQualifier(qualifier);
			metadata.setVintage(vintage);

			// An unregistered id yields 404 with no body; the catch below rethrows it so the
			// Throwable handler does not turn it into a 500.
			if( ! productDataConfigurationManager.isRegistered( metadata.getId() ) ) {
				throw new WebApplicationException(
						Response.Status.NOT_FOUND
				);
			}
			
			return Response.ok().build();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}
	}
	
	@Produces("text/plain")
	@Consumes("text/plain")
	@Path("/archive/{product}")
	@PUT
	public Response setArchiveLocation(@PathParam("product") String product, String path) throws ProductDataException {
		try {
			// The plain-text request body is taken as the path string exactly as sent.
			productDataConfigurationManager.registerArchiveLocation(product, path);
			return Response.ok("Archive Location Added").build();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}		
		
	}
	
	@Path("/archive")
	@GET
	public List<ProductDataArchiveLocation> listArchiveLocations() throws ProductDataException {
		try {
			return productDataConfigurationManager.listArchiveLocations();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}		
	}
	
	@Produces("text/plain")
	@Path("/archive/{product}")
	@DELETE
	public Response deleteArchiveLocation(@PathParam("product") String product) throws ProductDataException {
		try {
			productDataConfigurationManager.unregisterArchiveLocation(product);
			return Response.ok("Archive Location Removed").build();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}		
	}
	
	@Consumes("text/plain")
	@Produces("text/plain")	
	@Path("/extract/{product}")
	@PUT
	public Response setExtractLocation(@PathParam("product") String product, String path) throws ProductDataException {
		try {
			// Same flow as setArchiveLocation, but registers where the product's data is
			// extracted.
			productDataConfigurationManager.registerExtractionLocation(product, path);
			return Response.ok("Extaction Location Added").build();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}				
		
	}
	
	@Path("/extract")
	@GET
	public List<ProductDataExtractionLocation> listExtractLocations() throws ProductDataException {
		try {
			return productDataConfigurationManager.listExtractionLocations();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}			
	}
	
	@Produces("text/plain")
	@Path("/extract/{product}")
	@DELETE
	public Response deleteExtractLocation(@PathParam("product") String product) throws ProductDataException {
		try {
			productDataConfigurationManager.unregisterExtractionLocation(product);
			return Response.ok("Extraction Location Removed").build();
		}catch(WebApplicationException e) {
			throw e;
		}			
		catch(Throwable e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);					
		}			
	}	

	/**
	 * Set through setDeployDir and needed by performInstall; while it is null an upload raises a
	 * NullPointerException that installProductData reports as a 500.
	 */
	private File deployDir;
	
	/**
	 * Example: filename data.zip is written to data.zip.lock inside deployDir and then moved to
	 * data.zip, replacing any file already there; if the copy fails, the .lock file stays behind
	 * and data.zip never appears.
	 */
	private void performInstall(String filename, InputStream inputStream) throws IOException, FileNotFoundException {
		// Write temp to a lock file first
		File tempFile = new File( deployDir, filename + ".lock" );

		// Keep the upload inside the deployment directory
		if (!deployDir.getCanonicalFile().equals(tempFile.getCanonicalFile().getParentFile())) {
			// The canonical parent comparison rejects names that resolve elsewhere, such as
			// ../data.zip or sub/data.zip, before any bytes are written.
			throw new IOException("Invalid file name: " + filename);
		}

		// try-with-resources closes the output stream before the rename, even when copying fails;
		// the caller's input stream is not closed here.
		try(FileOutputStream outputStream = new FileOutputStream( tempFile )) {
			IOUtils.copy(inputStream, outputStream);
		}
		
		// Once the file is written out, rename the file from <productdata>.zip.lock to <productdata>.zip to signal the installation process 
		Files.move(tempFile.toPath(), tempFile.toPath().resolveSibling(filename), StandardCopyOption.REPLACE_EXISTING);
	}
}
