// Stand-in for the server's approval flow store: one flow per glossary type, created disabled and without levels, in memory.
package com.pb.spectrum.platform.server.config.glossary.workflow.approvalengine;

import com.pb.spectrum.platform.server.config.glossary.GlossaryConstants.GlossaryType;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConfigurationException;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConfigurationException.ErrorCode;
import com.pb.spectrum.platform.server.config.glossary.workflow.entities.ApprovalFlowEntity;
import com.pb.spectrum.platform.server.config.glossary.workflow.entities.ApprovalFlowEntity.ApprovalLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApprovalFlowConfigurationManager {
    private final Map<String, ApprovalFlowEntity> flows = new LinkedHashMap<>();

    public ApprovalFlowConfigurationManager() {
        for (GlossaryType type : GlossaryType.values()) {
            flows.put(type.name(), new ApprovalFlowEntity(type.name()));
        }
    }

    public synchronized List<ApprovalFlowEntity> listApprovalFlows() {
        return new ArrayList<>(flows.values());
    }

    public synchronized ApprovalFlowEntity getApprovalFlow(String entityType) {
        ApprovalFlowEntity flow = flows.get(entityType);
        if (flow == null) {
            throw new WorkflowConfigurationException(ErrorCode.NOT_FOUND, "Approval flow " + entityType + " not found");
        }
        return flow;
    }

    public synchronized void updateApprovalFlow(ApprovalFlowEntity approvalFlowEntity) {
        getApprovalFlow(approvalFlowEntity.getEntityType());
        flows.put(approvalFlowEntity.getEntityType(), approvalFlowEntity);
    }

    public synchronized void toggleEnabled(String entityType, boolean enabled) {
        getApprovalFlow(entityType).setEnabled(enabled);
    }

    public synchronized List<String> getApproverRolesForEntityType(String entityType) {
        Set<String> roles = new LinkedHashSet<>();
        getApprovalFlow(entityType).getLevels().forEach(level -> roles.addAll(level.getRoles()));
        return new ArrayList<>(roles);
    }

    /**
     * The approver roles of one level of an enabled flow; null when the flow is disabled or has no such level.
     */
    public synchronized List<String> getApproverRoles(String entityType, int levelNumber) {
        ApprovalFlowEntity flow = getApprovalFlow(entityType);
        if (flow.isEnabled()) {
            for (ApprovalLevel level : flow.getLevels()) {
                if (level.getLevelNumber() == levelNumber) {
                    return level.getRoles();
                }
            }
        }
        return null;
    }
}
