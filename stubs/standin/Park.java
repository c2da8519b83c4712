package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.RoomEntry;
import unnamed.RoomList;

/**
 * Part of the stand-in game server: the park, the beach and the wedding hall. Its lines of
 * data.txt: `fruit|id|name` (what the park's claw game drops), `claw|items a round|ms a drop step|ms a swing frame`,
 * `runner|id|name` (the race's six), `race|seconds to bet|fee|payout per G of fee|steps|ms a step`,
 * `exchange|reward id|label|fruit id:count,...` (the fisherman's trades). The goods of the park (the
 * fruits caught, the fisherman's rewards) are kept in a bag of their own, which the beach's stalls sell from.
 */
final class Park implements GameServer.Area {
	private final GameServer server;
	private final Random random = new Random();
	// The fruits by id, with their names.
	final Map<Integer, String> fruits = new LinkedHashMap<Integer, String>();
	int clawItems = 6;
	int clawDropMs = 20;
	int clawSwingMs = 100;
	// The bag of each player: the park's goods (fruits, the fisherman's rewards), item id to count.
	final Map<GameServer.Player, Map<Integer, Integer>> bags = new HashMap<GameServer.Player, Map<Integer, Integer>>();
	// The open stalls at the beach by their owner's id: the name, the owner and the lines
	// (item id in maxPlayers, count in playerCount, price of one in createdAt, name in description).
	final Map<Integer, Stall> stalls = new LinkedHashMap<Integer, Stall>();
	// The claw game each player is playing.
	final Map<GameServer.Player, Round> rounds = new HashMap<GameServer.Player, Round>();

	/** One claw game: the fruits it drops, and the drops already counted (by their number). */
	static final class Round {
		final int[] spawns;
		final Set<Integer> caught = new HashSet<Integer>();

		Round(int[] spawns) {
			this.spawns = spawns;
		}
	}

	/** A player's stall: the goods left the owner's bag while they are on sale. */
	static final class Stall {
		final GameServer.Player owner;
		final String title;
		final List<RoomEntry> lines = new ArrayList<RoomEntry>();

		Stall(GameServer.Player owner, String title) {
			this.owner = owner;
			this.title = title;
		}

		RoomList list() {
			RoomList list = new RoomList();
			list.title = title;
			list.version = owner.info.userId;
			list.description = owner.name;
			list.rooms = lines.toArray(new RoomEntry[0]);
			return list;
		}
	}

	// The race: its runners (id, name), the seconds to bet, the fee, what a right guess pays per
	// G of fee, its steps and the ms between two.
	final List<unnamed.ActorConfig> runners = new ArrayList<unnamed.ActorConfig>();
	int betSeconds = 30;
	int fee = 100;
	float multiplier = 5f;
	int ticks = 10;
	int tickMs = 1000;
	// The race channel: who is in it, who saw the start of the running race, the bets of the
	// round by player (runner index), the phase (0 betting, 1 running) and when it ends.
	final List<GameServer.Session> watchers = new ArrayList<GameServer.Session>();
	final List<GameServer.Session> started = new ArrayList<GameServer.Session>();
	final Map<GameServer.Player, Integer> bets = new LinkedHashMap<GameServer.Player, Integer>();
	int phase;
	long phaseEnd;
	Thread raceLoop;
	// The runner (index) that won the last race, -1 before the first.
	int lastWinner = -1;

	// The fisherman's exchange: reward id to its label and its cost (fruit id to count).
	final Map<Integer, String> rewards = new LinkedHashMap<Integer, String>();
	final Map<Integer, Map<Integer, Integer>> costs = new HashMap<Integer, Map<Integer, Integer>>();

	// The gifts a guest may give, by index; the wedding that is open (null for none), and who asked
	// their partner for one.
	static final int[] GIFTS = {500, 1000, 5000, 10000};
	Wedding wedding;
	int weddings;
	final Map<GameServer.Player, GameServer.Player> weddingAsks = new HashMap<GameServer.Player, GameServer.Player>();

	/** A wedding: its id, the couple, and everyone in the hall by seat (0 groom, 1 bride, 2..7 guests). */
	static final class Wedding {
		final int id;
		final GameServer.Session[] seats = new GameServer.Session[8];

		Wedding(int id) {
			this.id = id;
		}

		unnamed.Key key() {
			return new unnamed.Key(id, seats[0].player.name + " & " + seats[1].player.name, "wedding");
		}
	}

