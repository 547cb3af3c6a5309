/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

import java.util.List;

/**
 * Each value names a related entity as the list [class, id].
 */
public class ContextItemRelation extends ContextItem<List<String>> {

    public ContextItemRelation(String propertyName) {
        super(propertyName);
    }
}
