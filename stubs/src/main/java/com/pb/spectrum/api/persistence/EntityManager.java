// Stand-in for the server's persistence: queries the override rows of the ACL store.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.platform.server.common.security.acl.entity.acl.AclMetadataOverride;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

import java.util.Comparator;
import java.util.List;

public class EntityManager {
    private final AclConfigurationManager aclConfigurationManager;

    public EntityManager(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }

    public StatementBuilder createStatementBuilder() {
        return new StatementBuilder();
    }

    @SuppressWarnings("unchecked")
    public <T> Query<T> createQuery(Select select) {
        if (select.getEntityClass() != AclMetadataOverride.class) {
            throw new IllegalArgumentException("No stored entity " + select.getEntityClass().getName());
        }
        return new Query<>(() -> {
            List<AclMetadataOverride> rows = aclConfigurationManager.listOverrideRows();
            if ("id.type".equals(select.getOrderBy())) {
                rows.sort(Comparator.comparing(row -> row.getId().getType()));
            }
            return (List<T>) rows;
        });
    }

    public static class StatementBuilder {
        public Select select(Class<?> entityClass) {
            return new Select(entityClass);
        }
    }
}
