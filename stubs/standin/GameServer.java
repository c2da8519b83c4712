package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.ObjectSerializer;
import unnamed.Account;
import unnamed.Building;
import unnamed.Chunk;
import unnamed.Monster;
import unnamed.Outfit;
import unnamed.OutfitPart;
import unnamed.Key;
import unnamed.Streamable;
import unnamed.UserInfo;

/**
 * Stand-in for the game's server (not the real one): a plain program that answers the client on
 * this machine, in the client's own framing, with replies computed from what it keeps in memory.
 * Start: java standin.GameServer [port]. Its starting data is the file data.txt beside it.
 */
public final class GameServer {
	final ServerSocket socket;
	final List<Session> sessions = new ArrayList<Session>();
	final Map<String, Player> accounts = new HashMap<String, Player>();
	// The number and the text of the SMS that recovers a password, from the data file.
	String recoveryNumber = "";
	String recoverySyntax = "";
	// The walkable places by name, each with its regions of players.
	final Map<String, Place> places = new LinkedHashMap<String, Place>();
	// The item every avatar wears as its body, by gender (the profile's rank), and as its hair.
	final int[] bodyItem = new int[2];
	final int[] hairItem = new int[2];
	// The quests: id, title, text, what they count ("chat" lines or "friends"), target, gold, exp.
	final List<String[]> quests = new ArrayList<String[]>();
	// Open rock-paper-scissors challenges by the challenged player's id: challenger, stake, hand.
	final Map<Integer, int[]> challenges = new HashMap<Integer, int[]>();

	/** A walkable place: its regions, their capacity, and where a player appears. */
	static final class Place {
		final String name;
		final int capacity;
		final int spawnX;
		final int spawnY;
		final List<List<Session>> regions = new ArrayList<List<Session>>();
		// The place's NPCs (their id is their page number) and where they stand.
		final Map<Player, int[]> npcs = new LinkedHashMap<Player, int[]>();

		Place(String name, int regions, int capacity, int spawnX, int spawnY) {
			this.name = name;
			this.capacity = capacity;
			this.spawnX = spawnX;
			this.spawnY = spawnY;
			for (int i = 0; i < regions; i++) {
				this.regions.add(new ArrayList<Session>());
			}
		}

		Key key(int region) {
			return new Key(region, "T$F$", "r1#z1#" + name);
		}
	}

	private GameServer(int port) throws IOException {
		this.socket = new ServerSocket(port);
		load();
	}

	/** A part of the game the stand-in answers: its packets and its lines of data.txt. */
	public interface Area {
		boolean handle(Session session, Chunk request) throws IOException;

		void load(String[] line);
	}

	final Area[] areas = {new Items(this), new Social(this), new Park(this), new Stadium(this), new Forest(this), new TopUp(this)};

	/** One account: its password, its key and profile, and what the player chose. */
	static final class Player {
		final String name;
		String password;
		final UserInfo info = new UserInfo();
		boolean isNew = true;
		// The wardrobe's lock code, "" while none is set.
		String lockCode = "";
		// The region of each place the player was in last.
		final Map<String, Integer> lastRegion = new HashMap<String, Integer>();
		int gold = 1000;
		int gems;
		int exp;
		int health = 100;
		final java.util.Set<Integer> friends = new java.util.TreeSet<Integer>();
		// Who asked this player to be friends, or to be a couple; the couple's other half and score.
		final java.util.Set<Integer> friendRequests = new java.util.HashSet<Integer>();
		Player coupleRequest;
		Player partner;
		int coupleScore;
		// The place chat lines said, and the quests whose reward was taken.
		int chatLines;
		final java.util.Set<Integer> questsDone = new java.util.HashSet<Integer>();

		Player(int id, String name, String password) {
			this.name = name;
			this.password = password;
			info.userId = id;
			info.name = name;
			info.credentials = new Key(id, name, "");
		}
	}

