/*
 * Checked exception for connection setup failures, built with or without a message.
 */
package alriVia;

import java.io.Serializable;

public class OCPConnectException extends Exception implements Serializable {
    public OCPConnectException() {
    }

public OCPConnectException(String message) {
    super(message);
}
}
