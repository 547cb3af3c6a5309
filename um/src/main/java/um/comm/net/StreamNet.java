/*
 * Binds a Stream to a connected socket and listens on its own "*" channel for handshake messages.
 * One side sends a start mark with sendSynchonizedMessage, and the receiver answers with a
 * response mark. On any handshake message, the start and send flags are set under the START lock,
 * send is cleared after replying, and the lock is notified.
 */
package um.comm.net;

import java.io.IOException;
import java.net.Socket;

import um.comm.CloseEvent;
import um.comm.Listener;
import um.comm.Message;
import um.comm.MessageEvent;
import um.comm.Stream;

public class StreamNet extends Stream implements Listener {

	private static final int WAIT_TIME = 3000;
	private static final int MAX_TRIES = 20;
	private static final String SYNCHONIZED_CHANNEL = "*";
	/**
	 * 64 KiB, applied to socket receive and send buffers by both client and server.
	 */
	protected static final int BUFFER_LENGTH = 1024 * 64;

	private final Object START = new Object();

	private Socket socket;
	private boolean start;
	private boolean send;

	public StreamNet(Socket socket) throws IOException {
		super(socket.getInputStream(), socket.getOutputStream());
		this.socket = socket;
		this.start = false;
		addListener(SYNCHONIZED_CHANNEL, this);
	}

	public synchronized void close() {
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void sendMessage(Message message) {
		super.sendMessage(message);
	}

	protected void sendSynchonizedMessage() {
		super.sendMessage(new Message(SYNCHONIZED_CHANNEL, SYNCHONIZED_CHANNEL,
				SYNCHONIZED_CHANNEL, SynchronizedMessage.makeStart()));
	}

	public void onClose(CloseEvent event) {

	}

	public void onReceive(MessageEvent event) {
		if (event.getMessage().getContent() instanceof SynchronizedMessage) {
			synchronized (START) {
				this.start = true;
				this.send = true;
			}
			SynchronizedMessage smsg = (SynchronizedMessage) event.getMessage()
					.getContent();
			// Only a start mark gets a reply, so a response mark does not echo back and loop
			// forever.
			if (smsg.getMark() == SynchronizedMessage.START_MARK)
				super.sendMessage(new Message(SYNCHONIZED_CHANNEL,
						SYNCHONIZED_CHANNEL, SYNCHONIZED_CHANNEL,
						SynchronizedMessage.makeResponse()));
			synchronized (START) {
				send = false;
				START.notify();
			}
		}

	}
}
