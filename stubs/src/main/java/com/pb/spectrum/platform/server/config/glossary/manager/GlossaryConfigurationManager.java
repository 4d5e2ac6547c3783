// Stand-in for the server's glossary store: entities by key and name, their workflow history and the semantic types, in memory.
package com.pb.spectrum.platform.server.config.glossary.manager;

import com.g1.dcg.managers.type.TypeManagerService;
import com.g1.dcg.server.security.SecurityHelper;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.AttributeSemanticTypeDefinition;
import com.pb.spectrum.platform.server.config.glossary.AttributeTypeDefinition;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition.Status;
import com.pb.spectrum.platform.server.config.glossary.GlossaryEntityDefinitionHistory;
import com.pb.spectrum.platform.server.config.glossary.GlossaryEntityImport;
import com.pb.spectrum.platform.server.config.glossary.TagDefinition;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException.ErrorCode;
import com.pb.spectrum.platform.server.config.glossary.workflow.approvalengine.ApprovalFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConstants.WorkflowEntityAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A workflow action at level n passes a pending entity to level n + 1 while the enabled approval flow of its type
 * (its entity key) has that level, else publishes it; REJECT returns it to draft. The author and the next level's
 * approvers are notified.
 */
public class GlossaryConfigurationManager {
    private final Map<List<String>, EntityDefinition> entities = new LinkedHashMap<>();
    private final List<GlossaryEntityDefinitionHistory> history = new ArrayList<>();
    private final Map<String, AttributeSemanticTypeDefinition> semanticTypes = new TreeMap<>();
    private final TypeManagerService typeManagerService;
    private final ApprovalFlowConfigurationManager approvalFlowConfigurationManager;
    private final GlossaryNotificationManager glossaryNotificationManager;
    private final AccountConfigurationManager accountConfigurationManager;

    public GlossaryConfigurationManager(TypeManagerService typeManagerService,
            ApprovalFlowConfigurationManager approvalFlowConfigurationManager,
            GlossaryNotificationManager glossaryNotificationManager, AccountConfigurationManager accountConfigurationManager) {
        this.typeManagerService = typeManagerService;
        this.approvalFlowConfigurationManager = approvalFlowConfigurationManager;
        this.glossaryNotificationManager = glossaryNotificationManager;
        this.accountConfigurationManager = accountConfigurationManager;
    }

    public synchronized EntityDefinition createGlossaryEntity(EntityDefinition entity) throws GlossaryConfigurationException {
        importGlossaryEntity(new GlossaryEntityImport(List.of(entity), false));
        return entity;
    }

    /**
     * Every entity is stored as a new draft of the logged-in user; without overwrite, none is stored if one exists.
     */
    public synchronized void importGlossaryEntity(GlossaryEntityImport entityImport) throws GlossaryConfigurationException {
        for (EntityDefinition entity : entityImport.getEntities()) {
            if (!entityImport.isOverwrite() && entities.containsKey(key(entity.getEntityKey(), entity.getName()))) {
                throw new GlossaryConfigurationException(ErrorCode.ALREADY_EXISTS,
                        "Glossary entity " + entity.getName() + " already exists");
            }
        }
        for (EntityDefinition entity : entityImport.getEntities()) {
            entity.setStatus(Status.DRAFT);
            entity.setCreatedBy(user());
            entity.setModifiedBy(user());
            entities.put(key(entity.getEntityKey(), entity.getName()), entity);
        }
    }

    public synchronized EntityDefinition updateGlossaryEntity(EntityDefinition changed) throws GlossaryConfigurationException {
        EntityDefinition entity = unlocked(changed.getEntityKey(), changed.getName());
        entity.setDescription(changed.getDescription());
        entity.setTags(changed.getTags());
        entity.setAttributes(changed.getAttributes());
        entity.setModifiedBy(user());
        return entity;
    }

    public synchronized EntityDefinition updateGlossaryEntityLock(String entityKey, String entityName, boolean isLocked)
            throws GlossaryConfigurationException {
        EntityDefinition entity = unlocked(entityKey, entityName);
        entity.setLockedBy(isLocked ? user() : null);
        return entity;
    }

    public synchronized boolean isGlossaryEntityLockedByOtherSteward(String entityKey, String entityName)
            throws GlossaryConfigurationException {
        String lockedBy = getGlossaryEntity(entityKey, entityName).getLockedBy();
        return lockedBy != null && !lockedBy.equals(user());
    }

    public synchronized void releaseGlossaryEntityLock(String entityKey, String entityName) throws GlossaryConfigurationException {
        updateGlossaryEntityLock(entityKey, entityName, false);
    }

    public synchronized EntityDefinition publishGlossaryEntity(String entityKey, String entityName,
            WorkflowEntityAction entityAction, int actionByLevelNumber, String versionComments)
            throws GlossaryConfigurationException, AccountConfigurationException {
        EntityDefinition entity = getGlossaryEntity(entityKey, entityName);
        List<String> approvers = approvalFlowConfigurationManager.getApproverRoles(entityKey, actionByLevelNumber + 1);
        if (entityAction == WorkflowEntityAction.REJECT) {
            entity.setStatus(Status.DRAFT);
            entity.setLevel(0);
        } else if (approvers == null) {
            entity.setStatus(Status.PUBLISHED);
            entity.setLevel(actionByLevelNumber);
        } else {
            entity.setStatus(Status.PENDING);
            entity.setLevel(actionByLevelNumber + 1);
        }
        entity.setWorkflowAction(entityAction.name());
        entity.setModifiedBy(user());
        history.add(new GlossaryEntityDefinitionHistory(entityKey, entityName, entityAction.name(), actionByLevelNumber,
                user(), versionComments));

        Set<String> recipients = new TreeSet<>(List.of(entity.getCreatedBy()));
        if (entity.getStatus() == Status.PENDING) {
            for (UserAccount account : accountConfigurationManager.getAccounts()) {
                if (!Collections.disjoint(account.getRoles(), approvers)) {
                    recipients.add(account.getName());
                }
            }
        }
        recipients.remove(user());
        for (String recipient : recipients) {
            glossaryNotificationManager.addNotification(recipient,
                    entityName + ": " + entityAction + " by " + user() + ", now " + entity.getStatus(), entityName);
        }
        return entity;
    }

