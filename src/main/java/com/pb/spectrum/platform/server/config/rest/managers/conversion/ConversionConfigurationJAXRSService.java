/*
 * Serves data-conversion settings over REST under /conversion: the current locale, the available
 * locale descriptors, the full conversion configuration for reading and replacing, and previews
 * that format fixed sample values with a locale and pattern supplied by the caller. GET
 * /configuration copies each manager getter into a new ConversionConfiguration, and PUT copies
 * each field back through the matching setter. The five preview endpoints share
 * convertToJavaLocale and the same error mapping: IllegalArgumentException becomes 400 and
 * ConversionConfigurationException becomes 500, both as plain text. start must run after
 * setObjectMapper, because it registers a mix-in on that mapper.
 */
package com.pb.spectrum.platform.server.config.rest.managers.conversion;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.type.ConversionManagerServiceImpl;
import com.pb.spectrum.api.datetime.Date;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Locale;
import com.pb.spectrum.api.datetime.Time;
import com.pb.spectrum.platform.server.config.core.convert.ConversionConfigurationException;
import com.pb.spectrum.platform.server.config.core.convert.ConversionConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.managers.conversion.marshal.ConversionConfigurationMixin;

import java.util.ArrayList;
import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Manager
@Path("/conversion")
public class ConversionConfigurationJAXRSService {
	
    private static final Logger log = LoggerFactory.getLogger(ConversionConfigurationJAXRSService.class);
	
	/**
	 * Fallback for convertToJavaLocale when the request gives no language, country or variant;
	 * together with DEFAULT_COUNTRY this yields en_US.
	 */
	private static String DEFAULT_LANGUAGE = "en";
	private static String DEFAULT_COUNTRY = "US";
	
	private ConversionConfigurationManager conversionConfigurationManager;
	/**
	 * No endpoint reads this directly; it is used only in start to register the configuration
	 * mix-in.
	 */
	private ObjectMapper objectMapper;
	
