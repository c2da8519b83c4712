package support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.Key;

/**
 * A second player for tests: a plain socket client in the game's framing (the game itself keeps
 * its state in statics, so only one runs in a JVM). It records every packet the server sends it.
 */
public final class Peer {
	private final Socket socket;
	private final DataOutputStream out;
	private final BlockingQueue<Chunk> received = new LinkedBlockingQueue<Chunk>();
	public Key key;

	public Peer(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		out = new DataOutputStream(socket.getOutputStream());
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		// Reads until the socket closes; the daemon flag keeps an unclosed peer from holding the
		// JVM open.
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					received.add(read(in));
				}
			} catch (IOException closed) {
				// the test closed the peer or stopped the server
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	private static Chunk read(DataInputStream in) throws IOException {
		// Header: 4 bytes skipped, an int skipped, the type, 2 bytes skipped, the number, the body
		// length, an int skipped.
		in.readFully(new byte[4]);
		in.readInt();
		int type = in.readShort();
		in.readFully(new byte[2]);
		int nr = in.readInt();
		byte[] body = new byte[in.readInt()];
		in.readInt();
		in.readFully(body);
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(body));
		boolean open = type == 0 || type == 2 || type == 10 || type == 30;
		Key start = (Key) (open ? ObjectSerializer.readObject(data, Key.class) : ObjectSerializer.readObjectChecked(data, Key.class));
		Key end = (Key) (open ? ObjectSerializer.readObject(data, Key.class) : ObjectSerializer.readObjectChecked(data, Key.class));
		// On a byte-array stream available() is exactly what is left, so the payload is the body
		// after both keys.
		byte[] payload = new byte[data.available()];
		data.readFully(payload);
		Chunk chunk = new Chunk(type, nr, start, end);
		chunk.setPayload(payload);
		return chunk;
	}

	/** A request as the game's GameActions send it: own key first, then the target. */
	public synchronized void send(int type, byte[] payload, Key end) throws IOException {
		byte[] start = ObjectSerializer.writeObject(key);
		byte[] target = ObjectSerializer.writeObject(end);
		out.write(Chunk.MARKER_A);
		out.writeInt(0);
		out.writeShort(type);
		out.write(new byte[2]);
		out.writeInt(0);
		// The body length counts both keys and the payload.
		out.writeInt(start.length + target.length + payload.length);
		out.writeInt(0);
		out.write(start);
		out.write(target);
		out.write(payload);
		out.flush();
	}

	/** The next packet of one of the types, skipping others; fails after ten seconds. */
	public Chunk await(int... types) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Packets of other types are taken off the queue and dropped, so a later await cannot get
		// them.
		for (Chunk chunk; System.currentTimeMillis() < end;) {
			chunk = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			for (int type : types) {
				if (chunk != null && chunk.getType() == type) {
					return chunk;
				}
			}
		}
		throw new AssertionError("no packet of type " + java.util.Arrays.toString(types));
	}

	/** Logs in with the stand-in's account and walks into the place's region. */
	public void enter(String name, String password, String place) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream login = new DataOutputStream(bytes);
		login.writeUTF(name);
		login.writeInt(password.length());
		login.write(password.getBytes("UTF-8"));
		login.writeUTF("");
		login.writeUTF("");
		login.writeInt(0);
		login.writeInt(1);
		login.writeInt(1);
		login.writeUTF("0");
		send(32, bytes.toByteArray(), null);
		// The int before the key is skipped; that key becomes this peer's start key for every
		// later send.
		DataInputStream reply = await(520).openReader();
		reply.readInt();
		key = (Key) ObjectSerializer.readObjectChecked(reply, Key.class);
		// Empties the buffer, so the 180 request carries only the two -1 ints.
		bytes.reset();
		login.writeInt(-1);
		login.writeInt(-1);
		send(180, bytes.toByteArray(), new Key(0, "T$F$", "z1#" + place));
		await(180);
	}

	public static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int value : values) {
			out.writeInt(value);
		}
		return bytes.toByteArray();
	}

	public void close() throws IOException {
		socket.close();
	}
}
