package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.Record;
import unnamed.ServerInfo;
import unnamed.Streamable;
import unnamed.UserInfo;
import unnamed.UserRecord;

/**
 * Part of the stand-in game server: friends, mail, rankings and clans.
 * Lines of data.txt: `friend|a|b`, `mail|to|from|text`, `stats|name|gold|level|event|music` (the level
 * is the profile's losses), `couple|a|b|score`.
 */
final class Social implements GameServer.Area {
	private final GameServer server;
	// Each account's mailbox, oldest first.
	private final Map<GameServer.Player, List<Record>> mail = new HashMap<GameServer.Player, List<Record>>();
	private int lastMailId;
	// Event and music points by account.
	private final Map<GameServer.Player, int[]> points = new HashMap<GameServer.Player, int[]>();

	private final Map<Integer, Clan> clans = new java.util.LinkedHashMap<Integer, Clan>();

	/** A clan: its fund, the daily attendance reward, its members and who asks to join. */
	static final class Clan {
		int id;
		String name;
		GameServer.Player manager;
		int fund;
		int level;
		int limit;
		String note;
		int reward;
		// Per member: role, contribution, the day of the last attendance.
		final Map<GameServer.Player, int[]> members = new java.util.LinkedHashMap<GameServer.Player, int[]>();
		final List<GameServer.Player> requests = new ArrayList<GameServer.Player>();

		unnamed.Key key() {
			return new unnamed.Key(id, name, "grp");
		}
	}

	static final int PAGE = 10;

	Social(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		switch (request.getType()) {
		case 62:
			session.send(62, 0, null, null, friendList(session.player));
			return true;
		case 65:
			removeFriend(session, server.byId(request.getEndKey().getIndex()));
			return true;
		case 57:
			// 2 bytes ask for the list; an int is the id of a mail to delete first.
			if (request.getPayload().length == 4) {
				int id = in.readInt();
				mailbox(session.player).removeIf(m -> m.id == id);
			}
			session.send(57, 0, null, null, ObjectSerializer.writeObjectArray(mailbox(session.player).toArray(new Record[0])));
			return true;
		case 51:
			readMail(session, in.readInt());
			return true;
		case 87:
			return ranking(session, in.readInt(), in.readInt());
		case 135:
			// Who can be invited: the players online, other than the asker.
			List<UserInfo> players = new ArrayList<UserInfo>();
			synchronized (server.sessions) {
				for (GameServer.Session other : server.sessions) {
					if (other.player != null && other.player != session.player) {
						players.add(row(other.player, ""));
					}
				}
			}
			session.send(135, 0, session.player.info.credentials, null, ObjectSerializer.writeObjectArray(players.toArray(new UserInfo[0])));
			return true;
		case 136:
			// An invitation to play: the invited player hears who asks, and the room and the number of
			// the table they sit at ("" and 0 away from a table).
			GameServer.Player invited = server.byId(request.getEndKey().getIndex());
			if (invited == null || online(invited) == null) {
				GameServer.dialog(session, invited == null ? "Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i n\u00e0y" : invited.name + " \u0111ang offline", "");
				return true;
			}
			Stadium.Table table = Stadium.of(server).tableOf.get(session);
			ByteArrayOutputStream where = new ByteArrayOutputStream();
			where.write(GameServer.text(table == null ? "" : table.room.name));
			where.write(GameServer.ints(table == null ? 0 : table.number));
			GameServer.deliver(online(invited), 522, session.player.info.credentials, null, where.toByteArray());
			return true;
		default:
			return clan(session, request, in);
		}
	}

	Clan clanOf(GameServer.Player player) {
		for (Clan clan : clans.values()) {
			if (clan.members.containsKey(player)) {
				return clan;
			}
		}
		return null;
	}

	/** The clan a request is addressed to: its end key names it. */
	Clan addressed(Chunk request) {
		unnamed.Key to = request.getEndKey();
		return to != null && "grp".equals(to.getName()) ? clans.get(Integer.valueOf(to.getIndex())) : null;
	}

