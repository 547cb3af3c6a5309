/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

public class ContextItemBoolean extends ContextItem<Boolean> {

    public ContextItemBoolean(String propertyName) {
        super(propertyName);
    }
}
