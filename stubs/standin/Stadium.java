package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.FloatArray;
import unnamed.Key;
import unnamed.Streamable;
import unnamed.BeatSong;
import unnamed.DanceSong;

/**
 * Part of the stand-in game server: the stadium and its music games. Its lines of data.txt:
 * `room|game type|id|name|player limit[|team]`, `tables|room id|count|seats`,
 * `song|game type|id|title|bpm|seconds|pattern`, `stake|name|gold lost|gold won` and
 * `quiz|option 1|option 2|option 3|option 4|index of the right one`.
 */
public final class Stadium implements GameServer.Area {
	private final GameServer server;
	final List<Room> rooms = new ArrayList<Room>();
	final List<String[]> songs = new ArrayList<String[]>();
	final List<String[]> stakes = new ArrayList<String[]>();
	// The music quiz's questions (four options and the right one's index), and how long a quiz lasts.
	final List<String[]> questions = new ArrayList<String[]>();
	public volatile long quizMillis = 5 * 9000;
	final java.util.Timer clock = new java.util.Timer(true);
	// The room and the table each player is in.
	final Map<GameServer.Session, Room> roomOf = new HashMap<GameServer.Session, Room>();
	final Map<GameServer.Session, Table> tableOf = new HashMap<GameServer.Session, Table>();

	/** A room of a game type: its tables and the players in it. */
	static final class Room {
		final String type;
		final int id;
		final String name;
		final int limit;
		// A room of the arrow dance where the player dances against the others' summed score.
		boolean team;
		final List<Table> tables = new ArrayList<Table>();
		final List<GameServer.Session> players = new ArrayList<GameServer.Session>();

		Room(String type, int id, String name, int limit) {
			this.type = type;
			this.id = id;
			this.name = name;
			this.limit = limit;
		}

		Key lobbyKey() {
			return new Key(id, name, "lobby#" + id);
		}

		Key roomKey() {
			return new Key(id, name, "room#" + id);
		}
	}

	/** A table: its number, its seats and who sits there (the first is the host), the stake and the song. */
	static final class Table {
		final Room room;
		final int number;
		final int seats;
		final List<GameServer.Session> seated = new ArrayList<GameServer.Session>();
		int stake;
		String[] song;
		boolean playing;
		// The music pack each player chose for their seat.
		final Map<GameServer.Session, Integer> packs = new HashMap<GameServer.Session, Integer>();
		// The match being played: per player, the perfect/good/cool/miss counts, score, streak and last row sent.
		final Map<GameServer.Session, int[]> match = new HashMap<GameServer.Session, int[]>();
		// The quiz being played: its questions, and per player the answers (round, option, tenths of a second).
		final List<String[]> quiz = new ArrayList<String[]>();
		final Map<GameServer.Session, List<float[]>> answers = new HashMap<GameServer.Session, List<float[]>>();

		Table(Room room, int number, int seats) {
			this.room = room;
			this.number = number;
			this.seats = seats;
		}

		Key key() {
			return new Key(number, room.name, "table#" + room.id + "#" + number);
		}
	}

	/** A record written field by field, in the order its class in the client reads it. */
	static final class Record implements Streamable {
		final byte[] body;

		Record(ByteArrayOutputStream bytes) {
			this.body = bytes.toByteArray();
		}

		public void read(DataInput input) {
		}

		public void write(DataOutput output) throws IOException {
			output.write(body);
		}
	}

	Stadium(GameServer server) {
		this.server = server;
	}

	/** The stadium part of a running stand-in, for tests that look at what it holds. */
	public static Stadium of(GameServer server) {
		for (GameServer.Area area : server.areas) {
			if (area instanceof Stadium) {
				return (Stadium) area;
			}
		}
		return null;
	}

	/** The table a player sits at: its number, song title (null for none) and stake level. */
	public synchronized String tableOf(String name) {
		for (Map.Entry<GameServer.Session, Table> seat : tableOf.entrySet()) {
			if (seat.getKey().player.name.equals(name)) {
				Table table = seat.getValue();
				return table.number + "|" + (table.song == null ? null : table.song[3]) + "|" + table.stake;
			}
		}
		return null;
	}

