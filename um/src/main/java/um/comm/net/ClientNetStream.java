/*
 * Connects to the given host and port, sets both socket buffers to StreamNet.BUFFER_LENGTH and
 * wraps the socket in a StreamNet.
 */
package um.comm.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class ClientNetStream {

	public static StreamNet makeClientStream(InetAddress peer, int port) {
		StreamNet stream = null;
		try {
			Socket socket = new Socket(peer, port);

			socket.setReceiveBufferSize(StreamNet.BUFFER_LENGTH);
			socket.setSendBufferSize(StreamNet.BUFFER_LENGTH);

			stream = new StreamNet(socket);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Null when connecting or wrapping fails, since the exception is only printed.
		return stream;
	}

}
