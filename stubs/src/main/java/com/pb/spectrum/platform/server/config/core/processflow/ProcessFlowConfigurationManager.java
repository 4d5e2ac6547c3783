// Stand-in for the server's process flow store: process flow definitions in memory, read from and written to XML, validated, exposed by version, with the exposed flows as activities.
package com.pb.spectrum.platform.server.config.core.processflow;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.NotificationDefinition;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import com.pb.spectrum.platform.server.config.api.notification.Notification;
import com.pb.spectrum.platform.server.config.api.notification.NotificationConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

public class ProcessFlowConfigurationManager {
    private final VersionConfigurationManager versionConfigurationManager;
    private final ExposureConfigurationManager exposureConfigurationManager;
    private final JAXBContext xml;
    private final Map<String, ProcessFlowVersionDefinition> processFlows = new LinkedHashMap<>();
    private final Map<String, String> checkedOutUsers = new LinkedHashMap<>();

    public ProcessFlowConfigurationManager(VersionConfigurationManager versionConfigurationManager,
            ExposureConfigurationManager exposureConfigurationManager) throws JAXBException {
        this.versionConfigurationManager = versionConfigurationManager;
        this.exposureConfigurationManager = exposureConfigurationManager;
        this.xml = JAXBContext.newInstance(ProcessFlowVersionDefinition.class);
    }

    public synchronized List<ProcessFlowDescriptor> listAllDescriptors() throws ProcessFlowConfigurationException {
        List<ProcessFlowDescriptor> descriptors = new ArrayList<>();
        for (ProcessFlowVersionDefinition processFlow : processFlows.values()) {
            ProcessFlowDescriptor descriptor = new ProcessFlowDescriptor();
            descriptor.setName(processFlow.getName());
            descriptor.setLastModified(processFlow.getLastModifiedDate());
            descriptors.add(descriptor);
        }
        return descriptors;
    }

    public boolean isProcessFlowExposed(String name) {
        return exposureConfigurationManager.listExposedEntities(EntityType.ProcessFlow).stream()
                .anyMatch(version -> name.equals(version.getEntityId()));
    }

    public synchronized boolean processFlowExists(String name) {
        return processFlows.containsKey(name);
    }

    public synchronized ProcessFlowVersionDefinition getDefinition(String name) throws ProcessFlowConfigurationException {
        ProcessFlowVersionDefinition processFlow = processFlows.get(name);
        return processFlow == null ? null : SerializationUtils.clone(processFlow);
    }

    public synchronized void deleteDefinition(String name) throws ProcessFlowConfigurationException {
        if (processFlows.remove(name) == null) {
            throw new ProcessFlowConfigurationException("process flow " + name + " does not exist");
        }
        checkedOutUsers.remove(name);
    }

    public ProcessFlowVersionDefinition parseDataflowXML(byte[] processFlowXml) throws ProcessFlowConfigurationException {
        try {
            return (ProcessFlowVersionDefinition) xml.createUnmarshaller().unmarshal(new ByteArrayInputStream(processFlowXml));
        } catch (JAXBException | ClassCastException e) {
            throw new ProcessFlowConfigurationException("Not a process flow definition: " + e);
        }
    }

    public synchronized void importProcessFlow(String processFlowXml, boolean overwrite) throws ProcessFlowConfigurationException {
        ProcessFlowVersionDefinition processFlow = parseDataflowXML(processFlowXml.getBytes(StandardCharsets.UTF_8));
        if (processFlowExists(processFlow.getName()) && !overwrite) {
            throw new ProcessFlowConfigurationException("process flow " + processFlow.getName() + " already exists");
        }
        store(processFlow);
    }

    public synchronized void addDefinition(ProcessFlowVersionDefinition processFlow) throws PersistenceException, ProcessFlowConfigurationException {
        if (processFlowExists(processFlow.getName())) {
            throw new ProcessFlowConfigurationException("process flow " + processFlow.getName() + " already exists");
        }
        store(processFlow);
    }