	/** A player's score in the match at their table (-1 outside a match). */
	public synchronized int score(String name) {
		for (Map.Entry<GameServer.Session, Table> seat : tableOf.entrySet()) {
			if (seat.getKey().player.name.equals(name) && seat.getValue().match.containsKey(seat.getKey())) {
				return seat.getValue().match.get(seat.getKey())[4];
			}
		}
		return -1;
	}

	/** The room a player is in, by name (null for none). */
	public synchronized String roomOf(String name) {
		for (Map.Entry<GameServer.Session, Room> in : roomOf.entrySet()) {
			if (in.getKey().player.name.equals(name)) {
				return in.getValue().name;
			}
		}
		return null;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		Table table = tableOf.get(session);
		switch (request.getType()) {
		case 112:
			roomList(session, in.readUTF());
			return true;
		case 113:
			enterRoom(session, room(in.readInt()));
			return true;
		case 115:
			// The room asks for its tables again; at a quiz's table, the next quiz.
			if (roomOf.get(session) == null) {
				return false;
			}
			if (table != null && !table.playing && quiz(table)) {
				start(session, table);
				return true;
			}
			session.send(115, 0, roomOf.get(session).lobbyKey(), roomOf.get(session).roomKey(), tables(roomOf.get(session)));
			return true;
		case 0:
			// A chat line in a room (said to those not at a table) or at a table (said to all there,
			// the speaker too: the table's conversation shows only what comes back).
			if (session.place != null || roomOf.get(session) == null || in.readInt() != 0) {
				return false;
			}
			byte[] line = request.getPayload();
			for (GameServer.Session other : table != null ? table.seated : roomOf.get(session).players) {
				if (table != null || other != session && tableOf.get(other) == null) {
					GameServer.deliver(other, 0, session.player.info.credentials, null, line);
				}
			}
			return true;
		case 119:
			if (roomOf.get(session) == null) {
				return false;
			}
			if (!request.getEndKey().getName().startsWith("table#")) {
				// Back in the room after a kick: nothing to sit at.
				return true;
			}
			sit(session, request.getEndKey());
			return true;
		case 124:
			if (roomOf.get(session) == null) {
				return false;
			}
			// Find a free table: the client then joins it by itself.
			if (free(roomOf.get(session)) != null) {
				session.send(120, 0, free(roomOf.get(session)).key(), null, new byte[2]);
			} else {
				GameServer.dialog(session, "Kh\u00f4ng c\u00f2n b\u00e0n tr\u1ed1ng", "");
			}
			return true;
		case 126:
			// Leaving: the table for its room, or the room for the stadium.
			if (table != null) {
				stand(session, table);
				session.send(116, 0, table.room.roomKey(), null, new byte[2]);
			} else if (roomOf.get(session) != null) {
				roomOf.remove(session).players.remove(session);
			} else {
				return false;
			}
			return true;
		case 1084:
		case 1053:
			if (table == null) {
				return false;
			}
			songs(session, table, request.getType());
			return true;
		case 122:
			if (table == null) {
				return false;
			}
			chooseSong(table, in.readInt(), request.getPayload());
			return true;
		case 230:
			if (table == null) {
				return false;
			}
			if (request.getPayload().length < 4) {
				stakes(session);
			} else {
				table.stake = in.readInt();
				// everyone seated sees the stake, as they do the song
				for (GameServer.Session seated : table.seated) {
					GameServer.deliver(seated, 230, null, null, ObjectSerializer.writeObject(stake(table.stake)));
				}
			}
			return true;
		case 45:
			// The host starts the match.
			if (table == null || table.playing) {
				return false;
			}
			start(session, table);
			return true;
		case 1081:
			if (table == null || !table.playing) {
				return false;
			}
			row(session, table, in);
			return true;
		case 1007:
			if (table == null || !table.playing || !quiz(table)) {
				return false;
			}
			answer(session, table, in.readInt(), in);
			return true;
		case 1060:
			// A music pack for the seat (at a table; elsewhere 1060 is a rock-paper-scissors challenge).
			if (table == null) {
				return false;
			}
			table.packs.put(session, Integer.valueOf(in.readInt()));
			changed(table);
			return true;
		case 1054:
			if (table == null || !table.playing) {
				return false;
			}
			notes(session, table, (FloatArray) ObjectSerializer.readObjectChecked(in, FloatArray.class));
			return true;
		case 137:
			// Back from the falling notes' results to the table.
			if (table == null || table.playing) {
				return false;
			}
			session.send(137, 0, null, table.key(), new byte[2]);
			changed(table);
			return true;
		case 1083:
			// The Del mode, seen by everyone at the table.
			if (table == null || !table.playing) {
				return false;
			}
			byte[] mode = GameServer.ints(session.player.info.userId, in.readInt());
			for (GameServer.Session seated : table.seated) {
				GameServer.deliver(seated, 1083, null, table.key(), mode);
			}
			return true;
		case 1061:
			// Closing the results: back to the table.
			if (table == null || table.playing) {
				return false;
			}
			session.send(137, 0, null, table.key(), new byte[2]);
			changed(table);
			return true;
		default:
			return false;
		}
	}

