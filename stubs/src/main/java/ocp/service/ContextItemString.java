/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

public class ContextItemString extends ContextItem<String> {

    public ContextItemString(String propertyName) {
        super(propertyName);
    }
}
