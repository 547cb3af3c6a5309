package um.comm.net;

/**
 * Implementations receive each newly created client stream and the server's closing.
 */
public interface StreamNetListener {

	/**
	 * Va a ser llamado cuando se cree un canal con un cliente, entregará los
	 * objetos necesarios para comunicarse con éste.
	 * 
	 * @param streamNetEvent
	 */
	void onCreateStream(StreamNetEvent streamNetEvent);

	/**
	 * Va a ser llamado cuando el ServerNetStream se cierre.
	 * 
	 * @param serverSteamNetEvent
	 */
	void onCloseStream(ServerSteamNetEvent serverSteamNetEvent);

}
