/*
 * Turns a Message into bytes and back; Stream applies it to each frame body.
 */
package um.comm;

public interface Codec{
	
public String getCodecName();

public byte[] encode(Message message);

public Message decode(byte[] data);

}
