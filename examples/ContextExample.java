/*
 * Opens two OCPService connections to the same server. The first belongs to the Watcher and
 * registers for Room before anything is written. The second belongs to this agent, which writes
 * five values to Room kitchen, reads them back and terminates. Only then does main wait for the
 * watcher's notifications, unregister it and terminate its connection.
 */
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import alriVia.OCPService;
import ocp.service.ContextAgent;
import ocp.service.ContextConsumer;
import ocp.service.ContextEntityItems;
import ocp.service.ContextService;

/**
 * An agent that stores a few context items of one room on a running context server, reads them
 * back and prints them, while a consumer registered for rooms prints what it is told.
 * Arguments: the server's address and port.
 */
public class ContextExample implements ContextAgent {

    // Told of each of the five sets below
    static class Watcher implements ContextConsumer {
        /**
         * main waits for this to reach zero, but for at most 5 seconds.
         */
        final CountDownLatch told = new CountDownLatch(5);

        public String getId() {
            return "example-watcher";
        }

        /**
         * Nothing to do on activation, because main makes all its calls through OCPService.
         */
        public void activate(ContextService contextService) {
        }

        public void deactivate() {
        }

        public void notifyNewContext(ContextEntityItems contextEntityItems) {
            System.out.println("watcher, new: " + contextEntityItems);
            told.countDown();
        }

        public void notifyContextChange(ContextEntityItems contextEntityItems) {
            System.out.println("watcher, changed: " + contextEntityItems);
            told.countDown();
        }
    }

    public String getId() {
        return "example-agent";
    }

    public void activate(ContextService contextService) {
        System.out.println("Activated");
    }

    public void deactivate() {
        System.out.println("Deactivated");
    }

    public static void main(String[] args) throws Exception {
        Watcher watcher = new Watcher();
        // args[0] is the host and args[1] the port; a port that is not a number throws
        // NumberFormatException before anything connects.
        OCPService watching = new OCPService(watcher, args[0], Integer.parseInt(args[1]));
        // Registering before the agent writes anything lets the watcher hear of the first set too.
        System.out.println("watcher registered = " + watching.register("Room", watcher));

        OCPService service = new OCPService(new ContextExample(), args[0], Integer.parseInt(args[1]));
        service.setContextItem("Room", "kitchen", "temperature", 21.5f);
        service.setContextItem("Room", "kitchen", "people", 2);
        // people gets a second value, so its getter below prints the latest, 3, and
        // getValuesContextItemInt prints both.
        service.setContextItem("Room", "kitchen", "people", 3);
        service.setContextItem("Room", "kitchen", "lightOn", true);
        service.setContextItem("Room", "kitchen", "seen", new Date());

        System.out.println("temperature = " + service.getContextItemFloat("Room", "kitchen", "temperature"));
        System.out.println("people = " + service.getContextItemInt("Room", "kitchen", "people")
                + ", all: " + service.getValuesContextItemInt("Room", "kitchen", "people"));
        System.out.println("lightOn = " + service.getContextItemBoolean("Room", "kitchen", "lightOn"));
        System.out.println("seen = " + service.getContextItemDate("Room", "kitchen", "seen"));
        System.out.println("kitchen: " + service.getAllContextItems("Room", "kitchen"));
        System.out.println("history length = " + service.historyGetContextEntityLenght("Room", "kitchen"));
        // The agent's connection closes here, while the watcher's stays open until it is
        // unregistered and terminated.
        System.out.println("terminated = " + service.terminate());

        // The result of await is ignored, so after 5 seconds the example goes on even if fewer
        // than five notifications arrived.
        watcher.told.await(5, TimeUnit.SECONDS);
        System.out.println("watcher unregistered = " + watching.unregister("Room", watcher));
        System.out.println("watcher terminated = " + watching.terminate());
    }
}
