// Stand-in for the server's dataflow store: dataflow definitions in memory, read from and written to XML, validated, exposed by version and inspected by passing rows along their connections.
package com.pb.spectrum.platform.server.config.core.dataflow;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowStageDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.dataflow.impl.ImportedDataflow;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.InspectionInfo;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.InspectionInputData;
import com.pb.spectrum.platform.server.runtime.api.dataflow.webservice.rest.LocalFilesNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

public class DataflowConfigurationManager {
    private static final String FILE_OPTION = "file";

    private final VersionConfigurationManager versionConfigurationManager;
    private final ExposureConfigurationManager exposureConfigurationManager;
    private final JAXBContext xml;
    private final Map<String, DataflowVersionDefinition> dataflows = new LinkedHashMap<>();
    private final Map<String, String> checkedOutUsers = new LinkedHashMap<>();
    private final Map<String, DataflowVersionDefinition> templates = new LinkedHashMap<>();

    /**
     * Reads every .xml file of the templates folder, if it exists, as a template.
     */
    public DataflowConfigurationManager(VersionConfigurationManager versionConfigurationManager,
            ExposureConfigurationManager exposureConfigurationManager, File templatesFolder) throws Exception {
        this.versionConfigurationManager = versionConfigurationManager;
        this.exposureConfigurationManager = exposureConfigurationManager;
        this.xml = JAXBContext.newInstance(DataflowVersionDefinition.class);
        File[] files = templatesFolder.listFiles((folder, name) -> name.endsWith(".xml"));
        for (File file : files == null ? new File[0] : files) {
            DataflowVersionDefinition template = parseDataflowXML(Files.readAllBytes(file.toPath()));
            template.setLastModifiedDate(new Date(file.lastModified()));
            templates.put(template.getName(), template);
        }
    }

    public synchronized boolean dataflowExists(String name) {
        return dataflows.containsKey(name);
    }

    public DataflowVersionDefinition parseDataflowXML(byte[] dataflowXml) throws DataflowConfigurationException {
        try {
            return (DataflowVersionDefinition) xml.createUnmarshaller().unmarshal(new ByteArrayInputStream(dataflowXml));
        } catch (JAXBException | ClassCastException e) {
            throw new DataflowConfigurationException("Not a dataflow definition: " + e);
        }
    }

    public synchronized void importDataflow(String dataflowXml, boolean overwrite) throws DataflowConfigurationException {
        DataflowVersionDefinition dataflow = parseDataflowXML(dataflowXml.getBytes(StandardCharsets.UTF_8));
        ValidationResults results = validateDataflow(dataflow);
        if (!results.isSuccess()) {
            DataflowConfigurationException e = new DataflowConfigurationException(results.toString());
            e.initCause(new ValidationException(results));
            throw e;
        }
        if (dataflowExists(dataflow.getName()) && !overwrite) {
            throw new DataflowConfigurationException("Dataflow " + dataflow.getName() + " already exists");
        }
        store(dataflow);
    }

    /**
     * Adds the dataflow as a new one, or replaces the stored one when overwriting.
     */
    public synchronized void importDataflow(ImportedDataflow imported, boolean overwrite)
            throws DataflowConfigurationException, ValidationException {
        DataflowVersionDefinition dataflow = imported.getDataflow();
        if (dataflowExists(dataflow.getName()) && !overwrite) {
            throw new DataflowConfigurationException("Dataflow " + dataflow.getName() + " already exists");
        }
        store(dataflow);
    }

    public synchronized void addDataflow(DataflowVersionDefinition dataflow) throws PersistenceException {
        if (dataflowExists(dataflow.getName())) {
            throw new PersistenceException("Dataflow " + dataflow.getName() + " already exists");
        }
        store(dataflow);
    }

    /**
     * Replaces a stored dataflow that the signed-in user has checked out.
     */
    public synchronized void updateDataflow(DataflowVersionDefinition dataflow)
            throws DataflowConfigurationException, ExposureConfigurationException, VersionConfigurationException {
        getDataflow(dataflow.getName());
        String user = SecurityHelper.getInstance().getLoggedInUsername();
        if (!user.equals(checkedOutUsers.get(dataflow.getName()))) {
            throw new DataflowConfigurationException("Dataflow " + dataflow.getName() + " is not checked out to " + user);
        }
        store(dataflow);
    }

