/*
 * Java-serializes a Message's four fields in a fixed order and reads them back. Incoming classes
 * are restricted to the packages in a filter. Each method returns null instead of throwing when
 * serialization fails.
 */
package um.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DefaultCodec implements Codec,Serializable{

// Classes that a message may carry: values, collections and exceptions of the JDK and the protocol's own
static final ObjectInputFilter FILTER=ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.io.*;ocp.**;um.**;!*");

public String getCodecName(){
	return "Default Codec";
}

public byte[] encode(Message message){
	byte[] bytes=null;
	try{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		ObjectOutputStream objs=new ObjectOutputStream(out);
		// decode reads sender, receiver, channel, then content, so these writes must keep this
		// order.
		objs.writeObject(message.getSenderName());
		objs.writeObject(message.getReceiverName());
		objs.writeObject(message.getChannel());
		objs.writeObject(message.getContent());
		objs.flush();
		objs.close();
		out.close();
		// ByteArrayOutputStream keeps its bytes after close, so taking them here still yields the
		// whole encoding.
		bytes=out.toByteArray();
	}catch(Exception e){
		e.printStackTrace();
	}
	// Null when any step throws, for example when the content is not Serializable.
	return bytes;
}

public Message decode(byte[] data){
	Message message=null;
	try{
		ByteArrayInputStream in=new ByteArrayInputStream(data,0,data.length);
		ObjectInputStream objs=new ObjectInputStream(in);
		// The filter must be set before the first readObject. A class outside the listed packages
		// makes the read throw, and decode returns null.
		objs.setObjectInputFilter(FILTER);
		// A non-String in any of the first three slots throws ClassCastException and yields null.
		String senderName=(String)objs.readObject();
		String receiverName=(String)objs.readObject();
		String channel=(String)objs.readObject();
		Object content=objs.readObject();
		objs.close();
		in.close();
		message=new Message(senderName,receiverName,channel,content);
	}catch(Exception e){
		e.printStackTrace();
	}
	return message;
}

}
