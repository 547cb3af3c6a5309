/*
 * Runs OCPService against a ContextServer that is started on a free port before each test and
 * closed after it. The producer service is terminated in teardown unless the test has already done
 * so and set the field to null. Each test writes context through the service and then reads it
 * back through the typed getters, removals, history queries, model writing or consumer callbacks.
 * Agent and Consumer record their callbacks in blocking queues that the tests poll with timeouts,
 * so a notification that never arrives fails the test instead of hanging it.
 */
package alriVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ocp.ocpServer.ContextServer;
import ocp.service.ContextAgent;
import ocp.service.ContextConsumer;
import ocp.service.ContextEntityItems;
import ocp.service.ContextItemInt;
import ocp.service.ContextItemString;
import ocp.service.ContextService;
import ocp.service.advanced.InferredContextEntityItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class OCPServiceTest {

    /**
     * Gives writeModel a directory that JUnit deletes after each test. The root exists, so only a
     * path under a subfolder that was never made makes the write fail.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A request that is never answered waits for ever: fail the test instead
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    /**
     * Chosen anew in startServer. The reconnect test reuses it to start a second server on the
     * same number and adds it to a poll timeout.
     */
    private int port;
    private ContextServer server;
    /**
     * The producer agent behind service; the reconnect test watches its events queue.
     */
    private Agent agent;
    /**
     * Tests that terminate the service themselves set this to null, so stopServer does not
     * terminate it a second time.
     */
    private OCPService service;

    /**
     * Records each activate and deactivate call as a string in events, in call order, and ignores
     * the ContextService it is handed.
     */
    static class Agent implements ContextAgent {
        private final String id;
        /**
         * Unbounded, so add never blocks or fails on the thread that makes the callback.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Holds a deactivated agent until the test has a server for it to reconnect to
        final CountDownLatch restarted = new CountDownLatch(1);

        Agent(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void activate(ContextService contextService) {
            events.add("activated");
        }

        public void deactivate() {
            events.add("deactivated");
            try {
                // Blocks the calling thread until restarted is counted down or 10 seconds pass.
                // The await result is ignored, so deactivate returns after the timeout anyway. An
                // interrupt ends the wait early and is not passed on.
                restarted.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * An Agent that also keeps the entities it is pushed, with new entities and changed ones in
     * separate queues, so a test can tell which notification arrived.
     */
    static class Consumer extends Agent implements ContextConsumer {
        final BlockingQueue<ContextEntityItems> news = new LinkedBlockingQueue<ContextEntityItems>();
        final BlockingQueue<ContextEntityItems> changes = new LinkedBlockingQueue<ContextEntityItems>();

        Consumer(String id) {
            super(id);
        }

        public void notifyNewContext(ContextEntityItems contextEntityItems) {
            news.add(contextEntityItems);
        }

        public void notifyContextChange(ContextEntityItems contextEntityItems) {
            changes.add(contextEntityItems);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system pick an unused port. The socket is closed at once so
        // that ContextServer can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ContextServer(port);
        agent = new Agent("producer");
        // Every test starts with this producer connected; consumer tests open their own services
        // on the same port.
        service = new OCPService(agent, "localhost", port);
    }

    @After
    public void stopServer() {
        // Null when the test has already terminated the service.
        if (service != null)
            service.terminate();
        server.close();
    }

    @Test
    public void connectsAndTerminates() {
        // terminate reports true for a connected service.
        assertTrue(service.terminate());
        // Already terminated, so teardown must skip it.
        service = null;
        // The .invalid top-level domain is reserved and never resolves, so the constructor cannot
        // connect and throws instead of returning a service.
        assertThrows(OCPConnectException.class, () -> new OCPService(new Agent("lost"), "no-such-host.invalid", port));
    }

    /**
     * Stores two values of each of five types and checks every read form. The plain getter and
     * getValue give the latest value. The item getter gives a one-element list of the latest with
     * false, and every value oldest first with true. getValues gives all of them as a set.
     */
    @Test
    public void valuesReadBackLatestOrAll() {
        // Fixed millisecond instants, so equality with the Date read back is exact.
        Date first = new Date(1000), second = new Date(2000);
        service.setContextItem("Room", "r1", "count", 1);
        service.setContextItem("Room", "r1", "count", 2);
        service.setContextItem("Room", "r1", "temp", 20.5f);
        service.setContextItem("Room", "r1", "temp", 21.5f);
        service.setContextItem("Room", "r1", "lit", false);
        service.setContextItem("Room", "r1", "lit", true);
        service.setContextItem("Room", "r1", "name", "hall");
        service.setContextItem("Room", "r1", "name", "kitchen");
        service.setContextItem("Room", "r1", "seen", first);
        service.setContextItem("Room", "r1", "seen", second);

        assertEquals(2, service.getContextItemInt("Room", "r1", "count"));
        assertEquals(Integer.valueOf(2), service.getValueContextItemInt("Room", "r1", "count"));
        // count was set to 1 and then 2, so false yields [2] and true yields [1, 2] in the order
        // they were set.
        assertEquals(Arrays.asList(2), service.getContextItemInt("Room", "r1", "count", false).getValues());
        assertEquals(Arrays.asList(1, 2), service.getContextItemInt("Room", "r1", "count", true).getValues());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), service.getValuesContextItemInt("Room", "r1", "count"));

        // Delta 0: 21.5f is exactly representable, so the value read back must match it exactly.
        assertEquals(21.5f, service.getContextItemFloat("Room", "r1", "temp"), 0);
        assertEquals(Float.valueOf(21.5f), service.getValueContextItemFloat("Room", "r1", "temp"));
        assertEquals(Arrays.asList(21.5f), service.getContextItemFloat("Room", "r1", "temp", false).getValues());
        assertEquals(Arrays.asList(20.5f, 21.5f), service.getContextItemFloat("Room", "r1", "temp", true).getValues());
        assertEquals(new HashSet<>(Arrays.asList(20.5f, 21.5f)), service.getValuesContextItemFloat("Room", "r1", "temp"));

        assertTrue(service.getContextItemBoolean("Room", "r1", "lit"));
        assertEquals(Boolean.TRUE, service.getValueContextItemBoolean("Room", "r1", "lit"));
        assertEquals(Arrays.asList(true), service.getContextItemBoolean("Room", "r1", "lit", false).getValues());
        assertEquals(Arrays.asList(false, true), service.getContextItemBoolean("Room", "r1", "lit", true).getValues());
        assertEquals(new HashSet<>(Arrays.asList(false, true)), service.getValuesContextItemBoolean("Room", "r1", "lit"));

        assertEquals("kitchen", service.getContextItemString("Room", "r1", "name"));
        assertEquals("kitchen", service.getValueContextItemString("Room", "r1", "name"));
        assertEquals(Arrays.asList("kitchen"), service.getContextItemString("Room", "r1", "name", false).getValues());
        assertEquals(Arrays.asList("hall", "kitchen"), service.getContextItemString("Room", "r1", "name", true).getValues());
        assertEquals(new HashSet<>(Arrays.asList("hall", "kitchen")), service.getValuesContextItemString("Room", "r1", "name"));

        assertEquals(second, service.getContextItemDate("Room", "r1", "seen"));
        assertEquals(second, service.getValueContextItemDate("Room", "r1", "seen"));
        assertEquals(Arrays.asList(second), service.getContextItemDate("Room", "r1", "seen", false).getValues());
        assertEquals(Arrays.asList(first, second), service.getContextItemDate("Room", "r1", "seen", true).getValues());
        assertEquals(new HashSet<>(Arrays.asList(first, second)), service.getValuesContextItemDate("Room", "r1", "seen"));
    }

    /**
     * Relation values come back as [class, id] lists, and one property may point at entities of
     * different classes.
     */
    @Test
    public void relationsReadBackLatestOrAllAndRemoveOne() {
        List<String> hall = Arrays.asList("Room", "hall"), garden = Arrays.asList("Garden", "g1");
        assertTrue(service.setContextItemRelation("Room", "r1", "next", "Room", "hall"));
        assertTrue(service.setContextItemRelation("Room", "r1", "next", "Garden", "g1"));

        // Without a flag, getContextItemRelation gives only the latest target, hall being replaced
        // by garden as latest, and getContextItemsRelation gives every target in the order set.
        assertEquals(Arrays.asList(garden), service.getContextItemRelation("Room", "r1", "next").getValues());
        assertEquals(Arrays.asList(hall, garden), service.getContextItemsRelation("Room", "r1", "next").getValues());
        assertEquals(Arrays.asList(garden), service.getContextItemRelation("Room", "r1", "next", false).getValues());
        assertEquals(Arrays.asList(hall, garden), service.getContextItemRelation("Room", "r1", "next", true).getValues());

        // The target to remove is named by its class and id; the other target stays.
        assertTrue(service.removeContextItemRelation("Room", "r1", "next", "Garden", "g1"));
        assertEquals(Arrays.asList(hall), service.getContextItemsRelation("Room", "r1", "next").getValues());
    }

    /**
     * setContextItems stores a whole ContextEntityItems and setInferredContextItems an
     * InferredContextEntityItem; both can then be read through the ordinary getters.
     */
    @Test
    public void itemsAreStoredWholeAndInferred() {
        ContextEntityItems items = new ContextEntityItems("Room", "r1");
        ContextItemInt count = new ContextItemInt("count");
        // Values are filled in through the item's own list before the item is added to the entity.
        count.getValues().add(3);
        items.getItems().add(count);
        assertTrue(service.setContextItems(items));

        ContextEntityItems stored = service.getAllContextItems("Room", "r1");
        assertEquals(Arrays.asList(3), stored.getItem("count", ContextItemInt.class).getValues());
        // Ids come back as a list; once r2 is stored below, r1 comes first because it was stored
        // first.
        assertEquals(Arrays.asList("r1"), service.getContextEntityIds("Room"));

        InferredContextEntityItem inferred = new InferredContextEntityItem("Room", "r2");
        ContextItemString mood = new ContextItemString("mood");
        mood.getValues().add("busy");
        inferred.getItems().add(mood);
        // r2 did not exist before, so storing inferred items creates the entity.
        assertTrue(service.setInferredContextItems(inferred));
        assertEquals("busy", service.getContextItemString("Room", "r2", "mood"));
        assertEquals(Arrays.asList("r1", "r2"), service.getContextEntityIds("Room"));
    }

    /**
     * Every removal reports whether something was actually removed, so repeating the same removal
     * gives false.
     */
    @Test
    public void removalsTellWhetherValuesWereThere() {
        service.setContextItem("Room", "r1", "count", 1);
        service.setContextItem("Room", "r1", "count", 2);
        // Only the value 2 goes, leaving [1]; 7 was never set, so the next removal finds nothing.
        assertTrue(service.removeContextItem("Room", "r1", "count", 2));
        assertEquals(Arrays.asList(1), service.getContextItemInt("Room", "r1", "count", true).getValues());
        assertFalse(service.removeContextItem("Room", "r1", "count", 7));

        // Drops the whole count property whatever its values; the latest value then reads as null
        // and a second call removes nothing.
        assertTrue(service.removeAllContextItems("Room", "r1", "count"));
        assertNull(service.getValueContextItemInt("Room", "r1", "count"));
        assertFalse(service.removeAllContextItems("Room", "r1", "count"));

        service.setContextItem("Room", "r1", "name", "hall");
        ContextEntityItems items = new ContextEntityItems("Room", "r1");
        ContextItemString name = new ContextItemString("name");
        name.getValues().add("hall");
        items.getItems().add(name);
        // Removes the listed values of the given entity. With hall, the only value of name, gone,
        // the string getter gives null.
        assertTrue(service.removeContextItems(items));
        assertNull(service.getContextItemString("Room", "r1", "name"));
        assertFalse(service.removeContextItems(items));
    }

    /**
     * Each set adds one whole snapshot of the entity to its history, even a set of a different
     * property, so three sets give length 3.
     */
    @Test
    public void historyKeepsEachChange() throws Exception {
        service.setContextItem("Room", "r1", "count", 1);
        // The pause puts the first set's recorded time before start, so the date-range query below
        // leaves that state out.
        Thread.sleep(20);
        Date start = new Date();
        service.setContextItem("Room", "r1", "count", 2);
        service.setContextItem("Room", "r1", "name", "hall");
        Date end = new Date();

        assertEquals(3, service.historyGetContextEntityLenght("Room", "r1"));
        List<ContextEntityItems> last = service.historyGetContextEntityLastN("Room", "r1", 2);
        assertEquals(2, last.size());
        // The older of the last two states was taken after count became 2, so it holds [1, 2] and
        // no name yet; the newer one adds name.
        assertEquals(Arrays.asList(1, 2), last.get(0).getItem("count", ContextItemInt.class).getValues());
        assertNull(last.get(0).getItem("name", ContextItemString.class));
        assertEquals(Arrays.asList("hall"), last.get(1).getItem("name", ContextItemString.class).getValues());
        List<ContextEntityItems> all = service.historyGetContextEntityAll("Room", "r1");
        // The first state was recorded when count held only 1.
        assertEquals(Arrays.asList(1), all.get(0).getItem("count", ContextItemInt.class).getValues());
        assertEquals(3, all.size());
        // The range from start to end covers only the second and third sets, so it must equal the
        // last-two result. Comparing by toString does not depend on how ContextEntityItems defines
        // equals.
        assertEquals(last.toString(), service.historyGetContextEntity("Room", "r1", start, end).toString());
    }

    /**
     * The server writes its entities to a path it is given. The server runs in this JVM, so the
     * test can read that file directly.
     */
    @Test
    public void writeModelWritesTheEntitiesOrThrowsTheServersError() throws Exception {
        service.setContextItem("Room", "r1", "name", "hall");
        File model = new File(folder.getRoot(), "model.txt");
        service.writeModel(model.getPath());
        // Each entity is written as its string form, as in Room r1 [name=[hall]].
        assertTrue(new String(Files.readAllBytes(model.toPath()), "UTF-8").contains("Room r1 [name=[hall]]"));
        // The folder named none was never created, so the write fails on the server and reaches
        // the caller as an UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> service.writeModel(new File(folder.getRoot(), "none/model.txt").getPath()));
    }

    @Test
    public void consumersAreToldOfWhatTheyRegisteredFor() throws Exception {
        // Two consumers, each with its own service: all registers for every Room entity and one
        // only for Room r2.
        Consumer all = new Consumer("all"), one = new Consumer("one");
        OCPService allService = new OCPService(all, "localhost", port);
        OCPService oneService = new OCPService(one, "localhost", port);
        assertTrue(allService.register("Room", all));
        assertTrue(oneService.register("Room", "r2", one));

        service.setContextItem("Room", "r1", "count", 1);
        // The first set of r1 creates the entity, so all is told on news. The second set is a
        // change and arrives on changes carrying both values.
        assertEquals("Room r1 [count=[1]]", all.news.poll(5, TimeUnit.SECONDS).toString());
        service.setContextItem("Room", "r1", "count", 2);
        assertEquals("Room r1 [count=[1, 2]]", all.changes.poll(5, TimeUnit.SECONDS).toString());
        // r2 is new, so both consumers get it as new context; one was told nothing about r1.
        service.setContextItem("Room", "r2", "count", 3);
        assertEquals("Room r2 [count=[3]]", one.news.poll(5, TimeUnit.SECONDS).toString());
        assertEquals("Room r2 [count=[3]]", all.news.poll(5, TimeUnit.SECONDS).toString());
        // r2 was set once, so one has no change pending.
        assertTrue(one.changes.isEmpty());

        assertTrue(allService.unregister("Room", all));
        service.setContextItem("Room", "r1", "count", 4);
        // After unregistering, a further change to r1 must not reach all; the test waits 300 ms
        // for a push that should not come.
        assertNull(all.changes.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(allService.terminate());
        assertTrue(oneService.terminate());
    }

    /**
     * Closing the server drops the producer's connection. The agent is deactivated, the service
     * reconnects once a new server listens on the same port, and the agent is activated again;
     * after terminate no further callback may come.
     */
    @Test
    public void reconnectsAfterADroppedConnectionButNotAfterTerminate() throws Exception {
        server.close();
        // poll returns once deactivate has added its event, while deactivate itself is still
        // waiting on restarted.
        assertEquals("deactivated", agent.events.poll(5, TimeUnit.SECONDS));
        server = new ContextServer(port);
        // Releases deactivate only once the new server is listening.
        agent.restarted.countDown();
        // A failed attempt would sleep for reconect's millis, which the proxy gives as the port
        assertEquals("activated", agent.events.poll(port + 5000, TimeUnit.MILLISECONDS));
        // A write succeeds again over the new connection.
        assertTrue(service.setContextItem("Room", "r1", "count", 1));

        assertTrue(service.terminate());
        service = null;
        // Terminating must produce no further deactivate or activate within 500 ms.
        assertNull(agent.events.poll(500, TimeUnit.MILLISECONDS));
    }
}
