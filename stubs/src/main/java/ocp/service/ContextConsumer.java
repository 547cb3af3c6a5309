/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

/**
 * An agent that is told of the entities it registered for.
 */
public interface ContextConsumer extends ContextAgent {

    void notifyContextChange(ContextEntityItems contextEntityItems);

    void notifyNewContext(ContextEntityItems contextEntityItems);
}