	boolean clan(GameServer.Session session, Chunk request, DataInputStream in) throws IOException {
		GameServer.Player player = session.player;
		Clan mine = clanOf(player);
		int[] me = mine == null ? null : mine.members.get(player);
		Clan to = addressed(request);
		int today = (int) (System.currentTimeMillis() / 86400000L);
		switch (request.getType()) {
		case 190:
			clanList(session);
			return true;
		case 191:
			if (to == null) {
				return false;
			}
			members(session, to, in.readInt());
			return true;
		case 194:
			// Other screens send 194 with no clan: those are not a join.
			if (to == null) {
				return false;
			}
			if (mine != null || to.requests.contains(player)) {
				GameServer.dialog(session, "B\u1ea1n \u0111\u00e3 c\u00f3 nh\u00f3m ho\u1eb7c \u0111\u00e3 g\u1eedi \u0111\u01a1n", "");
				return true;
			}
			to.requests.add(player);
			session.send(194, 0, null, null, new byte[0]);
			return true;
		case 199:
			if (to == null || to != mine) {
				return false;
			}
			if (me[2] == today) {
				GameServer.dialog(session, "H\u00f4m nay b\u1ea1n \u0111\u00e3 b\u00e1o danh r\u1ed3i", "");
			} else if (mine.fund < mine.reward) {
				GameServer.dialog(session, "Qu\u1ef9 nh\u00f3m kh\u00f4ng \u0111\u1ee7", "");
			} else {
				me[2] = today;
				mine.fund -= mine.reward;
				player.gold += mine.reward;
				unnamed.SlotList reward = new unnamed.SlotList();
				reward.slots = new unnamed.Slot[] {new unnamed.Slot()};
				reward.slots[0].layer = mine.reward;
				session.send(199, 0, null, null, ObjectSerializer.writeObject(reward));
			}
			return true;
		case 192:
			if (to == null || to != mine) {
				return false;
			}
			int amount = in.readInt();
			if (amount <= 0 || amount > player.gold) {
				GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 Gold", "");
				return true;
			}
			player.gold -= amount;
			mine.fund += amount;
			me[1] += amount;
			session.send(192, 0, null, null, new byte[0]);
			return true;
		case 201:
			if (to == null || to != mine) {
				return false;
			}
			int each = in.readInt();
			if (me[0] != 1) {
				GameServer.dialog(session, "Ch\u1ec9 qu\u1ea3n l\u00fd \u0111\u01b0\u1ee3c m\u1edf qu\u1ef9", "");
			} else if (each <= 0 || each * mine.members.size() > mine.fund) {
				GameServer.dialog(session, "Qu\u1ef9 nh\u00f3m kh\u00f4ng \u0111\u1ee7", "");
			} else {
				mine.fund -= each * mine.members.size();
				for (GameServer.Player member : mine.members.keySet()) {
					member.gold += each;
				}
				session.send(201, 0, null, null, new byte[0]);
			}
			return true;
		case 197:
			GameServer.Player kicked = request.getEndKey() == null ? null : server.byId(request.getEndKey().getIndex());
			if (mine == null) {
				return false;
			}
			if (me[0] != 1 || kicked == player || !mine.members.containsKey(kicked)) {
				GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c khai tr\u1eeb th\u00e0nh vi\u00ean n\u00e0y", "");
				return true;
			}
			mine.members.remove(kicked);
			kicked.info.title = "";
			post(kicked, "H\u1ec7 th\u1ed1ng", "B\u1ea1n \u0111\u00e3 b\u1ecb khai tr\u1eeb kh\u1ecfi nh\u00f3m " + mine.name);
			session.send(197, 0, null, null, new byte[0]);
			return true;
		case 202:
			if (to == null || to != mine) {
				return false;
			}
			if (me[0] == 1) {
				GameServer.dialog(session, "Qu\u1ea3n l\u00fd kh\u00f4ng \u0111\u01b0\u1ee3c r\u1eddi nh\u00f3m", "");
				return true;
			}
			mine.members.remove(player);
			player.info.title = "";
			session.send(202, 0, null, null, new byte[0]);
			return true;
		case 200:
			if (to == null || to != mine || me[0] == 0) {
				return false;
			}
			List<unnamed.Binding> list = new ArrayList<unnamed.Binding>();
			for (GameServer.Player asker : mine.requests) {
				list.add(binding(mine, asker, new int[3]));
			}
			session.send(200, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new unnamed.Binding[0])));
			return true;
		case 195:
		case 196:
			GameServer.Player asker = server.byId(request.getEndKey().getIndex());
			if (mine == null || me[0] == 0 || !mine.requests.remove(asker)) {
				return false;
			}
			boolean yes = request.getType() == 195;
			if (yes && clanOf(asker) == null && mine.members.size() < mine.limit) {
				mine.members.put(asker, new int[3]);
				asker.info.title = mine.name;
				post(asker, "H\u1ec7 th\u1ed1ng", "B\u1ea1n \u0111\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn v\u00e0o nh\u00f3m " + mine.name);
			} else {
				post(asker, "H\u1ec7 th\u1ed1ng", "\u0110\u01a1n xin v\u00e0o nh\u00f3m " + mine.name + " kh\u00f4ng \u0111\u01b0\u1ee3c duy\u1ec7t");
			}
			session.send(request.getType(), 0, null, null, new byte[0]);
			return true;
		case 0:
			// A line to the clan: every online member hears it from the clan, with the speaker's name.
			if (to == null || to != mine) {
				return to != null;
			}
			in.readInt();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(2);
			out.writeUTF(player.name + ": " + in.readUTF());
			for (GameServer.Player member : mine.members.keySet()) {
				GameServer.Session there = online(member);
				if (there != null) {
					GameServer.deliver(there, 0, mine.key(), null, bytes.toByteArray());
				}
			}
			return true;
		default:
			return false;
		}
	}

	/** The clans, then the asker's own clan id (0 for none). */
	void clanList(GameServer.Session session) throws IOException {
		List<unnamed.Link> list = new ArrayList<unnamed.Link>();
		for (Clan clan : clans.values()) {
			unnamed.Link link = new unnamed.Link();
			link.init = clan.id;
			link.source = clan.key();
			link.target = clan.manager.info.credentials;
			link.root = clan.name;
			link.offset = clan.fund;
			link.length = clan.level;
			link.color = clan.members.size();
			link.style = clan.limit;
			link.note = clan.note;
			list.add(link);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObjectArray(list.toArray(new unnamed.Link[0])));
		Clan mine = clanOf(session.player);
		out.writeInt(mine == null ? 0 : mine.id);
		session.send(190, 0, null, null, bytes.toByteArray());
	}

	/** A member as the clan's grid shows them: level, contribution, rank, role, attended today. */
	unnamed.Binding binding(Clan clan, GameServer.Player player, int[] member) {
		unnamed.Binding binding = new unnamed.Binding();
		binding.init = clan.id;
		binding.key = player.info.credentials;
		binding.code = player.info.losses;
		binding.mode = member[1];
		binding.flags = member[0];
		binding.count = member[2] == (int) (System.currentTimeMillis() / 86400000L) ? 1 : 0;
		return binding;
	}

	/** A page of the members (ranked by contribution), then the asker's own membership. */
	void members(GameServer.Session session, Clan clan, int page) throws IOException {
		List<GameServer.Player> ranked = new ArrayList<GameServer.Player>(clan.members.keySet());
		ranked.sort(Comparator.comparing(p -> -clan.members.get(p)[1]));
		List<unnamed.Binding> list = new ArrayList<unnamed.Binding>();
		for (int i = page * PAGE; i >= 0 && i < ranked.size() && i < (page + 1) * PAGE; i++) {
			unnamed.Binding binding = binding(clan, ranked.get(i), clan.members.get(ranked.get(i)));
			binding.state = i + 1;
			list.add(binding);
		}
		Clan mine = clanOf(session.player);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObjectArray(list.toArray(new unnamed.Binding[0])));
		out.write(ObjectSerializer.writeObject(mine == null ? null : binding(mine, session.player, mine.members.get(session.player))));
		session.send(191, 0, null, null, bytes.toByteArray());
	}

	public void load(String[] f) {
		if (f[0].equals("friend")) {
			GameServer.Player a = server.accounts.get(f[1]);
			GameServer.Player b = server.accounts.get(f[2]);
			a.friends.add(Integer.valueOf(b.info.userId));
			b.friends.add(Integer.valueOf(a.info.userId));
		} else if (f[0].equals("mail")) {
			post(server.accounts.get(f[1]), f[2], f[3]);
		} else if (f[0].equals("stats")) {
			GameServer.Player player = server.accounts.get(f[1]);
			player.gold = Integer.parseInt(f[2]);
			player.info.losses = Integer.parseInt(f[3]);
			points.put(player, new int[] {Integer.parseInt(f[4]), Integer.parseInt(f[5])});
		} else if (f[0].equals("clan")) {
			Clan clan = new Clan();
			clan.id = Integer.parseInt(f[1]);
			clan.name = f[2];
			clan.manager = server.accounts.get(f[3]);
			clan.fund = Integer.parseInt(f[4]);
			clan.level = Integer.parseInt(f[5]);
			clan.limit = Integer.parseInt(f[6]);
			clan.note = f[7];
			clan.reward = Integer.parseInt(f[8]);
			clan.members.put(clan.manager, new int[] {1, 0, 0});
			clan.manager.info.title = clan.name;
			clans.put(Integer.valueOf(clan.id), clan);
		} else if (f[0].equals("member")) {
			Clan clan = clans.get(Integer.valueOf(f[1]));
			GameServer.Player member = server.accounts.get(f[2]);
			clan.members.put(member, new int[] {Integer.parseInt(f[3]), Integer.parseInt(f[4]), 0});
			member.info.title = clan.name;
		} else if (f[0].equals("request")) {
			clans.get(Integer.valueOf(f[1])).requests.add(server.accounts.get(f[2]));
		} else if (f[0].equals("couple")) {
			GameServer.Player a = server.accounts.get(f[1]);
			GameServer.Player b = server.accounts.get(f[2]);
			a.partner = b;
			b.partner = a;
			a.coupleScore = b.coupleScore = Integer.parseInt(f[3]);
		}
	}

	/** A mail put in the account's box: from a player, or a notice of the game's. */
	void post(GameServer.Player to, String from, String text) {
		Record record = new Record();
		record.id = ++lastMailId;
		record.sender = from;
		record.time = new java.text.SimpleDateFormat("dd/MM HH:mm").format(new java.util.Date());
		record.content = text;
		record.isNew = true;
		mailbox(to).add(record);
	}

	List<Record> mailbox(GameServer.Player player) {
		List<Record> box = mail.get(player);
		if (box == null) {
			box = new ArrayList<Record>();
			mail.put(player, box);
		}
		return box;
	}

	/** A mail's text; it is read from now on. */
	void readMail(GameServer.Session session, int id) throws IOException {
		for (Record record : mailbox(session.player)) {
			if (record.id == id) {
				record.status = 1;
				record.isNew = false;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(record.content);
				out.writeInt(0);
				session.send(51, 0, null, null, bytes.toByteArray());
			}
		}
	}

	GameServer.Session online(GameServer.Player player) {
		return server.find(player.info.userId);
	}

	/** A copy of the profile as lists show it: kind 1 while the player is online. */
	UserInfo row(GameServer.Player player, String note) throws IOException {
		UserInfo row = (UserInfo) ObjectSerializer.readObjectChecked(new DataInputStream(new java.io.ByteArrayInputStream(ObjectSerializer.writeObject(player.info))), UserInfo.class);
		row.kind = online(player) != null ? 1 : 0;
		row.note = note;
		return row;
	}

	/** The player's friends, each as a record around their profile. */
	byte[] friendList(GameServer.Player player) throws IOException {
		List<UserRecord> list = new ArrayList<UserRecord>();
		for (Integer id : player.friends) {
			UserRecord record = new UserRecord();
			record.user = row(server.byId(id.intValue()), "");
			list.add(record);
		}
		return ObjectSerializer.writeObjectArray(list.toArray(new UserRecord[0]));
	}

	/** Both stop being friends; each one online gets their new list. */
	void removeFriend(GameServer.Session session, GameServer.Player other) throws IOException {
		if (other == null) {
			return;
		}
		session.player.friends.remove(Integer.valueOf(other.info.userId));
		other.friends.remove(Integer.valueOf(session.player.info.userId));
		session.send(65, 0, null, null, friendList(session.player));
		GameServer.Session there = online(other);
		if (there != null) {
			GameServer.deliver(there, 65, null, null, friendList(other));
		}
	}

	/**
	 * The top ten of a ranking, computed from the accounts: 1 by gold, 2 by level, 3 by event
	 * points, 9 and 10 by music points, 8 the couples. The (2,-1) of a player in a place is the
	 * bag (Items), so kind 2 answers here only outside the places.
	 */
	boolean ranking(GameServer.Session session, int kind, int id) throws IOException {
		if (id != -1 || (kind == 2 && session.place != null) || !(kind >= 1 && kind <= 3 || kind == 8 || kind == 9 || kind == 10)) {
			return false;
		}
		if (kind == 8) {
			// each couple once, by the half with the lower id
			List<GameServer.Player> couples = new ArrayList<GameServer.Player>();
			for (GameServer.Player a : server.accounts.values()) {
				if (a.partner != null && a.partner.partner == a && a.info.userId < a.partner.info.userId) {
					couples.add(a);
				}
			}
			couples.sort(Comparator.comparing(a -> -a.coupleScore));
			List<ServerInfo> list = new ArrayList<ServerInfo>();
			for (GameServer.Player a : couples.subList(0, Math.min(10, couples.size()))) {
				GameServer.Player b = a.partner;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(b.info.userId);
				out.writeInt(2);
				out.writeInt(Math.max(a.info.losses, b.info.losses));
				out.writeInt(a.coupleScore);
				out.writeUTF("");
				out.writeUTF(a.info.guild);
				out.writeUTF(a.name + " - " + b.name);
				out.writeInt(0);
				out.writeUTF("");
				out.writeUTF("");
				ServerInfo row = new ServerInfo();
				row.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
				list.add(row);
			}
			session.send(87, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new ServerInfo[0])));
			return true;
		}
		List<GameServer.Player> players = new ArrayList<GameServer.Player>(server.accounts.values());
		players.sort(Comparator.comparing(p -> -score(p, kind)));
		List<Streamable> list = new ArrayList<Streamable>();
		for (GameServer.Player p : players.subList(0, Math.min(10, players.size()))) {
			int score = score(p, kind);
			String note = kind == 1 ? score + " Gold" : kind == 2 ? "Level " + score : kind == 10 ? "Cup " + (list.size() + 1) + " " + score : String.valueOf(score);
			list.add(row(p, note));
		}
		session.send(87, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Streamable[0])));
		return true;
	}

	int score(GameServer.Player player, int kind) {
		int[] p = points.containsKey(player) ? points.get(player) : new int[2];
		return kind == 1 ? player.gold : kind == 2 ? player.info.losses : kind == 3 ? p[0] : p[1];
	}
}