	/**
	 * The match starts when a song is chosen and every player can pay the stake: everyone at the
	 * table gets the mode (0 the arrow dance, 1 its team battle), the players and the song.
	 */
	void start(GameServer.Session session, Table table) throws IOException {
		int lost = Integer.parseInt(stakeLine(table.stake)[2]);
		for (GameServer.Session seated : table.seated) {
			if (seated.player.gold < lost) {
				GameServer.dialog(session, seated.player.name + ": " + seated.player.gold + "G < " + lost + "G", "");
				return;
			}
		}
		if (table.song == null) {
			GameServer.dialog(session, "Ch\u01b0a ch\u1ecdn b\u00e0i", "");
			return;
		}
		table.playing = true;
		table.match.clear();
		Streamable[] players = new Streamable[table.seated.size()];
		for (int i = 0; i < players.length; i++) {
			players[i] = table.seated.get(i).player.info.credentials;
			table.match.put(table.seated.get(i), new int[] {0, 0, 0, 0, 0, 0, -1});
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(quiz(table) ? 3 : table.room.type.equals("beatup") ? 2 : table.room.team ? 1 : 0);
		out.write(ObjectSerializer.writeObjectArray(players));
		if (quiz(table)) {
			// The quiz: five questions, each four options and the right one, then their clips (none ship).
			List<String[]> pool = new ArrayList<String[]>(questions);
			java.util.Collections.shuffle(pool);
			table.quiz.clear();
			table.quiz.addAll(pool.subList(0, 5));
			table.answers.clear();
			Streamable[] list = new Streamable[5];
			for (int i = 0; i < 5; i++) {
				ByteArrayOutputStream question = new ByteArrayOutputStream();
				DataOutputStream questionOut = new DataOutputStream(question);
				questionOut.writeInt(4);
				for (int k = 1; k <= 4; k++) {
					questionOut.writeUTF(table.quiz.get(i)[k]);
				}
				questionOut.writeInt(Integer.parseInt(table.quiz.get(i)[5]));
				list[i] = new Record(question);
			}
			for (GameServer.Session seated : table.seated) {
				table.answers.put(seated, new ArrayList<float[]>());
			}
			out.write(ObjectSerializer.writeObjectArray(list));
			for (int i = 0; i < 5; i++) {
				out.writeInt(0);
			}
			final Table timed = table;
			clock.schedule(new java.util.TimerTask() {
				public void run() {
					synchronized (server) {
						try {
							if (timed.playing && quiz(timed)) {
								endQuiz(timed);
							}
						} catch (IOException gone) {
							// the players hear of it when their connections fail
						}
					}
				}
			}, quizMillis);
		} else if (table.room.type.equals("beatup")) {
			// The falling notes: the song's header (half its tempo, as the client doubles it), then its notes.
			out.write(ObjectSerializer.writeObject(beat(table.song)));
			out.writeUTF(table.song[6]);
		} else {
			out.write(ObjectSerializer.writeObject(dance(table.song)));
		}
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 45, null, table.key(), bytes.toByteArray());
		}
		changed(table);
	}

	/** A song of the arrow dance (DanceSong): id, tempo, title, its rows of arrows, seconds. */
	static DanceSong dance(String[] song) {
		DanceSong record = new DanceSong();
		record.id = Integer.parseInt(song[2]);
		record.rating = Integer.parseInt(song[4]);
		record.title = song[3];
		record.description = song[6];
		record.count = Integer.parseInt(song[5]);
		return record;
	}

	/** A song of the other games (BeatSong): id, half its tempo, title, its id again as the list's rank, seconds. */
	static BeatSong beat(String[] song) {
		BeatSong record = new BeatSong();
		record.id = Integer.parseInt(song[2]);
		record.color = Integer.parseInt(song[4]) / 2;
		record.title = song[3];
		record.limit = record.id;
		record.total = Integer.parseInt(song[5]);
		return record;
	}

	/**
	 * The falling notes' timings so far (how far each hit was from its beat, 2000 a miss): 30, 20
	 * or 10 points within a sixth, half or whole beat of 120 bpm-scaled windows, and the combo of
	 * hits in a row. Everyone at the table sees the score; the match ends with the last timings.
	 */
	void notes(GameServer.Session session, Table table, FloatArray timings) throws IOException {
		int[] state = table.match.get(session);
		float bpm = Integer.parseInt(table.song[4]);
		state[0] = state[1] = state[2] = state[3] = state[4] = state[5] = 0;
		for (int i = 0; i < timings.length; i++) {
			float v = timings.data[i];
			int rating = v < 20000 / bpm ? 3 : v < 60000 / bpm ? 2 : v < 120000 / bpm ? 1 : 0;
			state[3 - rating]++;
			state[4] += rating * 10;
			state[5] = rating > 0 ? state[5] + 1 : 0;
		}
		state[6] = timings.length >= timings.data.length - 1 ? Integer.MAX_VALUE : timings.length;
		byte[] score = GameServer.ints(state[4], session.player.info.userId, state[5]);
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 1054, null, table.key(), score);
		}
		for (int[] other : table.match.values()) {
			if (other[6] != Integer.MAX_VALUE) {
				return;
			}
		}
		finish(table);
	}

	static boolean quiz(Table table) {
		return table.room.type.equals("tcan") || table.room.type.equals("tour");
	}

	/**
	 * An answer to the quiz: right when it is the question's right option, worth ten points a second
	 * left of the seven; everyone at the table sees it with the player's score and combo.
	 */
	void answer(GameServer.Session session, Table table, int round, DataInputStream in) throws IOException {
		in.readByte();
		int user = in.readInt();
		int option = in.readInt();
		float elapsed = in.readFloat();
		List<float[]> given = table.answers.get(session);
		if (given == null || round < 0 || round > 4 || given.size() > round) {
			return;
		}
		boolean right = option == Integer.parseInt(table.quiz.get(round)[5]);
		given.add(new float[] {round, option, elapsed, right ? Math.max(0, (int) ((7 - elapsed) * 10)) : 0});
		int score = 0;
		int combo = 0;
		for (float[] answer : given) {
			score += (int) answer[3];
			combo = answer[1] == Integer.parseInt(table.quiz.get((int) answer[0])[5]) ? combo + 1 : 0;
		}
		table.match.get(session)[4] = score;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The client reads the answer with readObject, which leaves no closing mark to skip.
		out.writeByte('}');
		out.writeInt(user);
		out.writeInt(option);
		out.writeFloat(elapsed);
		out.writeBoolean(right);
		out.writeInt(score);
		out.writeInt(combo);
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 1007, session.player.info.credentials, table.key(), bytes.toByteArray());
		}
		for (List<float[]> other : table.answers.values()) {
			if (other.size() < 5) {
				return;
			}
		}
		endQuiz(table);
	}

	/**
	 * The quiz is over (all answered, or its time ran out): a player who answered nothing is put out
	 * of the table; the others get each one's answers and score, with the rewards as in the dance.
	 */
	void endQuiz(Table table) throws IOException {
		table.match.clear();
		for (Map.Entry<GameServer.Session, List<float[]>> entry : new ArrayList<Map.Entry<GameServer.Session, List<float[]>>>(table.answers.entrySet())) {
			if (entry.getValue().isEmpty()) {
				table.answers.remove(entry.getKey());
				table.seated.remove(entry.getKey());
				tableOf.remove(entry.getKey());
				GameServer.deliver(entry.getKey(), 1061, null, table.key(), new byte[2]);
				continue;
			}
			int[] state = new int[7];
			for (float[] answer : entry.getValue()) {
				state[answer[3] > 0 ? 0 : 3]++;
				state[4] += (int) answer[3];
			}
			table.match.put(entry.getKey(), state);
		}
		Streamable[] rooms = new Streamable[table.match.size()];
		int i = 0;
		for (Map.Entry<GameServer.Session, int[]> entry : table.match.entrySet()) {
			ByteArrayOutputStream room = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(room);
			out.writeInt(entry.getKey().player.info.userId);
			out.writeInt(entry.getValue()[4] / 10);
			Streamable[] answers = new Streamable[5];
			int[] results = {1, 1, 1, 1, 1};
			int[] values = new int[5];
			for (float[] answer : table.answers.get(entry.getKey())) {
				ByteArrayOutputStream given = new ByteArrayOutputStream();
				DataOutputStream givenOut = new DataOutputStream(given);
				givenOut.writeInt(entry.getKey().player.info.userId);
				givenOut.writeInt((int) answer[1]);
				givenOut.writeFloat(answer[2]);
				answers[(int) answer[0]] = new Record(given);
				results[(int) answer[0]] = answer[3] > 0 ? 0 : 1;
				values[(int) answer[0]] = (int) answer[3];
			}
			values[4] = entry.getValue()[4];
			out.write(ObjectSerializer.writeObjectArray(answers));
			out.write(ObjectSerializer.writeIntArray(results));
			out.write(ObjectSerializer.writeIntArray(values));
			rooms[i++] = new Record(room);
		}
		ByteArrayOutputStream level = new ByteArrayOutputStream();
		new DataOutputStream(level).write(ObjectSerializer.writeObjectArray(rooms));
		finish(table, ObjectSerializer.writeObject(new Record(level)));
	}

	/** The song's rows of arrows: "2-48-" gives {2}, {4, 8}. */
	static String[] rows(String[] song) {
		return song[6].split("-");
	}

	/**
	 * A row of the arrow dance: it counts when the arrows typed are the song's row; the timing
	 * (the distance from the beat in beats, as the client measured it) rates it 3 to 0, which
	 * scores 30, 20, 10 or 0 (double in Del mode). Everyone at the table sees the new score.
	 */
	void row(GameServer.Session session, Table table, DataInputStream in) throws IOException {
		int index = in.readInt();
		int[] types = ObjectSerializer.readIntArray(in);
		float timing = in.readFloat();
		boolean ranked = in.readInt() == 1;
		int[] state = table.match.get(session);
		String[] rows = rows(table.song);
		if (state == null || index < 0 || index >= rows.length || index <= state[6]) {
			return;
		}
		StringBuilder typed = new StringBuilder();
		for (int type : types) {
			if (type != 0) {
				typed.append(type);
			}
		}
		int rating = !typed.toString().equals(rows[index]) ? 0 : timing <= 1 / 6f ? 3 : timing <= 3 / 6f ? 2 : timing <= 1f ? 1 : 0;
		state[3 - rating]++;
		state[4] += rating * 10 * (ranked ? 2 : 1);
		state[5] = rating == 3 ? state[5] + 1 : 0;
		state[6] = index;
		byte[] hit = GameServer.ints(session.player.info.userId, rating, state[4], state[5]);
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 1081, null, table.key(), hit);
		}
		for (int[] other : table.match.values()) {
			if (other[6] < rows.length - 1) {
				return;
			}
		}
		finish(table);
	}

	/**
	 * The match is over: the top score wins (none on a tie or alone), the winner takes the stake's
	 * gold won and the others pay its gold lost, and everyone gets a tenth of their score as exp.
	 */
	void finish(Table table) throws IOException {
		finish(table, null);
	}

	/** The end of a match; the quiz brings its own results (Level), the others are built here (Group, Bundle). */
	void finish(Table table, byte[] quizResults) throws IOException {
		GameServer.Session winner = null;
		int best = -1;
		for (Map.Entry<GameServer.Session, int[]> entry : table.match.entrySet()) {
			if (entry.getValue()[4] > best) {
				best = entry.getValue()[4];
				winner = entry.getKey();
			} else if (entry.getValue()[4] == best) {
				winner = null;
			}
		}
		if (table.match.size() < 2) {
			winner = null;
		}
		String[] stake = stakeLine(table.stake);
		Streamable[] rows = new Streamable[table.match.size()];
		int i = 0;
		for (Map.Entry<GameServer.Session, int[]> entry : table.match.entrySet()) {
			int[] state = entry.getValue();
			ByteArrayOutputStream row = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(row);
			out.writeInt(entry.getKey().player.info.userId);
			out.writeInt(0);
			for (int k = 0; k < 5; k++) {
				out.writeInt(state[k]);
			}
			out.writeInt(0);
			rows[i++] = new Record(row);
		}
		table.playing = false;
		for (Map.Entry<GameServer.Session, int[]> entry : table.match.entrySet()) {
			GameServer.Player player = entry.getKey().player;
			int gold = winner == null ? 0 : winner == entry.getKey() ? Integer.parseInt(stake[3]) : -Integer.parseInt(stake[2]);
			int exp = entry.getValue()[4] / 10;
			player.gold += gold;
			player.exp += exp;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(winner == null ? 0 : winner.player.info.userId);
			ByteArrayOutputStream info = new ByteArrayOutputStream();
			DataOutputStream infoOut = new DataOutputStream(info);
			infoOut.writeInt(table.number);
			infoOut.writeUTF("");
			infoOut.writeInt(gold);
			infoOut.writeInt(0);
			infoOut.writeInt(exp);
			infoOut.writeInt(winner == null ? 0 : winner.player.info.userId);
			for (int k = 0; k < 3; k++) {
				infoOut.write(ObjectSerializer.writeObject(null));
			}
			out.write(ObjectSerializer.writeObject(new Record(info)));
			ByteArrayOutputStream group = new ByteArrayOutputStream();
			DataOutputStream groupOut = new DataOutputStream(group);
			groupOut.write(ObjectSerializer.writeObject(table.key()));
			groupOut.writeInt(rows.length);
			groupOut.write(ObjectSerializer.writeObject(table.room.type.equals("beatup") ? (Streamable) beat(table.song) : dance(table.song)));
			groupOut.write(ObjectSerializer.writeObjectArray(rows));
			out.write(quizResults != null ? quizResults : ObjectSerializer.writeObject(new Record(group)));
			GameServer.deliver(entry.getKey(), 134, null, table.key(), bytes.toByteArray());
		}
		changed(table);
	}

	public void load(String[] line) {
		if (line[0].equals("room")) {
			rooms.add(new Room(line[1], Integer.parseInt(line[2]), line[3], Integer.parseInt(line[4])));
			rooms.get(rooms.size() - 1).team = line.length > 5 && line[5].equals("team");
		} else if (line[0].equals("tables")) {
			Room room = room(Integer.parseInt(line[1]));
			for (int i = 1; i <= Integer.parseInt(line[2]); i++) {
				room.tables.add(new Table(room, i, Integer.parseInt(line[3])));
			}
		} else if (line[0].equals("song")) {
			songs.add(line);
		} else if (line[0].equals("stake")) {
			stakes.add(line);
		} else if (line[0].equals("quiz")) {
			questions.add(line);
		}
	}

	Room room(int id) {
		for (Room room : rooms) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	/** The rooms of a game type, as the stadium's list reads them (Monster). */
	void roomList(GameServer.Session session, String type) throws IOException {
		List<Streamable> list = new ArrayList<Streamable>();
		for (Room room : rooms) {
			if (room.type.equals(type)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.write(ObjectSerializer.writeObject(room.roomKey()));
				out.writeInt(0);
				out.writeUTF(room.name);
				out.writeUTF(room.type);
				out.writeInt(room.id);
				out.writeInt(room.limit);
				out.writeInt(room.players.size());
				out.writeInt(room.tables.size());
				list.add(new Record(bytes));
			}
		}
		session.send(112, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Streamable[0])));
	}

	void enterRoom(GameServer.Session session, Room room) throws IOException {
		if (roomOf.get(session) != null) {
			roomOf.remove(session).players.remove(session);
		}
		roomOf.put(session, room);
		room.players.add(session);
		session.send(113, 0, room.lobbyKey(), room.roomKey(), tables(room));
		if (room.type.equals("tour")) {
			// The tournament seats its players itself, at the first table with a free seat.
			if (free(room) != null) {
				session.send(120, 0, free(room).key(), null, new byte[2]);
			}
		}
	}

	/** The tables of a room as RoomScreen reads them (TableInfo). */
	byte[] tables(Room room) throws IOException {
		Streamable[] list = new Streamable[room.tables.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = header(room.tables.get(i));
		}
		return ObjectSerializer.writeObjectArray(list);
	}

	/** A table's header (TableInfo): its key, the bet, the host's name, who sits, the seats, the phase. */
	Record header(Table table) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObject(table.key()));
		out.write(ObjectSerializer.writeObject(null));
		out.writeInt(Integer.parseInt(stakeLine(table.stake)[2]));
		out.writeUTF(table.seated.isEmpty() ? "" : table.seated.get(0).player.name);
		out.writeUTF(table.song == null ? "" : table.song[3]);
		out.writeInt(table.seated.size());
		out.writeInt(table.seats);
		// The phase: 0 waiting, 2 playing (1 would show the table locked).
		ByteArrayOutputStream phase = new ByteArrayOutputStream();
		new DataOutputStream(phase).writeInt(table.playing ? 2 : 0);
		out.write(ObjectSerializer.writeObject(new Record(phase)));
		// The attributes: the quiz rooms show the song pack's name.
		out.writeByte(125);
		out.writeInt(1);
		out.writeUTF("qpname");
		out.writeByte(125);
		out.writeUTF(table.song == null ? "" : table.song[3]);
		out.writeByte(57);
		out.writeBoolean(false);
		return new Record(bytes);
	}

	String[] stakeLine(int level) {
		return stakes.get(level);
	}

	/** Sits the player at the table the key names, and tells everyone at it and in the room. */
	void sit(GameServer.Session session, Key key) throws IOException {
		Room room = roomOf.get(session);
		Table table = room == null || key == null ? null : find(room, key.getIndex());
		if (table == null || table.playing || table.seated.size() >= table.seats) {
			GameServer.dialog(session, "Kh\u00f4ng th\u1ec3 v\u00e0o ph\u00f2ng", "");
			return;
		}
		if (tableOf.get(session) != null) {
			stand(session, tableOf.get(session));
		}
		table.seated.add(session);
		tableOf.put(session, table);
		changed(table);
		if (table.room.type.equals("tour")) {
			// The tournament's quiz starts as soon as a player is seated, with its first question set.
			for (String[] song : songs) {
				if (table.song == null && song[1].equals("tour")) {
					table.song = song;
				}
			}
			start(session, table);
		}
	}

	/** The first table of the room with a free seat and no match, or null. */
	static Table free(Room room) {
		for (Table table : room.tables) {
			if (!table.playing && table.seated.size() < table.seats) {
				return table;
			}
		}
		return null;
	}

	Table find(Room room, int number) {
		for (Table table : room.tables) {
			if (table.number == number) {
				return table;
			}
		}
		return null;
	}

	void stand(GameServer.Session session, Table table) throws IOException {
		table.seated.remove(session);
		tableOf.remove(session);
		changed(table);
	}

	/** The table's seats go to everyone at it (119, Board); its row to everyone in the room (148). */
	void changed(Table table) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObject(header(table)));
		out.writeInt(table.seated.size());
		out.write(ObjectSerializer.writeObject(table.key()));
		Streamable[] rows = new Streamable[table.seated.size()];
		Streamable[] flags = new Streamable[rows.length];
		for (int i = 0; i < rows.length; i++) {
			ByteArrayOutputStream row = new ByteArrayOutputStream();
			DataOutputStream rowOut = new DataOutputStream(row);
			rowOut.writeInt(i);
			rowOut.writeInt(0);
			rowOut.writeInt(0);
			// the seat's music pack, in the row's note
			Integer pack = table.packs.get(table.seated.get(i));
			rowOut.write(ObjectSerializer.writeObject(((Social) server.areas[1]).row(table.seated.get(i).player, pack == null ? "" : Items.of(server).packName(pack))));
			rows[i] = new Record(row);
			ByteArrayOutputStream flag = new ByteArrayOutputStream();
			new DataOutputStream(flag).writeInt(0);
			flags[i] = new Record(flag);
		}
		out.write(ObjectSerializer.writeObjectArray(rows));
		out.write(ObjectSerializer.writeObjectArray(flags));
		byte[] board = ObjectSerializer.writeObject(new Record(bytes));
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 119, table.room.roomKey(), table.key(), board);
		}
		byte[] row = ObjectSerializer.writeObject(header(table));
		for (GameServer.Session in : table.room.players) {
			if (tableOf.get(in) == null) {
				GameServer.deliver(in, 148, null, null, row);
			}
		}
	}

	/** The songs of the table's game type: 1084 for the arrow dance (DanceSong), 1053 for the others (BeatSong). */
	void songs(GameServer.Session session, Table table, int type) throws IOException {
		String game = table == null ? "" : table.room.type;
		List<Streamable> list = new ArrayList<Streamable>();
		for (String[] song : songs) {
			if (song[1].equals(game)) {
				list.add(type == 1084 ? (Streamable) dance(song) : beat(song));
			}
		}
		session.send(type, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Streamable[0])));
	}

	/**
	 * The song chosen by its id (the song lists' rows keep the id as their rank). Everyone at the
	 * table hears the choice with its title.
	 */
	void chooseSong(Table table, int rank, byte[] payload) throws IOException {
		List<String[]> ofType = new ArrayList<String[]>();
		for (String[] song : songs) {
			if (song[1].equals(table.room.type)) {
				ofType.add(song);
			}
		}
		for (int i = 0; i < ofType.size(); i++) {
			if (Integer.parseInt(ofType.get(i)[2]) == rank) {
				table.song = ofType.get(i);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(rank);
		out.writeInt(Integer.parseInt(stakeLine(table.stake)[2]));
		out.writeUTF(table.song == null ? "" : table.song[3]);
		for (GameServer.Session seated : table.seated) {
			GameServer.deliver(seated, 122, null, table.key(), bytes.toByteArray());
		}
		changed(table);
	}

	void stakes(GameServer.Session session) throws IOException {
		Streamable[] list = new Streamable[stakes.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = stake(i);
		}
		session.send(230, 0, null, null, ObjectSerializer.writeObjectArray(list));
	}

	/** A stake level (RecordData): its number, the gold a loser pays and a winner gets, its name. */
	Record stake(int level) throws IOException {
		String[] line = stakeLine(level);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(level);
		out.writeInt(Integer.parseInt(line[2]));
		out.writeInt(Integer.parseInt(line[3]));
		out.writeInt(0);
		out.writeInt(0);
		out.writeUTF(line[1]);
		out.writeInt(0);
		out.writeBoolean(true);
		out.writeUTF(line[1]);
		return new Record(bytes);
	}
}
