package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.Key;

/**
 * Stand-in for the game's server (not the real one): a plain program that answers the client on
 * this machine, in the client's own framing, with replies computed from what it keeps in memory.
 * Start: java standin.GameServer [port]
 */
public final class GameServer {
	private final ServerSocket socket;
	private final List<Session> sessions = new ArrayList<Session>();

	private GameServer(int port) throws IOException {
		this.socket = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 45678);
		System.out.println("stand-in game server on port " + server.getPort());
		server.acceptLoop();
	}

	/** Listens on the port (0 picks a free one) and serves each client on its own thread. */
	public static GameServer start(int port) throws IOException {
		final GameServer server = new GameServer(port);
		Thread accept = new Thread("stand-in accept") {
			public void run() {
				server.acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
		synchronized (sessions) {
			for (Session session : sessions) {
				session.close();
			}
		}
	}

	private void acceptLoop() {
		try {
			while (true) {
				final Session session = new Session(socket.accept());
				synchronized (sessions) {
					sessions.add(session);
				}
				Thread reader = new Thread("stand-in session") {
					public void run() {
						serve(session);
					}
				};
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException closed) {
			// the listening socket was closed
		}
	}

	private void serve(Session session) {
		try {
			// A new connection is greeted with the handshake; version 1 lets the client go on.
			session.send(10, 1, null, null, new byte[0]);
			while (true) {
				handle(session, session.read());
			}
		} catch (IOException gone) {
			// the client closed the connection
		} finally {
			synchronized (sessions) {
				sessions.remove(session);
			}
			session.close();
		}
	}

	private void handle(Session session, Chunk request) throws IOException {
		switch (request.getType()) {
		case 10:
			// The client's details, sent when the greeting carried version 0.
			session.send(10, 1, null, null, new byte[0]);
			break;
		default:
			System.out.println("stand-in: no answer for type " + request.getType());
		}
	}

	/** One connected client and its stream, in the frame that PacketWriter and PacketReader use. */
	static final class Session {
		private final Socket socket;
		private final DataInputStream in;
		private final DataOutputStream out;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.in = new DataInputStream(socket.getInputStream());
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		Chunk read() throws IOException {
			in.readFully(new byte[4]);
			in.readInt();
			int type = in.readShort();
			byte[] prefix = new byte[2];
			in.readFully(prefix);
			int nr = in.readInt();
			byte[] body = new byte[in.readInt()];
			in.readInt();
			in.readFully(body);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(body));
			Key start = (Key) ObjectSerializer.readObjectChecked(data, Key.class);
			Key end = (Key) ObjectSerializer.readObjectChecked(data, Key.class);
			byte[] payload = new byte[data.available()];
			data.readFully(payload);
			Chunk chunk = new Chunk(type, nr, start, end);
			chunk.setPrefix(prefix);
			chunk.setPayload(payload);
			return chunk;
		}

		/**
		 * Types 0, 2, 10 and 30 are read by the client without the closing '9' of each key, so
		 * their keys go out without it.
		 */
		synchronized void send(int type, int nr, Key start, Key end, byte[] payload) throws IOException {
			boolean open = type == 0 || type == 2 || type == 10 || type == 30;
			byte[] startBytes = key(start, open);
			byte[] endBytes = key(end, open);
			out.write(Chunk.MARKER_A);
			out.writeInt(0);
			out.writeShort(type);
			out.write(new byte[2]);
			out.writeInt(nr);
			out.writeInt(startBytes.length + endBytes.length + payload.length);
			out.writeInt(0);
			out.write(startBytes);
			out.write(endBytes);
			out.write(payload);
			out.flush();
		}

		private static byte[] key(Key key, boolean open) throws IOException {
			byte[] bytes = ObjectSerializer.writeObject(key);
			if (open && key != null) {
				byte[] cut = new byte[bytes.length - 1];
				System.arraycopy(bytes, 0, cut, 0, cut.length);
				return cut;
			}
			return bytes;
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}
}
