/*
 * Pairs the accepting server with the new client StreamNet for each listener's onCreateStream.
 */
package um.comm.net;

public class StreamNetEvent {

	private ServerNetStream source;
	private StreamNet streamNet;

	public StreamNetEvent(ServerNetStream source, StreamNet streamNet) {
		this.source = source;
		this.streamNet = streamNet;
	}

	public ServerNetStream getSource() {
		return source;
	}

	public StreamNet getStreamNet() {
		return streamNet;
	}
}
