/*
 * Exposes per-application settings as JSON under /settings, passing each request to an injected
 * SettingConfigurationManager that must be set before any request arrives. GET returns either all
 * settings of an application or one by key, PUT stores a Setting read from the JSON body, and
 * DELETE removes one keyed setting. A DELETE with no path instead hands the logged-in username to
 * the manager. In the four application-scoped endpoints any exception is logged and turned into a
 * 500 response.
 */
package com.pb.spectrum.platform.server.config.rest.managers.setting;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.setting.Setting;
import com.pb.spectrum.platform.server.config.core.setting.SettingConfigurationManager;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/settings")
@Manager
public class SettingConfigurationJAXRSService {
    private static final Logger log = LoggerFactory.getLogger(SettingConfigurationJAXRSService.class);
    /**
     * Holds the manager that does all the storage work; it stays null until
     * setSettingConfigurationManager runs.
     */
    private SettingConfigurationManager settingConfigurationManager;

    @SuppressWarnings("unused")
    public void setSettingConfigurationManager(SettingConfigurationManager settingConfigurationManager) {
        this.settingConfigurationManager = settingConfigurationManager;
    }

    @GET
    @Path("/{application}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Setting> getSettings(@PathParam("application") String application) {
        try {
            // Returns the manager's list unchanged, and JAX-RS serialises it to JSON as @Produces
            // declares.
            return settingConfigurationManager.get(application);
        } catch (Exception e) {
            log.error("Error getSettings", e);
            // Passing e keeps the cause, while the built response sets status 500 with a
            // text/plain body of e.getMessage(), which can be null for exceptions without a
            // message.
            throw new WebApplicationException(
                    e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/{application}/{key}")
    @Produces(MediaType.APPLICATION_JSON)
    public Setting getSetting(@PathParam("application") String application, @PathParam("key") String key) {
        try {
            // Both path segments are passed as received, so application "crm" and key "theme"
            // become get("crm", "theme").
            return settingConfigurationManager.get(application, key);
        } catch (Exception e) {
            log.error("Error getSetting", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @PUT
    @Path("/{application}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setSetting(@PathParam("application") String application, Setting setting) {
        try {
            // The application comes from the path and the Setting from the deserialised request
            // body; on success JAX-RS answers with no content because the method is void.
            settingConfigurationManager.set(application, setting);
        } catch (Exception e) {
            log.error("Error eetSetting", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @DELETE
    @Path("/{application}/{key}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void deleteSetting(
            @PathParam("application") String application,
            @PathParam("key") String key) {
        try {
            // Same error mapping as the read endpoints: any failure from remove becomes a 500 with
            // the message as plain text.
            settingConfigurationManager.remove(application, key);
        } catch (Exception e) {
            log.error("Error deleteSetting", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @DELETE
    @Path("")
    public void deleteSettings() {
        // This endpoint takes no path values and has no try/catch, so the username is the only
        // argument to remove and any exception goes to the JAX-RS container unchanged.
        String username = SecurityHelper.getInstance().getLoggedInUsername();
        settingConfigurationManager.remove(username);
    }
}
