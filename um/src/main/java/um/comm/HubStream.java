/*
 * Relays each message received on one added stream to every other added stream. It does this by
 * becoming each stream's default listener, so it only gets messages whose channel has no listener
 * of its own.
 */
package um.comm;

import java.util.Vector;

public class HubStream implements Listener{

private Vector<Stream> streams;

public HubStream(){
	streams=new Vector<Stream>();
}

public boolean addStream(Stream stream){
	// A stream that already has a default listener is refused and is not added.
	if (stream.setDefaultListener(this)){
		synchronized(streams){
			streams.add(stream);
		}
		return true;
	}else{
		return false;
	}
}

public void removeStream(Stream stream){
	synchronized(streams){
		if (streams.remove(stream))
			stream.removeDefaultListener();
	}
}

public void onReceive(MessageEvent event){
	Stream source=event.getSource();
	Message message=event.getMessage();
	synchronized(streams){
		for (Stream stream : streams){
			// The source is skipped so a message is never echoed back to its sender.
			if (stream != source){
				stream.sendMessage(message);
			}
		}
	}
}

/**
 * The closed stream's default listener is not cleared here.
 */
public void onClose(CloseEvent event){
	Stream source=event.getSource();
	synchronized(streams){
		streams.remove(source);
	}
}

}
