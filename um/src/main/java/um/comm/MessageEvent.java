/*
 * Holds a message together with the stream it arrived on, both fixed when the event is made.
 */
package um.comm;

public class MessageEvent{

private Stream source;
private Message message;

public MessageEvent(Stream source,Message message){
	this.source=source;
	this.message=message;
}

public Stream getSource(){
	return source;
}

public Message getMessage(){
	return message;
}

}
