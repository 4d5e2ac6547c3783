// Stand-in for the server's glossary collaboration: conversations per glossary type and entity in memory, and the users the ACL store lets work on a type.
package com.pb.spectrum.platform.server.config.glossary.manager;

import com.g1.dcg.server.security.SecurityHelper;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConversation;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConversationComment;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException.ErrorCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class GlossaryCollaborationManager {
    private final Map<List<String>, GlossaryConversation> conversations = new HashMap<>();
    private final AccountConfigurationManager accountConfigurationManager;
    private final AclConfigurationManager aclConfigurationManager;
    private final GlossaryNotificationManager glossaryNotificationManager;

    public GlossaryCollaborationManager(AccountConfigurationManager accountConfigurationManager,
            AclConfigurationManager aclConfigurationManager, GlossaryNotificationManager glossaryNotificationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
        this.aclConfigurationManager = aclConfigurationManager;
        this.glossaryNotificationManager = glossaryNotificationManager;
    }

    /**
     * The users whose own or roles' default permissions on the ACL entity type grant anything.
     */
    public Set<String> getGlossaryCollaborationUsersList(String aclKey) throws AccountConfigurationException {
        Set<String> users = new TreeSet<>();
        for (UserAccount account : accountConfigurationManager.getAccounts()) {
            int rights = aclConfigurationManager.getSidDefaults(account.getName(), true).getOrDefault(aclKey, 0);
            for (String role : account.getRoles()) {
                rights |= aclConfigurationManager.getSidDefaults(role, false).getOrDefault(aclKey, 0);
            }
            if (rights != 0) {
                users.add(account.getName());
            }
        }
        return users;
    }

    public synchronized GlossaryConversation getGlossaryConversation(String aclKey, String entityName) {
        return conversations.getOrDefault(Arrays.asList(aclKey, entityName), new GlossaryConversation(aclKey, entityName));
    }

    /**
     * The earlier authors of the conversation are notified.
     */
    public synchronized GlossaryConversationComment addGlossaryConversationComment(String aclKey, String entityName,
            GlossaryConversationComment comment) {
        String user = SecurityHelper.getInstance().getLoggedInUsername();
        GlossaryConversation conversation = conversations.computeIfAbsent(Arrays.asList(aclKey, entityName),
                k -> new GlossaryConversation(aclKey, entityName));
        conversation.getComments().stream().map(GlossaryConversationComment::getUser).filter(u -> !u.equals(user)).distinct()
                .forEach(u -> glossaryNotificationManager.addNotification(u, user + " commented on " + entityName, entityName));
        comment.setId(UUID.randomUUID().toString());
        comment.setUser(user);
        comment.setTimestamp(System.currentTimeMillis());
        conversation.getComments().add(comment);
        return comment;
    }

    public synchronized void deleteGlossaryConversationComment(String aclKey, String entityName, String commentId)
            throws GlossaryConfigurationException {
        if (!getGlossaryConversation(aclKey, entityName).getComments().removeIf(c -> c.getId().equals(commentId))) {
            throw new GlossaryConfigurationException(ErrorCode.NOT_FOUND, "Comment " + commentId + " not found");
        }
    }
}
