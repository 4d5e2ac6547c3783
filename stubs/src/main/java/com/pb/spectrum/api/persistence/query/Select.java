// Stand-in for the server's query statement: the entity class to select and the property to order by.
package com.pb.spectrum.api.persistence.query;

public class Select {
    private final Class<?> entityClass;
    private String orderBy;

    public Select(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public Select orderBy(String property) {
        this.orderBy = property;
        return this;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
