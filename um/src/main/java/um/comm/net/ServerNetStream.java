/*
 * Accepts TCP connections on its own thread and wraps each accepted socket in a StreamNet with
 * enlarged buffers. Each new stream is announced to the listeners before it is started. The
 * listener list is guarded by a private lock, so listeners can be added or removed while the loop
 * runs. Calling close ends the loop, after which each listener gets one close event.
 */
package um.comm.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ServerNetStream extends Thread {

	private volatile boolean running;
	private ServerSocket ssocket;
	private Vector<StreamNetListener> listeners;
	private final Object MUTEX_LISTENER = new Object();

	private ServerNetStream(ServerSocket ssocket) {
		this.ssocket = ssocket;
		this.running = false;
		this.listeners = new Vector<StreamNetListener>();
	}

	/**
	 * Calls Thread.start only once while running is set, because a second Thread.start would throw
	 * IllegalThreadStateException.
	 */
	public synchronized void start() {
		if (!running) {
			running = true;
			super.start();
		}
	}

	public void addListener(StreamNetListener listener) {
		synchronized (MUTEX_LISTENER) {
			listeners.add(listener);
		}
	}

	public void removeListener(StreamNetListener listener) {
		synchronized (MUTEX_LISTENER) {
			listeners.remove(listener);
		}
	}

	private void notifyCloseServerStream() {
		synchronized (MUTEX_LISTENER) {
			for (StreamNetListener listener : listeners)
				listener.onCloseStream(new ServerSteamNetEvent(this));
		}
	}

	private void notifyCreateStream(StreamNetEvent event) {
		synchronized (MUTEX_LISTENER) {
			for (StreamNetListener listener : listeners)
				listener.onCreateStream(event);
		}
		// Started only after every listener has seen the event, so each listener gets the stream
		// before it starts.
		event.getStreamNet().start();
	}

	public static ServerNetStream makeServerStream(int port) {
		ServerSocket ssocket = null;

		try {
			ssocket = new ServerSocket(port);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ssocket == null)
			return null;

		return new ServerNetStream(ssocket);
	}

	public void run() {

		while (running) {
			try {
				// Blocks until a client connects; after close this throws, the exception is
				// printed, and the loop then finds running false and exits.
				Socket socket = ssocket.accept();

				if (socket != null) {

					socket.setReceiveBufferSize(StreamNet.BUFFER_LENGTH);
					socket.setSendBufferSize(StreamNet.BUFFER_LENGTH);

					notifyCreateStream(new StreamNetEvent(this, new StreamNet(
							socket)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		notifyCloseServerStream();
	}

	public void close() {
		running = false;
		try {
			ssocket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
