// Stand-in for the server's glossary dashboard: the pending entities that wait for one of the logged-in user's roles.
package com.pb.spectrum.platform.server.config.glossary.manager;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition.Status;
import com.pb.spectrum.platform.server.config.glossary.workflow.approvalengine.ApprovalFlowConfigurationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GlossaryDashboardManager {
    private final GlossaryConfigurationManager glossaryConfigurationManager;
    private final ApprovalFlowConfigurationManager approvalFlowConfigurationManager;
    private final AccountConfigurationManager accountConfigurationManager;

    public GlossaryDashboardManager(GlossaryConfigurationManager glossaryConfigurationManager,
            ApprovalFlowConfigurationManager approvalFlowConfigurationManager, AccountConfigurationManager accountConfigurationManager) {
        this.glossaryConfigurationManager = glossaryConfigurationManager;
        this.approvalFlowConfigurationManager = approvalFlowConfigurationManager;
        this.accountConfigurationManager = accountConfigurationManager;
    }

    public List<EntityDefinition> getMyTasks() throws AccountConfigurationException {
        Set<String> roles = accountConfigurationManager.getAccount(SecurityHelper.getInstance().getLoggedInUsername()).getRoles();
        List<EntityDefinition> tasks = new ArrayList<>();
        for (EntityDefinition entity : glossaryConfigurationManager.listGlossaryEntities()) {
            if (entity.getStatus() == Status.PENDING) {
                List<String> approvers = approvalFlowConfigurationManager.getApproverRoles(entity.getEntityKey(), entity.getLevel());
                if (approvers != null && !Collections.disjoint(approvers, roles)) {
                    tasks.add(entity);
                }
            }
        }
        return tasks;
    }
}
