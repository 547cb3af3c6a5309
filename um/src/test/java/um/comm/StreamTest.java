/*
 * Checks the um.comm stream layer end to end: streams joined by pipes or loopback sockets, routing
 * of messages by channel to listeners, both codecs, relaying through a hub, and close events. Each
 * test starts the streams it needs and waits on Recorder queues with timeouts. A message or close
 * that never comes then shows as a null result or a failed assertion, not a hung test. The last
 * two tests feed raw bytes or race threads to reach the close paths.
 */
package um.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StreamTest{

// Two started streams joined by two pairs of piped streams
private static Stream[] pipedPair(Codec codec) throws Exception{
	PipedInputStream in0=new PipedInputStream(),in1=new PipedInputStream();
	// Each stream writes into the other's input pipe, so bytes sent by pair[0] are read by pair[1]
	// and the other way round.
	Stream[] pair={new Stream(in0,new PipedOutputStream(in1)),new Stream(in1,new PipedOutputStream(in0))};
	for (Stream stream : pair){
		// Both ends get the same codec, since each decodes what the other encoded.
		stream.setCodec(codec);
		stream.start();
	}
	return pair;
}

@Test
public void messageReachesItsChannelListenerElseTheDefaultOneAndCloseIsTold() throws Exception{
	Stream[] pair=pipedPair(new DefaultCodec());
	Recorder news=new Recorder(),others=new Recorder();
	pair[1].addListener("news",news);
	// Only "news" has its own listener on pair[1]; a message on any other channel is expected to
	// go to the default listener.
	pair[1].setDefaultListener(others);
	new Sender(pair[0]).send("a","b","news","hello");
	MessageEvent event=news.message(5000);
	Message message=event.getMessage();
	assertSame(pair[1],event.getSource());
	assertEquals(Arrays.asList("a","b","news","hello"),Arrays.asList(message.getSenderName(),message.getReceiverName(),message.getChannel(),message.getContent()));
	// Channel "other" has no listener of its own, so the Integer 42 must come out of the default
	// listener, still equal to 42 after decoding.
	new Sender(pair[0]).send("a","b","other",42);
	assertEquals(42,others.message(5000).getMessage().getContent());
	// Closing pair[0] ends pair[1]'s input, and both of pair[1]'s listeners, the channel one and
	// the default one, are expected to get a close event naming pair[1].
	pair[0].close();
	assertSame(pair[1],news.closed().getSource());
	assertSame(pair[1],others.closed().getSource());
}

@Test
public void zipCodecCarriesLargeContentIntact() throws Exception{
	Stream[] pair=pipedPair(new ZipCodec());
	Recorder recorder=new Recorder();
	pair[1].setDefaultListener(recorder);
	StringBuilder content=new StringBuilder();
	// Builds "0,1,...,999," with 10*2 + 90*3 + 900*4 = 3890 characters, so the zip codec has a
	// long, repetitive text to carry.
	for (int i=0; i<1000; i++){
		content.append(i).append(',');
	}
	new Sender(pair[0]).send("a","b","zip",content.toString());
	assertEquals(content.toString(),recorder.message(5000).getMessage().getContent());
	pair[0].close();
}

@Test
public void hubRelaysToTheOtherStreamsAndDropsAClosedOne() throws Exception{
	final CountDownLatch left=new CountDownLatch(1);
	HubStream hub=new HubStream(){
		public void onClose(CloseEvent event){
			super.onClose(event);
			left.countDown();
		}
	};
	// Port 0 lets the system pick a free port. The three accepted sockets stay open after the
	// server socket closes.
	ServerSocket server=new ServerSocket(0);
	Socket[] outer=new Socket[3];
	Stream[] ends=new Stream[3];
	Recorder[] recorders=new Recorder[3];
	for (int i=0; i<3; i++){
		outer[i]=new Socket(server.getInetAddress(),server.getLocalPort());
		Socket inner=server.accept();
		Stream hubSide=new Stream(inner.getInputStream(),inner.getOutputStream());
		// The hub-side stream joins the hub before it starts, so none of its messages is read
		// before the hub listens to it.
		assertTrue(hub.addStream(hubSide));
		hubSide.start();
		ends[i]=new Stream(outer[i].getInputStream(),outer[i].getOutputStream());
		recorders[i]=new Recorder();
		ends[i].setDefaultListener(recorders[i]);
		ends[i].start();
	}
	server.close();
	ends[0].sendMessage(new Message("a","*","hub","first"));
	assertEquals("first",recorders[1].message(5000).getMessage().getContent());
	assertEquals("first",recorders[2].message(5000).getMessage().getContent());
	// A message sent to "*" reaches the other two ends, and nothing comes back to ends[0] within
	// 300 ms.
	assertNull(recorders[0].message(300));
	// The hub's stream for ends[2] reads the end of its input and closes; ends[2] still reads
	outer[2].shutdownOutput();
	assertTrue(left.await(5,TimeUnit.SECONDS));
	ends[0].sendMessage(new Message("a","*","hub","second"));
	assertEquals("second",recorders[1].message(5000).getMessage().getContent());
	// ends[2] can still read, so getting nothing here shows the hub dropped its stream for
	// ends[2].
	assertNull(recorders[2].message(300));
	for (Socket socket : outer){
		socket.close();
	}
}

@Test
public void codecsRefuseClassesOutsideTheProtocol(){
	// The test expects each codec to refuse a java.net.URI as content, so decoding its own
	// encoding gives null.
	Message message=new Message("a","b","c",URI.create("file:///x"));
	for (Codec codec : new Codec[]{new DefaultCodec(),new ZipCodec()}){
		assertNull(codec.decode(codec.encode(message)));
	}
}

@Test
public void aLengthTooLargeToHoldClosesTheStream() throws Exception{
	PipedOutputStream feed=new PipedOutputStream();
	Stream stream=new Stream(new PipedInputStream(feed),new ByteArrayOutputStream());
	Recorder recorder=new Recorder();
	stream.setDefaultListener(recorder);
	stream.start();
	// The feed is never closed, so the close event can only come from the stream refusing this
	// length.
	feed.write(new byte[]{-1,-1,-1,0x7F});
	assertSame(stream,recorder.closed().getSource());
}

@Test
public void aClosingStreamLeavesTheHubWhileTheHubRelaysToItAndRemovesIt() throws Exception{
	PipedOutputStream feed=new PipedOutputStream();
	final Stream closing=new Stream(new PipedInputStream(feed),new ByteArrayOutputStream());
	// This stream is never started; it serves only as the source of the relayed message.
	final Stream source=new Stream(new PipedInputStream(),new ByteArrayOutputStream());
	final CountDownLatch left=new CountDownLatch(1);
	HubStream hub=new HubStream(){
		// While the closing stream tells the hub, another thread relays to it and then removes it
		public void onClose(CloseEvent event){
			Thread other=new Thread(){
				public void run(){
					onReceive(new MessageEvent(source,new Message("a","*","hub","late")));
					removeStream(closing);
				}
			};
			other.start();
			try{
				// The timed join keeps the test from hanging if the relay or the removal blocks
				// until onClose returns.
				other.join(2000);
			}catch (InterruptedException e){
			}
			super.onClose(event);
			left.countDown();
		}
	};
	hub.addStream(source);
	hub.addStream(closing);
	closing.start();
	// Closing the feed makes the closing stream read the end of its input and tell the hub.
	feed.close();
	// The latch counts down only once super.onClose has run, after the relay and the removal were
	// tried.
	assertTrue(left.await(10,TimeUnit.SECONDS));
}

}