    /**
     * The saved dataflow or the committed version with this id; null if there is none.
     */
    public synchronized DataflowVersionDefinition getDataflowVersion(String id) {
        for (DataflowVersionDefinition dataflow : dataflows.values()) {
            if (id.equals(dataflow.getId())) {
                return SerializationUtils.clone(dataflow);
            }
        }
        try {
            Version version = versionConfigurationManager.getVersion(id);
            return version instanceof DataflowVersionDefinition ? (DataflowVersionDefinition) version : null;
        } catch (VersionConfigurationException e) {
            return null;
        }
    }

    public synchronized DataflowVersionDefinition loadCurrent(String name) throws DataflowConfigurationException {
        return getDataflow(name);
    }

    /**
     * One version of a dataflow, checked out to the signed-in user first if asked.
     */
    public synchronized DataFlowDefinitionWithCheckedOutInfo loadDataFlow(String name, String id, boolean checkOut)
            throws PersistenceException, DataflowConfigurationException {
        DataflowVersionDefinition dataflow = getDataflowVersion(id);
        if (dataflow == null) {
            throw new DataflowConfigurationException("Dataflow version " + id + " does not exist");
        }
        if (checkOut) {
            checkOut(name);
        }
        return new DataFlowDefinitionWithCheckedOutInfo(dataflow, checkedOutUsers.get(name));
    }

    public synchronized void checkIn(String name) throws DataflowConfigurationException {
        checkedOutUsers.remove(name, SecurityHelper.getInstance().getLoggedInUsername());
    }

    public synchronized void forceCheckIn(String name) throws DataflowConfigurationException {
        checkedOutUsers.remove(name);
    }

