package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import core.ObjectSerializer;
import unnamed.Board2;
import unnamed.Chunk;
import unnamed.Key;
import unnamed.MatchInfo;
import unnamed.RecordData;
import unnamed.Setting;
import unnamed.StatChange;
import unnamed.BattleSide;

/**
 * Part of the stand-in game server: the treasure forest. Its areas (villages) and their stage
 * cells come from data.txt (`forestarea|id|name`, `forestcell|area|id|boss|hp|tag|gold|exp|attack`,
 * `forestskill|gold|diamonds` for the support skills 1..8 in order); an area has eight cells, as the
 * stage map lays out eight. An area is open once the last cell of the area before it is cleared;
 * a cell once the cell before it is. A battle is a 7x7 match-three board the stand-in keeps,
 * refilled from its own draw.
 *
 * Types: 1090 area list, 1085 join, 1092 background, 1091 cells, 1020 battle start (payload: cell id,
 * skill; a forest cell's id tells it apart from the 1020 that saves the equipment) and its end, 1093 moves,
 * 1096 skills.
 */
public final class Forest implements GameServer.Area {
	private final GameServer server;
	private final List<String[]> areas = new ArrayList<String[]>();
	private final List<String[]> cells = new ArrayList<String[]>();
	private final List<int[]> skills = new ArrayList<int[]>();
	// Per account: the cells cleared and whether the story was read.
	private final Map<GameServer.Player, Set<Integer>> cleared = new HashMap<GameServer.Player, Set<Integer>>();
	private final Set<GameServer.Player> storySeen = new HashSet<GameServer.Player>();
	// Per connection: the area chosen and the battle going on.
	private final Map<GameServer.Session, Integer> area = new HashMap<GameServer.Session, Integer>();
	private final Map<GameServer.Session, Battle> battles = new HashMap<GameServer.Session, Battle>();

	/** One battle: the board [c][r], the cell fought, both sides' HP and damage taken so far, power and skill. */
	static final class Battle {
		final String[] cell;
		final int[][] grid = new int[7][7];
		final Random draw;
		int playerHp;
		int bossHp;
		int playerLost;
		int bossLost;
		int power;
		int skill;
		// What the support skill gave: attack per piece, defence against the boss, a boss turn skipped.
		int atk;
		int def;
		boolean skipBoss;

		Battle(String[] cell, int playerHp, long seed) {
			this.cell = cell;
			this.playerHp = playerHp;
			this.bossHp = Integer.parseInt(cell[4]);
			this.draw = new Random(seed);
		}
	}

	Forest(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		switch (request.getType()) {
		case 1090:
			areaList(session);
			return true;
		case 1085:
			session.send(1085, 0, null, null, new byte[0]);
			return true;
		case 1092:
			area.put(session, Integer.valueOf(in.readInt()));
			session.send(1092, 0, null, null, png(320, 240));
			return true;
		case 1091:
			area.put(session, Integer.valueOf(in.readInt()));
			cellList(session);
			return true;
		case 1020:
			if (request.getPayload().length != 8) {
				return false;
			}
			String[] cell = cell(in.readInt());
			if (cell == null) {
				return false;
			}
			start(session, cell, in.readInt());
			return true;
		case 1093:
			Battle battle = battles.get(session);
			if (battle == null) {
				return false;
			}
			move(session, battle, in.readInt(), in.readInt());
			return true;
		default:
			return false;
		}
	}

	public void load(String[] line) {
		if (line[0].equals("forestarea")) {
			areas.add(line);
		} else if (line[0].equals("forestcell")) {
			cells.add(line);
		} else if (line[0].equals("forestskill")) {
			skills.add(new int[] {Integer.parseInt(line[1]), Integer.parseInt(line[2])});
		}
	}

	/** For tests: the cells the player cleared. */
	public Set<Integer> cleared(String name) {
		synchronized (server) {
			return new HashSet<Integer>(cleared(server.accounts.get(name)));
		}
	}

	/** For tests: the board of the player's battle, [c][r]. */
	public int[][] grid(String name) {
		synchronized (server) {
			int[][] copy = new int[7][];
			for (int c = 0; c < 7; c++) {
				copy[c] = battle(name).grid[c].clone();
			}
			return copy;
		}
	}

