package um.comm;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Test listener that keeps what it is told, for the tests to wait on
public class Recorder implements Listener{

/**
 * Blocking queues, because a Stream calls listeners from its own threads.
 */
private final BlockingQueue<MessageEvent> messages=new LinkedBlockingQueue<MessageEvent>();
private final BlockingQueue<CloseEvent> closes=new LinkedBlockingQueue<CloseEvent>();

public void onReceive(MessageEvent event){
	messages.add(event);
}

public void onClose(CloseEvent event){
	closes.add(event);
}

// The next message within the given millis, or null
public MessageEvent message(long millis) throws InterruptedException{
	return messages.poll(millis,TimeUnit.MILLISECONDS);
}

/**
 * The next close within 5 seconds, or null.
 */
public CloseEvent closed() throws InterruptedException{
	return closes.poll(5,TimeUnit.SECONDS);
}

}
