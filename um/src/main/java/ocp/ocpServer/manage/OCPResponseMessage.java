/*
 * Reply that carries a request id and either a result or a RuntimeException. Each constructor sets
 * one of the two and leaves the other null.
 */
package ocp.ocpServer.manage;

import java.io.Serializable;

public class OCPResponseMessage implements Serializable {
    private int id;
    private Object response;
    private RuntimeException exception;

    public OCPResponseMessage(int id, Object response) {
        this.id = id;
        this.response = response;
        this.exception = null;
    }
    
    public OCPResponseMessage(int id, RuntimeException exception) {
        this.id = id;
        this.response = null;
        this.exception = exception;
    }

    /**
     * True only when the exception constructor got a non-null exception. A null exception reads
     * like a null result.
     */
    public boolean isException() {
        if (this.exception != null)
            return true;
        return false;
    }
    
    public RuntimeException getException() {
        return this.exception;
    }
    
    public int getId() {
        return this.id;
    }

    public Object getResponse() {
        return this.response;
    }
}
