/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A property of an entity with its values, oldest first.
 */
public class ContextItem<T> implements Serializable {

    private final String propertyName;
    private final List<T> values = new ArrayList<T>();

    public ContextItem(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return propertyName + "=" + values;
    }
}
