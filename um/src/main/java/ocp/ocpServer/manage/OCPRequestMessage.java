/*
 * Wraps serializable request parameters with an id taken from a counter shared by all instances.
 */
package ocp.ocpServer.manage;

import java.io.Serializable;

public class OCPRequestMessage implements Serializable {
    
    private static int idCont = 0;
    
    private Serializable params;
    private int id;

    public OCPRequestMessage(Serializable params) {
        this.params = params;
        synchronized (OCPRequestMessage.class) {
            this.id = idCont;
            // The mask keeps ids non-negative. After 2147483647 the sum overflows to
            // Integer.MIN_VALUE, and the mask turns that into 0.
            idCont = (idCont + 1) & Integer.MAX_VALUE;
        }
    }

    public int getId() {
        return this.id;
    }

    public Object getParams() {
        return this.params;
    }
}
