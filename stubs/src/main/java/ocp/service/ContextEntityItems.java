/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entity, named by its class and id, with its items.
 */
public class ContextEntityItems implements Serializable {

    private final String entityClass;
    private final String entityId;
    private final List<ContextItem<?>> items = new ArrayList<ContextItem<?>>();

    public ContextEntityItems(String entityClass, String entityId) {
        this.entityClass = entityClass;
        this.entityId = entityId;
    }

    public String getEntityClass() {
        return entityClass;
    }

    public String getEntityId() {
        return entityId;
    }

    public List<ContextItem<?>> getItems() {
        return items;
    }

    /**
     * The item of that class for the property, or null.
     */
    public <T extends ContextItem<?>> T getItem(String propertyName, Class<T> type) {
        for (ContextItem<?> item : items)
            if (item.getPropertyName().equals(propertyName) && item.getClass() == type)
                return type.cast(item);
        return null;
    }

    @Override
    public String toString() {
        return entityClass + " " + entityId + " " + items;
    }
}
