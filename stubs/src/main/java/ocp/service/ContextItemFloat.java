/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

public class ContextItemFloat extends ContextItem<Float> {

    public ContextItemFloat(String propertyName) {
        super(propertyName);
    }
}
