import java.util.Date;

import alriVia.OCPService;
import ocp.service.ContextAgent;
import ocp.service.ContextService;

/**
 * An agent that stores a few context items of one room on a running context server, reads them
 * back and prints them. Arguments: the server's address and port.
 */
public class ContextExample implements ContextAgent {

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
        OCPService service = new OCPService(new ContextExample(), args[0], Integer.parseInt(args[1]));
        service.setContextItem("Room", "kitchen", "temperature", 21.5f);
        service.setContextItem("Room", "kitchen", "people", 2);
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
        System.out.println("terminated = " + service.terminate());
    }
}