	/**
	 * Lines of data.txt: `account|name|password`, `recovery|syntax|number`,
	 * `place|name|regions|capacity|spawn x|spawn y`, `body|girl's item|boy's item`, `hair|girl's item|boy's item`,
	 * `npc|place|page number (its id, and the door 110 + page)|name|x|y`.
	 */
	void load() throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("data.txt");
		BufferedReader lines = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			String[] f = line.split("\\|");
			if (f[0].equals("account")) {
				Player player = new Player(accounts.size() + 1, f[1], f[2]);
				player.isNew = false;
				accounts.put(f[1], player);
			} else if (f[0].equals("place")) {
				places.put(f[1], new Place(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5])));
			} else if (f[0].equals("npc")) {
				places.get(f[1]).npcs.put(new Player(Integer.parseInt(f[2]), f[3], ""), new int[] {Integer.parseInt(f[4]), Integer.parseInt(f[5])});
			} else if (f[0].equals("quest")) {
				quests.add(f);
			} else if (f[0].equals("body")) {
				bodyItem[0] = Integer.parseInt(f[1]);
				bodyItem[1] = Integer.parseInt(f[2]);
			} else if (f[0].equals("hair")) {
				hairItem[0] = Integer.parseInt(f[1]);
				hairItem[1] = Integer.parseInt(f[2]);
			} else if (f[0].equals("recovery")) {
				recoverySyntax = f[1];
				recoveryNumber = f[2];
			} else {
				for (Area area : areas) {
					area.load(f);
				}
			}
		}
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

	/** What the server holds of an account: its password, its profile (null for no such account). */
	public synchronized String password(String name) {
		Player player = accounts.get(name);
		return player == null ? null : player.password;
	}

	public synchronized String lockCode(String name) {
		return accounts.get(name).lockCode;
	}

	/** The place the player is in (null outside the places), and the region there. */
	public synchronized String placeOf(String name) {
		for (Session session : new ArrayList<Session>(sessions)) {
			if (session.player != null && session.player.name.equals(name) && session.place != null) {
				return session.place.name;
			}
		}
		return null;
	}

	public synchronized int regionOf(String name) {
		return accounts.get(name).lastRegion.get(placeOf(name)).intValue();
	}

	/** A part of the game, for tests that look at what it holds. */
	public Area area(int i) {
		return areas[i];
	}

	public synchronized int gold(String name) {
		return accounts.get(name).gold;
	}

	public synchronized boolean friends(String name, String other) {
		return accounts.get(name).friends.contains(Integer.valueOf(accounts.get(other).info.userId));
	}

	public synchronized String partner(String name) {
		Player partner = accounts.get(name).partner;
		return partner == null ? null : partner.name;
	}

	public synchronized UserInfo profile(String name) {
		Player player = accounts.get(name);
		return player == null ? null : player.info;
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

	void acceptLoop() {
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

	void serve(Session session) {
		try {
			// A new connection is greeted with the handshake (version 1 lets the client go on), then
			// asked who it is.
			session.send(10, 1, null, null, new byte[0]);
			session.send(32, 0, null, null, new byte[0]);
			while (true) {
				handle(session, session.read());
			}
		} catch (IOException gone) {
			// the client closed the connection
		} finally {
			synchronized (sessions) {
				sessions.remove(session);
			}
			synchronized (this) {
				try {
					leave(session);
				} catch (IOException others) {
					// the others hear of it when their own connections fail
				}
			}
			session.close();
		}
	}

	void handle(Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		synchronized (this) {
			// Each part of the game first takes what is its own (a room's chat, a channel...).
			for (Area area : areas) {
				if (area.handle(session, request)) {
					return;
				}
			}
			switch (request.getType()) {
			case 10:
				// The client's details, sent when the greeting carried version 0.
				session.send(10, 1, null, null, new byte[0]);
				break;
			case 32:
				login(session, in);
				break;
			case 72:
				register(session, in.readUTF(), in.readUTF());
				break;
			case 42:
				// The first-login choices: the gender travels as the profile's rank.
				UserInfo chosen = (UserInfo) ObjectSerializer.readObjectChecked(in, UserInfo.class);
				session.player.info.rank = chosen.rank;
				session.player.info.guild = chosen.guild;
				session.player.isNew = false;
				break;
			case 18:
				recover(session, in.readUTF());
				break;
			case 43:
				changePassword(session, in.readUTF(), in.readUTF());
				break;
			case 30:
				session.player = null;
				break;
			case 180:
				join(session, request.getEndKey(), request.getPayload());
				break;
			case 181:
				leave(session);
				break;
			case 182:
				in.readInt();
				session.x = in.readInt();
				session.y = in.readInt();
				relay(session, 182, session.player.info.credentials, null, position(session));
				break;
			case 184:
				regions(session, places.get(placeName(request.getEndKey())));
				break;
			case 90:
			case 97:
				// an item's picture; 97 the one drawn under the avatar (its slot 6)
				image(session, request.getType(), in.readInt());
				break;
			case 40:
				// a player's picture, asked for by id
				picture(session, in.readInt());
				break;
			case 0:
				chat(session, in.readInt(), in.readUTF(), request.getEndKey());
				break;
			case 34:
			case 36:
			case 21:
				if (request.getType() == 21 || request.getEndKey() != null) {
					profile(session, request.getType(), byId(request.getType() == 21 ? in.readInt() : request.getEndKey().getIndex()));
				}
				break;
			case 528:
				break;
			case 63:
				friendRequest(session, find(request.getEndKey().getIndex()));
				break;
			case 64:
			case 66:
				friendAnswer(session, find(request.getEndKey().getIndex()), request.getType() == 64);
				break;
			case 261:
				coupleRequest(session, find(request.getEndKey().getIndex()));
				break;
			case 264:
				coupleAnswer(session, in.readBoolean());
				break;
			case 1100:
				// A brick: everyone in the region, the thrower too, sees it fly.
				relay(session, 1100, session.player.info.credentials, request.getEndKey(), new byte[2]);
				session.send(1100, 0, session.player.info.credentials, request.getEndKey(), new byte[2]);
				break;
			case 1060:
				rockPaperScissors(session, find(request.getEndKey().getIndex()), in.readInt(), in.readInt());
				break;
			case 300:
				quests(session);
				break;
			case 301:
				claim(session.player, in.readInt());
				session.send(301, 0, null, null, new byte[0]);
				break;
			case 550:
				// The wardrobe opens: locked while its code is set.
				session.send(session.player.lockCode.length() > 0 ? 550 : 553, 0, null, null, new byte[0]);
				break;
			case 552:
				if (session.player.lockCode.equals(in.readUTF())) {
					session.send(552, 0, null, null, new byte[0]);
				} else {
					dialog(session, "M\u00e3 kh\u00f3a kh\u00f4ng \u0111\u00fang", "");
				}
				break;
			case 551:
				changeLockCode(session, in.readUTF(), in.readUTF());
				break;
			default:
				System.out.println("stand-in: no answer for type " + request.getType());
			}
		}
	}

	void login(Session session, DataInputStream in) throws IOException {
		String name = in.readUTF();
		byte[] pass = new byte[in.readInt()];
		in.readFully(pass);
		Player player = accounts.get(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if (player == null || !player.password.equals(new String(pass, "UTF-8"))) {
			out.writeInt(1);
			out.writeUTF("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u");
		} else {
			session.player = player;
			out.writeInt(0);
			out.write(ObjectSerializer.writeObject(player.info.credentials));
			out.writeUTF("t" + player.info.userId + "-" + System.nanoTime());
			out.writeBoolean(player.isNew);
			out.write(ObjectSerializer.writeObject(player.info));
		}
		session.send(520, 0, null, null, bytes.toByteArray());
		if (session.player == player) {
			picture(session, player.info.userId);
		}
	}

	void register(Session session, String name, String password) throws IOException {
		if (name.length() == 0 || accounts.containsKey(name)) {
			dialog(session, "T\u00ean \u0111\u0103ng nh\u1eadp \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng", "");
			return;
		}
		accounts.put(name, new Player(accounts.size() + 1, name, password));
		session.send(44, 0, null, null, text("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng", "\u0110\u0103ng nh\u1eadp", "login"));
	}

	void recover(Session session, String name) throws IOException {
		if (!accounts.containsKey(name)) {
			dialog(session, "T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i", "");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeUTF("L\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u");
		out.writeUTF(recoverySyntax + " " + name);
		out.writeUTF(recoveryNumber);
		out.writeUTF("");
		Account account = new Account();
		account.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		session.send(18, 0, null, null, ObjectSerializer.writeObject(account));
	}

	void changePassword(Session session, String old, String password) throws IOException {
		if (!session.player.password.equals(old)) {
			dialog(session, "M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang", "");
			return;
		}
		session.player.password = password;
		session.send(43, 0, null, null, new byte[0]);
		dialog(session, "\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng", "");
	}

	void changeLockCode(Session session, String old, String code) throws IOException {
		if (!session.player.lockCode.equals(old)) {
			dialog(session, "M\u00e3 kh\u00f3a c\u0169 kh\u00f4ng \u0111\u00fang", "");
			return;
		}
		session.player.lockCode = code;
		session.send(23, 0, null, null, new byte[0]);
		dialog(session, "\u0110\u1ed5i m\u00e3 kh\u00f3a th\u00e0nh c\u00f4ng", "");
	}

	/** The online player of the id, or null. */
	Session find(int id) {
		synchronized (sessions) {
			for (Session other : sessions) {
				if (other.player != null && other.player.info.userId == id) {
					return other;
				}
			}
		}
		return null;
	}

	static byte[] text(String... texts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String text : texts) {
			out.writeUTF(text);
		}
		return bytes.toByteArray();
	}

	/** Slot 0 is said to the region; slot 2 goes to the one player the key names. */
	void chat(Session session, int slot, String text, Key to) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(slot);
		out.writeUTF(text);
		if (slot == 0) {
			session.player.chatLines++;
			relay(session, 0, session.player.info.credentials, null, bytes.toByteArray());
		} else if (slot == 2 && to != null && !to.isTagged() && find(to.getIndex()) != null) {
			// (a line to a table's conversation, a tagged key, is said at the table instead)
			deliver(find(to.getIndex()), 0, session.player.info.credentials, null, bytes.toByteArray());
		}
	}

	/** The account of the id, online or not, or null. */
	Player byId(int id) {
		for (Player player : accounts.values()) {
			if (player.info.userId == id) {
				return player;
			}
		}
		return null;
	}

	/** A player's card: 36 the profile, 34 and 21 what they wear. */
	void profile(Session session, int type, Player player) throws IOException {
		if (player == null) {
			return;
		}
		byte[] record = ObjectSerializer.writeObject(type == 36 ? (Streamable) player.info : outfit(player));
		if (type == 34) {
			// the card's two figures after what the player wears: gold and experience
			byte[] figures = text(String.valueOf(player.gold), String.valueOf(player.exp));
			byte[] both = new byte[record.length + figures.length];
			System.arraycopy(record, 0, both, 0, record.length);
			System.arraycopy(figures, 0, both, record.length, figures.length);
			record = both;
		}
		session.send(type, 0, player.info.credentials, null, record);
	}

	void friendRequest(Session session, Session to) throws IOException {
		if (to == null) {
			return;
		}
		to.player.friendRequests.add(Integer.valueOf(session.player.info.userId));
		deliver(to, 63, session.player.info.credentials, null, new byte[2]);
		session.send(63, 0, session.player.info.credentials, null, new byte[2]);
	}

	void friendAnswer(Session session, Session asker, boolean yes) throws IOException {
		if (asker == null || !session.player.friendRequests.remove(Integer.valueOf(asker.player.info.userId))) {
			return;
		}
		if (yes) {
			session.player.friends.add(Integer.valueOf(asker.player.info.userId));
			asker.player.friends.add(Integer.valueOf(session.player.info.userId));
		}
		String text = session.player.name + (yes ? " \u0111\u00e3 \u0111\u1ed3ng \u00fd k\u1ebft b\u1ea1n" : " \u0111\u00e3 t\u1eeb ch\u1ed1i l\u1eddi m\u1eddi k\u1ebft b\u1ea1n");
		deliver(asker, yes ? 64 : 66, session.player.info.credentials, null, text(text));
	}

	void coupleRequest(Session session, Session to) throws IOException {
		if (to == null) {
			return;
		}
		to.player.coupleRequest = session.player;
		deliver(to, 261, session.player.info.credentials, null, text(session.player.name + " mu\u1ed1n gh\u00e9p c\u1eb7p \u0111\u00f4i v\u1edbi b\u1ea1n", "\u0110\u1ed3ng \u00fd", "okRMWedding"));
	}

	void coupleAnswer(Session session, boolean yes) throws IOException {
		Player asker = session.player.coupleRequest;
		session.player.coupleRequest = null;
		if (asker == null || !yes) {
			return;
		}
		asker.partner = session.player;
		session.player.partner = asker;
		asker.coupleScore = session.player.coupleScore = 0;
		for (Session other : new ArrayList<Session>(sessions)) {
			if (other.player == asker) {
				deliver(other, 264, session.player.info.credentials, null, text(session.player.name + " \u0111\u00e3 \u0111\u1ed3ng \u00fd gh\u00e9p c\u1eb7p \u0111\u00f4i"));
			}
		}
		// the answer replaces the request's box of the one who accepted
		deliver(session, 264, asker.info.credentials, null, text("B\u1ea1n \u0111\u00e3 gh\u00e9p c\u1eb7p \u0111\u00f4i v\u1edbi " + asker.name));
	}

	/**
	 * A challenge goes to the other player with its stake; their answer (-1 for no) ends it:
	 * paper beats rock, scissors beat paper, rock beats scissors, and the stake goes to the winner.
	 */
	void rockPaperScissors(Session session, Session other, int bet, int hand) throws IOException {
		if (other == null) {
			return;
		}
		int[] open = challenges.remove(Integer.valueOf(session.player.info.userId));
		if (open == null || open[0] != other.player.info.userId) {
			challenges.put(Integer.valueOf(other.player.info.userId), new int[] {session.player.info.userId, bet, hand});
			deliver(other, 1060, session.player.info.credentials, null, ints(bet));
			return;
		}
		if (hand < 0) {
			deliver(other, 2, null, null, message(session.player.name + " \u0111ang b\u1eadn", "rott"));
			return;
		}
		int stake = open[1];
		int winner = (open[2] - hand + 3) % 3 == 1 ? open[0] : (hand - open[2] + 3) % 3 == 1 ? session.player.info.userId : -1;
		if (winner != -1) {
			Player won = winner == open[0] ? other.player : session.player;
			Player lost = won == other.player ? session.player : other.player;
			won.gold += stake;
			lost.gold -= stake;
		}
		byte[] result = ObjectSerializer.writeObject(betResult(open[0], winner, open[2], hand, stake));
		deliver(other, 149, null, null, result);
		session.send(149, 0, null, null, result);
	}

	static unnamed.BetResult betResult(int owner, int winner, int ownerHand, int otherHand, int stake) throws IOException {
		unnamed.BetResult result = new unnamed.BetResult();
		result.read(new DataInputStream(new java.io.ByteArrayInputStream(ints(owner, winner, ownerHand, otherHand, stake, stake))));
		return result;
	}

	/** The quests not yet rewarded, with the player's progress in each. */
	void quests(Session session) throws IOException {
		List<unnamed.Snapshot> list = new ArrayList<unnamed.Snapshot>();
		for (String[] q : quests) {
			int id = Integer.parseInt(q[1]);
			if (session.player.questsDone.contains(Integer.valueOf(id))) {
				continue;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(id);
			out.writeInt(progress(session.player, q));
			out.writeInt(0);
			out.writeUTF(q[2]);
			out.writeUTF(q[3]);
			out.writeUTF("");
			out.writeUTF("");
			out.writeInt(Integer.parseInt(q[5]));
			out.writeByte('}');
			out.writeInt(id);
			out.writeUTF("");
			out.writeInt(Integer.parseInt(q[6]));
			out.writeInt(0);
			out.writeInt(Integer.parseInt(q[7]));
			out.writeInt(0);
			out.write(ObjectSerializer.writeObject(null));
			out.write(ObjectSerializer.writeObject(null));
			out.write(ObjectSerializer.writeObject(null));
			out.writeByte('9');
			unnamed.Snapshot quest = new unnamed.Snapshot();
			quest.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
			list.add(quest);
		}
		session.send(300, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new unnamed.Snapshot[0])));
	}

	static int progress(Player player, String[] quest) {
		return quest[4].equals("chat") ? player.chatLines : player.friends.size();
	}

	/** A finished quest's gold and experience, once. */
	void claim(Player player, int id) {
		for (String[] q : quests) {
			if (Integer.parseInt(q[1]) == id && progress(player, q) >= Integer.parseInt(q[5]) && player.questsDone.add(Integer.valueOf(id))) {
				player.gold += Integer.parseInt(q[6]);
				player.exp += Integer.parseInt(q[7]);
			}
		}
	}

	static String placeName(Key key) {
		String name = key.getName();
		return name.substring(name.lastIndexOf('#') + 1);
	}

	/**
	 * Puts the player in a region of the place the key names: the key's region, else the one the
	 * player was in last, else the first that is not full. The payload's x and y, where not -1, place them.
	 */
	void join(Session session, Key key, byte[] payload) throws IOException {
		Place place = places.get(placeName(key));
		leave(session);
		int region = key.getIndex();
		if (region < 1) {
			Integer last = session.player.lastRegion.get(place.name);
			region = last != null ? last.intValue() : 1;
			while (last == null && region < place.regions.size() && place.regions.get(region - 1).size() >= place.capacity) {
				region++;
			}
		}
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(payload));
		int x = payload.length >= 8 ? in.readInt() : -1;
		int y = payload.length >= 8 ? in.readInt() : -1;
		session.x = x >= 0 ? x : place.spawnX;
		session.y = y >= 0 ? y : place.spawnY;
		session.place = place;
		session.region = region;
		session.player.lastRegion.put(place.name, Integer.valueOf(region));
		List<Session> others = place.regions.get(region - 1);
		Building[] all = new Building[others.size() + 1 + place.npcs.size()];
		all[0] = building(session);
		for (int i = 0; i < others.size(); i++) {
			all[i + 1] = building(others.get(i));
		}
		int i = others.size() + 1;
		for (Map.Entry<Player, int[]> npc : place.npcs.entrySet()) {
			Player who = npc.getKey();
			all[i++] = building(who.info.userId, npc.getValue()[0], npc.getValue()[1], outfit(who), 4, who.health, who.name, who.info.userId, region);
		}
		others.add(session);
		session.send(180, 0, place.key(region), null, ObjectSerializer.writeObjectArray(all));
		relay(session, 180, place.key(region), null, ObjectSerializer.writeObjectArray(new Building[] {all[0]}));
	}

	/** Out of the region the player is in; the others there see them go. */
	void leave(Session session) throws IOException {
		if (session.place == null) {
			return;
		}
		relay(session, 183, session.player.info.credentials, null, new byte[2]);
		session.place.regions.get(session.region - 1).remove(session);
		session.place = null;
	}

	/** To every other player in the sender's region. */
	void relay(Session from, int type, Key start, Key end, byte[] payload) throws IOException {
		if (from.place == null) {
			return;
		}
		for (Session other : from.place.regions.get(from.region - 1)) {
			if (other != from) {
				deliver(other, type, start, end, payload);
			}
		}
	}

	/** One packet to another player; a player whose connection is gone just misses it. */
	static void deliver(Session to, int type, Key start, Key end, byte[] payload) {
		try {
			to.send(type, 0, start, end, payload);
		} catch (IOException gone) {
			to.close();
		}
	}

	static byte[] position(Session session) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(session.player.info.userId);
		out.writeInt(0);
		out.writeInt(session.x);
		out.writeInt(session.y);
		return bytes.toByteArray();
	}

	/** The player as the places draw them: id, position, outfit, name and region. */
	Building building(Session session) throws IOException {
		Player player = session.player;
		return building(player.info.userId, session.x, session.y, outfit(player), 0, player.health, player.name, 0, session.region);
	}

	/** A record as the places read it: id, position, outfit, flags (4 an NPC), health, name, page and region. */
	static Building building(int id, int x, int y, Outfit outfit, int power, int health, String name, int page, int region) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(0);
		out.write(ObjectSerializer.writeObject(outfit));
		out.writeInt(power);
		out.writeInt(0);
		out.writeInt(health);
		out.writeUTF(name);
		out.writeInt(page);
		out.writeInt(region);
		Building building = new Building();
		building.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		return building;
	}

	/** What the player wears: the body and hair of their gender. */
	Outfit outfit(Player player) {
		int gender = player.info.rank == 1 ? 1 : 0;
		Outfit outfit = new Outfit();
		outfit.body = part(bodyItem[gender]);
		outfit.footer = part(hairItem[gender]);
		((Items) areas[0]).wear(player, outfit);
		return outfit;
	}

	/** A part every avatar wears until an item of the player's replaces it. */
	static OutfitPart part(int item) {
		OutfitPart part = new OutfitPart();
		part.kind = item;
		part.data = new byte[0];
		part.label = "";
		return part;
	}

	/** The regions of a place with their players and capacity. */
	void regions(Session session, Place place) throws IOException {
		Monster[] list = new Monster[place.regions.size()];
		for (int i = 0; i < list.length; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(ObjectSerializer.writeObject(place.key(i + 1)));
			out.writeInt(0);
			out.writeUTF("Khu v\u1ef1c " + (i + 1));
			out.writeUTF("");
			out.writeInt(0);
			out.writeInt(place.capacity);
			out.writeInt(place.regions.get(i).size());
			out.writeInt(0);
			list[i] = new Monster();
			list[i].read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		}
		session.send(184, 0, place.key(0), null, ObjectSerializer.writeObjectArray(list));
	}

	/** A player's picture (type 40): the player's id, then the image; no art ships, so it is blank. */
	static void picture(Session session, int id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeInt(BLANK.length);
		out.write(BLANK);
		session.send(40, 0, null, null, bytes.toByteArray());
	}

	/** Any item's picture: no art ships, so every item is one blank image. */
	static void image(Session session, int type, int id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(BLANK.length);
		out.write(BLANK);
		out.writeInt(id);
		session.send(type, 0, null, null, bytes.toByteArray());
	}

	// A 30x50 transparent PNG.
	static final byte[] BLANK = blank();

	static byte[] blank() {
		try {
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 50, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int value : values) {
			out.writeInt(value);
		}
		return bytes.toByteArray();
	}

	/** A message box on the client (type 2). */
	static void dialog(Session session, String text, String action) throws IOException {
		session.send(2, 0, null, null, message(text, action));
	}

	/** A message box's payload: three ints, the text and the left key's action. */
	static byte[] message(String text, String action) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(ints(0, 0, 0));
		bytes.write(text(text, action));
		return bytes.toByteArray();
	}

	/** One connected client and its stream, in the frame that PacketWriter and PacketReader use. */
	static final class Session {
		Player player;
		// Where the player is: the place and region (none while not in a place), and the position.
		Place place;
		int region;
		int x;
		int y;
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;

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

		static byte[] key(Key key, boolean open) throws IOException {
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
