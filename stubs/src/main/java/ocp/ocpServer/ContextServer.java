/*
 * Stand-in for the context server, which cannot be had: no part of the product. It keeps the
 * entities in memory and answers OCPService's requests as the channels carry them.
 */
package ocp.ocpServer;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ocp.ocpServer.manage.OCPCommConfig;
import ocp.ocpServer.manage.OCPRequestMessage;
import ocp.ocpServer.manage.OCPResponseMessage;
import ocp.service.ContextEntityItems;
import ocp.service.ContextItem;
import ocp.service.ContextItemBoolean;
import ocp.service.ContextItemDatetime;
import ocp.service.ContextItemFloat;
import ocp.service.ContextItemInt;
import ocp.service.ContextItemRelation;
import ocp.service.ContextItemString;
import um.comm.CloseEvent;
import um.comm.DefaultCodec;
import um.comm.Listener;
import um.comm.Message;
import um.comm.MessageEvent;
import um.comm.Sender;
import um.comm.Stream;
import um.comm.net.ServerNetStream;
import um.comm.net.ServerSteamNetEvent;
import um.comm.net.StreamNetEvent;
import um.comm.net.StreamNetListener;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ContextServer implements StreamNetListener, Listener {

    // The marker that asks for relations: their values are lists [class, id]
    private static final List<String> RELATION = Collections.emptyList();
    private static final DefaultCodec CODEC = new DefaultCodec();

    private final ServerNetStream server;
    private final List<Stream> streams = new Vector<Stream>();
    private final Set<String> agents = new HashSet<String>();
    // The stream that each consumer announced itself on, for its pushes
    private final Map<Object, Stream> consumers = new HashMap<Object, Stream>();
    // Each as its Vector: [class, consumerId] or [class, entityId, consumerId]
    private final List<List<?>> registrations = new ArrayList<List<?>>();
    private final Map<List<?>, ContextEntityItems> entities = new LinkedHashMap<List<?>, ContextEntityItems>();
    private final Map<List<?>, List<State>> history = new HashMap<List<?>, List<State>>();

    // A copy of an entity, recorded with its time
    private static class State {
        final Date time = new Date();
        final ContextEntityItems items;

        State(ContextEntityItems items) {
            this.items = items;
        }
    }

    public ContextServer(int port) {
        server = ServerNetStream.makeServerStream(port);
        server.addListener(this);
        server.start();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : OCPCommConfig.PORT;
        new ContextServer(port);
        System.out.println("Context server listening on port " + port);
    }

    // Stops listening and closes the streams it accepted
    public void close() {
        server.close();
        for (Stream stream : streams.toArray(new Stream[0]))
            stream.close();
    }

    @Override
    public void onCreateStream(StreamNetEvent streamNetEvent) {
        streams.add(streamNetEvent.getStreamNet());
        streamNetEvent.getStreamNet().setDefaultListener(this);
    }

    @Override
    public void onCloseStream(ServerSteamNetEvent serverSteamNetEvent) {
    }

    @Override
    public void onClose(CloseEvent event) {
        streams.remove(event.getSource());
    }

    @Override
    public synchronized void onReceive(MessageEvent event) {
        OCPRequestMessage request = (OCPRequestMessage) event.getMessage().getContent();
        OCPResponseMessage response;
        try {
            response = new OCPResponseMessage(request.getId(), answer(event.getMessage().getChannel(), request.getParams(), event.getSource()));
        } catch (RuntimeException ex) {
            response = new OCPResponseMessage(request.getId(), ex);
        }
        new Sender(event.getSource()).response(event, response);
    }

    private Object answer(String channel, Object params, Stream stream) {
        List<?> p = params instanceof List ? (List<?>) params : null;
        switch (channel) {
        case OCPCommConfig.CH_NEW_CONSUMER:
            consumers.put(params, stream);
            // falls through: a consumer is an agent too
        case OCPCommConfig.CH_NEW_PRODUCER:
            agents.add((String) params);
            return true;
        case OCPCommConfig.CH_TERMINATE:
            consumers.remove(params);
            registrations.removeIf(r -> consumer(r).equals(params));
            return agents.remove(params);
        case OCPCommConfig.CH_REGISTER:
            return registrations.add(p);
        case OCPCommConfig.CH_UNREGISTER:
            return registrations.removeIf(r -> r.get(0).equals(p.get(0)) && consumer(r).equals(p.get(1)));
        case OCPCommConfig.CH_SET_CONTEXT_ITEM:
            return set(one(p, p.get(3)));
        case OCPCommConfig.CH_SET_CONTEXT_ITEM_RELATION:
            return set(one(p, relation(p)));
        case OCPCommConfig.CH_SET_CONTEXT_ITEMS:
            return set((ContextEntityItems) params);
        case OCPCommConfig.CH_GET_CONTEXT_ITEM:
            return latest(values(p, p.get(3)));
        case OCPCommConfig.CH_GET_CONTEXT_ITEMS:
            return new LinkedHashSet(values(p, p.get(3)));
        case OCPCommConfig.CH_GET_CONTEXT_ITEM_RELATION:
            return item(p, RELATION, false);
        case OCPCommConfig.CH_GET_CONTEXT_ITEMS_RELATION:
            return item(p, RELATION, true);
        case OCPCommConfig.CH_GET_ALL_CONTEXT_ITEMS:
            return entities.get(key(p));
        case OCPCommConfig.CH_GET_CONTEXT_ENTITY_IDS:
            List<String> ids = new ArrayList<String>();
            for (ContextEntityItems entity : entities.values())
                if (entity.getEntityClass().equals(params))
                    ids.add(entity.getEntityId());
            return ids;
        case OCPCommConfig.CH_HISTORY_GET_CONTEXT_ENTITY_LAST:
            return history(p, (Integer) p.get(2), new Date(0), new Date(Long.MAX_VALUE));
        case OCPCommConfig.CH_REMOTE_PROCEDURE_CALL:
            return call((Integer) p.get(0), p.subList(1, p.size()));
        default:
            throw new IllegalArgumentException("Unknown channel " + channel);
        }
    }

    // A remote procedure call: r is the rest of the Vector after the method code
    private Object call(int method, List<?> r) {
        switch (method) {
        case OCPCommConfig.METHOD_WRITE_MODEL:
            try (PrintWriter out = new PrintWriter((String) r.get(0))) {
                for (ContextEntityItems entity : entities.values())
                    out.println(entity);
            } catch (FileNotFoundException ex) {
                throw new UncheckedIOException(ex);
            }
            return true;
        case OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_LENGHT:
            return history(r, Integer.MAX_VALUE, new Date(0), new Date(Long.MAX_VALUE)).size();
        case OCPCommConfig.METHOD_GET_VALUE_CONTEXT_ITEM:
            return latest(values(r, r.get(3)));
        case OCPCommConfig.METHOD_GET_CONTEXT_ITEM_OBJECT:
            return item(r, r.get(4), (Boolean) r.get(3));
        case OCPCommConfig.METHOD_GET_CONTEXT_ITEM_RELATION_OBJECT:
            return item(r, RELATION, (Boolean) r.get(3));
        case OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEM:
            return remove(one(r, r.get(3)));
        case OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEM_RELATION:
            return remove(one(r, relation(r)));
        case OCPCommConfig.METHOD_REMOVE_CONTEXT_ITEMS:
            return remove((ContextEntityItems) r.get(0));
        case OCPCommConfig.METHOD_REMOVE_ALL_CONTEXT_ITEMS:
            ContextEntityItems entity = entities.get(key(r));
            boolean removed = entity != null && entity.getItems().removeIf(item -> item.getPropertyName().equals(r.get(2)));
            if (removed)
                changed(entity, OCPCommConfig.CH_NOTIFY_CONTEXT_CHANGED);
            return removed;
        case OCPCommConfig.METHOD_SET_INFERRED_CONTEXT_ITEMS:
            return set((ContextEntityItems) r.get(0));
        case OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_BY_DATE:
            return history(r, Integer.MAX_VALUE, (Date) r.get(2), (Date) r.get(3));
        case OCPCommConfig.METHOD_HISTORY_GET_CONTEXT_ENTITY_ALL:
            return history(r, Integer.MAX_VALUE, new Date(0), new Date(Long.MAX_VALUE));
        default:
            throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static List<?> key(List<?> p) {
        return Arrays.asList(p.get(0), p.get(1));
    }

    private static List<?> key(ContextEntityItems items) {
        return Arrays.asList(items.getEntityClass(), items.getEntityId());
    }

    private static Object consumer(List<?> registration) {
        return registration.get(registration.size() - 1);
    }

    private static List<String> relation(List<?> p) {
        return Arrays.asList((String) p.get(3), (String) p.get(4));
    }

    // An empty item, of the class that the value's type asks for
    private static ContextItem newItem(String propertyName, Object marker) {
        if (marker instanceof Integer)
            return new ContextItemInt(propertyName);
        if (marker instanceof Float)
            return new ContextItemFloat(propertyName);
        if (marker instanceof Boolean)
            return new ContextItemBoolean(propertyName);
        if (marker instanceof String)
            return new ContextItemString(propertyName);
        if (marker instanceof Date)
            return new ContextItemDatetime(propertyName);
        if (marker instanceof List)
            return new ContextItemRelation(propertyName);
        throw new IllegalArgumentException("No item holds " + marker);
    }

    // The entity [class, id] of p with the property p[2] holding the one value
    private static ContextEntityItems one(List<?> p, Object value) {
        ContextEntityItems items = new ContextEntityItems((String) p.get(0), (String) p.get(1));
        ContextItem item = newItem((String) p.get(2), value);
        item.getValues().add(value);
        items.getItems().add(item);
        return items;
    }

    // The values, oldest first, of the marker's type that the entity [class, id] holds for the property
    private List values(List<?> p, Object marker) {
        ContextEntityItems entity = entities.get(key(p));
        ContextItem item = entity == null ? null : entity.getItem((String) p.get(2), newItem(null, marker).getClass());
        return item == null ? Collections.emptyList() : item.getValues();
    }

    private static Object latest(List values) {
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    // A new item with every value, or with the latest alone; null when there is none
    private ContextItem item(List<?> p, Object marker, boolean all) {
        List values = values(p, marker);
        if (values.isEmpty())
            return null;
        ContextItem item = newItem((String) p.get(2), marker);
        item.getValues().addAll(all ? values : values.subList(values.size() - 1, values.size()));
        return item;
    }

    // Adds each value as the latest of its property
    private Boolean set(ContextEntityItems items) {
        ContextEntityItems entity = entities.get(key(items));
        String channel = entity == null ? OCPCommConfig.CH_NOTIFY_NEW_CONTEXT : OCPCommConfig.CH_NOTIFY_CONTEXT_CHANGED;
        if (entity == null)
            entities.put(key(items), entity = new ContextEntityItems(items.getEntityClass(), items.getEntityId()));
        for (ContextItem given : items.getItems()) {
            ContextItem item = entity.getItem(given.getPropertyName(), given.getClass());
            if (item == null) {
                entity.getItems().add(given);
            } else {
                item.getValues().removeAll(given.getValues());
                item.getValues().addAll(given.getValues());
            }
        }
        changed(entity, channel);
        return true;
    }

    // Whether any of the values was there
    private Boolean remove(ContextEntityItems items) {
        ContextEntityItems entity = entities.get(key(items));
        if (entity == null)
            return false;
        boolean removed = false;
        for (ContextItem given : items.getItems()) {
            ContextItem item = entity.getItem(given.getPropertyName(), given.getClass());
            if (item != null && item.getValues().removeAll(given.getValues())) {
                removed = true;
                if (item.getValues().isEmpty())
                    entity.getItems().remove(item);
            }
        }
        if (removed)
            changed(entity, OCPCommConfig.CH_NOTIFY_CONTEXT_CHANGED);
        return removed;
    }

    // Records a copy of the changed entity and pushes it on the channel to each consumer registered for it
    private void changed(ContextEntityItems entity, String channel) {
        ContextEntityItems copy = (ContextEntityItems) CODEC.decode(CODEC.encode(new Message(null, null, null, entity))).getContent();
        history.computeIfAbsent(key(entity), k -> new ArrayList<State>()).add(new State(copy));
        Set<Object> told = new HashSet<Object>();
        for (List<?> r : registrations) {
            Stream stream = consumers.get(consumer(r));
            boolean registered = r.get(0).equals(entity.getEntityClass()) && (r.size() == 2 || r.get(1).equals(entity.getEntityId()));
            if (registered && stream != null && told.add(consumer(r)))
                new Sender(stream).send(null, (String) consumer(r), channel, copy);
        }
    }

    // The last n states of the entity [class, id] of p that were recorded from start to end
    private Vector<ContextEntityItems> history(List<?> p, int n, Date start, Date end) {
        List<State> states = history.getOrDefault(key(p), Collections.<State>emptyList());
        Vector<ContextEntityItems> result = new Vector<ContextEntityItems>();
        for (State state : states.subList(Math.max(0, states.size() - n), states.size()))
            if (!state.time.before(start) && !state.time.after(end))
                result.add(state.items);
        return result;
    }
}
