/*
 * Names the Stream whose reading stopped, for Listener.onClose.
 */
package um.comm;

public class CloseEvent{

private Stream source;

public CloseEvent(Stream source){
	this.source=source;
}

public Stream getSource(){
	return source;
}

}
