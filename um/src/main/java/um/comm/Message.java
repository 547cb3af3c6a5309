/*
 * Holds a sender, a receiver, a channel name and content, with no setters. Stream picks a listener
 * by the channel, and codecs write the fields in sender, receiver, channel, content order.
 */
package um.comm;

public class Message{

private String senderName,receiverName;
private String channel;
private Object content;

public Message(String senderName,String receiverName,String channel,Object content){
	this.senderName=senderName;
	this.receiverName=receiverName;
	this.channel=channel;
	this.content=content;
}

public String getSenderName(){
	return senderName;
}

public String getChannel(){
	return channel;
}

public Object getContent(){
	return content;
}

public String getReceiverName(){
	return receiverName;
}

}
