/*
 * Serializable handshake payload whose mark tells a start request from its response. The
 * constructor is private, so instances come only from the two factories.
 */
package um.comm.net;

import java.io.Serializable;

public class SynchronizedMessage implements Serializable {

	public static final int START_MARK = 0;
	public static final int RESPONSE_MARK = 1;

	/**
	 * Either START_MARK or RESPONSE_MARK.
	 */
	private int mark;

	private SynchronizedMessage(int mark) {
		this.mark = mark;
	}

	public int getMark() {
		return mark;
	}

	public static SynchronizedMessage makeStart() {
		return new SynchronizedMessage(START_MARK);
	}

	public static SynchronizedMessage makeResponse() {
		return new SynchronizedMessage(RESPONSE_MARK);
	}

	public String toString() {
		return new StringBuilder().append("SynchonizedMessage: ").append(mark)
				.toString();
	}
}
