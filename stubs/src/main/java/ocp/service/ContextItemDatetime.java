/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

import java.util.Date;

public class ContextItemDatetime extends ContextItem<Date> {

    public ContextItemDatetime(String propertyName) {
        super(propertyName);
    }
}