    /**
     * Replaces a stored process flow that the signed-in user has checked out.
     */
    public synchronized void updateDefinition(ProcessFlowVersionDefinition processFlow)
            throws ProcessFlowConfigurationException, ValidationException {
        String user = SecurityHelper.getInstance().getLoggedInUsername();
        if (!processFlowExists(processFlow.getName()) || !user.equals(checkedOutUsers.get(processFlow.getName()))) {
            throw new ProcessFlowConfigurationException("process flow " + processFlow.getName() + " is not checked out to " + user);
        }
        store(processFlow);
    }

    /**
     * Checks the process flow out to the signed-in user, unless another user has it checked out.
     */
    public synchronized ProcessFlowVersionDefinition checkOut(String name) throws PersistenceException, ProcessFlowConfigurationException {
        ProcessFlowVersionDefinition processFlow = getDefinition(name);
        if (processFlow == null) {
            throw new ProcessFlowConfigurationException("process flow " + name + " does not exist");
        }
        String user = SecurityHelper.getInstance().getLoggedInUsername();
        String holder = checkedOutUsers.putIfAbsent(name, user);
        if (holder != null && !holder.equals(user)) {
            throw new ProcessFlowConfigurationException("process flow " + name + " is currently checked out to " + holder);
        }
        return processFlow;
    }

    /**
     * One version of a process flow, checked out to the signed-in user first if asked.
     */
    public synchronized ProcessFlowDefinitionWithCheckedOutInfo loadDataFlow(String name, String id, boolean checkOut)
            throws PersistenceException, ProcessFlowConfigurationException {
        ProcessFlowVersionDefinition processFlow = getProcessFlowVersion(id);
        if (processFlow == null) {
            throw new ProcessFlowConfigurationException("process flow version " + id + " does not exist");
        }
        if (checkOut) {
            checkOut(name);
        }
        return new ProcessFlowDefinitionWithCheckedOutInfo(processFlow, checkedOutUsers.get(name));
    }

    /**
     * The saved process flow or the committed version with this id; null if there is none.
     */
    public synchronized ProcessFlowVersionDefinition getProcessFlowVersion(String id) {
        for (ProcessFlowVersionDefinition processFlow : processFlows.values()) {
            if (id.equals(processFlow.getId())) {
                return SerializationUtils.clone(processFlow);
            }
        }
        try {
            Version version = versionConfigurationManager.getVersion(id);
            return version instanceof ProcessFlowVersionDefinition ? (ProcessFlowVersionDefinition) version : null;
        } catch (VersionConfigurationException e) {
            return null;
        }
    }

    public synchronized String getCheckedOutUser(String name) {
        return checkedOutUsers.get(name);
    }

    public synchronized void checkIn(String name) throws ProcessFlowConfigurationException {
        checkedOutUsers.remove(name, SecurityHelper.getInstance().getLoggedInUsername());
    }

    public synchronized void forceCheckIn(String name) throws ProcessFlowConfigurationException {
        checkedOutUsers.remove(name);
    }

    /**
     * The process flows that run this flow as one of their activities.
     */
    public synchronized List<ProcessFlowDescriptor> listConnectedProcessFlows(String name) throws ProcessFlowConfigurationException {
        List<ProcessFlowDescriptor> connected = new ArrayList<>();
        for (ProcessFlowDescriptor descriptor : listAllDescriptors()) {
            if (!name.equals(descriptor.getName()) && processFlows.get(descriptor.getName()).getActivities().stream()
                    .anyMatch(activity -> name.equals(activity.getName()))) {
                connected.add(descriptor);
            }
        }
        return connected;
    }

    /**
     * Stores the process flow under its name; a new name gets a new id, a stored one keeps its id.
     */
    private void store(ProcessFlowVersionDefinition processFlow) {
        ProcessFlowVersionDefinition stored = processFlows.get(processFlow.getName());
        processFlow.setId(stored != null ? stored.getId() : UUID.randomUUID().toString());
        processFlow.setLastModifiedDate(new Date());
        processFlows.put(processFlow.getName(), processFlow);
    }

    public String exportProcessFlow(ProcessFlowVersionDefinition processFlow, boolean exposed) throws ProcessFlowConfigurationException {
        try {
            StringWriter out = new StringWriter();
            Marshaller marshaller = xml.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(processFlow, out);
            return out.toString();
        } catch (JAXBException e) {
            throw new ProcessFlowConfigurationException(e.toString());
        }
    }