	/** For tests: the boss of the player's battle has this much HP in all. */
	public void setBossHp(String name, int hp) {
		synchronized (server) {
			battle(name).bossHp = hp;
		}
	}

	/** For tests: a stage cell's boss has this much HP from now on (the stage map shows it too). */
	public void setCellHp(int id, int hp) {
		synchronized (server) {
			cell(id)[4] = String.valueOf(hp);
		}
	}

	private Battle battle(String name) {
		for (Map.Entry<GameServer.Session, Battle> entry : battles.entrySet()) {
			if (entry.getKey().player.name.equals(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private Set<Integer> cleared(GameServer.Player player) {
		Set<Integer> set = cleared.get(player);
		if (set == null) {
			set = new HashSet<Integer>();
			cleared.put(player, set);
		}
		return set;
	}

	private String[] cell(int id) {
		for (String[] cell : cells) {
			if (Integer.parseInt(cell[2]) == id) {
				return cell;
			}
		}
		return null;
	}

	private List<String[]> cellsOf(int areaId) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] cell : cells) {
			if (Integer.parseInt(cell[1]) == areaId) {
				list.add(cell);
			}
		}
		return list;
	}

	/** An area is open when it is the first, or the last cell of the area before it is cleared. */
	private boolean open(GameServer.Player player, int index) {
		if (index == 0) {
			return true;
		}
		List<String[]> before = cellsOf(Integer.parseInt(areas.get(index - 1)[1]));
		return cleared(player).contains(Integer.valueOf(before.get(before.size() - 1)[2]));
	}

	/** The areas and which are open; the story is told before the list the first time. */
	void areaList(GameServer.Session session) throws IOException {
		Setting[] rows = new Setting[areas.size()];
		for (int i = 0; i < rows.length; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(Integer.parseInt(areas.get(i)[1]));
			out.writeUTF(areas.get(i)[2]);
			out.writeBoolean(open(session.player, i));
			rows[i] = new Setting();
			rows[i].read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(storySeen.add(session.player));
		out.write(ObjectSerializer.writeObjectArray(rows));
		session.send(1090, 0, null, null, bytes.toByteArray());
	}

	/** The chosen area's cells, the first and every one after a cleared cell open; the score. */
	void cellList(GameServer.Session session) throws IOException {
		List<String[]> list = cellsOf(area.get(session).intValue());
		Set<Integer> done = cleared(session.player);
		RecordData[] rows = new RecordData[list.size()];
		for (int i = 0; i < rows.length; i++) {
			String[] cell = list.get(i);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(Integer.parseInt(cell[2]));
			out.writeInt(i + 1);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeUTF(cell[3]);
			out.writeInt(Integer.parseInt(cell[4]));
			out.writeBoolean(i == 0 || done.contains(Integer.valueOf(list.get(i - 1)[2])));
			out.writeUTF(cell[5]);
			rows[i] = new RecordData();
			rows[i].read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ObjectSerializer.writeObjectArray(rows));
		byte[] icon = png(40, 40);
		out.writeInt(icon.length);
		out.write(icon);
		out.writeInt(icon.length);
		out.write(icon);
		out.writeInt(done.size());
		session.send(1091, 0, null, null, bytes.toByteArray());
	}

	/** The support skill is paid (gold for 1-4, diamonds for 5-8), then the board is dealt. */
	void start(GameServer.Session session, String[] cell, int skill) throws IOException {
		GameServer.Player player = session.player;
		if (skill > 0) {
			int[] cost = skills.get(skill - 1);
			if (player.gold < cost[0] || player.gems < cost[1]) {
				GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
				return;
			}
			player.gold -= cost[0];
			player.gems -= cost[1];
		}
		Battle battle = new Battle(cell, player.health, System.nanoTime());
		battle.skill = skill;
		do {
			for (int c = 0; c < 7; c++) {
				for (int r = 0; r < 7; r++) {
					battle.grid[c][r] = 1 + battle.draw.nextInt(6);
				}
			}
		} while (!runs(battle.grid).isEmpty());
		battles.put(session, battle);
		session.send(1020, 0, null, null, ObjectSerializer.writeObject(board(battle, player.info.userId)));
	}

	static Board2 board(Battle battle, int turnOwner) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(turnOwner);
		out.writeInt(turnOwner);
		BattleSide[] sides = {side(battle.skill > 0 ? 1 : 0), side(0)};
		out.write(ObjectSerializer.writeObjectArray(sides));
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 7; r++) {
				out.writeInt(battle.grid[c][r]);
			}
		}
		Board2 board = new Board2();
		board.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		return board;
	}

	static BattleSide side(int skills) throws IOException {
		BattleSide side = new BattleSide();
		side.read(new DataInputStream(new java.io.ByteArrayInputStream(GameServer.ints(0, 0, 0, 0, 0, 0, 0, 0, 0, skills))));
		return side;
	}

	/** Every cell (c*7+r) in a horizontal or vertical run of three or more like pieces. */
	static java.util.TreeSet<Integer> runs(int[][] grid) {
		java.util.TreeSet<Integer> found = new java.util.TreeSet<Integer>();
		for (int a = 0; a < 7; a++) {
			for (int b = 0; b + 2 < 7; b++) {
				int v = grid[a][b];
				if (v > 0 && grid[a][b + 1] == v && grid[a][b + 2] == v) {
					found.add(a * 7 + b);
					found.add(a * 7 + b + 1);
					found.add(a * 7 + b + 2);
				}
				v = grid[b][a];
				if (v > 0 && grid[b + 1][a] == v && grid[b + 2][a] == v) {
					found.add(b * 7 + a);
					found.add((b + 1) * 7 + a);
					found.add((b + 2) * 7 + a);
				}
			}
		}
		return found;
	}

	/**
	 * The player's swap: a swap of two neighbours that makes a line clears, drops and refills until
	 * no line is left, each cleared piece 10 damage to the boss (plus the skill's attack), the move a
	 * point of power; anything else is a pass. The damage travels per turn. Then a full power bar
	 * fires the support skill, or the boss strikes back unless it fell.
	 */
	void move(GameServer.Session session, Battle battle, int from, int to) throws IOException {
		Key me = session.player.info.credentials;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int steps = 0;
		int dealt = battle.bossLost;
		ByteArrayOutputStream stepBytes = new ByteArrayOutputStream();
		if (from >= 0 && to >= 0 && adjacent(from, to)) {
			swap(battle.grid, from, to);
			if (runs(battle.grid).isEmpty()) {
				swap(battle.grid, from, to);
			} else {
				DataOutputStream step = new DataOutputStream(stepBytes);
				for (java.util.TreeSet<Integer> run = runs(battle.grid); !run.isEmpty(); run = runs(battle.grid)) {
					int[] gone = new int[run.size()];
					int i = 0;
					for (Integer cell : run) {
						gone[i++] = cell.intValue();
						battle.grid[cell.intValue() / 7][cell.intValue() % 7] = 0;
					}
					battle.bossLost = Math.min(battle.bossHp, battle.bossLost + (10 + battle.atk) * gone.length);
					step.write(ObjectSerializer.writeIntArray(gone));
					step.write(ObjectSerializer.writeIntArray(fall(battle)));
					StatChange stats = new StatChange();
					stats.pow = 1;
					step.write(ObjectSerializer.writeObject(stats));
					steps++;
				}
				battle.power++;
			}
		}
		out.writeInt(steps > 0 ? from : -1);
		out.writeInt(steps > 0 ? to : -1);
		out.writeInt(steps);
		out.write(stepBytes.toByteArray());
		// the damage of this turn: to the boss, and none back to the player
		out.writeInt(battle.bossLost - dealt);
		out.writeInt(0);
		session.send(1093, 0, me, null, bytes.toByteArray());
		if (battle.bossLost < battle.bossHp && battle.power >= 4 && battle.skill > 0) {
			// A full power bar fires the support skill; the client passes once it has played it.
			skill(session, battle);
			return;
		}
		if (battle.bossLost < battle.bossHp) {
			// The boss's turn: it strikes for its attack, less the player's defence (not at all
			// after a re-attack).
			int attack = battle.skipBoss ? 0 : Math.min(battle.playerHp - battle.playerLost, Math.max(0, Integer.parseInt(battle.cell[8]) - battle.def));
			battle.skipBoss = false;
			battle.playerLost += attack;
			session.send(1093, 0, new Key(0, "", ""), null, concat(GameServer.ints(-1, -1, 0), GameServer.ints(attack, 0)));
		}
		if (battle.bossLost >= battle.bossHp || battle.playerLost >= battle.playerHp) {
			end(session, battle);
		}
	}

	/**
	 * The support skill (1-4 bought with gold, 5-8 with diamonds at twice the strength), by its
	 * picture skill % 4: 1 heart heals 20, 2 damage adds 5 a piece, 3 armour takes 5 off the boss's
	 * attack, 0 re-attack skips the boss's next turn.
	 */
	void skill(GameServer.Session session, Battle battle) throws IOException {
		battle.power = 0;
		int strength = battle.skill > 4 ? 2 : 1;
		StatChange stats = new StatChange();
		switch (battle.skill % 4) {
		case 1:
			stats.hp = Math.min(battle.playerLost, 20 * strength);
			battle.playerLost -= stats.hp;
			break;
		case 2:
			stats.atk = 5 * strength;
			battle.atk += stats.atk;
			break;
		case 3:
			stats.def = 5 * strength;
			battle.def += stats.def;
			break;
		default:
			battle.skipBoss = true;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(battle.skill % 4);
		out.write(ObjectSerializer.writeObject(stats));
		session.send(1096, 0, session.player.info.credentials, null, bytes.toByteArray());
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	static boolean adjacent(int from, int to) {
		int dc = Math.abs(from / 7 - to / 7);
		int dr = Math.abs(from % 7 - to % 7);
		return from < 49 && to < 49 && dc + dr == 1;
	}

	static void swap(int[][] grid, int from, int to) {
		int value = grid[from / 7][from % 7];
		grid[from / 7][from % 7] = grid[to / 7][to % 7];
		grid[to / 7][to % 7] = value;
	}

	/**
	 * The pieces above each gap fall toward larger c (down the screen) in their column r; the empty
	 * cells at the top are drawn anew. Returns the new values in ascending c*7+r order.
	 */
	static int[] fall(Battle battle) {
		int[][] grid = battle.grid;
		for (int r = 0; r < 7; r++) {
			int dst = 6;
			for (int c = 6; c >= 0; c--) {
				if (grid[c][r] > 0) {
					int v = grid[c][r];
					grid[c][r] = 0;
					grid[dst--][r] = v;
				}
			}
		}
		List<Integer> drawn = new ArrayList<Integer>();
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 7; r++) {
				if (grid[c][r] == 0) {
					grid[c][r] = 1 + battle.draw.nextInt(6);
					drawn.add(Integer.valueOf(grid[c][r]));
				}
			}
		}
		int[] values = new int[drawn.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = drawn.get(i).intValue();
		}
		return values;
	}

	/** A win pays the cell's gold and experience and clears the cell; a loss pays nothing. */
	void end(GameServer.Session session, Battle battle) throws IOException {
		battles.remove(session);
		boolean won = battle.bossLost >= battle.bossHp;
		int gold = won ? Integer.parseInt(battle.cell[6]) : 0;
		int exp = won ? Integer.parseInt(battle.cell[7]) : 0;
		if (won) {
			session.player.gold += gold;
			session.player.exp += exp;
			cleared(session.player).add(Integer.valueOf(battle.cell[2]));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(Integer.parseInt(battle.cell[2]));
		out.writeUTF(battle.cell[3]);
		out.writeInt(gold);
		out.writeInt(0);
		out.writeInt(exp);
		out.writeInt(won ? session.player.info.userId : -1);
		for (int i = 0; i < 3; i++) {
			out.write(ObjectSerializer.writeObject(null));
		}
		MatchInfo info = new MatchInfo();
		info.read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		session.send(1020, 0, null, null, ObjectSerializer.writeObject(info));
	}

	static byte[] png(int width, int height) {
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
