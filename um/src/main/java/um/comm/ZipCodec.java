/*
 * Uses the same four-field serialized layout as DefaultCodec, wrapped in gzip. The two codecs'
 * bytes are not interchangeable, so both ends of a stream need the same codec. Failures yield null
 * from either method.
 */
package um.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipCodec implements Codec{

public String getCodecName(){
		return "Zip Codec";
}
public byte[] encode(Message message){
	byte[] bytes=null;
	try{		
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		GZIPOutputStream gzip=new GZIPOutputStream(out);
		ObjectOutputStream objs=new ObjectOutputStream(gzip);
		objs.writeObject(message.getSenderName());
		objs.writeObject(message.getReceiverName());
		objs.writeObject(message.getChannel());
		objs.writeObject(message.getContent());
		objs.flush();
		// finish writes the gzip trailer; flush alone leaves the stream incomplete.
		gzip.finish();
		objs.close();
		gzip.close();
		out.close();
		// Taken after every stream has closed so the compressed data and trailer are all in the
		// buffer.
		bytes=out.toByteArray();
	}catch(Exception e){
		e.printStackTrace();
	}
	return bytes;
}

public Message decode(byte[] data){
	Message message=null;
	try{		
		ByteArrayInputStream in=new ByteArrayInputStream(data,0,data.length);
		GZIPInputStream gzip=new GZIPInputStream(in);
		ObjectInputStream objs=new ObjectInputStream(gzip);
		// Same package filter as DefaultCodec, set before the first read so every object is
		// checked.
		objs.setObjectInputFilter(DefaultCodec.FILTER);
		String senderName=(String)objs.readObject();
		String receiverName=(String)objs.readObject();
		String channel=(String)objs.readObject();
		// Read in the order encode wrote them; a wrong type in the first three slots throws and
		// yields null.
		Object content=objs.readObject();
		objs.close();
		gzip.close();
		in.close();
		message=new Message(senderName,receiverName,channel,content);
	}catch(Exception e){
		e.printStackTrace();
	}
	return message;
}

}