	Park(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		switch (request.getType()) {
		case 500:
			clawStart(session);
			return true;
		case 501:
			ObjectSerializer.readObjectChecked(in, unnamed.Key.class);
			clawCatch(session, in.readInt(), in.readInt());
			return true;
		case 502:
			rounds.remove(session.player);
			return true;
		case 180:
			endWeddingOf(session);
			return race(session, request, in);
		case 181:
		case 0:
		case 1070:
		case 1078:
			return race(session, request, in);
		case 272:
			weddingDesk(session);
			return true;
		case 264:
			// the answer to a couple request is the city's; else the couple asks for its wedding
			if (session.player.coupleRequest != null) {
				return false;
			}
			askWedding(session, in.readBoolean());
			return true;
		case 269:
			answerWedding(session, in.readBoolean());
			return true;
		case 268:
			in.readInt();
			hallChat(session, in.readUTF());
			return true;
		case 263:
			friendList(session);
			return true;
		case 265:
			int kind = in.readInt();
			boolean yes = in.readBoolean();
			if (kind == 2) {
				invite(session, request.getEndKey());
			} else if (yes) {
				seat(session);
			} else {
				unseat(session);
			}
			return true;
		case 270:
			in.readInt();
			gift(session, in.readInt());
			return true;
		case 511:
			exchangeList(session);
			return true;
		case 504:
			exchange(session, in.readInt());
			return true;
		case 510:
			stallOrGoods(session);
			return true;
		case 505:
			openStall(session, (RoomList) ObjectSerializer.readObjectChecked(in, RoomList.class));
			return true;
		case 509:
			closeStall(session.player);
			return true;
		case 507:
			stallList(session);
			return true;
		case 506:
			ObjectSerializer.readObjectChecked(in, unnamed.Key.class);
			showStall(session, 506, stalls.get(Integer.valueOf(in.readInt())));
			return true;
		case 508:
			ObjectSerializer.readObjectChecked(in, unnamed.Key.class);
			int owner = in.readInt();
			buy(session, owner, (RoomEntry) ObjectSerializer.readObjectChecked(in, RoomEntry.class));
			return true;
		default:
			return false;
		}
	}

	public void load(String[] line) {
		if (line[0].equals("runner")) {
			unnamed.ActorConfig runner = new unnamed.ActorConfig();
			runner.id = Integer.parseInt(line[1]);
			runner.name = line[2];
			runners.add(runner);
		} else if (line[0].equals("exchange")) {
			Map<Integer, Integer> cost = new LinkedHashMap<Integer, Integer>();
			for (String part : line[3].split(",")) {
				String[] fruitCount = part.split(":");
				cost.put(Integer.valueOf(fruitCount[0]), Integer.valueOf(fruitCount[1]));
			}
			rewards.put(Integer.valueOf(line[1]), line[2]);
			costs.put(Integer.valueOf(line[1]), cost);
		} else if (line[0].equals("race")) {
			betSeconds = Integer.parseInt(line[1]);
			fee = Integer.parseInt(line[2]);
			multiplier = Float.parseFloat(line[3]);
			ticks = Integer.parseInt(line[4]);
			tickMs = Integer.parseInt(line[5]);
		}
		if (line[0].equals("fruit")) {
			fruits.put(Integer.valueOf(line[1]), line[2]);
		} else if (line[0].equals("claw")) {
			clawItems = Integer.parseInt(line[1]);
			clawDropMs = Integer.parseInt(line[2]);
			clawSwingMs = Integer.parseInt(line[3]);
		}
	}

	Map<Integer, Integer> bag(GameServer.Player player) {
		Map<Integer, Integer> bag = bags.get(player);
		if (bag == null) {
			bag = new LinkedHashMap<Integer, Integer>();
			bags.put(player, bag);
		}
		return bag;
	}

	int count(GameServer.Player player, int item) {
		Integer n = bag(player).get(Integer.valueOf(item));
		return n == null ? 0 : n.intValue();
	}

	void add(GameServer.Player player, int item, int n) {
		int left = count(player, item) + n;
		if (left > 0) {
			bag(player).put(Integer.valueOf(item), Integer.valueOf(left));
		} else {
			bag(player).remove(Integer.valueOf(item));
		}
	}

	/** What the bag's goods are called: a fruit's or a reward's name. */
	String name(Integer item) {
		return fruits.containsKey(item) ? fruits.get(item) : rewards.get(item);
	}

