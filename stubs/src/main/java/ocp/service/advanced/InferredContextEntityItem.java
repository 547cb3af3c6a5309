/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service.advanced;

import ocp.service.ContextEntityItems;

/**
 * Items that an agent inferred rather than sensed.
 */
public class InferredContextEntityItem extends ContextEntityItems {

    public InferredContextEntityItem(String entityClass, String entityId) {
        super(entityClass, entityId);
    }
}
