/*
 * A thread that reads length-prefixed frames from an input stream, decodes each with its codec,
 * and hands the message to the listener for its channel. A message with no channel listener goes
 * to the default listener, and each delivery runs on a new thread. sendMessage does the reverse,
 * encoding and writing a frame under the object lock. When reading ends, through end of input, a
 * bad length or an exception, every listener is told of the close. start must be called before any
 * frame is read, and close stops the loop and closes both streams.
 */
package um.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Stream extends Thread{

private final static Codec DEFAULT_CODEC=new DefaultCodec();
private final static int HEADER_LENGTH=4;
// Longest message body that a reader allocates; a longer length closes the stream
private final static int MAX_LENGTH=1<<24;

/**
 * Guards listeners and defaultListener, apart from the object lock held by start, sendMessage,
 * close and notifyListeners.
 */
private final Object LISTENERS_MUTEX=new Object();

private InputStream istream;
private OutputStream ostream;

private Codec codec;

private HashMap<String,Listener> listeners;
private Listener defaultListener;

private boolean running;

public Stream(InputStream istream,OutputStream ostream){
	this.istream=istream;
	this.ostream=ostream;
	codec=DEFAULT_CODEC;
	listeners=new HashMap<String,Listener>();
	running=false;
}

/**
 * A second call is ignored rather than letting Thread.start throw IllegalThreadStateException.
 */
public synchronized void start(){
	if(!running){
		running=true;
		super.start();
	}
}

/**
 * Only the first default listener is kept. A later call returns false, which HubStream uses to
 * refuse the stream.
 */
public boolean setDefaultListener(Listener defaultListener){
	boolean result=false;
	synchronized(LISTENERS_MUTEX){
		if (this.defaultListener == null){
			this.defaultListener=defaultListener;
			result=true;
		};
	}
	return result;
}

public void removeDefaultListener(){
	synchronized(LISTENERS_MUTEX){
		this.defaultListener=null;
	}
}

public void addListener(String channel,Listener listener){
	synchronized(LISTENERS_MUTEX){
		// The first listener for a channel stays; a later one for the same channel is dropped
		// without notice.
		if (!listeners.containsKey(channel)){
			listeners.put(channel,listener);
		};
	}
}

public void removeListener(String channel,Listener listener){
	synchronized(LISTENERS_MUTEX){
		// Removes only the exact registered instance, so one caller cannot remove another's
		// listener.
		if (listener != null && listeners.get(channel) == listener){
			listeners.remove(channel);
		};
	}
}

/**
 * A channel listener takes precedence over the default one. Each event gets its own thread so a
 * slow listener does not hold up reading, but messages may reach listeners in a different order.
 */
private synchronized void notifyListeners(MessageEvent event){
	synchronized(LISTENERS_MUTEX){
		Listener listener=listeners.get(event.getMessage().getChannel());
		if (listener!=null){
			new NotifierListener(listener,event).start();
		}else {
			if (defaultListener!=null){
				new NotifierListener(defaultListener,event).start();
			}
		}
	}
}

// The default listener is told with no lock held, as it may wait for locks of threads that send on this stream
private void notifyCloseListeners(CloseEvent event){
	Listener listener;
	synchronized(LISTENERS_MUTEX){
		// Each channel listener hears of the close on its own thread.
		for (Iterator<Listener> lit=listeners.values().iterator(); lit.hasNext();){
			new NotifierCloseListener(lit.next(),event).start();
		};
		listener=defaultListener;
	}
	if (listener != null){
		listener.onClose(event);
	};
};

private class NotifierListener extends Thread{

private Listener listener;
private MessageEvent event;

public NotifierListener(Listener listener,MessageEvent event){
	this.listener=listener;
	this.event=event;
}

public void run(){
	listener.onReceive(event);
}

}

private class NotifierCloseListener extends Thread{

private Listener listener;
private CloseEvent event;

public NotifierCloseListener(Listener listener,CloseEvent event){
	this.listener=listener;
	this.event=event;
}

public void run(){
	listener.onClose(event);
}

}

public Codec getCodec(){
	return codec;
}

public void setCodec(Codec codec){
	this.codec=codec;
}

// Reads the little-endian message length prefix; -1 if the stream ended
private int readHead(byte[] aux) throws IOException{
	int result=0;
	// Byte i is shifted by 8*i: bytes 0x05, 0x01, 0, 0 give 5 + 256 = 261.
	for(int i=0; i<HEADER_LENGTH && running; i++){
		if (istream.read(aux,0,1)<1){
			running=false;
		} else{
			result |= ((aux[0]&0xFF)<<(i<<3));
		};
	};
	if (running){
		return result;
	}else return -1;
};

private boolean readSize(byte[] aux,byte[] buffer) throws IOException{
	// Fills the buffer one byte at a time; returns false if input ends part-way.
	for(int i=0; i<buffer.length && running; i++){
		if (istream.read(aux,0,1)<1){
			running=false;
		}else{
			buffer[i]=aux[0];
		}
	};
	return running;
};

public void run(){
	byte[] aux=new byte[1];
	byte[] buffer=null;
	int length=0;
	try{
		while (running){
			length=readHead(aux);
			// Zero, a negative value (top byte 0x80 or more) or more than 16,777,216 bytes ends
			// reading.
			if(length < 1 || length > MAX_LENGTH){
				break;
			};
			buffer=new byte[length];
			if(!readSize(aux,buffer)){
				break;
			}
			Message message=codec.decode(buffer);
			// A message that fails to decode is skipped; the next one still reaches the listeners
			if (message != null){
				notifyListeners(new MessageEvent(this,message));
			}
		};
		running=false;
	}catch (Exception e){
		e.printStackTrace();
	};
	// Reached both after the loop ends and after an exception.
	notifyCloseListeners(new CloseEvent(this));
};

// Encodes the message length as a little-endian prefix
private static byte[] setHeader(int value){
	byte[] header=new byte[HEADER_LENGTH];
	for (int i=0; i<HEADER_LENGTH; i++){
		// Example: 300 becomes 0x2C, 0x01, 0, 0.
		header[i]=(byte)(value >> (i<<3) & 0xFF);
	};
	return header;
};

/**
 * Synchronized so frames from concurrent senders do not interleave. After close, ostream is null
 * and messages are dropped.
 */
public synchronized void sendMessage(Message message){
	if (ostream == null){
		return;
	}
	try{
		byte[] msg=codec.encode(message);
		ostream.write(setHeader(msg.length));
		ostream.write(msg);
		ostream.flush(); 
	}catch (IOException ex){
		ex.printStackTrace();
	}
};

public boolean isRunning(){
	return running;
}

public synchronized void close(){
	try{
		// Cleared before the streams close so the reader's loops stop at their next check.
		running=false;
		istream.close();
		ostream.flush();
		ostream.close();
		// With ostream null, later sendMessage calls return without writing.
		ostream=null;
		istream=null;
	}catch (IOException ex){
		ex.printStackTrace();
	}
}

}
