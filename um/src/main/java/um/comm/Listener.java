/*
 * Callbacks from a Stream: one per decoded message, one when reading stops.
 */
package um.comm;

public interface Listener{

public void onReceive(MessageEvent event);

public void onClose(CloseEvent event);

}
