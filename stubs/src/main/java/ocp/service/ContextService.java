/*
 * Stand-in for the context platform's client API, which cannot be had: no part of the product.
 */
package ocp.service;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ocp.service.advanced.InferredContextEntityItem;

/**
 * What an agent asks of the context platform.
 */
public interface ContextService {

    boolean terminate();

    boolean register(String classEntity, String EntityId, ContextConsumer cl);

    boolean register(String EntityType, ContextConsumer cl);

    boolean unregister(String ClassEntity, ContextConsumer cl);

    boolean setContextItem(String classEntity, String Id, String propertyName, int valor);

    boolean setContextItem(String classEntity, String Id, String propertyName, boolean valor);

    boolean setContextItem(String classEntity, String Id, String propertyName, float valor);

    boolean setContextItem(String classEntity, String Id, String propertyName, String valor);

    boolean setContextItem(String classEntity, String Id, String propertyName, Date valor);

    boolean setContextItemRelation(String classEntity, String Id, String propertyName, String classEntity2, String Id2);

    boolean setContextItems(ContextEntityItems cI);

    int getContextItemInt(String entityName, String Id, String propertyName);

    Set<Integer> getValuesContextItemInt(String entityName, String Id, String propertyName);

    float getContextItemFloat(String entityName, String Id, String propertyName);

    Set<Float> getValuesContextItemFloat(String entityName, String Id, String propertyName);

    boolean getContextItemBoolean(String entityName, String Id, String propertyName);

    Set<Boolean> getValuesContextItemBoolean(String entityName, String Id, String propertyName);

    String getContextItemString(String entityName, String Id, String propertyName);

    Set<String> getValuesContextItemString(String entityName, String Id, String propertyName);

    Date getContextItemDate(String entityName, String Id, String propertyName);

    Set<Date> getValuesContextItemDate(String entityName, String Id, String propertyName);

    ContextItemRelation getContextItemRelation(String entityName, String Id, String propertyName);

    ContextItemRelation getContextItemsRelation(String entityName, String Id, String propertyName);

    ContextEntityItems getAllContextItems(String entityName, String entityId);

    int historyGetContextEntityLenght(String entityClassName, String entityId);

    List<String> getContextEntityIds(String EntityClass);

    Vector<ContextEntityItems> historyGetContextEntityLastN(String EntityClass, String EntityId, int n);

    List<ContextEntityItems> historyGetContextEntityAll(String entityClassName, String entityId);

    List<ContextEntityItems> historyGetContextEntity(String entityClassName, String entityId, Date dStart, Date dEnd);

    void writeModel(String sName);

    Integer getValueContextItemInt(String entityClassName, String entityId, String propertyName);

    ContextItemInt getContextItemInt(String entityClassName, String entityId, String propertyName, boolean all);

    Float getValueContextItemFloat(String entityClassName, String entityId, String propertyName);

    ContextItemFloat getContextItemFloat(String entityClassName, String entityId, String propertyName, boolean all);

    Boolean getValueContextItemBoolean(String entityClassName, String entityId, String propertyName);

    ContextItemBoolean getContextItemBoolean(String entityClassName, String entityId, String propertyName, boolean all);

    String getValueContextItemString(String entityClassName, String entityId, String propertyName);

    ContextItemString getContextItemString(String entityClassName, String entityId, String propertyName, boolean all);

    Date getValueContextItemDate(String entityClassName, String entityId, String propertyName);

    ContextItemDatetime getContextItemDate(String entityClassName, String entityId, String propertyName, boolean all);

    ContextItemRelation getContextItemRelation(String entityClassName, String entityId, String propertyName, boolean all);

    boolean removeContextItem(String entityClassName, String entityId, String propertyName, int value);

    boolean removeContextItem(String entityClassName, String entityId, String propertyName, boolean value);

    boolean removeContextItem(String entityClassName, String entityId, String propertyName, float value);

    boolean removeContextItem(String entityClassName, String entityId, String propertyName, String value);

    boolean removeContextItem(String entityClassName, String entityId, String propertyName, Date value);

    boolean removeContextItemRelation(String entityClassName, String entityId, String propertyName, String rclassEntityName, String rClassEntityId);

    boolean removeAllContextItems(String entityClassName, String entityId, String propertyName);

    boolean setInferredContextItems(InferredContextEntityItem contextInfereedItems);
}