    public synchronized EntityDefinition getGlossaryEntity(String entityKey, String entityName) throws GlossaryConfigurationException {
        EntityDefinition entity = entities.get(key(entityKey, entityName));
        if (entity == null) {
            throw new GlossaryConfigurationException(ErrorCode.NOT_FOUND, "Glossary entity " + entityName + " not found");
        }
        return entity;
    }

    /**
     * A draft can only be submitted.
     */
    public Set<String> getNextActionsForDraft() {
        return Set.of(WorkflowEntityAction.SUBMIT.name());
    }

    public synchronized void deleteGlossaryEntity(String entityKey, String entityName, WorkflowEntityAction entityAction,
            int actionByLevelNumber) throws GlossaryConfigurationException {
        getGlossaryEntity(entityKey, entityName);
        entities.remove(key(entityKey, entityName));
        history.add(new GlossaryEntityDefinitionHistory(entityKey, entityName, entityAction.name(), actionByLevelNumber,
                user(), "deleted"));
    }

    public synchronized List<EntityDefinition> listGlossaryEntities() {
        return new ArrayList<>(entities.values());
    }

    public synchronized List<EntityDefinition> listPublishedGlossaryEntities() {
        return entities.values().stream().filter(e -> e.getStatus() == Status.PUBLISHED).toList();
    }

    public synchronized List<GlossaryEntityDefinitionHistory> getGlossaryEntityHistory(String entityName) {
        return history.stream().filter(h -> h.getEntityName().equals(entityName)).toList();
    }

    public List<AttributeTypeDefinition> listGlossaryAttributeTypes() {
        return typeManagerService.listTypes().stream().map(t -> new AttributeTypeDefinition(t.getName())).toList();
    }

    public synchronized List<AttributeSemanticTypeDefinition> listGlossarySemanticTypes() {
        return new ArrayList<>(semanticTypes.values());
    }

    public synchronized void createGlossarySemanticType(AttributeSemanticTypeDefinition semanticType)
            throws GlossaryConfigurationException {
        if (semanticTypes.containsKey(semanticType.getName())) {
            throw new GlossaryConfigurationException(ErrorCode.ALREADY_EXISTS,
                    "Semantic type " + semanticType.getName() + " already exists");
        }
        semanticTypes.put(semanticType.getName(), semanticType);
    }

    public synchronized AttributeSemanticTypeDefinition getGlossarySemanticType(String name) throws GlossaryConfigurationException {
        AttributeSemanticTypeDefinition semanticType = semanticTypes.get(name);
        if (semanticType == null) {
            throw new GlossaryConfigurationException(ErrorCode.NOT_FOUND, "Semantic type " + name + " not found");
        }
        return semanticType;
    }

    public synchronized void updateGlossarySemanticType(String name, AttributeSemanticTypeDefinition semanticType)
            throws GlossaryConfigurationException {
        getGlossarySemanticType(name);
        semanticType.setName(name);
        semanticTypes.put(name, semanticType);
    }

    public synchronized void deleteGlossarySemanticType(String name) throws GlossaryConfigurationException {
        if (getGlossarySemanticType(name).isReadOnly()) {
            throw new GlossaryConfigurationException(ErrorCode.IS_READONLY, "Semantic type " + name + " is read-only");
        }
        for (EntityDefinition entity : entities.values()) {
            if (entity.getAttributes().stream().anyMatch(a -> name.equals(a.getSemanticType()))) {
                throw new GlossaryConfigurationException(ErrorCode.IN_USE,
                        "Semantic type " + name + " is used by " + entity.getName());
            }
        }
        semanticTypes.remove(name);
    }

    public synchronized List<TagDefinition> listGlossaryTags() {
        Map<String, Integer> counts = new TreeMap<>();
        entities.values().forEach(e -> e.getTags().forEach(tag -> counts.merge(tag, 1, Integer::sum)));
        List<TagDefinition> tags = new ArrayList<>();
        counts.forEach((tag, count) -> tags.add(new TagDefinition(tag, count)));
        return tags;
    }

    public synchronized List<EntityDefinition> listGlossaryEntitiesForTag(String tag) {
        return entities.values().stream().filter(e -> e.getTags().contains(tag)).toList();
    }

    private EntityDefinition unlocked(String entityKey, String entityName) throws GlossaryConfigurationException {
        EntityDefinition entity = getGlossaryEntity(entityKey, entityName);
        if (isGlossaryEntityLockedByOtherSteward(entityKey, entityName)) {
            throw new GlossaryConfigurationException(ErrorCode.LOCKED,
                    "Glossary entity " + entityName + " is locked by " + entity.getLockedBy());
        }
        return entity;
    }

    private static List<String> key(String entityKey, String entityName) {
        return Arrays.asList(entityKey, entityName);
    }

    private static String user() {
        return SecurityHelper.getInstance().getLoggedInUsername();
    }
}
