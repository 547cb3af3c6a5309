/*
 * Starts a ServerNetStream on a free loopback port and talks to it from two kinds of client. A
 * ClientNetStream sends on "ping" and gets its answer from the listener that the server's create
 * callback puts on each new stream. A plain Stream over a raw socket sends a SynchronizedMessage
 * start and is expected to get back one with the response mark.
 */
package um.comm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import um.comm.CloseEvent;
import um.comm.Listener;
import um.comm.Message;
import um.comm.MessageEvent;
import um.comm.Recorder;
import um.comm.Sender;
import um.comm.Stream;

public class StreamNetTest {

	@Test
	public void serverAnswersClientsOverTcp() throws Exception {
		int port;
		// The throwaway server socket only finds a free port and is closed before the real server
		// binds to it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final BlockingQueue<StreamNet> created = new LinkedBlockingQueue<StreamNet>();
		ServerNetStream server = ServerNetStream.makeServerStream(port);
		server.addListener(new StreamNetListener() {

			public void onCreateStream(StreamNetEvent streamNetEvent) {
				StreamNet stream = streamNetEvent.getStreamNet();
				created.add(stream);
				// A slow listener: the client's first message must wait for it
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				stream.setDefaultListener(new Listener() {

					public void onReceive(MessageEvent event) {
						// The reply checked below has sender and receiver swapped and keeps the
						// channel "ping".
						new Sender(event.getSource()).response(event,
								"re: " + event.getMessage().getContent());
					}

					public void onClose(CloseEvent event) {
					}
				});
			}

			public void onCloseStream(ServerSteamNetEvent serverSteamNetEvent) {
			}
		});
		server.start();

		StreamNet client = ClientNetStream.makeClientStream(
				InetAddress.getLoopbackAddress(), port);
		Recorder replies = new Recorder();
		client.addListener("ping", replies);
		client.start();
		new Sender(client).send("client", "server", "ping", "hello");
		// Shows that the server made a stream for the client before the reply is awaited.
		assertNotNull(created.poll(5, TimeUnit.SECONDS));
		Message reply = replies.message(5000).getMessage();
		assertEquals(Arrays.asList("server", "client", "ping", "re: hello"),
				Arrays.asList(reply.getSenderName(), reply.getReceiverName(),
						reply.getChannel(), reply.getContent()));

		// A plain Stream over a socket, not a ClientNetStream; here "*" is used as sender,
		// receiver and channel, and the listener also sits on "*".
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		Stream plain = new Stream(socket.getInputStream(),
				socket.getOutputStream());
		Recorder synchronizer = new Recorder();
		plain.addListener("*", synchronizer);
		plain.start();
		plain.sendMessage(new Message("*", "*", "*",
				SynchronizedMessage.makeStart()));
		assertEquals(SynchronizedMessage.RESPONSE_MARK,
				((SynchronizedMessage) synchronizer.message(5000).getMessage()
						.getContent()).getMark());

		client.close();
		socket.close();
		server.close();
	}
}