	static RoomEntry entry(int id, int count, String name) {
		RoomEntry entry = new RoomEntry();
		entry.maxPlayers = id;
		entry.playerCount = count;
		entry.description = name;
		return entry;
	}

	/** A new claw game: the fruits it drops in order, each fruit kind with what the bag holds, the speeds. */
	void clawStart(GameServer.Session session) throws IOException {
		Integer[] kinds = fruits.keySet().toArray(new Integer[0]);
		int[] spawns = new int[clawItems];
		for (int i = 0; i < spawns.length; i++) {
			spawns[i] = kinds[random.nextInt(kinds.length)].intValue();
		}
		rounds.put(session.player, new Round(spawns));
		RoomEntry[] entries = new RoomEntry[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			entries[i] = entry(kinds[i].intValue(), count(session.player, kinds[i].intValue()), fruits.get(kinds[i]));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeIntArray(spawns));
		out.write(ObjectSerializer.writeObjectArray(entries));
		out.writeInt(clawDropMs);
		out.writeInt(clawSwingMs);
		session.send(500, 0, null, null, bytes.toByteArray());
	}

	/** A catch counts once: the round's drop of that number (the client numbers its drops in order) must be that fruit. */
	void clawCatch(GameServer.Session session, int item, int number) throws IOException {
		Round round = rounds.get(session.player);
		if (round == null || !round.caught.add(Integer.valueOf(number))) {
			return;
		}
		if (number < 0 || number >= round.spawns.length || round.spawns[number] != item) {
			round.caught.remove(Integer.valueOf(number));
			return;
		}
		add(session.player, item, 1);
		session.send(501, 0, null, null, GameServer.ints(item));
	}

	/** "Mở cửa hàng": the own stall when it is open, else the goods of the bag to choose from. */
	void stallOrGoods(GameServer.Session session) throws IOException {
		Stall stall = stalls.get(Integer.valueOf(session.player.info.userId));
		if (stall != null) {
			showStall(session, 505, stall);
			return;
		}
		List<RoomEntry> goods = new ArrayList<RoomEntry>();
		for (Map.Entry<Integer, Integer> item : bag(session.player).entrySet()) {
			goods.add(entry(item.getKey().intValue(), item.getValue().intValue(), name(item.getKey())));
		}
		session.send(510, 0, null, null, ObjectSerializer.writeObjectArray(goods.toArray(new RoomEntry[0])));
	}

	/** A stall: a name of 1 to 11 characters, at least one line, each of 1 to what the bag holds. */
	void openStall(GameServer.Session session, RoomList wanted) throws IOException {
		GameServer.Player player = session.player;
		if (stalls.containsKey(Integer.valueOf(player.info.userId)) || wanted == null) {
			return;
		}
		boolean fits = wanted.title.length() >= 1 && wanted.title.length() <= 11 && wanted.rooms != null && wanted.rooms.length > 0;
		Map<Integer, Integer> asked = new HashMap<Integer, Integer>();
		for (int i = 0; fits && i < wanted.rooms.length; i++) {
			RoomEntry line = wanted.rooms[i];
			Integer before = asked.get(Integer.valueOf(line.maxPlayers));
			int total = (before == null ? 0 : before.intValue()) + line.playerCount;
			asked.put(Integer.valueOf(line.maxPlayers), Integer.valueOf(total));
			fits = line.playerCount > 0 && line.createdAt >= 0 && total <= count(player, line.maxPlayers);
		}
		if (!fits) {
			GameServer.dialog(session, "Kh\u00f4ng m\u1edf \u0111\u01b0\u1ee3c c\u1eeda h\u00e0ng", "");
			return;
		}
		Stall stall = new Stall(player, wanted.title);
		for (RoomEntry line : wanted.rooms) {
			add(player, line.maxPlayers, -line.playerCount);
			stall.lines.add(entry(line.maxPlayers, line.playerCount, name(Integer.valueOf(line.maxPlayers))));
			stall.lines.get(stall.lines.size() - 1).createdAt = line.createdAt;
		}
		stalls.put(Integer.valueOf(player.info.userId), stall);
		showStall(session, 505, stall);
	}

	/** "Hủy bán": what is left goes back to the bag. */
	void closeStall(GameServer.Player player) {
		Stall stall = stalls.remove(Integer.valueOf(player.info.userId));
		if (stall != null) {
			for (RoomEntry line : stall.lines) {
				add(player, line.maxPlayers, line.playerCount);
			}
		}
	}