    /**
     * The other dataflows that use this one as a stage; the flag is not used here.
     */
    public synchronized Set<String> getConnectedDataflowsByStage(String name, boolean flag) throws DataflowConfigurationException {
        return dataflows.values().stream()
                .filter(dataflow -> !name.equals(dataflow.getName()))
                .filter(dataflow -> dataflow.getStages().stream().anyMatch(stage -> name.equals(stage.getStageName())))
                .map(DataflowVersionDefinition::getName)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Stores the dataflow under its name; a new name gets a new id, a stored one keeps its id.
     */
    private void store(DataflowVersionDefinition dataflow) {
        DataflowVersionDefinition stored = dataflows.get(dataflow.getName());
        dataflow.setId(stored != null ? stored.getId() : UUID.randomUUID().toString());
        dataflow.setLastModifiedDate(new Date());
        dataflows.put(dataflow.getName(), dataflow);
    }

    public synchronized String exportDataflowByID(String name, boolean exposed) throws DataflowConfigurationException {
        try {
            StringWriter out = new StringWriter();
            Marshaller marshaller = xml.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(exposed ? exposedDataflow(name) : getDataflow(name), out);
            return out.toString();
        } catch (JAXBException e) {
            throw new DataflowConfigurationException(e.toString());
        }
    }

    public synchronized DataflowVersionDefinition getDataflow(String name) throws DataflowConfigurationException {
        DataflowVersionDefinition dataflow = dataflows.get(name);
        if (dataflow == null) {
            throw new DataflowConfigurationException("Dataflow " + name + " does not exist");
        }
        return SerializationUtils.clone(dataflow);
    }

    public synchronized void deleteDataflow(String name) throws DataflowConfigurationException {
        getDataflow(name);
        dataflows.remove(name);
        checkedOutUsers.remove(name);
    }

    public synchronized ValidationResults validateDataflow(String name) {
        return validateDataflow(dataflows.get(name));
    }

    /**
     * A dataflow needs a name and at least one stage; stage labels are unique and connections
     * join labelled stages.
     */
    public ValidationResults validateDataflow(DataflowVersionDefinition dataflow) {
        ValidationResults results = new ValidationResults();
        if (dataflow == null) {
            results.addError(null, null, "No dataflow");
            return results;
        }
        String name = dataflow.getName();
        if (StringUtils.isBlank(name)) {
            results.addError(name, null, "The dataflow has no name");
        }
        if (dataflow.getStages().isEmpty()) {
            results.addError(name, null, "The dataflow has no stages");
        }
        Set<String> labels = new HashSet<>();
        for (DataflowStageDefinition stage : dataflow.getStages()) {
            if (!labels.add(stage.getLabel())) {
                results.addError(name, stage.getLabel(), "Stage label " + stage.getLabel() + " is used more than once");
            }
        }
        for (FlowConnection connection : dataflow.getConnections()) {
            if (!labels.contains(connection.getFrom()) || !labels.contains(connection.getTo())) {
                results.addError(name, null, "Connection from " + connection.getFrom() + " to " + connection.getTo() + " names an unknown stage");
            }
        }
        return results;
    }

    /**
     * Exposes the committed version if it validates.
     */
    public synchronized ValidationResults expose(String versionId) throws DataflowConfigurationException {
        try {
            Version version = versionConfigurationManager.getVersion(versionId);
            ValidationResults results = validateDataflow((DataflowVersionDefinition) version);
            if (results.isSuccess()) {
                exposureConfigurationManager.expose(version);
            }
            return results;
        } catch (Exception e) {
            throw new DataflowConfigurationException(e.getMessage());
        }
    }

    public synchronized void unexpose(String name) throws DataflowConfigurationException {
        exposureConfigurationManager.unexpose(name, EntityType.Dataflow);
    }

    /**
     * Labels of the source and sink stages; with overwritableOnly, only those with a file option.
     */
    public synchronized List<String> getSourceSinkStageNames(String name, boolean exposed, boolean overwritableOnly)
            throws DataflowConfigurationException {
        DataflowVersionDefinition dataflow = exposed ? exposedDataflow(name) : getDataflow(name);
        return dataflow.getStages().stream()
                .filter(stage -> "SOURCE".equals(stage.getRole()) || "SINK".equals(stage.getRole()))
                .filter(stage -> !overwritableOnly || fileOf(stage) != null)
                .map(DataflowStageDefinition::getLabel)
                .collect(Collectors.toList());
    }

    public synchronized List<DataflowDescriptor> listDataflows() throws DataflowConfigurationException {
        return listDataflowsFullDetails();
    }

    public synchronized List<DataflowDescriptor> listDataflowsFullDetails() throws DataflowConfigurationException {
        List<DataflowDescriptor> descriptors = new ArrayList<>();
        for (DataflowVersionDefinition dataflow : dataflows.values()) {
            descriptors.add(describe(dataflow));
        }
        return descriptors;
    }

    /**
     * Checks the dataflow out to the signed-in user, unless another user has it checked out.
     */
    public synchronized DataflowVersionDefinition checkOut(String name) throws PersistenceException, DataflowConfigurationException {
        DataflowVersionDefinition dataflow = getDataflow(name);
        String user = SecurityHelper.getInstance().getLoggedInUsername();
        String holder = checkedOutUsers.putIfAbsent(name, user);
        if (holder != null && !holder.equals(user)) {
            throw new DataflowConfigurationException("Dataflow " + name + " is currently checked out to " + holder);
        }
        return dataflow;
    }

    public synchronized void unlock(String name) throws DataflowConfigurationException {
        checkedOutUsers.remove(name);
    }

    /**
     * The names of the dataflows with a report of the given template.
     */
    public synchronized Set<String> getConnectedDataflowsByReportTemplate(String templateName) throws DataflowConfigurationException {
        Set<String> connected = new TreeSet<>();
        for (DataflowVersionDefinition dataflow : dataflows.values()) {
            if (dataflow.getReports().stream().anyMatch(report -> templateName.equals(report.getName()))) {
                connected.add(dataflow.getName());
            }
        }
        return connected;
    }

    /**
     * Unexposes each exposed dataflow that has a stage of the given stage type.
     */
    public synchronized List<DataflowDescriptor> unpublishConnectedDataflows(String stageName) throws DataflowConfigurationException {
        List<DataflowDescriptor> unpublished = new ArrayList<>();
        for (Version version : exposureConfigurationManager.listExposedEntities(EntityType.Dataflow)) {
            DataflowVersionDefinition dataflow = (DataflowVersionDefinition) version;
            if (dataflow.getStages().stream().anyMatch(stage -> stageName.equals(stage.getStageName()))) {
                unexpose(dataflow.getName());
                unpublished.add(describe(dataflow));
            }
        }
        return unpublished;
    }

    /**
     * Passes the rows given to a stage on to every stage downstream of it; each stage shows all
     * rows that reach it.
     */
    public InspectionInfo inspectDataflow(DataflowVersionDefinition dataflow, List<InspectionInputData> inputs,
            boolean clientFilesSupported) throws ValidationException {
        ValidationResults results = validateDataflow(dataflow);
        if (!results.isSuccess()) {
            throw new ValidationException(results);
        }
        checkClientFiles(dataflow, clientFilesSupported);
        Map<String, List<Map<String, Object>>> stageRows = new LinkedHashMap<>();
        dataflow.getStages().forEach(stage -> stageRows.put(stage.getLabel(), new ArrayList<>()));
        for (InspectionInputData input : inputs == null ? List.<InspectionInputData>of() : inputs) {
            if (!stageRows.containsKey(input.getStageName())) {
                results.addError(dataflow.getName(), input.getStageName(), "Unknown stage " + input.getStageName());
                throw new ValidationException(results);
            }
            Set<String> reached = new HashSet<>();
            Deque<String> next = new ArrayDeque<>(List.of(input.getStageName()));
            while (!next.isEmpty()) {
                String label = next.poll();
                if (reached.add(label)) {
                    stageRows.get(label).addAll(input.getRows());
                    dataflow.getConnections().stream().filter(c -> label.equals(c.getFrom()))
                            .forEach(c -> next.add(c.getTo()));
                }
            }
        }
        InspectionInfo info = new InspectionInfo();
        info.setStageRows(stageRows);
        return info;
    }

    /**
     * A stage with a file option reads or writes a file on this machine, which a client-only run
     * cannot reach.
     */
    public void checkClientFiles(DataflowVersionDefinition dataflow, boolean clientFilesSupported) {
        for (DataflowStageDefinition stage : dataflow.getStages()) {
            if (!clientFilesSupported && fileOf(stage) != null) {
                throw new LocalFilesNotSupportedException("Stage " + stage.getLabel() + " uses the local file " + fileOf(stage));
            }
        }
    }

    public synchronized Collection<DataflowVersionDefinition> getAllTemplates() {
        return templates.values().stream().map(SerializationUtils::clone).collect(Collectors.toList());
    }

    public synchronized DataflowVersionDefinition getTemplate(String name) {
        DataflowVersionDefinition template = templates.get(name);
        return template == null ? null : SerializationUtils.clone(template);
    }

    private DataflowVersionDefinition exposedDataflow(String name) throws DataflowConfigurationException {
        try {
            return (DataflowVersionDefinition) exposureConfigurationManager.getExposedEntity(name, EntityType.Dataflow);
        } catch (Exception e) {
            throw new DataflowConfigurationException(e.getMessage());
        }
    }

    private DataflowDescriptor describe(DataflowVersionDefinition dataflow) {
        DataflowDescriptor descriptor = new DataflowDescriptor();
        descriptor.setName(dataflow.getName());
        descriptor.setType(dataflow.getType());
        descriptor.setLastModified(dataflow.getLastModifiedDate());
        descriptor.setCheckedOutUser(checkedOutUsers.get(dataflow.getName()));
        return descriptor;
    }

    private static String fileOf(DataflowStageDefinition stage) {
        return stage.getOptions() == null ? null : stage.getOptions().get(FILE_OPTION);
    }
}