	public void setConversionConfigurationManager(ConversionConfigurationManager conversionConfigurationManager) {
		this.conversionConfigurationManager = conversionConfigurationManager;
	}
	
	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}
	
	public void start() {
		// Registers ConversionConfigurationMixin against ConversionConfiguration, so Jackson
		// serialization through this mapper applies the mix-in's annotations to that class. If
		// objectMapper has not been set first, this throws NullPointerException.
		this.objectMapper.addMixIn(ConversionConfiguration.class, ConversionConfigurationMixin.class);
	}
	
	@Path("/locale")
	@GET
	@Produces("application/json")
	public Locale getLocale() {
		// java.util.Locale returns empty strings, never null, for missing parts, so a plain "en"
		// locale becomes an API Locale with an empty country and an empty variant.
		java.util.Locale locale = this.conversionConfigurationManager.getLocale();
		return new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant());
	}
	
	@Path("/locale/descriptors")
	@GET
	@Produces("application/json")
	public Collection<LocaleDescriptor> getLocaleDescriptors() {
		Collection<LocaleDescriptor> localeDescriptors = new ArrayList<LocaleDescriptor>();
		// Wraps each core descriptor in this package's LocaleDescriptor of the same simple name;
		// the core type is fully qualified to tell the two apart. An empty manager list yields an
		// empty JSON array.
		for(com.pb.spectrum.platform.server.config.core.convert.LocaleDescriptor localeDescriptor : this.conversionConfigurationManager.listLocaleDescriptors()) {
			localeDescriptors.add(new LocaleDescriptor(localeDescriptor));
		}
		return localeDescriptors;
	}
	
	@Path("/configuration")
	@GET
	@Produces("application/json")
	public ConversionConfiguration getConversionConfiguration() {
		// A fresh object is built on every call, so the response is a snapshot of the manager's
		// settings at that moment.
		ConversionConfiguration configuration = new ConversionConfiguration();
		configuration.setDefaultAction(this.conversionConfigurationManager.getDefaultAction());
		configuration.setDefaultStringValue(this.conversionConfigurationManager.getDefaultStringValue());
		configuration.setDefaultIntegerValue(this.conversionConfigurationManager.getDefaultIntegerValue());
		configuration.setDefaultLongValue(this.conversionConfigurationManager.getDefaultLongValue());
		configuration.setDefaultFloatValue(this.conversionConfigurationManager.getDefaultFloatValue());
		configuration.setDefaultDoubleValue(this.conversionConfigurationManager.getDefaultDoubleValue());
		configuration.setDefaultBigDecimalValue(this.conversionConfigurationManager.getDefaultBigDecimalValue());
		configuration.setDefaultBooleanValue(this.conversionConfigurationManager.getDefaultBooleanValue());
		configuration.setDefaultDateTimeValue(this.conversionConfigurationManager.getDefaultDateTimeValue());
		configuration.setDefaultDateValue(this.conversionConfigurationManager.getDefaultDateValue());
		configuration.setDefaultTimeValue(this.conversionConfigurationManager.getDefaultTimeValue());
		// The REST names differ from the manager's: decimalsPattern carries the double number
		// pattern and wholesPattern carries the integer number pattern; setConversionConfiguration
		// maps them back the same way.
		configuration.setDecimalsPattern(this.conversionConfigurationManager.getDoubleNumberPattern());
		configuration.setWholesPattern(this.conversionConfigurationManager.getIntegerNumberPattern());
		configuration.setDateTimePattern(this.conversionConfigurationManager.getDateTimePattern());
		configuration.setDatePattern(this.conversionConfigurationManager.getDatePattern());
		configuration.setTimePattern(this.conversionConfigurationManager.getTimePattern());
		configuration.setLocale(this.conversionConfigurationManager.getLocale());
		configuration.setNullActionBoolean(this.conversionConfigurationManager.getNullActionBoolean());
		configuration.setNullActionDates(this.conversionConfigurationManager.getNullActionDates());
		configuration.setNullActionNumeric(this.conversionConfigurationManager.getNullActionNumeric());
		configuration.setNullActionString(this.conversionConfigurationManager.getNullActionString());
		return configuration;
	}

	@PUT
	@Path("/configuration")
	@Consumes("application/json")
	public Response setConversionConfiguration(ConversionConfiguration conversionConfiguration) {
		// Every field is written whether or not the body set it, so an omitted field passes along
		// whatever the deserialized object holds for it. The setters run one after another with no
		// try block, so an exception from one leaves the fields before it already changed and
		// propagates out of the method.
		this.conversionConfigurationManager.setDefaultAction(conversionConfiguration.getDefaultAction());
		this.conversionConfigurationManager.setDefaultStringValue(conversionConfiguration.getDefaultStringValue());
		this.conversionConfigurationManager.setDefaultIntegerValue(conversionConfiguration.getDefaultIntegerValue());
		this.conversionConfigurationManager.setDefaultLongValue(conversionConfiguration.getDefaultLongValue());
		this.conversionConfigurationManager.setDefaultFloatValue(conversionConfiguration.getDefaultFloatValue());
		this.conversionConfigurationManager.setDefaultDoubleValue(conversionConfiguration.getDefaultDoubleValue());
		this.conversionConfigurationManager.setDefaultBigDecimalValue(conversionConfiguration.getDefaultBigDecimalValue());
		this.conversionConfigurationManager.setDefaultBooleanValue(conversionConfiguration.getDefaultBooleanValue());
		this.conversionConfigurationManager.setDefaultDateTimeValue(conversionConfiguration.getDefaultDateTimeValue());
		this.conversionConfigurationManager.setDefaultDateValue(conversionConfiguration.getDefaultDateValue());
		this.conversionConfigurationManager.setDefaultTimeValue(conversionConfiguration.getDefaultTimeValue());
		// The reverse of the GET mapping: decimalsPattern goes to the double pattern and
		// wholesPattern to the integer pattern.
		this.conversionConfigurationManager.setDoubleNumberPattern(conversionConfiguration.getDecimalsPattern());
		this.conversionConfigurationManager.setIntegerNumberPattern(conversionConfiguration.getWholesPattern());
		this.conversionConfigurationManager.setDateTimePattern(conversionConfiguration.getDateTimePattern());
		this.conversionConfigurationManager.setDatePattern(conversionConfiguration.getDatePattern());
		this.conversionConfigurationManager.setTimePattern(conversionConfiguration.getTimePattern());
		this.conversionConfigurationManager.setLocale(conversionConfiguration.getLocale());
		this.conversionConfigurationManager.setNullActionString(conversionConfiguration.getNullActionString());
		this.conversionConfigurationManager.setNullActionNumeric(conversionConfiguration.getNullActionNumeric());
		this.conversionConfigurationManager.setNullActionDates(conversionConfiguration.getNullActionDates());
		this.conversionConfigurationManager.setNullActionBoolean(conversionConfiguration.getNullActionBoolean());
        return Response.ok().build();
	}
	
	@Path("/formatted/date")
	@GET
	@Produces("text/plain")
	public String getFormattedDate(@QueryParam("") Locale locale, @QueryParam("pattern") String pattern) {
        try {
    		java.util.Locale loc = convertToJavaLocale(locale);
        	// Formats a fixed sample date built from
        	// ConversionManagerServiceImpl.DEFAULT_DATE_VALUE, so the caller previews the pattern
        	// on a known value. An illegal pattern answers 400 with a fixed message, and a
        	// conversion failure answers 500 with the exception's localized message.
        	return this.conversionConfigurationManager.convert(new Date(ConversionManagerServiceImpl.DEFAULT_DATE_VALUE), String.class, loc, pattern);
        } catch (IllegalArgumentException e) {
            log.debug("Error get Formatted Date", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.BAD_REQUEST)
    		      .entity("Illegal pattern specified.")
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
        } catch (ConversionConfigurationException e) {
            log.debug("Error get Formatted Date", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
    		      .entity(e.getLocalizedMessage())
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
        }
	}
	
	@Path("/formatted/time")
	@GET
	@Produces("text/plain")
	public String getFormattedTime(@QueryParam("") Locale locale, @QueryParam("pattern") String pattern) {
        try {
    		java.util.Locale loc = convertToJavaLocale(locale);
        	// Same flow as the date preview, but the sample value is wrapped in Time, so the
        	// pattern is applied to a Time.
        	return this.conversionConfigurationManager.convert(new Time(ConversionManagerServiceImpl.DEFAULT_DATE_VALUE), String.class, loc, pattern);
        } catch (IllegalArgumentException e) {
            log.debug("Error get Formatted Time", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.BAD_REQUEST)
    		      .entity("Illegal pattern specified.")
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
        } catch (ConversionConfigurationException e) {
            log.debug("Error get Formatted Time", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
    		      .entity(e.getLocalizedMessage())
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
        }
	}
	
	@Path("/formatted/datetime")
	@GET
	@Produces("text/plain")
	public String getFormattedDateTime(@QueryParam("") Locale locale, @QueryParam("pattern") String pattern) {
	    try {
    		java.util.Locale loc = convertToJavaLocale(locale);
        	// Same flow again, with the sample wrapped in DateTime.
        	return this.conversionConfigurationManager.convert(new DateTime(ConversionManagerServiceImpl.DEFAULT_DATE_VALUE), String.class, loc, pattern);
	    } catch (IllegalArgumentException e) {
            log.debug("Error get Formatted Date Time", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.BAD_REQUEST)
    		      .entity("Illegal pattern specified.")
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    } catch (ConversionConfigurationException e) {
            log.debug("Error get Formatted Date Time", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
    		      .entity(e.getLocalizedMessage())
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    }
	}
	
	@Path("/formatted/whole")
	@GET
	@Produces("text/plain")
	public String getFormattedWhole(@QueryParam("") Locale locale, @QueryParam("pattern") String pattern) {
	    try {
    		java.util.Locale loc = convertToJavaLocale(locale);
    		StringBuilder sb = new StringBuilder();
        	// Formats 123456789 and then -123456789 with one pattern so the caller sees how both
        	// signs render. The text returned reads "<positive> ; <negative>". If the first
        	// conversion throws, the second is never attempted.
        	String positiveConversion = this.conversionConfigurationManager.convert(Long.valueOf(123456789), String.class, loc, pattern);
        	sb.append(positiveConversion);
        	String negativeConversion = this.conversionConfigurationManager.convert(Long.valueOf(-123456789), String.class, loc, pattern);
        	sb.append(" ; ");
        	sb.append(negativeConversion);
        	return sb.toString();
	    } catch (IllegalArgumentException e) {
            log.debug("Error get Formatted Whole", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.BAD_REQUEST)
    		      .entity("Illegal pattern specified.")
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    } catch (ConversionConfigurationException e) {
            log.debug("Error get Formatted Whole", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
    		      .entity(e.getLocalizedMessage())
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    }
	}
	
	@Path("/formatted/decimal")
	@GET
	@Produces("text/plain")
	public String getFormattedDecimal(@QueryParam("") Locale locale, @QueryParam("pattern") String pattern) {
	    try {
    		java.util.Locale loc = convertToJavaLocale(locale);
    		StringBuilder sb = new StringBuilder();
        	// The same two-sign preview for decimals, using 123456789.123456 and its negative, so
        	// the fraction digits of the pattern show in both halves.
        	String positiveConversion = this.conversionConfigurationManager.convert(Double.valueOf(123456789.123456), String.class, loc, pattern);
        	sb.append(positiveConversion);
        	String negativeConversion = this.conversionConfigurationManager.convert(Double.valueOf(-123456789.123456), String.class, loc, pattern);
        	sb.append(" ; ");
        	sb.append(negativeConversion);
        	return sb.toString();
	    } catch (IllegalArgumentException e) {
            log.debug("Error get Formatted Decimal", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.BAD_REQUEST)
    		      .entity("Illegal pattern specified.")
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    } catch (ConversionConfigurationException e) {
            log.debug("Error get Formatted Decimal", e);
        	throw new WebApplicationException(
    		    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
    		      .entity(e.getLocalizedMessage())
    		      .type(MediaType.TEXT_PLAIN)
    		      .build());
	    }
	}
	
	private java.util.Locale convertToJavaLocale(Locale locale) {
		java.util.Locale javaLocale;
		// Handles three cases. A null locale, or one with all three parts null, becomes en_US. Any
		// one or two parts null is rejected. All three present are used as given. For example,
		// language=fr and country=FR without a variant is rejected. Only null is checked, so empty
		// strings pass through unchanged.
		if(locale == null || (locale.getLanguage() == null && locale.getCountry() == null && locale.getVariant() == null)) {
			javaLocale = new java.util.Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY);
		} else if(locale.getLanguage() == null || locale.getCountry() == null || locale.getVariant() == null) {
    		// WebApplicationException is neither an IllegalArgumentException nor a
    		// ConversionConfigurationException, so the callers' catch blocks let it through and
    		// the client receives this 400 and its message unchanged.
    		throw new WebApplicationException(
	    		    Response.status(Response.Status.BAD_REQUEST)
	    		      .entity("Language, country and variant must be specified in query string.")
	    		      .type(MediaType.TEXT_PLAIN)
	    		      .build());
		} else {
			javaLocale = new java.util.Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant());
		}
		return javaLocale;
	}

}