	/** "DS cửa hàng": each open stall as a key (its owner's id and name, the stall's name). */
	void stallList(GameServer.Session session) throws IOException {
		List<unnamed.Key> keys = new ArrayList<unnamed.Key>();
		for (Stall stall : stalls.values()) {
			keys.add(new unnamed.Key(stall.owner.info.userId, stall.owner.name, stall.title));
		}
		session.send(507, 0, null, null, ObjectSerializer.writeObjectArray(keys.toArray(new unnamed.Key[0])));
	}

	void showStall(GameServer.Session session, int type, Stall stall) throws IOException {
		if (stall == null) {
			GameServer.dialog(session, "C\u1eeda h\u00e0ng \u0111\u00e3 \u0111\u00f3ng", "");
			return;
		}
		session.send(type, 0, null, null, ObjectSerializer.writeObject(stall.list()));
	}

	/** A purchase: 1 to what the stall holds, paid in full; the gold goes to the owner, the goods to the bag. */
	void buy(GameServer.Session session, int owner, RoomEntry wanted) throws IOException {
		Stall stall = stalls.get(Integer.valueOf(owner));
		RoomEntry line = null;
		for (int i = 0; stall != null && i < stall.lines.size(); i++) {
			if (stall.lines.get(i).maxPlayers == wanted.maxPlayers) {
				line = stall.lines.get(i);
			}
		}
		if (line == null || wanted.playerCount < 1 || wanted.playerCount > line.playerCount) {
			GameServer.dialog(session, "S\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m kh\u00f4ng \u0111\u1ee7", "");
			showStall(session, 506, stall);
			return;
		}
		long price = line.createdAt * wanted.playerCount;
		if (price > session.player.gold) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
			showStall(session, 506, stall);
			return;
		}
		session.player.gold -= (int) price;
		stall.owner.gold += (int) price;
		line.playerCount -= wanted.playerCount;
		if (line.playerCount == 0) {
			stall.lines.remove(line);
		}
		add(session.player, line.maxPlayers, wanted.playerCount);
		showStall(session, 506, stall);
		GameServer.dialog(session, "Mua th\u00e0nh c\u00f4ng", "");
	}

	static boolean isRace(unnamed.Key key) {
		return key != null && "r1#z1#race".equals(key.getName());
	}

	/** The race channel's packets: join (180), leave (181), chat (0), the runners (1070) and a bet (1078). */
	boolean race(GameServer.Session session, Chunk request, DataInputStream in) throws IOException {
		int type = request.getType();
		if (type != 1070 && !isRace(request.getEndKey())) {
			return false;
		}
		if (type == 180) {
			if (raceLoop == null) {
				phaseEnd = System.currentTimeMillis() + betSeconds * 1000L;
				raceLoop = new Thread("stand-in race") {
					public void run() {
						runRaces();
					}
				};
				raceLoop.setDaemon(true);
				raceLoop.start();
			}
			watchers.remove(session);
			watchers.add(session);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(phase);
			out.writeInt(fee);
			out.writeInt(0);
			out.writeInt((int) Math.max(0, (phaseEnd - System.currentTimeMillis()) / 1000));
			out.writeFloat(multiplier);
			session.send(180, 0, request.getEndKey(), null, bytes.toByteArray());
		} else if (type == 181) {
			watchers.remove(session);
			started.remove(session);
		} else if (type == 0) {
			in.readInt();
			byte[] line = GameServer.text(in.readUTF());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bytes.write(GameServer.ints(0));
			bytes.write(line);
			for (GameServer.Session watcher : watchers) {
				GameServer.deliver(watcher, 0, session.player.info.credentials, null, bytes.toByteArray());
			}
		} else if (type == 1070) {
			session.send(1070, 0, null, null, ObjectSerializer.writeObjectArray(runners.toArray(new unnamed.ActorConfig[0])));
			for (unnamed.ActorConfig runner : runners) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(2);
				for (int i = 0; i < 2; i++) {
					out.writeInt(GameServer.BLANK.length);
					out.write(GameServer.BLANK);
				}
				out.writeInt(runner.id);
				session.send(1077, 0, null, null, bytes.toByteArray());
			}
			session.send(1071, 0, null, null, ObjectSerializer.writeIntArray(betCounts()));
		} else {
			bet(session, in.readInt());
		}
		return true;
	}

	int[] betCounts() {
		int[] counts = new int[runners.size()];
		for (Integer runner : bets.values()) {
			counts[runner.intValue()]++;
		}
		return counts;
	}

	/** A guess: only while betting, once a round, with the fee in gold (the stand-in's own fee). */
	void bet(GameServer.Session session, int runnerId) throws IOException {
		int runner = -1;
		for (int i = 0; i < runners.size(); i++) {
			runner = runners.get(i).id == runnerId ? i : runner;
		}
		if (phase != 0 || runner < 0 || bets.containsKey(session.player) || session.player.gold < fee) {
			GameServer.dialog(session, phase != 0 ? "Cu\u1ed9c \u0111ua \u0111\u00e3 b\u1eaft \u0111\u1ea7u" : session.player.gold < fee ? "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n" : "B\u1ea1n \u0111\u00e3 d\u1ef1 \u0111o\u00e1n r\u1ed3i", "");
			return;
		}
		session.player.gold -= fee;
		bets.put(session.player, Integer.valueOf(runner));
		session.send(1078, 0, null, null, new byte[0]);
		byte[] counts = ObjectSerializer.writeIntArray(betCounts());
		for (GameServer.Session watcher : watchers) {
			GameServer.deliver(watcher, 1071, null, null, counts);
		}
	}

	/**
	 * The rounds, one after another: the betting time, the start (1073), the steps of each runner
	 * (1075, from the stand-in's own draw), the end (1074). The runner furthest ahead wins (the
	 * first of them on a tie, as the client reckons it); each guess on it is paid. Those in the
	 * channel join again for the next round.
	 */
	void runRaces() {
		try {
			while (true) {
				Thread.sleep(Math.max(0, phaseEnd - System.currentTimeMillis()));
				int[] totals = new int[runners.size()];
				synchronized (server) {
					phase = 1;
					phaseEnd = System.currentTimeMillis() + (long) ticks * tickMs;
					started.clear();
					started.addAll(watchers);
					for (GameServer.Session watcher : started) {
						GameServer.deliver(watcher, 1073, null, null, new byte[0]);
					}
				}
				for (int t = 0; t < ticks; t++) {
					Thread.sleep(tickMs);
					synchronized (server) {
						int[] steps = new int[totals.length];
						for (int i = 0; i < steps.length; i++) {
							steps[i] = 5 + random.nextInt(16);
							totals[i] += steps[i];
						}
						for (GameServer.Session watcher : started) {
							GameServer.deliver(watcher, 1075, null, null, ObjectSerializer.writeIntArray(steps));
						}
					}
				}
				synchronized (server) {
					int winner = 0;
					for (int i = 1; i < totals.length; i++) {
						winner = totals[i] > totals[winner] ? i : winner;
					}
					for (Map.Entry<GameServer.Player, Integer> bet : bets.entrySet()) {
						if (bet.getValue().intValue() == winner) {
							bet.getKey().gold += (int) (fee * multiplier);
						}
					}
					lastWinner = winner;
					for (GameServer.Session watcher : watchers) {
						GameServer.deliver(watcher, 1074, null, null, new byte[0]);
					}
					bets.clear();
					watchers.clear();
					started.clear();
					phase = 0;
					phaseEnd = System.currentTimeMillis() + betSeconds * 1000L;
				}
			}
		} catch (InterruptedException stopped) {
			// the stand-in stops
		} catch (IOException never) {
			throw new IllegalStateException(never);
		}
	}

	/** The fisherman: the fruit bag (id and count), the rewards' ids and their labels. */
	void exchangeList(GameServer.Session session) throws IOException {
		List<RoomEntry> fruitBag = new ArrayList<RoomEntry>();
		for (Map.Entry<Integer, Integer> item : bag(session.player).entrySet()) {
			if (fruits.containsKey(item.getKey())) {
				fruitBag.add(entry(item.getKey().intValue(), item.getValue().intValue(), fruits.get(item.getKey())));
			}
		}
		int[] ids = new int[rewards.size()];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObjectArray(fruitBag.toArray(new RoomEntry[0])));
		int i = 0;
		for (Integer id : rewards.keySet()) {
			ids[i++] = id.intValue();
		}
		out.write(ObjectSerializer.writeIntArray(ids));
		out.writeByte('}');
		out.writeInt(ids.length);
		for (String label : rewards.values()) {
			out.writeUTF(label);
		}
		session.send(511, 0, null, null, bytes.toByteArray());
	}

	/** A reward for its fruits, when the bag holds them all. */
	void exchange(GameServer.Session session, int reward) throws IOException {
		Map<Integer, Integer> cost = costs.get(Integer.valueOf(reward));
		boolean enough = cost != null;
		for (Map.Entry<Integer, Integer> fruit : enough ? cost.entrySet() : new HashMap<Integer, Integer>().entrySet()) {
			enough &= count(session.player, fruit.getKey().intValue()) >= fruit.getValue().intValue();
		}
		if (!enough) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 qu\u1ea3 \u0111\u1ec3 \u0111\u1ed5i", "");
			return;
		}
		for (Map.Entry<Integer, Integer> fruit : cost.entrySet()) {
			add(session.player, fruit.getKey().intValue(), -fruit.getValue().intValue());
		}
		add(session.player, reward, 1);
		GameServer.dialog(session, "\u0110\u1ed5i th\u00e0nh c\u00f4ng " + rewards.get(Integer.valueOf(reward)), "");
	}

	/** The wedding NPC: 1 asks the couple, 2 offers the open wedding to others, 0 says why not. */
	void weddingDesk(GameServer.Session session) throws IOException {
		GameServer.Player player = session.player;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		unnamed.Key key = null;
		if (wedding != null && seatOf(session) < 0) {
			out.writeInt(2);
			out.writeInt(wedding.id);
			out.writeUTF("\u0110\u00e1m c\u01b0\u1edbi c\u1ee7a " + wedding.key().getSuffix() + " \u0111ang di\u1ec5n ra. B\u1ea1n c\u00f3 mu\u1ed1n tham d\u1ef1?");
			key = wedding.key();
		} else if (player.partner == null || wedding != null) {
			out.writeInt(0);
			out.writeUTF(player.partner == null ? "B\u1ea1n ch\u01b0a c\u00f3 c\u1eb7p \u0111\u00f4i" : "\u0110\u00e1m c\u01b0\u1edbi \u0111ang di\u1ec5n ra");
		} else {
			out.writeInt(1);
			out.writeUTF("B\u1ea1n c\u00f3 mu\u1ed1n t\u1ed5 ch\u1ee9c \u0111\u00e1m c\u01b0\u1edbi v\u1edbi " + player.partner.name + " kh\u00f4ng?");
		}
		session.send(272, 0, key, null, bytes.toByteArray());
	}

	/** The couple's first half asks: the partner, where they are online, is asked with a message box. */
	void askWedding(GameServer.Session session, boolean yes) throws IOException {
		GameServer.Player partner = session.player.partner;
		GameServer.Session other = partner == null ? null : server.find(partner.info.userId);
		if (!yes || wedding != null || other == null) {
			if (yes) {
				GameServer.dialog(session, other == null ? "C\u1eb7p \u0111\u00f4i c\u1ee7a b\u1ea1n kh\u00f4ng tr\u1ef1c tuy\u1ebfn" : "\u0110\u00e1m c\u01b0\u1edbi \u0111ang di\u1ec5n ra", "");
			}
			return;
		}
		weddingAsks.put(partner, session.player);
		GameServer.deliver(other, 44, null, null, GameServer.text(session.player.name + " mu\u1ed1n t\u1ed5 ch\u1ee9c \u0111\u00e1m c\u01b0\u1edbi v\u1edbi b\u1ea1n", "\u0110\u1ed3ng \u00fd", "okw"));
	}

	/** The partner's answer: yes opens the wedding with both in the hall; no is told to the one who asked. */
	void answerWedding(GameServer.Session session, boolean yes) throws IOException {
		GameServer.Player asker = weddingAsks.remove(session.player);
		GameServer.Session other = asker == null ? null : server.find(asker.info.userId);
		if (other == null || wedding != null) {
			return;
		}
		if (!yes) {
			GameServer.dialog(other, session.player.name + " \u0111\u00e3 t\u1eeb ch\u1ed1i", "");
			return;
		}
		wedding = new Wedding(++weddings);
		wedding.seats[0] = other;
		wedding.seats[1] = session;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(GameServer.ints(wedding.id));
		bytes.write(ObjectSerializer.writeObjectArray(new unnamed.Building[] {guest(0), guest(1)}));
		for (int i = 0; i < 2; i++) {
			server.leave(wedding.seats[i]);
			wedding.seats[i].send(269, 0, wedding.key(), null, bytes.toByteArray());
		}
	}

	/** Whoever sits in the seat, as the hall draws them: id, seat, facing (the right half faces left), name, outfit. */
	unnamed.Building guest(int seat) throws IOException {
		unnamed.Building guest = server.building(wedding.seats[seat]);
		guest.cost = seat;
		guest.slots = seat % 2;
		return guest;
	}

	int seatOf(GameServer.Session session) {
		for (int i = 0; wedding != null && i < wedding.seats.length; i++) {
			if (wedding.seats[i] == session) {
				return i;
			}
		}
		return -1;
	}

	/** A line said in the hall goes to the others there as the sender's bubble. */
	void hallChat(GameServer.Session session, String text) throws IOException {
		if (seatOf(session) < 0) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(GameServer.ints(session.player.info.userId));
		bytes.write(GameServer.text(text));
		for (GameServer.Session other : wedding.seats) {
			if (other != null && other != session) {
				GameServer.deliver(other, 268, null, null, bytes.toByteArray());
			}
		}
	}

	/** "Mời bạn bè": the player's friends, to pick one to invite. */
	void friendList(GameServer.Session session) throws IOException {
		session.send(273, 0, null, null, ((Social) server.areas[1]).friendList(session.player));
	}

	/** An invitation from the couple to a friend who is online. */
	void invite(GameServer.Session session, unnamed.Key friend) throws IOException {
		GameServer.Session to = friend == null ? null : server.find(friend.getIndex());
		if (to == null || seatOf(session) < 0 || seatOf(session) > 1) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		out.writeInt(wedding.id);
		out.writeUTF(session.player.name + " m\u1eddi b\u1ea1n d\u1ef1 \u0111\u00e1m c\u01b0\u1edbi \u1edf c\u00f4ng vi\u00ean");
		GameServer.deliver(to, 265, wedding.key(), null, bytes.toByteArray());
	}

	/** A guest comes in: the first free seat; everyone in the hall gets who sits where. */
	void seat(GameServer.Session session) throws IOException {
		int seat = 2;
		while (wedding != null && seatOf(session) < 0 && seat < 8 && wedding.seats[seat] != null) {
			seat++;
		}
		if (wedding == null || seatOf(session) >= 0 || seat == 8) {
			GameServer.dialog(session, "Kh\u00f4ng c\u00f2n ch\u1ed7 ng\u1ed3i", "");
			return;
		}
		server.leave(session);
		wedding.seats[seat] = session;
		seats();
	}

	/** Who sits where, to everyone in the hall, whenever a guest comes or goes. */
	void seats() throws IOException {
		List<unnamed.Building> all = new ArrayList<unnamed.Building>();
		for (int i = 0; i < 8; i++) {
			if (wedding.seats[i] != null) {
				all.add(guest(i));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(GameServer.ints(3, wedding.id));
		bytes.write(ObjectSerializer.writeObjectArray(all.toArray(new unnamed.Building[0])));
		for (GameServer.Session other : wedding.seats) {
			if (other != null) {
				GameServer.deliver(other, 265, wedding.key(), null, bytes.toByteArray());
			}
		}
	}

	/** A guest leaves (again and again while the client goes: only the first counts); the others are told. */
	void unseat(GameServer.Session session) throws IOException {
		int seat = seatOf(session);
		if (seat >= 2) {
			wedding.seats[seat] = null;
			seats();
		}
	}

	/** A guest's gift: the amount leaves the guest and is shared by the couple; the hall sees it said. */
	void gift(GameServer.Session session, int index) throws IOException {
		int amount = index >= 0 && index < GIFTS.length ? GIFTS[index] : 0;
		if (seatOf(session) < 2 || amount == 0) {
			return;
		}
		if (session.player.gold < amount) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
			return;
		}
		session.player.gold -= amount;
		wedding.seats[0].player.gold += amount / 2;
		wedding.seats[1].player.gold += amount - amount / 2;
		hallChat(session, "M\u1eebng " + amount + "G");
	}

	/** The couple going back to a place ends their wedding; a guest doing so leaves their seat. */
	void endWeddingOf(GameServer.Session session) throws IOException {
		int seat = seatOf(session);
		if (seat == 0 || seat == 1) {
			wedding = null;
		} else if (seat > 1) {
			unseat(session);
		}
	}
}
