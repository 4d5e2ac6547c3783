/*
 * Copies the license model from the configuration API into the REST classes that Jackson
 * serializes, one level at a time: license, modules, features, modes and their restrictions. Each
 * level gets new collections, filled in the order the internal getters return their elements.
 * Restrictions become UsageRestriction or ExpirationRestriction according to their runtime type.
 * Start dates become MM-dd-yyyy strings, and for expirations the days left are computed at
 * conversion time.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.pb.spectrum.api.datetime.Date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class LicenseConverter {

	/**
	 * Builds a new REST License tree on every call; LicenseConfigurationJAXRSService calls it per
	 * request, so days remaining are computed as of each request.
	 */
	public static License convert(com.pb.spectrum.platform.server.config.api.license.License internalLicense) {
		License license = new License();
		license.setName(internalLicense.getName());
		license.setCreationDate(internalLicense.getCreationDate());
		license.setVersion(internalLicense.getVersion());
		license.setOsType(internalLicense.getOsType());
		license.setHostName(internalLicense.getHostName());
		license.setCpuLimit(internalLicense.getCpuLimit());
		license.setInfo(internalLicense.getInfo());
		
		Collection<Module> modules = new ArrayList<Module>();
		for(com.pb.spectrum.platform.server.config.api.license.Module internalModule: internalLicense.getModules()) {
			Module module = new Module();
			module.setName(internalModule.getName());
			module.setInfo(internalModule.getInfo());

			Collection<Feature> features = new ArrayList<Feature>();
			for(com.pb.spectrum.platform.server.config.api.license.Feature internalFeature: internalModule.getFeatures()) {
				Feature feature = new Feature();
				feature.setName(internalFeature.getName());
				feature.setEnabled(internalFeature.isEnabled());
				feature.setInfo(internalFeature.getInfo());

				Collection<Mode> modes = new ArrayList<Mode>();
				for(com.pb.spectrum.platform.server.config.api.license.Mode internalMode: internalFeature.getModes()) {
					Mode mode = new Mode();
					mode.setName(internalMode.getName());
					mode.setInfo(internalMode.getInfo());
					
					Collection<Restriction> modeRestrictions = new ArrayList<Restriction>();
					for(com.pb.spectrum.platform.server.config.api.license.Restriction internalModeRestriction: internalMode.getRestrictions()) {
						// Each internal restriction maps to exactly one REST restriction; a
						// restriction of an unknown kind aborts the whole conversion with
						// IllegalArgumentException.
						modeRestrictions.add(fromInternalRestriction(internalModeRestriction));
					}
					mode.setRestrictions(modeRestrictions);
				
					modes.add(mode);
				}
				feature.setModes(modes);
				features.add(feature);
			}
			module.setFeatures(features);
			modules.add(module);
		}
		license.setModules(modules);
		return license;
	}

	/**
	 * Tests for usage first, then expiration; any other kind falls through to the exception, whose
	 * message includes internalRestriction.getType().
	 */
	private static Restriction fromInternalRestriction(com.pb.spectrum.platform.server.config.api.license.Restriction internalRestriction) {
		if ( internalRestriction instanceof com.pb.spectrum.platform.server.config.api.license.UsageRestriction ) {
			com.pb.spectrum.platform.server.config.api.license.UsageRestriction internalUsageRestriction = 
					(com.pb.spectrum.platform.server.config.api.license.UsageRestriction) internalRestriction;
			
			UsageRestriction usageRestriction = new UsageRestriction();
			usageRestriction.setId(internalUsageRestriction.getId());
			usageRestriction.setInfo(internalUsageRestriction.getInfo());
            DateFormat startDateFormat = new SimpleDateFormat("MM-dd-yyyy");
			// The start date becomes an MM-dd-yyyy string; getModuleInfos parses it back with the
			// same pattern, so the two must change together.
			usageRestriction.setStartDate(startDateFormat.format(internalUsageRestriction.getStartDate()));
			usageRestriction.setLimit(internalUsageRestriction.getLimit());
			usageRestriction.setRolloverDuration(internalUsageRestriction.getRolloverDuration());
			usageRestriction.setRolloverAmount(internalUsageRestriction.getRolloverAmount());
			usageRestriction.setWarningAmount(internalUsageRestriction.getWarningAmount());
			usageRestriction.setGraceAmount(internalUsageRestriction.getGraceAmount());
			// Only usage restrictions carry usages; the service subtracts them from the limit to
			// report remaining transactions.
			usageRestriction.setUsages(internalUsageRestriction.getUsages());			
			return usageRestriction;		
		} else if ( internalRestriction instanceof com.pb.spectrum.platform.server.config.api.license.ExpirationRestriction ) {
			com.pb.spectrum.platform.server.config.api.license.ExpirationRestriction internalExpirationRestriction = 
					(com.pb.spectrum.platform.server.config.api.license.ExpirationRestriction) internalRestriction;
			
			ExpirationRestriction expirationRestriction = new ExpirationRestriction();
			expirationRestriction.setId(internalExpirationRestriction.getId());
			expirationRestriction.setInfo(internalExpirationRestriction.getInfo());
            DateFormat startDateFormat = new SimpleDateFormat("MM-dd-yyyy");
			expirationRestriction.setStartDate(startDateFormat.format(internalExpirationRestriction.getStartDate()));
			expirationRestriction.setLimit(internalExpirationRestriction.getLimit());
			expirationRestriction.setRolloverDuration(internalExpirationRestriction.getRolloverDuration());
			expirationRestriction.setRolloverAmount(internalExpirationRestriction.getRolloverAmount());
			expirationRestriction.setWarningAmount(internalExpirationRestriction.getWarningAmount());
			expirationRestriction.setGraceAmount(internalExpirationRestriction.getGraceAmount());
			
    		// Same computation as in getModuleInfos: expiry is the start plus limit days, both
    		// ends are reduced to year, month and day, and daysBetween runs from today to expiry.
    		// The limit is cast to int, so a value above Integer.MAX_VALUE wraps.
    		Calendar exp = Calendar.getInstance();
    		exp.setTime(internalRestriction.getStartDate());
    		exp.add(Calendar.DAY_OF_YEAR, (int)internalRestriction.getLimit());
    		Calendar now = Calendar.getInstance();
    		// Calendar.MONTH is zero-based, hence the +1.
    		Date startDate = new Date(now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DATE));
    		Calendar then = Calendar.getInstance();
    		then.setTime(exp.getTime());
    		Date endDate = new Date(then.get(Calendar.YEAR),then.get(Calendar.MONTH)+1,then.get(Calendar.DATE));
    		int daysRemaining = startDate.daysBetween(endDate);
			expirationRestriction.setDaysRemaining(daysRemaining);
			
			return expirationRestriction;					
		}
		
		throw new IllegalArgumentException("Invalid restriction type: " + internalRestriction.getType());
	}

}
