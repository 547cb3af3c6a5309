/*
 * Implements ContextService as a client that turns each call into a request for a remote context
 * server, sent through one ProxyOCPService built in the constructor. Most methods pack their
 * arguments into a Vector in a fixed positional order, pass it to proxy.sendObject with a channel
 * tag, and cast the returned Object to the declared result type. Requests on tag "ch_100" carry an
 * OCPCommConfig method code at position 0 ahead of the arguments, while the other tags carry the
 * arguments alone. The proxy is the only state the request methods use, so it must exist before
 * any call, and terminate hands off to it.
 */
package alriVia;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ocp.ocpServer.manage.OCPCommConfig;
import ocp.service.ContextAgent;
import ocp.service.ContextConsumer;
import ocp.service.ContextEntityItems;
import ocp.service.ContextItemBoolean;
import ocp.service.ContextItemDatetime;
import ocp.service.ContextItemFloat;
import ocp.service.ContextItemInt;
import ocp.service.ContextItemRelation;
import ocp.service.ContextItemString;
import ocp.service.ContextService;
import ocp.service.advanced.InferredContextEntityItem;

public class OCPService implements ContextService {

    /**
     * The channel every request method goes through; it is given this service object when it is
     * built.
     */
    protected ProxyOCPService proxy;
    /**
     * Agent supplied by the caller; the constructor passes it on to the proxy as well.
     */
    protected ContextAgent contextAgent;

    //********* Create CONNECT to OCPSERVER **********
    public OCPService(ContextAgent contextAgent, OCPConfiguration config) throws OCPConnectException {
        super();
        // An UnknownHostException raised while building the proxy is rethrown as
        // OCPConnectException with only its message, so callers deal with one checked exception
        // type for connection setup.
        try {
            // Create new Proxy
            this.contextAgent = contextAgent;
            // The proxy receives this object before the constructor returns; contextAgent is
            // already assigned at this point.
            proxy = new ProxyOCPService(contextAgent, this, config);
        } catch (UnknownHostException ex) {
            throw new OCPConnectException(ex.getMessage());
        }
    }

    /**
     * Leaves the port at the OCPCommConfig.PORT default held by OCPConfiguration.
     */
    public OCPService(ContextAgent contextAgent, String IPAddress) throws OCPConnectException {
        this(contextAgent, new OCPConfiguration(IPAddress));
    }

    /**
     * The explicit port goes through OCPConfiguration.setPort and replaces the default.
     */
    public OCPService(ContextAgent contextAgent, String IPAddress, int port) throws OCPConnectException {
        this(contextAgent, new OCPConfiguration(IPAddress, port));
    }

    @Override
    public boolean terminate() {
        // Close Proxy
        return proxy.terminate();
    }

    @Override
    public boolean register(String classEntity, String EntityId, ContextConsumer cl) {
        // Request layout is [classEntity, EntityId, consumer id]; only cl.getId() is sent, never
        // the consumer object, and a null cl throws NullPointerException before sending.
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, EntityId);
        v.add(2, cl.getId());

