/*
 * Builds Messages and writes them to a Stream, either to a given receiver or as a reply to a
 * received event.
 */
package um.comm;

public class Sender{

/**
 * Shared counter; the first Sender gets id 1.
 */
private static long lastId=0;
private long id;
private Stream stream;

public Sender(Stream stream){
	this.stream=stream;
	id=getId();
}

private static long getId(){
	long id=0;
	synchronized(Sender.class){
		id=lastId+1;
		lastId=id;
	}
	return id;
}

public void send(String senderName,String receiverName,String channel,Object o){
	Message message=new Message(senderName,receiverName,channel,o);
	stream.sendMessage(message);
}

public void response(MessageEvent event,Object o){
	// Swaps sender and receiver and keeps the channel. The reply goes out on the stream the event
	// arrived on, not on this Sender's stream.
	Message message=new Message(event.getMessage().getReceiverName(),event.getMessage().getSenderName(),event.getMessage().getChannel(),o);
	event.getSource().sendMessage(message);
}

}
