/*
 * Carries the server whose accept loop has ended to each listener's close callback.
 */
package um.comm.net;

public class ServerSteamNetEvent {

	private ServerNetStream source;

	public ServerSteamNetEvent(ServerNetStream source) {
		this.source = source;
	}

	public ServerNetStream getSource() {
		return source;
	}
}
