/*
 * Serves the license over JAX-RS under /license: JSON views of the whole license and of per-mode
 * module status, XML export, and upload of license keys. Requests read from
 * LicenseConfigurationManager and convert its model with LicenseConverter. The modules view also
 * combines restrictions with expiration settings from ExpirationConfigurationManager.
 * Collaborators arrive through setters, and start() must run afterwards to register the Jackson
 * mixins that shape the JSON. The GET handlers log failures and turn them into 500 responses whose
 * plain-text body is the exception message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.component.Expirable;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfiguration;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfigurationException;
import com.pb.spectrum.platform.server.config.api.license.LicenseConfigurationException;
import com.pb.spectrum.platform.server.config.core.expiration.ExpirationConfigurationManager;
import com.pb.spectrum.platform.server.config.core.license.LicenseConfigurationManager;
import com.pb.spectrum.platform.server.config.core.license.impl.key.LicenseKey;
import com.pb.spectrum.platform.server.config.core.license.impl.key.LicenseKeyLoader;
import com.pb.spectrum.platform.server.config.rest.common.moduleinfo.ModuleInfo;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/license")
@Manager
public class LicenseConfigurationJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(LicenseConfigurationJAXRSService.class);

    /**
     * Switch labels for getModuleInfos; they only need to be distinct, and they never leave this
     * class.
     */
    private static final String USAGE_RESTRICTION = "Usage";
    private static final String EXPIRATION_RESTRICTION = "Expiration";

    private LicenseConfigurationManager licenseConfigManager;
    private LicenseKeyLoader licenseKeyLoader;
    private ExpirationConfigurationManager expirationConfigurationManager;
    private ObjectMapper objectMapper;
    
    /**
     * Maps a restriction's exact runtime class to its switch label; the constructor fills it once
     * and later code only reads it.
     */
    private Map<Class,String> restrictionNameMap = new HashMap<>();

    public LicenseConfigurationJAXRSService() {
    	restrictionNameMap.put(UsageRestriction.class, USAGE_RESTRICTION);
    	restrictionNameMap.put(ExpirationRestriction.class, EXPIRATION_RESTRICTION);
    }
    
    public void setLicenseConfigurationManager(LicenseConfigurationManager configManager) {
        this.licenseConfigManager = configManager;
    }

    public void setExpirationConfigurationManager(ExpirationConfigurationManager expirationConfigurationManager) {
		this.expirationConfigurationManager = expirationConfigurationManager;
	}

	public void setLicenseKeyLoader(LicenseKeyLoader licenseKeyLoader) {
        this.licenseKeyLoader = licenseKeyLoader;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {    
        this.objectMapper = objectMapper;
    }
  
    /**
     * Must run after setObjectMapper and before the mapper first handles these types; each mixin
     * lends its annotations to the matching REST class without that class carrying them itself.
     */
    public void start() {
        objectMapper.addMixIn(License.class, LicenseMixin.class);
        objectMapper.addMixIn(Module.class, ModuleMixin.class);
        objectMapper.addMixIn(Feature.class, FeatureMixin.class);
        objectMapper.addMixIn(Mode.class, ModeMixin.class);
        objectMapper.addMixIn(Restriction.class, RestrictionMixin.class);
        objectMapper.addMixIn(UsageRestriction.class, UsageRestrictionMixin.class);
        objectMapper.addMixIn(ExpirationRestriction.class, ExpirationRestrictionMixin.class);
    }


    @GET
    @Path("/")
    @Produces("application/json")
    public License getLicense() {
        try {
            // Refreshes the manager first, so the license read below reflects its updated
            // configuration.
            licenseConfigManager.updateConfiguration();
            com.pb.spectrum.platform.server.config.api.license.License internalLicense = licenseConfigManager.getLicense();
            return LicenseConverter.convert(internalLicense);
        } catch (LicenseConfigurationException e) {
        	log.error("Error getLicense", e);
        	// The built response is a 500 whose plain-text body is the exception message; the
        	// exception stays attached as the cause.
        	throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type("text/plain").build());
        }
    }

    @GET
    @Path("/modules")
    @Produces("application/json")
    public List<ModuleInfo> getModuleLicense() {
        try {
            // No updateConfiguration call here, unlike getLicense; the license is read as the
            // manager currently holds it.
            com.pb.spectrum.platform.server.config.api.license.License internalLicense = licenseConfigManager.getLicense();
            return getModuleInfos(LicenseConverter.convert(internalLicense));
        } catch (LicenseConfigurationException|ExpirationConfigurationException|ParseException e) {
        	log.error("Error getModuleLicense", e);
        	throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type("text/plain").build());
        }
    }

    @GET
    @Path("/license.lic")
    @Produces("application/xml")
    public Response exportLicense() {
        try {
            String license = licenseConfigManager.getLicenseXML();
            // Same XML as exportLicenseString, but the Content-Disposition header makes clients
            // save it as the file license.lic.
            return Response.ok(license).header("Content-Disposition", "attachment; filename=license.lic").build();
        } catch (LicenseConfigurationException e) {
        	log.error("Error exportLicense", e);
        	throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type("text/plain").build());
        }
    }

    @GET
    @Path("/export")
    @Produces("application/xml")
    public String exportLicenseString() {
        try {
            return licenseConfigManager.getLicenseXML();
        } catch (LicenseConfigurationException e) {
        	log.error("Error exportLicenseString", e);
        	throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type("text/plain").build());
        }     
    }

    @PUT
    @Path("/keys")
    @Consumes("application/xml")
    public Response deployLicenseKey(String licenseKeyXML) {
        try {
            // The request body is the key XML: the loader parses it and the manager deploys the
            // result. Only LicenseConfigurationException becomes a 500 here, with the exception
            // object itself as the entity; other unchecked exceptions propagate.
            LicenseKey licenseKey = licenseKeyLoader.loadLicenseKey(new StringReader(licenseKeyXML));
            licenseConfigManager.deployLicenseKey(licenseKey);
            return Response.ok().build();
        } catch (LicenseConfigurationException e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
        }
    }

	/**
	 * Flattens the license into one ModuleInfo per module, feature and mode, and fills in usage
	 * and expiration figures from that mode's restrictions. The global notification flag and
	 * warning period are read once up front and serve as fallbacks when a mode has no settings of
	 * its own. A null license or one without modules yields an empty list, and features or modes
	 * with null or empty children are skipped.
	 */
	private List<ModuleInfo> getModuleInfos(License license) throws ExpirationConfigurationException, ParseException {
        boolean defaultSendNotification = expirationConfigurationManager.getEnabled();
        int defaultWarningPeriod = expirationConfigurationManager.getDaysToExpire();
        
		List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();
		
		if ( license == null )
			return moduleInfos;
		
		Collection<Module> modules = license.getModules();
		if ( modules == null || modules.isEmpty() )
			return moduleInfos;
				
		for(Module module : modules) {
			Collection<Feature> features = module.getFeatures();
			if ( features == null || features.isEmpty() )
				continue;
			
			for(Feature feature: features) {
				Collection<Mode> modes = feature.getModes();
				if ( modes == null || modes.isEmpty() )
					continue;

				for(Mode mode: modes) {
					ModuleInfo moduleInfo = new ModuleInfo();

					moduleInfo.setModuleName(module.getName());
					moduleInfo.setFeatureName(feature.getName());
					moduleInfo.setModeName(mode.getName());

					Collection<Restriction> restrictions = mode.getRestrictions();
					// Added before the restriction check, so a mode without restrictions still
					// appears with only its three names set.
					moduleInfos.add(moduleInfo);
					if ( restrictions == null || restrictions.isEmpty() )
						continue;
					
					// Each restriction overwrites the fields it sets, so when a mode has two of
					// the same kind, the later one in the collection wins.
					for (Restriction restriction: restrictions) {
						// The lookup uses the exact runtime class, matching the two entries put in
						// by the constructor.
						String restrictionName = restrictionNameMap.get(restriction.getClass());

				        switch (restrictionName) {
				            case USAGE_RESTRICTION: {
								long limit = restriction.getLimit();
								long usage = ((UsageRestriction) restriction).getUsages();
								moduleInfo.setTransactionLimit(limit);
								// Remaining transactions are the limit minus usages: a limit of
								// 1000 with 250 used gives 750. The result goes negative once
								// usages exceed the limit.
								moduleInfo.setTransactionRemaining(limit - usage);
				                break;
				            }
				            case EXPIRATION_RESTRICTION: {
		            			long limit = restriction.getLimit();
		            			moduleInfo.setExpirationLimit(limit);
		            			
		            			// Without a start date only the expiration limit is reported;
		            			// warning period, notification flag, days to expire, expiration
		            			// date and status stay unset.
		            			if ( restriction.getStartDate() != null ) {
		            				// Per-mode settings are looked up by name, with arguments in
		            				// the order mode, module, feature.
		            				ExpirationConfiguration expConfig = expirationConfigurationManager.getExpirationConfiguration(mode.getName(), module.getName(), feature.getName()); 

		            				// If no per-mode configuration use default
		            				int warningPeriod = (expConfig != null) ? expConfig.getWarningPeriod() : defaultWarningPeriod;
			            			boolean sendNotification = (expConfig != null) ? expConfig.getSendNotification() : defaultSendNotification;
			            			moduleInfo.setWarningPeriod(warningPeriod);
			            			moduleInfo.setSendNotification(sendNotification);

				            		// Calculate days to expire
			                        DateFormat startDateFormat = new SimpleDateFormat("MM-dd-yyyy");
			                        // The string was written by LicenseConverter with the same
			                        // MM-dd-yyyy pattern; the two patterns must match, or this
			                        // throws ParseException.
			                        Date restrictionStartDate = startDateFormat.parse(restriction.getStartDate());
			                        Calendar exp = Calendar.getInstance();
			                        exp.setTime(restrictionStartDate);
			                        // Expiry is the start date plus limit days; Calendar.add
			                        // carries across month and year ends, so 30 days from late
			                        // December lands in the next January.
			                        exp.add(Calendar.DAY_OF_YEAR, (int)restriction.getLimit());
			                        Calendar now = Calendar.getInstance();
			                		// Calendar months are zero-based, hence the +1. Building dates
			                		// from year, month and day drops the time of day, so
			                		// daysBetween works on whole calendar days from today to
			                		// expiry.
			                		com.pb.spectrum.api.datetime.Date startDate = new com.pb.spectrum.api.datetime.Date(now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DATE));
			                		Calendar then = Calendar.getInstance();
			                		then.setTime(exp.getTime());
			                		com.pb.spectrum.api.datetime.Date endDate = new com.pb.spectrum.api.datetime.Date(then.get(Calendar.YEAR),then.get(Calendar.MONTH)+1,then.get(Calendar.DATE));
			                		long daysRemaining = startDate.daysBetween(endDate);
			                		moduleInfo.setDaysToExpire(daysRemaining);

			                		// Set expiration date
			                		Date expiryDate = addDays(restrictionStartDate, (int)limit);
			                		moduleInfo.setExpirationDate(expiryDate);

			                		// Days left are compared with the warning period. With a
			                		// 14-day warning, 0 or fewer gives EXPIRED, 10 gives WARNING
			                		// and 20 gives OKAY.
			                		if ( daysRemaining <= 0 )
			                			moduleInfo.setStatus(Expirable.STATUS.EXPIRED);
			                		else if ( daysRemaining <= warningPeriod )
			                			moduleInfo.setStatus(Expirable.STATUS.WARNING);
			                		else
			                			moduleInfo.setStatus(Expirable.STATUS.OKAY);
		            			}
				            	break;
				            }
				            default: {
				                break;
				            }
				        }
					}
				}
			}
		}
		
		// The final order comes from ModuleInfo.defaultComparator rather than from the order in
		// which the license collections iterate.
		moduleInfos.sort(ModuleInfo.defaultComparator);
		
		return moduleInfos;
	}

	/**
	 * Gives the reported expiration date; adds days with Calendar.DATE, carrying over month and
	 * year ends.
	 */
	private Date addDays(Date startDate, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

}
