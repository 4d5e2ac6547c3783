/*
 * Serves the registered product data metadata as JSON under /datamanager, and deletes a registered
 * entry by id, passing every call to the ProductDataConfigurationProvider. The four GET handlers
 * each read the whole registry and keep only exact matches on product, then component, qualifier
 * and vintage as more path segments are given, so a deeper path returns a subset of a shallower
 * one. Reads log any failure and rethrow it wrapped in WebApplicationException, while the delete
 * lets ProductDataException reach the JAX-RS runtime. The provider must be set before any request
 * arrives, because every handler uses it without a null check.
 */
package com.pb.spectrum.platform.server.config.rest.managers.datamanager;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/datamanager")
@Manager
public class DataManagerJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(DataManagerJAXRSService.class);

	/**
	 * Set through the setter below; each handler reads the registry from it again on every
	 * request, so nothing is cached here.
	 */
	private ProductDataConfigurationProvider dataConfigurationProvider;

	public void setDataConfigurationProvider(ProductDataConfigurationProvider dataConfigurationProvider) {
		this.dataConfigurationProvider = dataConfigurationProvider;
	}

	public void start() {
	}

	@GET
	@Path("/")
	@Produces("application/json")
	public Collection<ProductDataMetadata> getDescriptions() {
		try {
			// Copies the registry into a new list in the provider's iteration order; an empty
			// registry gives an empty JSON array rather than an error.
			List<ProductDataMetadata> descriptions = new ArrayList<>();
			Iterator<ProductDataMetadata> iterator = dataConfigurationProvider.getRegisteredProductData().iterator();
			while (iterator.hasNext()) {
				ProductDataMetadata description = iterator.next();
				descriptions.add(description);
			}
			return descriptions;
		} catch (Exception e) {
			log.error("Error get Data Description", e);
			// WebApplicationException built from a cause alone carries status 500, so any provider
			// failure reaches the client as a server error.
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{product}")
	@Produces("application/json")
	public Collection<ProductDataMetadata> getDescriptions(@PathParam("product") String product) {
		try {
			// Matching uses String.equals, so it is exact and case sensitive; an entry whose
			// product is null makes getProduct().equals throw, which ends up as the 500 below. No
			// match returns an empty list, not 404.
			List<ProductDataMetadata> descriptions = dataConfigurationProvider.getRegisteredProductData().stream()
					.filter(description -> description.getProduct().equals(product)).collect(Collectors.toList());
			return descriptions;
		} catch (Exception e) {
			log.error("Error get Data Description for product", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{product}/{component}")
	@Produces("application/json")
	public Collection<ProductDataMetadata> getDescriptions(@PathParam("product") String product,
			@PathParam("component") String component) {
		try {
			List<ProductDataMetadata> descriptions = new ArrayList<>();
			Iterator<ProductDataMetadata> iterator = dataConfigurationProvider.getRegisteredProductData().iterator();
			while (iterator.hasNext()) {
				ProductDataMetadata description = iterator.next();
				// Both fields must match: for /datamanager/P/C an entry with product P and
				// component C is kept, while one with product P and component D is dropped.
				if (description.getProduct().equals(product) && description.getComponent().equals(component))
					descriptions.add(description);
			}
			return descriptions;
		} catch (Exception e) {
			log.error("Error get Data Description for product component", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{product}/{component}/{qualifier}")
	@Produces("application/json")
	public Collection<ProductDataMetadata> getDescriptions(@PathParam("product") String product,
			@PathParam("component") String component, @PathParam("qualifier") String qualifier) {
		try {
			List<ProductDataMetadata> descriptions = new ArrayList<>();
			Iterator<ProductDataMetadata> iterator = dataConfigurationProvider.getRegisteredProductData().iterator();
			while (iterator.hasNext()) {
				ProductDataMetadata description = iterator.next();
				if (description.getProduct().equals(product) && description.getComponent().equals(component)
						&& description.getQualifier().equals(qualifier))
					descriptions.add(description);
			}
			return descriptions;
		} catch (Exception e) {
			log.error("Error get Data Description for product component qualifier", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{product}/{component}/{qualifier}/{vintage}")
	@Produces("application/json")
	public Collection<ProductDataMetadata> getDescriptions(@PathParam("product") String product,
			@PathParam("component") String component, @PathParam("qualifier") String qualifier,
			@PathParam("vintage") String vintage) {
		try {
			List<ProductDataMetadata> descriptions = new ArrayList<>();
			Iterator<ProductDataMetadata> iterator = dataConfigurationProvider.getRegisteredProductData().iterator();
			while (iterator.hasNext()) {
				ProductDataMetadata description = iterator.next();
				// Adds the vintage test to the three above, so an entry is returned only when all
				// four path values equal its fields.
				if (description.getProduct().equals(product) && description.getComponent().equals(component)
						&& description.getQualifier().equals(qualifier) && description.getVintage().equals(vintage))
					descriptions.add(description);
			}
			return descriptions;
		} catch (Exception e) {
			log.error("Error get Data Description for product component qualifier vintage", e);
			throw new WebApplicationException(e);
		}
	}

	@DELETE
	@Path("/{id}")
	@Produces({ "application/json" })
	public void deleteDatabase(@PathParam("id") String id) throws ProductDataException {
		// No catch here: a ProductDataException from the provider propagates to the JAX-RS
		// runtime, and on success the void return gives an empty 204 response. This DELETE shares
		// the one-segment path with the GET by product and is told apart only by HTTP method.
		dataConfigurationProvider.deleteProductData(id);
	}
}