        // The reply is cast to Boolean and auto-unboxed on return, so a null reply throws
        // NullPointerException and a reply of another type throws ClassCastException; the same
        // holds for every boolean-returning request below.
        Boolean result = (Boolean) proxy.sendObject(v, "ch_12");
        return result;
    }

    @Override
    public boolean register(String EntityType, ContextConsumer cl) {
        // Two-element layout [EntityType, consumer id] on the same tag "ch_12" as the
        // three-element register; the element count is the only difference between the two
        // requests.
        Vector v = new Vector();
        v.add(0, EntityType);
        v.add(1, cl.getId());

        Boolean result = (Boolean) proxy.sendObject(v, "ch_12");
        return result;
    }

    @Override
    public boolean unregister(String ClassEntity, ContextConsumer cl) {
        // Same two-element layout as the type-level register, but on tag "ch_13".
        Vector v = new Vector();
        v.add(0, ClassEntity);
        v.add(1, cl.getId());

        Boolean result = (Boolean) proxy.sendObject(v, "ch_13");
        return result;
    }

    @Override
    public boolean setContextItem(String classEntity, String Id, String propertyName, int valor) {
        // Layout is [classEntity, Id, propertyName, value]; all five setContextItem overloads use
        // tag "ch_40" and differ only in the boxed type at position 3. For example
        // setContextItem("Room", "r1", "temp", 21) sends ["Room", "r1", "temp", Integer 21].
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Integer(valor));
        Boolean result = (Boolean) proxy.sendObject(v, "ch_40");
        return result;
    }

    @Override
    public boolean setContextItem(String classEntity, String Id, String propertyName, boolean valor) {
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Boolean(valor));
        Boolean result = (Boolean) proxy.sendObject(v, "ch_40");
        return result;
    }

    @Override
    public boolean setContextItem(String classEntity, String Id, String propertyName, float valor) {
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Float(valor));
        Boolean result = (Boolean) proxy.sendObject(v, "ch_40");
        return result;
    }

    @Override
    public boolean setContextItem(String classEntity, String Id, String propertyName, String valor) {
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        // new String(valor) copies the text, and a null valor throws NullPointerException here
        // before anything is sent.
        v.add(3, new String(valor));
        Boolean result = (Boolean) proxy.sendObject(v, "ch_40");
        return result;
    }

    @Override
    public boolean setContextItem(String classEntity, String Id, String propertyName, Date valor) {
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        // The Date is added as given, so a null date travels as a null element instead of being
        // rejected.
        v.add(3, valor);
        Boolean result = (Boolean) proxy.sendObject(v, "ch_40");
        // Of the setContextItem overloads, only this one prints its arguments and the result to
        // standard output.
        System.out.println("SetContextItem(" + Id + ", " + propertyName + ", " + valor + ") = " + result);
        return result;
    }

    @Override
    public boolean setContextItemRelation(String classEntity, String Id, String propertyName, String classEntity2, String Id2) {
        // Five-element layout naming the source entity, the property and the target entity by
        // class and id, on tag "ch_41".
        Vector v = new Vector();
        v.add(0, classEntity);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, classEntity2);
        v.add(4, Id2);
        Boolean result = (Boolean) proxy.sendObject(v, "ch_41");
        return result;
    }

    @Override
    public boolean setContextItems(ContextEntityItems cI) {
        // The ContextEntityItems object is sent whole on tag "ch_42", with no Vector around it.
        Boolean result = (Boolean) proxy.sendObject(cI, "ch_42");
        return result;
    }

    //*************Retrieving ItemValue(s) ********************
    @Override
    public int getContextItemInt(String entityName, String Id, String propertyName) {
        // Layout is [entityName, Id, propertyName, placeholder]; the single-value getters share
        // tag "ch_43" and differ only in the placeholder type at position 3 (Integer 0, Float 0,
        // Boolean false, empty String, current Date), whose value the caller never sets.
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Integer(0));
        // The reply is cast to Integer and unboxed, so a null reply throws NullPointerException
        // and a reply of another type throws ClassCastException.
        return ((Integer) proxy.sendObject(v, "ch_43")).intValue();
    }

    @Override
    public Set<Integer> getValuesContextItemInt(String entityName, String Id, String propertyName) {
        // Same four-element layout as the single-value getter, but on tag "ch_46", and the reply
        // is expected to be a Set.
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Integer(0));
        // The cast to Set<Integer> checks only that the reply is a Set; elements of another type
        // fail later with ClassCastException when read as Integer.
        return (Set<Integer>) proxy.sendObject(v, "ch_46");
    }

    @Override
    public float getContextItemFloat(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Float(0));
        // Float reply is unboxed the same way as the int getter, with the same failure on a null
        // or mistyped reply.
        return ((Float) proxy.sendObject(v, "ch_43")).floatValue();
    }

    @Override
    public Set<Float> getValuesContextItemFloat(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Float(0));
        return (Set<Float>) proxy.sendObject(v, "ch_46");
    }

    @Override
    public boolean getContextItemBoolean(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Boolean(false));
        return ((Boolean) proxy.sendObject(v, "ch_43")).booleanValue();
    }

    @Override
    public Set<Boolean> getValuesContextItemBoolean(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Boolean(false));
        // Boolean placeholder at position 3 is what sets this request apart from the other "ch_46"
        // set getters.
        return (Set<Boolean>) proxy.sendObject(v, "ch_46");
    }

    @Override
    public String getContextItemString(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new String(""));
        // Unlike the int, float and boolean getters, the String and Date getters return the cast
        // reply without unboxing, so a null reply reaches the caller as null.
        return ((String) proxy.sendObject(v, "ch_43"));
    }

    @Override
    public Set<String> getValuesContextItemString(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new String(""));
        return (Set<String>) proxy.sendObject(v, "ch_46");
    }

    @Override
    public Date getContextItemDate(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        // The current time fills position 3 only to give it the Date type; the method never reads
        // it back.
        v.add(3, new Date());
        return ((Date) proxy.sendObject(v, "ch_43"));
    }

    @Override
    public Set<Date> getValuesContextItemDate(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, new Date());
        return (Set<Date>) proxy.sendObject(v, "ch_46");
    }

    @Override
    public ContextItemRelation getContextItemRelation(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        // Position 3 repeats propertyName, so the relation getters send four elements like the
        // typed getters; the single and multiple forms differ only by tag, "ch_44" against
        // "ch_47".
        v.add(3, propertyName);
        return (ContextItemRelation) proxy.sendObject(v, "ch_44");
    }

    @Override
    public ContextItemRelation getContextItemsRelation(String entityName, String Id, String propertyName) {
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, Id);
        v.add(2, propertyName);
        v.add(3, propertyName);
        return (ContextItemRelation) proxy.sendObject(v, "ch_47");
    }

    @Override
    public ContextEntityItems getAllContextItems(String entityName, String entityId) {
        // Two-element layout [entityName, entityId] on tag "ch_45".
        Vector v = new Vector();
        v.add(0, entityName);
        v.add(1, entityId);
        return (ContextEntityItems) proxy.sendObject(v, "ch_45");
    }

    @Override
    public int historyGetContextEntityLenght(String entityClassName, String entityId) {
        Vector v = new Vector();
        // On tag "ch_100" the first element is the method code and the rest are its arguments,
        // here [code, entityClassName, entityId]; plain add() appends, so the order of the calls
        // fixes each position.
        v.add(new Integer(OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_LENGHT));
        v.add(entityClassName);
        v.add(entityId);
        return ((Integer) proxy.sendObject(v, "ch_100")).intValue();
    }

    @Override
    public List<String> getContextEntityIds(String EntityClass) {
    	
        // Sends the class name itself rather than a Vector, on tag "ch_50"; the List<String> cast
        // checks only that the reply is a List.
        return (List<String>) proxy.sendObject(EntityClass, "ch_50");
    }

    @Override
    public Vector<ContextEntityItems> historyGetContextEntityLastN(String EntityClass, String EntityId, int n) {
    	
        Vector v = new Vector();
        v.add(0, EntityClass);
        v.add(1, EntityId);
        // n is boxed into position 2 exactly as given, with no check for zero or negative counts.
        v.add(2, new Integer(n));
        return (Vector<ContextEntityItems>) proxy.sendObject(v, "ch_81");
    }

    @Override
    public List<ContextEntityItems> historyGetContextEntityAll(String entityClassName, String entityId) {
        Vector v = new Vector();
        // Same [code, entityClassName, entityId] layout as the length request, told apart only by
        // the method code at position 0.
        v.add(new Integer(OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_ALL));
        v.add(entityClassName);
        v.add(entityId);
        return (List<ContextEntityItems>) proxy.sendObject(v, "ch_100");
    }

    @Override
    public List<ContextEntityItems> historyGetContextEntity(String entityClassName, String entityId, Date dStart, Date dEnd) {
        Vector v = new Vector();
        // Layout is [code, entityClassName, entityId, dStart, dEnd]; the dates are sent as given,
        // with no check that either is non-null or that dStart precedes dEnd.
        v.add(0, new Integer(OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_BY_DATE));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, dStart);
        v.add(4, dEnd);
        return (List<ContextEntityItems>) proxy.sendObject(v, "ch_100");
    }

    @Override
    public void writeModel(String sName) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_WRITE_MODEL));
        v.add(sName);
        // The reply is discarded, so this method reports neither success nor failure to its
        // caller.
        proxy.sendObject(v, "ch_100");
    }

    //******************************
    //CONTEXT SERVICE OPERATIONS
    //******************************
    //****** GET=============
    @Override
    public Integer getValueContextItemInt(String entityClassName, String entityId, String propertyName) {
        // Layout is [METHOD_GET_VALUE_CONTEXT_ITEM, entityClassName, entityId, propertyName,
        // placeholder]; the getValue methods share this code and tag and differ only in the
        // placeholder type at position 4. The result stays boxed, so a null reply is returned as
        // null instead of throwing.
        Vector v = new Vector();
        v.add(0, new Integer(OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, new Integer(0));
        return (Integer) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemInt getContextItemInt(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        // The code is appended with add() and the rest use add(index, ...); Vector.add(int, E)
        // accepts an index no greater than the current size, so index 1 is valid only because the
        // code already sits at index 0, and these calls must keep this order.
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        // all is autoboxed to Boolean at position 4, and the typed placeholder follows at position
        // 5, one slot later than in the getValue requests.
        v.add(4, all);
        v.add(5, new Integer(0));
        return (ContextItemInt) proxy.sendObject(v, "ch_100");
    }

    @Override
    public Float getValueContextItemFloat(String entityClassName, String entityId, String propertyName) {
        Vector v = new Vector();
        v.add(0, new Integer(OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, new Float(0));
        return (Float) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemFloat getContextItemFloat(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, all);
        v.add(5, new Float(0));
        return (ContextItemFloat) proxy.sendObject(v, "ch_100");
    }

    @Override
    public Boolean getValueContextItemBoolean(String entityClassName, String entityId, String propertyName) {
        Vector v = new Vector();
        v.add(0, new Integer(OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, new Boolean(false));
        return (Boolean) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemBoolean getContextItemBoolean(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, all);
        v.add(5, new Boolean(false));
        return (ContextItemBoolean) proxy.sendObject(v, "ch_100");
    }

    @Override
    public String getValueContextItemString(String entityClassName, String entityId, String propertyName) {
        Vector v = new Vector();
        v.add(0, new Integer(OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        // new String() gives an empty String used only for its type.
        v.add(4, new String());
        return (String) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemString getContextItemString(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, all);
        v.add(5, new String());
        return (ContextItemString) proxy.sendObject(v, "ch_100");
    }

    @Override
    public Date getValueContextItemDate(String entityClassName, String entityId, String propertyName) {
        Vector v = new Vector();
        v.add(0, new Integer(OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, new Date());
        return (Date) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemDatetime getContextItemDate(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, all);
        v.add(5, new Date());
        return (ContextItemDatetime) proxy.sendObject(v, "ch_100");
    }

    @Override
    public ContextItemRelation getContextItemRelation(String entityClassName, String entityId, String propertyName, boolean all) {
        Vector v = new Vector();
        // The relation object request carries no placeholder: [code, entityClassName, entityId,
        // propertyName, all].
        v.add(new Integer(OCPCommConfig.METHOD_GET_CONTEXT_ITEM_RELATION_OBJECT));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, all);
        return (ContextItemRelation) proxy.sendObject(v, "ch_100");
    }

    //****** REMOVE
    private boolean sendRemoveContextItem(String entityClassName, String entityId, String propertyName, Object value) {
        // Shared by the five typed removeContextItem overloads, which send
        // [METHOD_REMOVE_CONTEXT_ITEM, entityClassName, entityId, propertyName, value]; the class
        // of value at position 4 is the only difference between them.
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEM));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, value);
        // Unboxing the cast reply throws NullPointerException on a null reply, so each
        // removeContextItem overload either returns a real boolean or throws.
        return ((Boolean) proxy.sendObject(v, "ch_100")).booleanValue();
    }

    @Override
    public boolean removeContextItem(String entityClassName, String entityId, String propertyName, int value) {
        // For example removeContextItem("Room", "r1", "temp", 21) sends [code, "Room", "r1",
        // "temp", Integer 21].
        return sendRemoveContextItem(entityClassName, entityId, propertyName, new Integer(value));
    }

    @Override
    public boolean removeContextItem(String entityClassName, String entityId, String propertyName, boolean value) {
        // value is autoboxed to Boolean when passed as Object, matching the explicit boxing in the
        // int and float overloads.
        return sendRemoveContextItem(entityClassName, entityId, propertyName, value);
    }

    @Override
    public boolean removeContextItem(String entityClassName, String entityId, String propertyName, float value) {
        return sendRemoveContextItem(entityClassName, entityId, propertyName, new Float(value));
    }

    @Override
    public boolean removeContextItem(String entityClassName, String entityId, String propertyName, String value) {
        // A null String or Date value passes through and is sent as a null element at position 4.
        return sendRemoveContextItem(entityClassName, entityId, propertyName, value);
    }

    @Override
    public boolean removeContextItem(String entityClassName, String entityId, String propertyName, Date value) {
        return sendRemoveContextItem(entityClassName, entityId, propertyName, value);
    }

    @Override
    public boolean removeContextItemRelation(String entityClassName, String entityId, String propertyName, String rclassEntityName, String rClassEntityId) {
        Vector v = new Vector();
        // The target entity appears as two elements, class at position 4 and id at position 5,
        // rather than as a single object.
        v.add(new Integer(OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEM_RELATION));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        v.add(4, rclassEntityName);
        v.add(5, rClassEntityId);
        return ((Boolean) proxy.sendObject(v, "ch_100")).booleanValue();
    }

    @Override
    public boolean removeAllContextItems(String entityClassName, String entityId, String propertyName) {
        Vector v = new Vector();
        // Unlike the single-item removes, no value follows propertyName, so the request has four
        // elements.
        v.add(new Integer(OCPCommConfig.METHOD_REMOVE_ALL_CONTEXT_ITEMS));
        v.add(1, entityClassName);
        v.add(2, entityId);
        v.add(3, propertyName);
        return ((Boolean) proxy.sendObject(v, "ch_100")).booleanValue();
    }

    public boolean removeContextItems(ContextEntityItems contextEntityItems) {
        Vector v = new Vector();
        v.add(new Integer(OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEMS));
        // The whole ContextEntityItems object takes position 1, after the method code.
        v.add(1, contextEntityItems);
        return ((Boolean) proxy.sendObject(v, "ch_100")).booleanValue();
    }

    @Override
    public boolean setInferredContextItems(InferredContextEntityItem contextInferredItems) {
        Vector v = new Vector();
        // Two-element layout [METHOD_SET_INFERRED_CONTEXT_ITEMS, contextInferredItems], with the
        // inferred items object sent whole.
        v.add(new Integer(OCPCommConfig.METHOD_SET_INFERRED_CONTEXT_ITEMS));
        v.add(contextInferredItems);
        return ((Boolean) proxy.sendObject(v, "ch_100")).booleanValue();
    }

}
