/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

/**
 * An agent of the context platform; the library's caller implements it.
 */
public interface ContextAgent {

    String getId();

    void activate(ContextService contextService);

    void deactivate();
}
