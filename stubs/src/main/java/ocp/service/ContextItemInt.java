/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

public class ContextItemInt extends ContextItem<Integer> {

    public ContextItemInt(String propertyName) {
        super(propertyName);
    }
}
