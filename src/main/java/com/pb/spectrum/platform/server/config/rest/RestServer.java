/*
 * Starts a configuration REST server in one process. It builds one set of managers, providers and
 * converters, hands them to the JAX-RS resource objects through setters, and calls start() on the
 * resources that need it. Each resource goes into one list, and publish() makes two CXF endpoints
 * from that list, one for each marker annotation. The Jackson mapper, the ACL manager, the folder
 * manager and the flow and run stores are each created once and shared by the resources that need
 * them. The ordering rules are these: productServices starts before the stage manager is built,
 * every ACL type is registered before the admin role is created, and the URL handler factory is
 * installed once for each JVM.
 */
package com.pb.spectrum.platform.server.config.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.manager.ProductAPI;
import com.g1.dcg.managers.type.TypeManagerService;
import com.g1.dcg.server.security.AccessDeniedExceptionMapper;
import com.g1.dcg.server.security.AclMethodSecurity;
import com.g1.dcg.server.security.BasicAuthenticationFilter;
import com.g1.dcg.server.security.UserAccount;
import com.g1.dcg.server.security.web.token.MutableSharedSecret;
import com.g1.dcg.server.security.web.token.TokenService;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.platform.server.common.CommonConfiguration;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.common.audit.archive.AuditLogArchiver;
import com.pb.spectrum.platform.server.common.audit.model.AuditQueryProvider;
import com.pb.spectrum.platform.server.common.security.acl.AclSecurityHelper;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.common.security.config.type.TypeMetadataService;
import com.pb.spectrum.platform.server.config.api.application.ApplicationConfigurationProvider;
import com.pb.spectrum.platform.server.config.api.application.ApplicationDescriptor;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatusConfigurationProvider;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityBrowserProvider;
import com.pb.spectrum.platform.server.config.api.metadata.note.EntityNoteProvider;
import com.pb.spectrum.platform.server.config.api.processflow.json.ActivityMetadataDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.processflow.json.ProcessFlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.processflow.json.ProcessFlowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.report.ReportConfiguration;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountPasswordPolicyEntity;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.cluster.ClusterConfigurationManager;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.convert.ConversionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataConfigurationManager;
import com.pb.spectrum.platform.server.config.core.dataserver.DataServerConfigurationManager;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.JdbcDataSourceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.expiration.ExpirationConfigurationManager;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.filebrowser.FileBrowserConfigurationManager;
import com.pb.spectrum.platform.server.config.core.fileserver.FileServerConfigurationManager;
import com.pb.spectrum.platform.server.config.core.flow.FlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.history.HistoryConfigurationManager;
import com.pb.spectrum.platform.server.config.core.job.JobConfigurationManager;
import com.pb.spectrum.platform.server.config.core.license.LicenseConfigurationManager;
import com.pb.spectrum.platform.server.config.core.license.impl.key.LicenseKeyLoader;
import com.pb.spectrum.platform.server.config.core.logging.LoggingConfigurationManager;
import com.pb.spectrum.platform.server.config.core.metadata.entity.EntityTypeConfigurationManager;
import com.pb.spectrum.platform.server.config.core.metadata.graph.MetadataGraphManager;
import com.pb.spectrum.platform.server.config.core.monitors.MonitorConfigurationManager;
import com.pb.spectrum.platform.server.config.core.notification.NotificationConfigurationManager;
import com.pb.spectrum.platform.server.config.core.platform.PlatformConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.persistence.ProcessFlowPersistenceManager;
import com.pb.spectrum.platform.server.config.core.report.ReportConfigurationManager;
import com.pb.spectrum.platform.server.config.core.report.impl.ReportTemplateDefinitionFactory;
import com.pb.spectrum.platform.server.config.core.resource.ProductResourceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceModule;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.setting.SettingConfigurationManager;
import com.pb.spectrum.platform.server.config.core.sort.SortConfigurationManager;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;
import com.pb.spectrum.platform.server.config.core.task.TaskConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConstants;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryCollaborationManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryDashboardManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryNotificationManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryTemplateManager;
import com.pb.spectrum.platform.server.config.glossary.workflow.approvalengine.ApprovalFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.datasource.database.DBConnectionFactory;
import com.pb.spectrum.platform.server.config.rest.common.datasource.fileserver.FSConnectionFactory;
import com.pb.spectrum.platform.server.config.rest.common.moduleinfo.NotificationConfigurationService;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.config.rest.managers.account.AccountConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.account.PermissionsResolver;
import com.pb.spectrum.platform.server.config.rest.managers.account.RoleConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebAclEntityTypePermissions;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebUserAccount;
import com.pb.spectrum.platform.server.config.rest.managers.application.ApplicationConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.audit.AuditQueryJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.cluster.ClusterConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.connection.ResourceConnectionJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.conversion.ConversionConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.dataflow.DataflowConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.dataflow.TemplateManagerJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.datamanager.DataManagerJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.datasource.DatasourceConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.delimiters.DelimitersJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.expiration.ExpirationConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.files.FileBrowserConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowHistoryJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.flows.list.FlowListManagement;
import com.pb.spectrum.platform.server.config.rest.managers.flows.search.FlowSearchFactory;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.DataflowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.PermissionsViewUtil;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.ProcessFlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;
import com.pb.spectrum.platform.server.config.rest.managers.folder.FolderConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.glossary.GlossaryCollaborationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.glossary.GlossaryConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.glossary.GlossaryDashboardJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.glossary.workflow.ApprovalFlowConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.job.JobConfigurationManagerJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.license.LicenseConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.logging.LoggingConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.LineageImpactAnalysisJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.VertexTraverser;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.VertexUtil;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders.EdgeBuilder;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders.VertexBuilder;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.note.EntityNoteBrowserJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.properties.PropertiesBrowserJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.monitor.MonitorConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.notification.NotificationConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.platform.PlatformConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.processflow.ProcessFlowConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.productapi.ServiceProductServiceJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.productdata.ProductDataJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.remote.RemoteServerConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.reporting.ReportConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.resource.AbstractProductResourceConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.resource.ProductResourceConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.ScheduleConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.security.DirectoryAccessConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.security.SecurityConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceConfigurationService;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceConfigurationWebSDKJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceExecutor;
import com.pb.spectrum.platform.server.config.rest.managers.setting.SettingConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.sorting.SortConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.stage.StageConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.system.SystemConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.tags.TagConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.type.TypeManagerJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.type.TypeService;
import com.pb.spectrum.platform.server.config.rest.managers.version.VersionConfigurationJAXRSService;
import com.pb.spectrum.platform.server.runtime.api.connection.ResourceConnectionRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.fileserver.FileServerRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.job.JobRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.job.JobRuntimePublisher;
import com.pb.spectrum.platform.server.runtime.api.processflow.ProcessFlowRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.processflow.ProcessFlowRuntimePublisher;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceRuntimeProvider;
import com.pb.spectrum.platform.server.transaction.api.history.HistoryTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPDestination;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngine;
import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.springframework.util.ClassUtils;

