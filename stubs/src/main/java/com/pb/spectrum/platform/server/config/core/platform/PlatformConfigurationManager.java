// Stand-in for the server's platform settings: this server's bind address and version groups read from the running JVM.
package com.pb.spectrum.platform.server.config.core.platform;

import com.g1.dcg.managers.api.VersionAttribute;
import com.g1.dcg.managers.api.VersionInfo;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.platform.PlatformGatewayConfiguration;
import com.pb.spectrum.platform.server.config.api.platform.VersionGroup;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class PlatformConfigurationManager {
    private final String host;
    private final int port;
    private final String version;
    private final StageConfigurationManager stageConfigurationManager;
    private final Date startTime = new Date();
    private final List<VersionInfo> components = new ArrayList<>();

    /**
     * Reads the components (classpath manifests with a version) once; they do not change while running.
     */
    public PlatformConfigurationManager(String host, int port, String version, StageConfigurationManager stageConfigurationManager)
            throws IOException {
        this.host = host;
        this.port = port;
        this.version = version;
        this.stageConfigurationManager = stageConfigurationManager;
        Enumeration<URL> manifests = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                Attributes attributes = new Manifest(in).getMainAttributes();
                String name = first(attributes.getValue("Implementation-Title"), attributes.getValue("Bundle-SymbolicName"));
                String componentVersion = first(attributes.getValue("Implementation-Version"), attributes.getValue("Bundle-Version"));
                if (name != null && componentVersion != null) {
                    components.add(info(name, componentVersion));
                }
            }
        }
    }

    public PlatformGatewayConfiguration getPlatformGatewayConfiguration() {
        return new PlatformGatewayConfiguration(host, port, "http");
    }

    public String getRuntimeHostname() {
        return host;
    }

    public int getRuntimePort() {
        return port;
    }

    public List<VersionGroup> getVersionGroups() {
        List<VersionGroup> groups = new ArrayList<>();
        Runtime runtime = Runtime.getRuntime();

        VersionGroup system = new VersionGroup("System Information");
        system.getVersionInfos().add(info("Operating System", System.getProperty("os.version"),
                "Name", System.getProperty("os.name"), "Architecture", System.getProperty("os.arch"),
                "Processors", String.valueOf(runtime.availableProcessors())));
        system.getVersionInfos().add(info("Java", System.getProperty("java.version"),
                "Vendor", System.getProperty("java.vendor"), "Maximum heap (bytes)", String.valueOf(runtime.maxMemory())));
        groups.add(system);

        VersionGroup server = new VersionGroup("Server Information");
        server.getVersionInfos().add(info("Server", version, "Host", host, "Port", String.valueOf(port),
                "Start time", startTime.toString()));
        groups.add(server);

        VersionGroup services = new VersionGroup("Service Information");
        for (StageMetadata stage : stageConfigurationManager.getStages()) {
            if (stage.isService()) {
                services.getVersionInfos().add(info(stage.getName(), version, "Label", stage.getLabel()));
            }
        }
        groups.add(services);

        VersionGroup components = new VersionGroup("Component Information");
        for (VersionInfo component : this.components) {
            components.getVersionInfos().add(new VersionInfo(component));
        }
        groups.add(components);
        return groups;
    }

    private static String first(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static VersionInfo info(String name, String version, String... labelsAndValues) {
        VersionInfo info = new VersionInfo(name, version);
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            info.getAttributes().add(new VersionAttribute(labelsAndValues[i], labelsAndValues[i + 1]));
        }
        return info;
    }
}