    public String exportExposedProcessflow(String name, boolean exposed) throws ProcessFlowConfigurationException {
        try {
            return exportProcessFlow((ProcessFlowVersionDefinition) exposureConfigurationManager.getExposedEntity(name,
                    EntityType.ProcessFlow), exposed);
        } catch (Exception e) {
            throw new ProcessFlowConfigurationException(e.getMessage());
        }
    }

    /**
     * A process flow needs a name and at least one activity; activity names are unique and
     * transitions join named activities.
     */
    public ValidationResults validateDefinition(ProcessFlowVersionDefinition processFlow) throws ProcessFlowConfigurationException {
        ValidationResults results = new ValidationResults();
        if (processFlow == null) {
            results.addError(null, null, "No process flow");
            return results;
        }
        String name = processFlow.getName();
        if (StringUtils.isBlank(name)) {
            results.addError(name, null, "The process flow has no name");
        }
        if (processFlow.getActivities().isEmpty()) {
            results.addError(name, null, "The process flow has no activities");
        }
        Set<String> names = new HashSet<>();
        for (ActivityMetadata activity : processFlow.getActivities()) {
            if (!names.add(activity.getName())) {
                results.addError(name, activity.getName(), "Activity " + activity.getName() + " is used more than once");
            }
        }
        for (FlowConnection transition : processFlow.getTransitions()) {
            if (!names.contains(transition.getFrom()) || !names.contains(transition.getTo())) {
                results.addError(name, null, "Transition from " + transition.getFrom() + " to " + transition.getTo() + " names an unknown activity");
            }
        }
        return results;
    }

    /**
     * Exposes the saved process flow or committed version with this id if it validates.
     */
    public synchronized ValidationResults expose(String versionId) throws ProcessFlowConfigurationException {
        ProcessFlowVersionDefinition version = getProcessFlowVersion(versionId);
        if (version == null) {
            throw new ProcessFlowConfigurationException("No version " + versionId);
        }
        ValidationResults results = validateDefinition(version);
        if (results.isSuccess()) {
            exposureConfigurationManager.expose(version);
        }
        return results;
    }

    public void unexpose(String name) throws ProcessFlowConfigurationException {
        exposureConfigurationManager.unexpose(name, EntityType.ProcessFlow);
    }

    /**
     * What a process flow can run: the exposed jobs and the exposed process flows.
     */
    public Collection<ActivityMetadata> getActivities() throws ProcessFlowConfigurationException {
        List<ActivityMetadata> activities = new ArrayList<>();
        for (Version version : exposureConfigurationManager.listExposedEntities(EntityType.Dataflow)) {
            if (((DataflowVersionDefinition) version).getType() == DataflowType.Job) {
                activities.add(new ActivityMetadata(version.getEntityId(), "Job"));
            }
        }
        for (Version version : exposureConfigurationManager.listExposedEntities(EntityType.ProcessFlow)) {
            activities.add(new ActivityMetadata(version.getEntityId(), "ProcessFlow"));
        }
        return activities;
    }

    public ActivityMetadata getActivity(String name, String type) throws ProcessFlowConfigurationException {
        return getActivities().stream().filter(a -> a.getName().equals(name) && a.getType().equals(type))
                .findFirst().orElse(null);
    }

    /**
     * The notification as it would be sent: its templates as written, to addresses that must parse.
     */
    public Notification previewNotification(NotificationDefinition definition) throws NotificationConfigurationException {
        if (definition.getDestinations() == null || definition.getDestinations().isEmpty()) {
            throw new NotificationConfigurationException("The notification has no destination");
        }
        for (String destination : definition.getDestinations()) {
            try {
                new InternetAddress(destination, true);
            } catch (AddressException e) {
                throw new NotificationConfigurationException("Invalid destination " + destination);
            }
        }
        Notification notification = new Notification();
        notification.setSubject(definition.getSubjectTemplate());
        notification.setMessage(definition.getMessageTemplate());
        notification.setDestinations(new ArrayList<>(definition.getDestinations()));
        return notification;
    }
}