/**
 * Starts the configuration REST API: creates the server's stand-ins, every resource and helper,
 * calls their setters and start methods, and publishes the @Manager resources under /manager and
 * the @ProductAPI resources under /productapi. Settings are system properties (see README).
 */
public class RestServer {
    /**
     * Read once, when the object is built. The value goes into the platform manager and into each
     * published address, and the two endpoints differ only by their path.
     */
    private final String host = System.getProperty("rest.host", "localhost");
    /**
     * Integer.getInteger returns the default 8080 both when the property is absent and when it
     * does not parse as an integer, so a malformed value quietly falls back instead of failing.
     */
    private final int port = Integer.getInteger("rest.port", 8080);
    /**
     * This is the root for the tmp, deploy and reports folders and the default allowed
     * file-browser folder. Without rest.data it is a config-rest folder under java.io.tmpdir, for
     * example /tmp/config-rest on a typical Unix setup.
     */
    private final File data = new File(System.getProperty("rest.data",
            new File(System.getProperty("java.io.tmpdir"), "config-rest").getPath()));

    /**
     * Builds the server from system properties and runs start(). Any exception from the wiring
     * leaves main and ends the launch.
     */
    public static void main(String[] args) throws Exception {
        new RestServer().start();
    }

    /**
     * Runs the whole wiring in one pass. Setters come before each start() call, and every resource
     * object is finished before publish() hands it to CXF. Objects made early are passed on to
     * later ones, so moving a block above the one that creates its collaborators will not compile
     * or will pass the wrong instance.
     */
    public void start() throws Exception {
        // This is the working folder for CommonConfiguration and the sort manager. mkdirs also
        // creates the data folder itself when it is missing, and the file-browser default later
        // needs that folder to exist.
        File tmp = new File(data, "tmp");
        tmp.mkdirs();
        // The same instance goes to the audit resource and the flow history resource, so both work
        // against this tmp folder.
        CommonConfiguration commonConfiguration = new CommonConfiguration(tmp);
        // This one mapper is shared by the file-backed managers, the token service, several
        // resources and the JSON provider. With SECONDARY priority, Jackson's own annotations win
        // and JAXB annotations act only as a fallback. Turning off FAIL_ON_UNKNOWN_PROPERTIES
        // makes extra JSON fields be ignored instead of rejected.
        ObjectMapper mapper = new ObjectMapper()
                .registerModule(new JaxbAnnotationModule().setPriority(JaxbAnnotationModule.Priority.SECONDARY))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Its start() puts the field-type mixins on the mapper, before the mapper first reads the stage catalogue.
        ServiceProductServiceJAXRSService productServices = new ServiceProductServiceJAXRSService();
        // The mapper must be set before start() runs, because start() works on this mapper.
        productServices.setObjectMapper(mapper);
        // The stage, service and executor collaborators are set only near the end of this method,
        // after this start(). So start() must not depend on them.
        productServices.start();
        Properties build = new Properties();
        // The resource name is resolved against this class's package. A missing file yields a null
        // stream, and Properties.load then throws NullPointerException, so startup stops here.
        try (InputStream in = RestServer.class.getResourceAsStream("version.properties")) {
            build.load(in);
        }
        // This can be null if the file has no version key. It is passed as-is to the platform
        // manager and the system resource.
        String version = build.getProperty("version");

        // The server's stand-ins, one instance each.
        AccountPasswordPolicyEntity passwordPolicy = new AccountPasswordPolicyEntity(Integer.getInteger("rest.password.minLength", 5));
        // Accounts live only in this manager. It is shared by the ACL manager, the role and
        // account configuration, the glossary managers and the basic authentication filter.
        AccountConfigurationManager accountConfigurationManager = new AccountConfigurationManager(passwordPolicy);
        // The initial administrator's name and password come from rest.admin.user and
        // rest.admin.password. It holds the admin role, which receives the permissions of every
        // registered type at the end of start().
        accountConfigurationManager.addAccount(new UserAccount(System.getProperty("rest.admin.user", "admin"),
                System.getProperty("rest.admin.password", "admin"), "Administrator", null, true, Set.of("admin")));
        // The stage catalogue file is read with the shared mapper. That is why
        // productServices.start() runs first. The manager is shared by platform, stages, logging,
        // service and flow code.
        StageConfigurationManager stageConfigurationManager = new StageConfigurationManager(mapper,
                new File(System.getProperty("rest.stages.file", "stubs/data/stages.json")));
        // Host, port and the build version go into the platform manager, which the system,
        // platform and cluster resources all read.
        PlatformConfigurationManager platformConfigurationManager = new PlatformConfigurationManager(host, port, version,
                stageConfigurationManager);
        // Starts empty. publish() registers one descriptor for each endpoint it creates, and the
        // applications resource reads this same instance.
        ApplicationConfigurationProvider applicationConfigurationProvider = new ApplicationConfigurationProvider();
        FolderConfigurationManager folderConfigurationManager = new FolderConfigurationManager();
        // ACL types are registered on this manager throughout start(), and the admin role is
        // created from them at the end. It resolves accounts through the account manager.
        AclConfigurationManager aclConfigurationManager = new AclConfigurationManager(accountConfigurationManager);
        // The mask bits are combined with bitwise OR, so a type registered with readWrite allows
        // exactly READ and WRITE.
        int readWrite = SpectrumPermission.READ.getMask() | SpectrumPermission.WRITE.getMask();
        // manage adds CREATE, DELETE and ADMINISTRATION to readWrite but leaves out EXECUTE. Flow
        // types later register with manage plus EXECUTE.
        int manage = readWrite | SpectrumPermission.CREATE.getMask() | SpectrumPermission.DELETE.getMask()
                | SpectrumPermission.ADMINISTRATION.getMask();
        // The first argument of registerType is the type name, and the second is the set of
        // permission bits allowed for that type.
        aclConfigurationManager.registerType("Platform.System Secured Entity Overrides", readWrite, false);
        aclConfigurationManager.registerType(WebUserAccount.TYPE, manage, false);
        aclConfigurationManager.registerType(WebAclEntityTypePermissions.TYPE, manage, false);
        // This maps each permission mask to its display name. Map.of throws
        // IllegalArgumentException on a duplicate key, so the six masks must be distinct values.
        // The same map feeds SecurableUtil and PermissionsViewUtil, so both show the same names.
        Map<Integer, String> permissionStrings = Map.of(SpectrumPermission.READ.getMask(), "READ",
                SpectrumPermission.WRITE.getMask(), "WRITE", SpectrumPermission.CREATE.getMask(), "CREATE",
                SpectrumPermission.DELETE.getMask(), "DELETE", SpectrumPermission.ADMINISTRATION.getMask(), "ADMINISTRATION",
                SpectrumPermission.EXECUTE.getMask(), "EXECUTE");
        // One SecurableUtil is shared by the security, data source, resource connection, product
        // resource, schedule and flow history resources. It is complete only after both setters
        // below have run.
        SecurableUtil securableUtil = new SecurableUtil();
        // The helper wraps the shared ACL manager and is reused by PermissionsViewUtil for the
        // flow editor.
        AclSecurityHelper aclSecurityHelper = new AclSecurityHelper(aclConfigurationManager);
        securableUtil.setAclSecurityHelper(aclSecurityHelper);
        securableUtil.setPermissionStrings(permissionStrings);

        // Resources are appended in creation order. publish() filters this one list twice, so a
        // resource added here is served on whichever endpoint its class annotation names.
        List<Object> resources = new ArrayList<>();

        SettingConfigurationJAXRSService settings = new SettingConfigurationJAXRSService();
        settings.setSettingConfigurationManager(new SettingConfigurationManager());
        resources.add(settings);

        SortConfigurationJAXRSService sorting = new SortConfigurationJAXRSService();
        // The sort manager reads rest.sort.file with the shared mapper and also receives the tmp
        // folder.
        sorting.setSortConfigurationManager(new SortConfigurationManager(mapper,
                new File(System.getProperty("rest.sort.file", "stubs/data/sort.json")), tmp));
        resources.add(sorting);

        SystemConfigurationJAXRSService system = new SystemConfigurationJAXRSService();
        // The platform manager serves as the status manager. System and platform therefore report
        // from the same host, port and version.
        system.setStatusConfigurationManager(platformConfigurationManager);
        // This is the same version string, possibly null, that the platform manager was given.
        system.setVersion(version);
        resources.add(system);

        PlatformConfigurationJAXRSService platform = new PlatformConfigurationJAXRSService();
        platform.setPlatformConfigurationManager(platformConfigurationManager);
        resources.add(platform);

        ClusterConfigurationJAXRSService cluster = new ClusterConfigurationJAXRSService();
        // The cluster manager and the cluster resource share the single platform manager instance.
        cluster.setClusterConfigurationManager(new ClusterConfigurationManager(platformConfigurationManager));
        cluster.setPlatformConfigurationManager(platformConfigurationManager);
        resources.add(cluster);

        ApplicationConfigurationJAXRSService applications = new ApplicationConfigurationJAXRSService();
        applications.setApplicationConfigurationProvider(applicationConfigurationProvider);
        resources.add(applications);

        StageConfigurationJAXRSService stages = new StageConfigurationJAXRSService();
        stages.setStageConfigurationManager(stageConfigurationManager);
        resources.add(stages);

        // The types file is read with the shared mapper. The same service instance also backs the
        // glossary manager, so both see the same types.
        TypeManagerService typeManagerService = new TypeManagerService(mapper,
                new File(System.getProperty("rest.types.file", "stubs/data/types.json")));
        TypeService typeService = new TypeService();
        typeService.setTypeManagerService(typeManagerService);
        TypeManagerJAXRSService types = new TypeManagerJAXRSService();
        types.setTypeService(typeService);
        resources.add(types);

        DelimitersJAXRSService delimiters = new DelimitersJAXRSService();
        delimiters.setSeparatorManager(new DataServerConfigurationManager());
        // start() is called only after the separator manager has been set.
        delimiters.start();
        resources.add(delimiters);

        FolderConfigurationJAXRSService folders = new FolderConfigurationJAXRSService();
        // This folder manager instance is also used by tags, dataflows, process flows and both
        // flow strategies.
        folders.setFolderConfigurationManager(folderConfigurationManager);
        resources.add(folders);

        TagConfigurationJAXRSService tags = new TagConfigurationJAXRSService();
        // Tags are handled by the same folder manager instance as folders.
        tags.setFolderConfigurationManager(folderConfigurationManager);
        resources.add(tags);

        // Account operations go through the shared account and ACL managers and the same password
        // policy as the account manager.
        AccountConfiguration accountConfiguration = new AccountConfiguration();
        accountConfiguration.setAccountConfigurationManager(accountConfigurationManager);
        accountConfiguration.setAclConfigurationManager(aclConfigurationManager);
        accountConfiguration.setAccountPasswordPolicyEntity(passwordPolicy);
        // The resolver reads permissions from the shared ACL manager and is used only by the role
        // configuration.
        PermissionsResolver permissionsResolver = new PermissionsResolver();
        permissionsResolver.setAclConfigurationManager(aclConfigurationManager);
        RoleConfiguration roleConfiguration = new RoleConfiguration();
        roleConfiguration.setAclConfigurationManager(aclConfigurationManager);
        roleConfiguration.setAccountConfigurationManager(accountConfigurationManager);
        roleConfiguration.setPermissionsResolver(permissionsResolver);
        // The entity manager is built on the shared ACL manager.
        roleConfiguration.setEntityManager(new EntityManager(aclConfigurationManager));
        // This single secret object is given to both the security resource and the token service.
        // A value set through one is seen by the other.
        MutableSharedSecret sharedSecret = new MutableSharedSecret();
        SecurityConfigurationJAXRSService security = new SecurityConfigurationJAXRSService();
        security.setAccountConfiguration(accountConfiguration);
        // The security resource gets the object returned by AclMethodSecurity.secure, not
        // roleConfiguration itself.
        security.setRoleConfiguration(AclMethodSecurity.secure(roleConfiguration, aclConfigurationManager));
        security.setDirectoryAccessConfiguration(new DirectoryAccessConfiguration());
        security.setSharedSecret(sharedSecret);
        // Tokens are read from rest.tokens.file with the shared mapper and are tied to the shared
        // secret above.
        security.setTokenService(new TokenService(mapper,
                new File(System.getProperty("rest.tokens.file", "stubs/data/tokens.json")), sharedSecret));
        security.setSecurableUtil(securableUtil);
        // The default is 1800 when rest.session.timeout is absent or not a valid integer.
        security.setDefaultMaxInactiveInterval(Integer.getInteger("rest.session.timeout", 1800));
        resources.add(security);

        // Business glossary: entities, templates, dashboard, collaboration and approval flows.
        for (String aclKey : GlossaryConstants.glossaryTypeACLMap.values()) {
            // Each value of the glossary ACL map is registered with the manage bits. This happens
            // before the glossary managers are built and before the admin role is created.
            aclConfigurationManager.registerType(aclKey, manage, false);
        }
        // One notification manager is shared by the glossary configuration, the dashboard and
        // collaboration.
        GlossaryNotificationManager glossaryNotificationManager = new GlossaryNotificationManager();
        // The approval flow manager is shared by the glossary configuration, the dashboard and the
        // approval flow resource.
        ApprovalFlowConfigurationManager approvalFlowConfigurationManager = new ApprovalFlowConfigurationManager();
        // The glossary configuration ties together the shared type service, approval flows,
        // notifications and accounts. The template manager and the dashboard manager are built on
        // top of it.
        GlossaryConfigurationManager glossaryConfigurationManager = new GlossaryConfigurationManager(typeManagerService,
                approvalFlowConfigurationManager, glossaryNotificationManager, accountConfigurationManager);
        GlossaryConfigurationJAXRSService glossary = new GlossaryConfigurationJAXRSService();
        glossary.setGlossaryConfigurationManager(glossaryConfigurationManager);
        // Templates are read from the rest.glossary.templates folder with the shared mapper. They
        // work against the glossary manager built just above.
        glossary.setGlossaryTemplateManager(new GlossaryTemplateManager(mapper,
                new File(System.getProperty("rest.glossary.templates", "stubs/data/glossary-templates")),
                glossaryConfigurationManager));
        resources.add(glossary);
        GlossaryDashboardJAXRSService glossaryDashboard = new GlossaryDashboardJAXRSService();
        // The dashboard combines glossary entries, approval flows and accounts through the shared
        // instances.
        glossaryDashboard.setGlossaryDashboardManager(new GlossaryDashboardManager(glossaryConfigurationManager,
                approvalFlowConfigurationManager, accountConfigurationManager));
        glossaryDashboard.setGlossaryNotificationManager(glossaryNotificationManager);
        resources.add(glossaryDashboard);
        GlossaryCollaborationJAXRSService glossaryCollaboration = new GlossaryCollaborationJAXRSService();
        // Collaboration uses the shared account, ACL and notification managers.
        glossaryCollaboration.setGlossaryCollaborationManager(new GlossaryCollaborationManager(accountConfigurationManager,
                aclConfigurationManager, glossaryNotificationManager));
        resources.add(glossaryCollaboration);
        ApprovalFlowConfigurationJAXRSService approvalFlows = new ApprovalFlowConfigurationJAXRSService();
        approvalFlows.setApprovalFlowConfigurationManager(approvalFlowConfigurationManager);
        resources.add(approvalFlows);

        // Metadata: lineage and impact analysis, property browser, entity notes.
        File metadataGraph = new File(System.getProperty("rest.metadata.file", "stubs/data/metadata.json"));
        // Entity types come from the metadata file. The entity browser, VertexUtil and the lineage
        // resource build on this instance.
        EntityTypeConfigurationManager entityTypeConfigurationManager = new EntityTypeConfigurationManager(mapper, metadataGraph);
        EntityBrowserProvider entityBrowserProvider = new EntityBrowserProvider(entityTypeConfigurationManager);
        // The graph manager reads the same file as the entity type manager and resolves entities
        // through the entity browser provider. The lineage, property and note resources share it.
        MetadataGraphManager metadataGraphManager = new MetadataGraphManager(mapper, metadataGraph, entityBrowserProvider);
        // VertexUtil is shared by both the vertex builder and the edge builder.
        VertexUtil vertexUtil = new VertexUtil();
        vertexUtil.setEntityTypeConfigurationManager(entityTypeConfigurationManager);
        VertexBuilder vertexBuilder = new VertexBuilder();
        vertexBuilder.setVertexUtil(vertexUtil);
        vertexBuilder.setEntityBrowserProvider(entityBrowserProvider);
        EdgeBuilder edgeBuilder = new EdgeBuilder();
        edgeBuilder.setVertexUtil(vertexUtil);
        VertexTraverser transformTraverser = new VertexTraverser();
        // The traverser is given an empty, immutable list of visitors.
        transformTraverser.setVisitors(List.of());
        // The lineage resource combines the graph, the entity types, the traverser and both
        // builders. Each setter below must run before it serves requests.
        LineageImpactAnalysisJAXRSService lia = new LineageImpactAnalysisJAXRSService();
        lia.setEntityTypeConfigurationManager(entityTypeConfigurationManager);
        lia.setMetadataGraphManager(metadataGraphManager);
        lia.setTransformTraverser(transformTraverser);
        lia.setEdgeBuilder(edgeBuilder);
        lia.setVertexBuilder(vertexBuilder);
        resources.add(lia);

        PropertiesBrowserJAXRSService propertyBrowser = new PropertiesBrowserJAXRSService();
        propertyBrowser.setMetadataGraphManager(metadataGraphManager);
        resources.add(propertyBrowser);

        EntityNoteBrowserJAXRSService notes = new EntityNoteBrowserJAXRSService();
        // The note provider is created fresh here. The entity browser and graph manager are the
        // shared instances.
        notes.setEntityNoteProvider(new EntityNoteProvider());
        notes.setEntityBrowserProvider(entityBrowserProvider);
        notes.setMetadataGraphManager(metadataGraphManager);
        resources.add(notes);
        // Dataflows, process flows, jobs, versions, monitor and templates.
        VersionConfigurationManager versionConfigurationManager = new VersionConfigurationManager();
        // The exposure manager is shared by the dataflow, process flow and job managers, by
        // several resources and by both strategies.
        ExposureConfigurationManager exposureConfigurationManager = new ExposureConfigurationManager();
        // Dataflow configuration is built on versions and exposure, with its template folder taken
        // from rest.templates.dir.
        DataflowConfigurationManager dataflowConfigurationManager = new DataflowConfigurationManager(versionConfigurationManager,
                exposureConfigurationManager, new File(System.getProperty("rest.templates.dir", "stubs/data/templates")));
        ProcessFlowConfigurationManager processFlowConfigurationManager = new ProcessFlowConfigurationManager(
                versionConfigurationManager, exposureConfigurationManager);
        JobConfigurationManager jobConfigurationManager = new JobConfigurationManager(exposureConfigurationManager);
        // Job runs are built from the rest.bundles.dir folder. The same provider feeds the job
        // runtime, the job resource, flow history and the dataflow strategy's publisher.
        JobTransactionProvider jobTransactionProvider = new JobTransactionProvider(
                new File(System.getProperty("rest.bundles.dir", "stubs/data/bundles")));
        ProcessFlowTransactionProvider processFlowTransactionProvider = new ProcessFlowTransactionProvider();
        // Reports are read from rest.reports.dir. The provider is shared by the job resource and
        // flow history.
        ReportTransactionProvider reportTransactionProvider = new ReportTransactionProvider(
                new File(System.getProperty("rest.reports.dir", "stubs/data/reports")));
        // Each converter is created once and passed to every resource and strategy that converts
        // that model, so all of them use the same instance.
        DataflowModelJsonConverter dataflowModelJsonConverter = new DataflowModelJsonConverter();
        DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter = new DataflowVersionDefinitionJsonConverter();
        ProcessFlowModelJsonConverter processFlowModelJsonConverter = new ProcessFlowModelJsonConverter();

        DataflowConfigurationJAXRSService dataflows = new DataflowConfigurationJAXRSService();
        dataflows.setFolderConfigurationManager(folderConfigurationManager);
        dataflows.setDataflowConfigurationManager(dataflowConfigurationManager);
        dataflows.setVersionConfigurationManager(versionConfigurationManager);
        dataflows.setExposureConfigurationManager(exposureConfigurationManager);
        dataflows.setObjectMapper(mapper);
        dataflows.setDataflowModelJsonConverter(dataflowModelJsonConverter);
        dataflows.setDataflowVersionDefinitionJsonConverter(dataflowVersionDefinitionJsonConverter);
        resources.add(dataflows);

        // Flow strategies are set on this resource only near the end of start(), once they exist.
        TemplateManagerJAXRSService templates = new TemplateManagerJAXRSService();
        templates.setDataflowConfigurationManager(dataflowConfigurationManager);
        templates.setDataflowVersionDefinitionJsonConverter(dataflowVersionDefinitionJsonConverter);
        resources.add(templates);

        ProcessFlowConfigurationJAXRSService processFlows = new ProcessFlowConfigurationJAXRSService();
        processFlows.setFolderConfigurationManager(folderConfigurationManager);
        processFlows.setVersionConfigurationManager(versionConfigurationManager);
        // One job runtime is shared by the process flow runtime and the job resource.
        JobRuntimeProvider jobRuntimeProvider = new JobRuntimeProvider(dataflowConfigurationManager, jobTransactionProvider);
        // The process flow runtime needs the flow, transaction and exposure managers as well as
        // the job runtime and the job transactions.
        processFlows.setProcessFlowRuntimeProvider(new ProcessFlowRuntimeProvider(processFlowConfigurationManager,
                processFlowTransactionProvider, exposureConfigurationManager, jobRuntimeProvider, jobTransactionProvider));
        processFlows.setProcessFlowTransactionProvider(processFlowTransactionProvider);
        processFlows.setProcessFlowConfigurationManager(processFlowConfigurationManager);
        processFlows.setProcessFlowModelJsonConverter(processFlowModelJsonConverter);
        processFlows.setActivityMetadataDefinitionJsonConverter(new ActivityMetadataDefinitionJsonConverter());
        resources.add(processFlows);

        JobConfigurationManagerJAXRSService jobs = new JobConfigurationManagerJAXRSService();
        jobs.setExposureConfigurationManager(exposureConfigurationManager);
        jobs.setReportTransactionProvider(reportTransactionProvider);
        jobs.setJobConfigurationManager(jobConfigurationManager);
        jobs.setJobRuntimeProvider(jobRuntimeProvider);
        jobs.setJobTransactionProvider(jobTransactionProvider);
        jobs.setDataflowModelJsonConverter(dataflowModelJsonConverter);
        jobs.setDataflowVersionDefinitionJsonConverter(dataflowVersionDefinitionJsonConverter);
        resources.add(jobs);

        VersionConfigurationJAXRSService versions = new VersionConfigurationJAXRSService();
        versions.setVersionConfigurationManager(versionConfigurationManager);
        // The converter is chosen by runtime type. A ProcessFlowModel goes to the process flow
        // converter, and any other FlowModel is cast to DataflowModel. A FlowModel of another kind
        // would therefore throw ClassCastException. The versions and flows resources share this
        // lambda.
        FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter = model -> model instanceof ProcessFlowModel
                ? processFlowModelJsonConverter.convert((ProcessFlowModel) model)
                : dataflowModelJsonConverter.convert((DataflowModel) model);
        versions.setFlowModelJsonConverter(flowModelJsonConverter);
        resources.add(versions);

        // Licence, expiration, notification, data manager and product data.
        LicenseConfigurationManager licenseConfigurationManager = new LicenseConfigurationManager();
        // Product data is read from rest.productdata.file with the shared mapper. It is used by
        // expiration, the data manager and product data uploads.
        ProductDataConfigurationManager productDataConfigurationManager = new ProductDataConfigurationManager(mapper,
                new File(System.getProperty("rest.productdata.file", "stubs/data/productdata.json")));
        // Expiration is derived from both the licence manager and the product data manager.
        ExpirationConfigurationManager expirationConfigurationManager = new ExpirationConfigurationManager(
                licenseConfigurationManager, productDataConfigurationManager);

        LicenseConfigurationJAXRSService license = new LicenseConfigurationJAXRSService();
        license.setLicenseConfigurationManager(licenseConfigurationManager);
        license.setExpirationConfigurationManager(expirationConfigurationManager);
        license.setLicenseKeyLoader(new LicenseKeyLoader());
        license.setObjectMapper(mapper);
        // start() runs after all four setters, including the mapper.
        license.start();
        resources.add(license);

        // This service reads expiration through the same manager as the expiration resource.
        NotificationConfigurationService notificationConfigurationService = new NotificationConfigurationService();
        notificationConfigurationService.setExpirationConfigurationManager(expirationConfigurationManager);
        ExpirationConfigurationJAXRSService expiration = new ExpirationConfigurationJAXRSService();
        expiration.setExpirationConfigurationManager(expirationConfigurationManager);
        expiration.setNotificationConfigurationService(notificationConfigurationService);
        resources.add(expiration);

        NotificationConfigurationJAXRSService notification = new NotificationConfigurationJAXRSService();
        notification.setNotificationConfigurationManager(new NotificationConfigurationManager());
        resources.add(notification);

        DataManagerJAXRSService dataManager = new DataManagerJAXRSService();
        dataManager.setDataConfigurationProvider(productDataConfigurationManager);
        // start() runs after the data provider has been set.
        dataManager.start();
        resources.add(dataManager);

        // Product data uploads need CREATE on Platform.ProductData.
        aclConfigurationManager.registerType("Platform.ProductData", manage, false);
        // Uploaded product data goes into the deploy folder under the data root, which is created
        // here if absent.
        File deploy = new File(data, "deploy");
        deploy.mkdirs();
        ProductDataJAXRSService productData = new ProductDataJAXRSService();
        productData.setProductDataConfigurationManager(productDataConfigurationManager);
        productData.setDeployDir(deploy);
        // The resource list receives the secured wrapper rather than productData itself. publish()
        // checks the annotation on ClassUtils.getUserClass of that object.
        resources.add(AclMethodSecurity.secure(productData, aclConfigurationManager));

        // Audit log: entries from the audit data file, reports in the tmp folder, READ on Platform.AuditLog needed.
        AuditQueryJAXRSService audit = new AuditQueryJAXRSService();
        // Audit entries are read from rest.audit.file with the shared mapper.
        audit.setAuditQueryProvider(new AuditQueryProvider(mapper,
                new File(System.getProperty("rest.audit.file", "stubs/data/audit.json"))));
        audit.setArchiver(new AuditLogArchiver());
        audit.setAclConfigurationManager(aclConfigurationManager);
        audit.setObjectMapper(mapper);
        audit.setConfiguration(commonConfiguration);
        // start() runs after the provider, archiver, ACL manager, mapper and configuration have
        // all been set.
        audit.start();
        // Like product data, the audit resource is published through its secured wrapper.
        resources.add(AclMethodSecurity.secure(audit, aclConfigurationManager));

        // Logging levels: the system logger and one per catalogued stage.
        LoggingConfigurationJAXRSService logging = new LoggingConfigurationJAXRSService();
        // Log levels are built on the shared stage catalogue, so each catalogued stage can have a
        // level.
        logging.setLoggingConfigurationManager(new LoggingConfigurationManager(stageConfigurationManager));
        logging.setStageConfigurationManager(stageConfigurationManager);
        resources.add(logging);

        // Conversion settings and format previews.
        ConversionConfigurationJAXRSService conversion = new ConversionConfigurationJAXRSService();
        conversion.setConversionConfigurationManager(new ConversionConfigurationManager());
        conversion.setObjectMapper(mapper);
        // start() runs after the conversion manager and the mapper are set.
        conversion.start();
        resources.add(conversion);

        // Data sources, JDBC drivers, file servers, resource connections, file browser, remote servers.
        aclConfigurationManager.registerType("Resource Connection.Data Source", manage, false);
        aclConfigurationManager.registerType("Resource Connection.Jdbc Driver", manage, false);
        // One file server manager is shared by the data source resource and the file browser, so
        // connections defined in one are visible to the other.
        FileServerConfigurationManager fileServerConfigurationManager = new FileServerConfigurationManager();
        DatasourceConfigurationJAXRSService datasources = new DatasourceConfigurationJAXRSService();
        datasources.setFileServerConfigurationManager(fileServerConfigurationManager);
        datasources.setFileServerRuntimeProvider(new FileServerRuntimeProvider());
        datasources.setJdbcDataSourceConfigurationManager(new JdbcDataSourceConfigurationManager());
        datasources.setDataSourceRuntimeProvider(new JdbcDataSourceRuntimeProvider());
        datasources.setDBConnectionFactory(new DBConnectionFactory());
        datasources.setFSConnectionFactory(new FSConnectionFactory());
        datasources.setSecurableUtil(securableUtil);
        resources.add(datasources);

        // Connection types are read from rest.connectiontypes.file with the shared mapper.
        ResourceConnectionConfigurationManager resourceConnectionConfigurationManager = new ResourceConnectionConfigurationManager(
                mapper, new File(System.getProperty("rest.connectiontypes.file", "stubs/data/connectiontypes.json")));
        // Each securable connection type is registered under its own name with the manage bits.
        // This happens before the admin role is created at the end of start().
        resourceConnectionConfigurationManager.getResourceConnectionSecurableTypes()
                .forEach(type -> aclConfigurationManager.registerType(type.getName(), manage, false));
        ResourceConnectionJAXRSService resourceConnections = new ResourceConnectionJAXRSService();
        resourceConnections.setSecurableUtil(securableUtil);
        resourceConnections.setResourceConnectionConfigurationManager(resourceConnectionConfigurationManager);
        resourceConnections.setResourceConnectionRuntimeProvider(new ResourceConnectionRuntimeProvider(resourceConnectionConfigurationManager));
        resources.add(resourceConnections);

        List<Path> allowedFolders = new ArrayList<>();
        // The property is split on File.pathSeparator, which is ':' on Unix, so "/srv/a:/srv/b"
        // yields two folders. Without the property, the single entry is the data folder, which the
        // mkdirs above has created.
        for (String folder : System.getProperty("rest.files.allowed", data.getPath()).split(File.pathSeparator)) {
            // toRealPath resolves symbolic links and throws an IOException if a folder is missing,
            // so startup fails. An empty property splits into one empty string, which resolves to
            // the current working directory.
            allowedFolders.add(Paths.get(folder).toRealPath());
        }
        FileBrowserConfigurationJAXRSService fileBrowser = new FileBrowserConfigurationJAXRSService();
        fileBrowser.setFileServerConfigurationManager(fileServerConfigurationManager);
        // The file browser is limited to these resolved folders and uses the shared file server
        // manager.
        fileBrowser.setFileBrowserConfigurationManager(new FileBrowserConfigurationManager(fileServerConfigurationManager, allowedFolders));
        resources.add(fileBrowser);
        resources.add(new RemoteServerConfigurationJAXRSService());
        // The file browser names the folders of file-server connections esfile://name/...: parsed, never opened.
        URL.setURLStreamHandlerFactory(protocol -> !"esfile".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Parsing works, but openConnection or openStream on an esfile URL fails with this
                // IOException.
                throw new IOException("Cannot open " + url);
            }
        });

        // Database resources, service options and product services.
        ResourceStatusConfigurationProvider resourceStatusConfigurationProvider = new ResourceStatusConfigurationProvider();
        // Resource modules are read from rest.resources.file with the shared mapper. Resource
        // status is kept in the provider created just above.
        ProductResourceConfigurationManager productResourceConfigurationManager = new ProductResourceConfigurationManager(mapper,
                new File(System.getProperty("rest.resources.file", "stubs/data/resources.json")), resourceStatusConfigurationProvider);
        for (ProductResourceModule module : productResourceConfigurationManager.listProductResourceModules()) {
            // Each module gets its own ACL type, named from its label. For example, a label X
            // becomes "DB Resource.X".
            aclConfigurationManager.registerType("DB Resource." + module.getLabel(), manage, false);
        }
        // Both resource service classes receive the same manager, status provider and
        // SecurableUtil. Which endpoint serves each one depends only on its class annotation in
        // publish().
        for (AbstractProductResourceConfigurationJAXRSService productResources : List.of(new ProductResourceConfigurationJAXRSService(),
                new com.pb.spectrum.platform.server.config.rest.managers.productapi.resource.ProductResourceConfigurationJAXRSService())) {
            productResources.setProductResourceConfigurationManager(productResourceConfigurationManager);
            productResources.setResourceStatusConfigurationProvider(resourceStatusConfigurationProvider);
            productResources.setSecurableUtil(securableUtil);
            resources.add(productResources);
        }
        // Service options are built on the stage catalogue. This one instance is shared by both
        // option resources, the Web SDK resource, the executor, the monitor and the dataflow
        // strategy.
        ServiceConfigurationManager serviceConfigurationManager = new ServiceConfigurationManager(stageConfigurationManager);
        // Both service option classes receive the same stage and service managers.
        for (ServiceConfigurationService serviceOptions : List.of(new ServiceConfigurationJAXRSService(),
                new com.pb.spectrum.platform.server.config.rest.managers.productapi.service.ServiceConfigurationJAXRSService())) {
            serviceOptions.setStageConfigurationManager(stageConfigurationManager);
            serviceOptions.setServiceConfigurationManager(serviceConfigurationManager);
            resources.add(serviceOptions);
        }
        ServiceConfigurationWebSDKJAXRSService services = new ServiceConfigurationWebSDKJAXRSService();
        services.setStageConfigurationManager(stageConfigurationManager);
        services.setServiceConfigurationManager(serviceConfigurationManager);
        services.setProductResourceConfigurationManager(productResourceConfigurationManager);
        resources.add(services);
        // The executor runs services using stage descriptors from the catalogue, service options
        // and a new runtime provider.
        ServiceExecutor serviceExecutor = new ServiceExecutor();
        serviceExecutor.setStageDescriptorProvider(stageConfigurationManager);
        serviceExecutor.setServiceConfigurationManager(serviceConfigurationManager);
        serviceExecutor.setServiceRuntimeProvider(new ServiceRuntimeProvider());
        // These setters complete productServices, which was already started at the top of start().
        // It is added to the resource list only after this point.
        productServices.setStageDescriptorProvider(stageConfigurationManager);
        productServices.setServiceConfigurationManager(serviceConfigurationManager);
        productServices.setServiceExecutor(serviceExecutor);
        resources.add(productServices);

        // Monitor: exposed jobs and service stages, after the service store.
        MonitorConfigurationJAXRSService monitor = new MonitorConfigurationJAXRSService();
        monitor.setMonitorConfigurationManager(new MonitorConfigurationManager());
        // The monitor reads jobs and service options from the shared job and service managers.
        monitor.setJobConfigurationManager(jobConfigurationManager);
        monitor.setServiceConfigurationManager(serviceConfigurationManager);
        resources.add(monitor);

        // Scheduled tasks for exposed jobs and process flows.
        aclConfigurationManager.registerType("Platform.Scheduled Task", manage, false);
        // Scheduling combines tasks, exposure, jobs and dataflows, and uses SecurableUtil for
        // permission checks.
        ScheduleConfigurationJAXRSService schedule = new ScheduleConfigurationJAXRSService();
        schedule.setTaskConfigurationManager(new TaskConfigurationManager());
        schedule.setExposureConfigurationManager(exposureConfigurationManager);
        schedule.setJobConfigurationManager(jobConfigurationManager);
        schedule.setDataflowConfigurationManager(dataflowConfigurationManager);
        schedule.setSecurableUtil(securableUtil);
        resources.add(schedule);

        // Reporting: the system report settings, report templates and the dataflows using them.
        ReportConfigurationJAXRSService reporting = new ReportConfigurationJAXRSService();
        // The report folder is a path under the data root. Unlike tmp and deploy, it is not
        // created here.
        reporting.setReportConfigurationManager(new ReportConfigurationManager(
                new ReportConfiguration(false, false, false, "txt", 0, new File(data, "reports").getPath())));
        reporting.setDataflowConfigurationManager(dataflowConfigurationManager);
        reporting.setReportTemplateDefinitionFactory(new ReportTemplateDefinitionFactory());
        resources.add(reporting);

        // Flow editor and run history (/flows): one strategy per flow type, on the flow and run stores above.
        for (String type : List.of("Platform.Dataflow", "Platform.DataflowExpose", "Platform.Job", "Platform.ProcessFlow")) {
            aclConfigurationManager.registerType(type, manage | SpectrumPermission.EXECUTE.getMask(), false);
        }
        // The flow manager combines the dataflow, process flow and exposure managers. Both
        // strategies and the flow list share it.
        FlowConfigurationManager flowConfigurationManager = new FlowConfigurationManager(dataflowConfigurationManager,
                processFlowConfigurationManager, exposureConfigurationManager);
        // These are the same permission names as SecurableUtil. Type metadata comes from the
        // shared ACL manager.
        PermissionsViewUtil permissionsViewUtil = new PermissionsViewUtil();
        permissionsViewUtil.setPermissionStrings(permissionStrings);
        permissionsViewUtil.setTypeService(new TypeMetadataService(aclConfigurationManager));
        permissionsViewUtil.setAclSecurityHelper(aclSecurityHelper);
        DataflowManagerStrategy dataflowStrategy = new DataflowManagerStrategy();
        dataflowStrategy.setDataflowConfigurationManager(dataflowConfigurationManager);
        dataflowStrategy.setFolderConfigurationManager(folderConfigurationManager);
        dataflowStrategy.setJobRuntimePublisher(new JobRuntimePublisher(jobTransactionProvider));
        dataflowStrategy.setExposureConfigurationManager(exposureConfigurationManager);
        dataflowStrategy.setStageConfigurationManager(stageConfigurationManager);
        dataflowStrategy.setServiceConfigurationManager(serviceConfigurationManager);
        dataflowStrategy.setFromVersionConverter(dataflowVersionDefinitionJsonConverter);
        dataflowStrategy.setDataflowVersionConverter(dataflowModelJsonConverter);
        dataflowStrategy.setPermissionsViewUtil(permissionsViewUtil);
        dataflowStrategy.setFlowConfigurationManager(flowConfigurationManager);
        dataflowStrategy.setVersionConfigurationManager(versionConfigurationManager);
        // The property is split on commas without trimming. "A,B" gives {"A","B"}, "A, B" gives
        // "A" and " B", and the empty default gives a set holding one empty string.
        dataflowStrategy.setUnSupportedStages(new HashSet<>(List.of(System.getProperty("rest.flows.unsupportedStages", "").split(","))));
        ProcessFlowManagerStrategy processFlowStrategy = new ProcessFlowManagerStrategy();
        processFlowStrategy.setProcessFlowConfigurationManager(processFlowConfigurationManager);
        processFlowStrategy.setFolderConfigurationManager(folderConfigurationManager);
        // The process flow publisher is built on the same transaction provider that process flow
        // runs and history use.
        processFlowStrategy.setProcessFlowRuntimePublisher(new ProcessFlowRuntimePublisher(processFlowTransactionProvider));
        processFlowStrategy.setProcessFlowPersistenceManager(new ProcessFlowPersistenceManager(processFlowConfigurationManager));
        processFlowStrategy.setExposureConfigurationManager(exposureConfigurationManager);
        processFlowStrategy.setFromVersionConverter(new ProcessFlowVersionDefinitionJsonConverter());
        processFlowStrategy.setToVersionConverter(processFlowModelJsonConverter);
        processFlowStrategy.setPermissionsViewUtil(permissionsViewUtil);
        processFlowStrategy.setFlowConfigurationManager(flowConfigurationManager);
        // The EnumMap is keyed by flow type. Dataflow, Job, Service and Subflow all share the one
        // dataflow strategy, and ProcessFlow gets its own. Any FlowType left out has no entry, and
        // get returns null for it.
        Map<FlowType, FlowManagerStrategy> flowManagerStrategies = new EnumMap<>(FlowType.class);
        for (FlowType type : List.of(FlowType.Dataflow, FlowType.Job, FlowType.Service, FlowType.Subflow)) {
            flowManagerStrategies.put(type, dataflowStrategy);
        }
        flowManagerStrategies.put(FlowType.ProcessFlow, processFlowStrategy);
        // The templates resource was added to the list earlier. It gets this map now, before
        // publish() puts it in service.
        templates.setFlowManagerStrategies(flowManagerStrategies);
        // The flow list, the flows resource and templates share the same strategy map and flow
        // manager.
        FlowListManagement flowListManagement = new FlowListManagement();
        flowListManagement.setFlowConfigurationManager(flowConfigurationManager);
        flowListManagement.setFlowManagerStrategies(flowManagerStrategies);
        FlowJAXRSService flows = new FlowJAXRSService();
        flows.setFlowManagerStrategies(flowManagerStrategies);
        flows.setFlowListManagement(flowListManagement);
        flows.setFlowModelJsonConverter(flowModelJsonConverter);
        resources.add(flows);
        FlowHistoryJAXRSService flowHistory = new FlowHistoryJAXRSService();
        // History merges job, process flow and report transactions from the same providers the
        // other resources use.
        flowHistory.setHistoryTransactionProvider(new HistoryTransactionProvider(jobTransactionProvider,
                processFlowTransactionProvider, reportTransactionProvider));
        // Exported history is capped at rest.history.maxExportedRows rows, with a default of
        // 10000.
        flowHistory.setHistoryConfigurationManager(new HistoryConfigurationManager(Integer.getInteger("rest.history.maxExportedRows", 10000)));
        flowHistory.setJobTransactionProvider(jobTransactionProvider);
        flowHistory.setProcessFlowTransactionProvider(processFlowTransactionProvider);
        flowHistory.setReportTransactionProvider(reportTransactionProvider);
        flowHistory.setSecurableUtil(securableUtil);
        flowHistory.setConfiguration(commonConfiguration);
        flowHistory.setSearchFactory(new FlowSearchFactory());
        resources.add(flowHistory);

        // The admin role holds every permission of every registered type.
        aclConfigurationManager.createSid("admin", false, true, aclConfigurationManager.getTypes());

        // JSON is also the answer where neither the resource nor the client names a media type.
        JacksonJaxbJsonProvider json = new JacksonJaxbJsonProvider(mapper, JacksonJaxbJsonProvider.DEFAULT_ANNOTATIONS) {
            @Override
            protected boolean hasMatchingMediaType(MediaType mediaType) {
                return mediaType == null || mediaType.isWildcardType() || super.hasMatchingMediaType(mediaType);
            }
        };
        // The same provider instances serve both endpoints. The authentication filter checks
        // credentials against the shared account manager.
        List<Object> providers = List.of(new AccessDeniedExceptionMapper(), json,
                new BasicAuthenticationFilter(accountConfigurationManager));
        // The Manager endpoint is published first, then the ProductAPI endpoint. Both use the same
        // resource list and provider list.
        publish("manager", Manager.class, resources, providers, applicationConfigurationProvider);
        publish("productapi", ProductAPI.class, resources, providers, applicationConfigurationProvider);
    }

    /**
     * Publishes one endpoint at /name from the resources whose class carries the marker
     * annotation. It relaxes URI compliance on the Jetty connectors and then records the endpoint
     * with the application provider.
     */
    private void publish(String name, Class<? extends Annotation> marker, List<Object> resources, List<Object> providers,
            ApplicationConfigurationProvider applicationConfigurationProvider) {
        List<Object> published = new ArrayList<>();
        for (Object resource : resources) {
            // ClassUtils.getUserClass looks through a CGLIB-generated subclass to the class it
            // extends, so such an object is matched by that class's annotation.
            // isAnnotationPresent sees only class-level annotations, plus inherited ones marked
            // @Inherited.
            if (ClassUtils.getUserClass(resource).isAnnotationPresent(marker)) {
                published.add(resource);
            }
        }
        // If no resource carries the marker, no server is created and no descriptor is registered
        // for that name.
        if (published.isEmpty()) {
            return;
        }
        String address = "http://" + host + ":" + port + "/" + name;
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(address);
        factory.setServiceBeans(published);
        factory.setProviders(providers);
        // The file browser's paths hold URLs (esfile://name/...), so an empty path segment is let through.
        JettyHTTPDestination destination = (JettyHTTPDestination) factory.create().getDestination();
        for (Connector connector : ((JettyHTTPServerEngine) destination.getEngine()).getServer().getConnectors()) {
            connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration().setUriCompliance(
                    UriCompliance.DEFAULT.with("esfile", UriCompliance.Violation.AMBIGUOUS_EMPTY_SEGMENT));
        }
        // Registered only after the server has been created, so the applications resource lists
        // only endpoints that were actually published.
        applicationConfigurationProvider.register(new ApplicationDescriptor(name, address));
    }
}
