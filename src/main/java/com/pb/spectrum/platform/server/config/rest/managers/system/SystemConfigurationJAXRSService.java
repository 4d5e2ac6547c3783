/*
 * Reports version data under /system. Two endpoints wrap the injected version string in a Version
 * object. The four versiongroups endpoints each fetch every group from the injected
 * PlatformConfigurationManager, convert each kept group into the
 * com.g1.dcg.managers.api.VersionGroup type, sort it and return the list. Three of them keep only
 * groups whose label exactly equals fixed strings. Sorting is recursive, ordering VersionInfo
 * entries by name and their attributes by label at every nesting level.
 */
package com.pb.spectrum.platform.server.config.rest.managers.system;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.api.VersionAttribute;
import com.g1.dcg.managers.api.VersionGroup;
import com.g1.dcg.managers.api.VersionInfo;
import com.pb.spectrum.platform.server.common.deploy.car.stage.Version;
import com.pb.spectrum.platform.server.config.core.platform.PlatformConfigurationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/system")
@Manager
public class SystemConfigurationJAXRSService {
    /**
     * Source of all version groups; it is set through setStatusConfigurationManager, whose name
     * differs from this field's.
     */
    private PlatformConfigurationManager statusConfigManager;
    /**
     * Injected through setVersion and passed unchanged to both version endpoints, so it is null
     * until that setter runs.
     */
    private String version;

    @SuppressWarnings("unused")
    public void setStatusConfigurationManager(PlatformConfigurationManager configManager) {
        this.statusConfigManager = configManager;
    }

    @SuppressWarnings("unused")
    public void setVersion(String version) {
        this.version = version;
    }

    @GET
    @Path("/version")
    @Produces(MediaType.APPLICATION_JSON)
    public Version version() {
        return new Version(version);
    }

    @GET
    @Path("/displayversion")
    @Produces(MediaType.APPLICATION_JSON)
    public Version displayVersion() {
        // Gives the same result as version(): both wrap the same field.
        return new Version(this.version);
    }

    @GET
    @Path("/versiongroups")
    @Produces(MediaType.APPLICATION_JSON)
    public List<com.g1.dcg.managers.api.VersionGroup> getVersionGroups() {
        // Two VersionGroup types are in play: the platform type comes from the manager, and the
        // managers.api type is built from it by constructor and returned.
        List<com.pb.spectrum.platform.server.config.api.platform.VersionGroup> groups = statusConfigManager.getVersionGroups();
        List<com.g1.dcg.managers.api.VersionGroup> versionGroups = new ArrayList<>();
        for (com.pb.spectrum.platform.server.config.api.platform.VersionGroup group: groups) {
            com.g1.dcg.managers.api.VersionGroup vp = new com.g1.dcg.managers.api.VersionGroup(group);
            // Sorted before adding, so every returned group is ordered at each level.
            sortVersionInfos(vp.getVersionInfos());
            versionGroups.add(vp);
        }
        return versionGroups;
    }

    @GET
    @Path("/versiongroups/serversystem")
    @Produces(MediaType.APPLICATION_JSON)
    public List<com.g1.dcg.managers.api.VersionGroup> getServerSystemVersionGroups() {
        List<com.pb.spectrum.platform.server.config.api.platform.VersionGroup> groups = statusConfigManager.getVersionGroups();
        List<com.g1.dcg.managers.api.VersionGroup> versionGroups = new ArrayList<>();
        for (com.pb.spectrum.platform.server.config.api.platform.VersionGroup group: groups) {

            // The match is exact and case-sensitive; calling equals on the literal also handles a
            // null label. Kept groups stay in the manager's order, e.g. Component, Server, System
            // yields Server, System.
            if ("Server Information".equals(group.getLabel()) ||
                    "System Information".equals(group.getLabel())) {
                com.g1.dcg.managers.api.VersionGroup vp = new com.g1.dcg.managers.api.VersionGroup(group);
                sortVersionInfos(vp.getVersionInfos());
                versionGroups.add(vp);
            }
        }
        return versionGroups;
    }

    @GET
    @Path("/versiongroups/service")
    @Produces(MediaType.APPLICATION_JSON)
    public List<com.g1.dcg.managers.api.VersionGroup> getServiceVersionGroups() {
        List<com.pb.spectrum.platform.server.config.api.platform.VersionGroup> groups = statusConfigManager.getVersionGroups();
        List<com.g1.dcg.managers.api.VersionGroup> versionGroups = new ArrayList<>();
        for (com.pb.spectrum.platform.server.config.api.platform.VersionGroup group: groups) {

            // Only one label is accepted, so the result has as many entries as the manager
            // returned groups with that exact label, possibly none.
            if ("Service Information".equals(group.getLabel())) {
                com.g1.dcg.managers.api.VersionGroup vp = new com.g1.dcg.managers.api.VersionGroup(group);
                sortVersionInfos(vp.getVersionInfos());
                versionGroups.add(vp);
            }
        }
        return versionGroups;
    }

    @GET
    @Path("/versiongroups/component")
    @Produces(MediaType.APPLICATION_JSON)
    public List<com.g1.dcg.managers.api.VersionGroup> getComponentVersionGroups() {
        List<com.pb.spectrum.platform.server.config.api.platform.VersionGroup> groups = statusConfigManager.getVersionGroups();
        List<com.g1.dcg.managers.api.VersionGroup> versionGroups = new ArrayList<>();
        for (com.pb.spectrum.platform.server.config.api.platform.VersionGroup group: groups) {
            if ("Component Information".equals(group.getLabel())) {
                com.g1.dcg.managers.api.VersionGroup vp = new com.g1.dcg.managers.api.VersionGroup(group);
                sortVersionInfos(vp.getVersionInfos());
                versionGroups.add(vp);
            }
        }
        return versionGroups;
    }

    private void sortVersionAttributes(List<VersionAttribute> versionAttrs) {
        if (versionAttrs != null && !versionAttrs.isEmpty()) {
            // Sorts the given list in place; null and empty lists are skipped, so Collections.sort
            // never receives null.
            Collections.sort(versionAttrs, VersionAttribute.labelComparator);
        }
    }

    private void sortVersionInfos(List<VersionInfo> versionInfos) {
        if (versionInfos != null && !versionInfos.isEmpty()) {
            // Example: entries named B and A become A, B; then each entry's child list is sorted
            // the same way and its attributes by label. The recursion stops where a child list is
            // null or empty.
            Collections.sort(versionInfos, VersionInfo.nameComparator);
            for (VersionInfo versionInfo : versionInfos) {
                sortVersionInfos(versionInfo.getVersionInfos());
                sortVersionAttributes(versionInfo.getAttributes());
            }
        }
    }
}
