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
import java.util.Set;

import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.Profile;
import unnamed.SaveState;
import unnamed.Outfit;
import unnamed.OutfitPart;

/**
 * Part of the stand-in game server: shops, wardrobe, inventory and upgrades.
 * Lines of data.txt: `item|shop|id|name|slot|gold price|diamond price|days|stat|x|y|kind|sell price`
 * (slot: the wardrobe's 2 face, 3 hair, 5 shirt, 6 pants, 45 wings, 10 hand, 1 outfit, 50 pet, 0 the
 * bag; kind 2: used up instead of worn), `owns|account|item id|count`, `shopper|account|password|gold|diamonds`
 * (an account to shop with),
 * `giftcode|code|gold|diamonds|item id (0 for none)`, `upgrade|level|success rate %|gold a level|bonus a level`,
 * `pack|id|name|gold price|number for sale` (the music packs), `wheel|gold fee|diamond fee` and
 * sixteen `cell|type|amount|item id` (the lucky wheel: type -1 nothing, 0 gold, 2 diamonds, 3 an item).
 */
public final class Items implements GameServer.Area {
	private final GameServer server;
	// The catalogue by item id.
	private final Map<Integer, String[]> catalogue = new HashMap<Integer, String[]>();
	private final Map<GameServer.Player, List<Entry>> inventories = new HashMap<GameServer.Player, List<Entry>>();
	// What each player wears, by slot.
	private final Map<GameServer.Player, Map<Integer, Entry>> worn = new HashMap<GameServer.Player, Map<Integer, Entry>>();
	private final Map<String, String[]> giftCodes = new HashMap<String, String[]>();
	private final Set<String> usedCodes = new HashSet<String>();
	private int nextEntry = 1;
	// The upgrade of an item at each level: success rate in percent, gold per level, bonus per level.
	private final Map<Integer, String[]> upgrades = new HashMap<Integer, String[]>();
	private final java.util.Random random = new java.util.Random();
	// The music packs by id (their lines, the last field the number left), and who owns which.
	private final Map<Integer, String[]> packs = new java.util.TreeMap<Integer, String[]>();
	private final Map<GameServer.Player, Set<Integer>> ownedPacks = new HashMap<GameServer.Player, Set<Integer>>();
	// The lucky wheel: its fee in gold and in diamonds, and its sixteen cells (type, amount, item).
	private int[] wheelFee = new int[2];
	private final List<int[]> wheelCells = new ArrayList<int[]>();

	/** One owned item: its own id, the catalogue line, its level and how many are left. */
	static final class Entry {
		final int id;
		final String[] item;
		int level = 1;
		int count;

		Entry(int id, String[] item, int count) {
			this.id = id;
			this.item = item;
			this.count = count;
		}

		int itemId() {
			return Integer.parseInt(item[2]);
		}

		int slot() {
			return Integer.parseInt(item[4]);
		}
	}

	Items(GameServer server) {
		this.server = server;
	}

	public void load(String[] line) {
		if (line[0].equals("item")) {
			catalogue.put(Integer.valueOf(line[2]), line);
		} else if (line[0].equals("owns")) {
			GameServer.Player player = server.accounts.get(line[1]);
			add(player, catalogue.get(Integer.valueOf(line[2])), Integer.parseInt(line[3]));
		} else if (line[0].equals("shopper")) {
			GameServer.Player player = new GameServer.Player(server.accounts.size() + 1, line[1], line[2]);
			player.isNew = false;
			player.gold = Integer.parseInt(line[3]);
			player.gems = Integer.parseInt(line[4]);
			server.accounts.put(line[1], player);
		} else if (line[0].equals("wheel")) {
			wheelFee = new int[] {Integer.parseInt(line[1]), Integer.parseInt(line[2])};
		} else if (line[0].equals("cell")) {
			wheelCells.add(new int[] {Integer.parseInt(line[1]), Integer.parseInt(line[2]), Integer.parseInt(line[3])});
		} else if (line[0].equals("pack")) {
			packs.put(Integer.valueOf(line[1]), line);
		} else if (line[0].equals("upgrade")) {
			upgrades.put(Integer.valueOf(line[1]), line);
		} else if (line[0].equals("giftcode")) {
			giftCodes.put(line[1], line);
		}
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		GameServer.Player player = session.player;
		switch (request.getType()) {
		case 89:
			shop(session, in.readInt());
			return true;
		case 87:
			// kind 1: a wardrobe slot; kind 2 with -1 in a place: the bag; kind 4: the music packs
			// (Social answers the rankings, kinds 1 to 3 with -1 outside the places).
			int kind = in.readInt();
			int slot = in.readInt();
			if (kind == 4) {
				ownedPacks(session);
			} else if (kind == 1 && slot != -1 || kind == 2 && slot == -1 && session.place != null) {
				owned(session, kind == 1 ? slot : 0);
			} else {
				return false;
			}
			return true;
		case 170:
			packs(session, in.readInt());
			return true;
		case 86:
			int bought = in.readInt();
			if (packs.containsKey(Integer.valueOf(bought))) {
				buyPack(session, packs.get(Integer.valueOf(bought)));
			} else {
				buy(session, catalogue.get(Integer.valueOf(bought)));
			}
			return true;
		case 88:
			int itemId = in.readInt();
			in.readInt();
			gift(session, catalogue.get(Integer.valueOf(itemId)), server.accounts.get(in.readUTF()));
			return true;
		case 93:
			equip(session, entry(player, in.readInt()));
			return true;
		case 81:
			// taking off an owned item (one not worn is off already)
			Entry off = entry(player, in.readInt());
			if (off != null) {
				worn(player).remove(Integer.valueOf(off.slot()), off);
				session.send(81, 0, null, null, new byte[0]);
			}
			return true;
		case 96:
			Entry priced = entry(player, in.readInt());
			if (priced == null || worn(player).containsValue(priced)) {
				GameServer.dialog(session, "V\u1eadt ph\u1ea9m \u0111ang s\u1eed d\u1ee5ng kh\u00f4ng \u0111\u01b0\u1ee3c b\u00e1n", "");
			} else {
				session.send(96, 0, null, null, GameServer.ints(Integer.parseInt(priced.item[12]), 0));
			}
			return true;
		case 95:
			Entry sold = entry(player, in.readInt());
			if (sold != null && !worn(player).containsValue(sold)) {
				inventory(player).remove(sold);
				player.gold += Integer.parseInt(sold.item[12]);
				session.send(95, 0, null, null, new byte[0]);
			}
			return true;
		case 77:
			redeem(session, in.readUTF());
			return true;
		case 171:
		case 1111:
			// The lucky wheel opens (the hat seller in the city), or opens again for another go.
			wheel(session, request.getType());
			return true;
		case 503:
			spin(session);
			return true;
		case 1110:
			// the wheel stopped on the client
			return request.getPayload().length <= 2;
		case 240:
			upgrade(session, entry(player, in.readInt()), in.readInt() == 1);
			return true;
		default:
			return false;
		}
	}

	/** The items of a shop, priced (89 is answered on 170, whose callback takes the list). */
	void shop(GameServer.Session session, int shop) throws IOException {
		List<Profile> list = new ArrayList<Profile>();
		for (String[] item : catalogue.values()) {
			if (Integer.parseInt(item[1]) == shop) {
				Profile profile = new Profile();
				profile.id = Integer.parseInt(item[2]);
				profile.login = item[3];
				profile.gold = Integer.parseInt(item[5]);
				profile.points = Integer.parseInt(item[6]);
				profile.experience = Integer.parseInt(item[7]);
				profile.aliases = item[8];
				profile.wins = Integer.parseInt(item[9]);
				profile.losses = Integer.parseInt(item[10]);
				list.add(profile);
			}
		}
		list.sort((a, b) -> a.id - b.id);
		session.send(170, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Profile[0])));
	}

	/** The music packs for sale (category 6): the price the shop shows (0 when the player has it). */
	void packs(GameServer.Session session, int category) throws IOException {
		List<Profile> list = new ArrayList<Profile>();
		for (String[] pack : packs.values()) {
			Profile profile = new Profile();
			profile.id = Integer.parseInt(pack[1]);
			profile.login = pack[2];
			profile.gold = Integer.parseInt(pack[3]);
			profile.banned = packsOf(session.player).contains(Integer.valueOf(profile.id));
			profile.points = profile.banned ? 0 : profile.gold;
			list.add(profile);
		}
		session.send(170, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Profile[0])));
	}

	/** A music pack's name, as the seats and the own list show it. */
	String packName(Integer id) {
		return packs.get(id)[2];
	}

	/** The player's music packs, to pick one for a table seat. */
	void ownedPacks(GameServer.Session session) throws IOException {
		List<Profile> list = new ArrayList<Profile>();
		for (Integer id : packsOf(session.player)) {
			Profile profile = new Profile();
			profile.status = String.valueOf(id);
			profile.login = packName(id);
			list.add(profile);
		}
		session.send(87, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new Profile[0])));
	}

	void buyPack(GameServer.Session session, String[] pack) throws IOException {
		int price = Integer.parseInt(pack[3]);
		Integer id = Integer.valueOf(pack[1]);
		if (Integer.parseInt(pack[4]) <= 0 || packsOf(session.player).contains(id)) {
			GameServer.dialog(session, "Kh\u00f4ng mua \u0111\u01b0\u1ee3c g\u00f3i nh\u1ea1c n\u00e0y", "");
		} else if (session.player.gold < price) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
		} else {
			session.player.gold -= price;
			pack[4] = String.valueOf(Integer.parseInt(pack[4]) - 1);
			packsOf(session.player).add(id);
			session.send(86, 0, null, null, new byte[0]);
		}
	}

	Set<Integer> packsOf(GameServer.Player player) {
		Set<Integer> set = ownedPacks.get(player);
		if (set == null) {
			set = new java.util.TreeSet<Integer>();
			ownedPacks.put(player, set);
		}
		return set;
	}

	/** The owned items of a wardrobe slot (0: the bag's usable items). */
	void owned(GameServer.Session session, int slot) throws IOException {
		List<SaveState> list = new ArrayList<SaveState>();
		for (Entry entry : inventory(session.player)) {
			if (entry.slot() == slot) {
				list.add(record(entry));
			}
		}
		session.send(87, 0, null, null, ObjectSerializer.writeObjectArray(list.toArray(new SaveState[0])));
	}

	void buy(GameServer.Session session, String[] item) throws IOException {
		if (item == null || !pay(session.player, item)) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
			return;
		}
		Entry entry = add(session.player, item, 1);
		if (entry.slot() != 0) {
			wear(session.player, entry);
		}
		session.send(86, 0, null, null, ObjectSerializer.writeObject(record(entry)));
		GameServer.dialog(session, "Mua th\u00e0nh c\u00f4ng", "buyok");
	}

	void gift(GameServer.Session session, String[] item, GameServer.Player to) throws IOException {
		if (to == null) {
			GameServer.dialog(session, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i", "");
		} else if (item == null || !pay(session.player, item)) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
		} else {
			add(to, item, 1);
			((Social) server.areas[1]).post(to, session.player.name, "T\u1eb7ng b\u1ea1n " + item[3]);
			session.send(88, 0, null, null, new byte[0]);
			GameServer.dialog(session, "T\u1eb7ng qu\u00e0 th\u00e0nh c\u00f4ng", "");
		}
	}

	/** Takes the price: in diamonds when the item has one, else in gold. */
	boolean pay(GameServer.Player player, String[] item) {
		int gem = Integer.parseInt(item[6]);
		int gold = Integer.parseInt(item[5]);
		if (gem > 0) {
			if (player.gems < gem) {
				return false;
			}
			player.gems -= gem;
		} else {
			if (player.gold < gold) {
				return false;
			}
			player.gold -= gold;
		}
		return true;
	}

	/** Wears an owned item, or uses up one of a usable one. */
	void equip(GameServer.Session session, Entry entry) throws IOException {
		if (entry == null) {
			GameServer.dialog(session, "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y", "");
			return;
		}
		if (entry.item[11].equals("2")) {
			if (--entry.count <= 0) {
				inventory(session.player).remove(entry);
			}
		} else {
			wear(session.player, entry);
		}
		session.send(93, 0, null, null, new byte[0]);
	}

	/** An outfit takes off the shirt and pants, and a shirt or pants the outfit. */
	void wear(GameServer.Player player, Entry entry) {
		Map<Integer, Entry> on = worn(player);
		if (entry.slot() == 1) {
			on.remove(Integer.valueOf(5));
			on.remove(Integer.valueOf(6));
		} else if (entry.slot() == 5 || entry.slot() == 6) {
			on.remove(Integer.valueOf(1));
		}
		on.put(Integer.valueOf(entry.slot()), entry);
	}

	/** What the player wears, in the parts of the avatar the client draws. */
	void wear(GameServer.Player player, Outfit outfit) {
		for (Entry entry : worn(player).values()) {
			OutfitPart part = part(entry);
			switch (entry.slot()) {
			case 1:
				outfit.header = part;
				outfit.front = part(entry);
				break;
			case 2:
				outfit.body = part;
				break;
			case 3:
				outfit.footer = part;
				break;
			case 5:
				outfit.extra = part;
				break;
			case 6:
				outfit.tail = part;
				outfit.bottom = part(entry);
				break;
			case 45:
				outfit.right = part;
				break;
			case 10:
				outfit.top = part;
				break;
			case 50:
				outfit.left = part;
				outfit.back = part(entry);
				break;
			default:
				break;
			}
		}
	}

	static OutfitPart part(Entry entry) {
		OutfitPart part = new OutfitPart();
		part.kind = entry.itemId();
		part.offset = Integer.parseInt(entry.item[9]);
		part.stride = Integer.parseInt(entry.item[10]);
		part.checksum = entry.id;
		part.flags = entry.level;
		part.data = new byte[0];
		part.label = "";
		return part;
	}

	/**
	 * An upgrade costs the level's gold times the level; it succeeds at the level's rate (the boost
	 * adds level + 1, as the card shows) and then raises the level. The card gets the item as it is
	 * now, whether it worked, and a text; a refusal comes without the item.
	 */
	void upgrade(GameServer.Session session, Entry entry, boolean boosted) throws IOException {
		String[] row = entry == null ? null : upgrades.get(Integer.valueOf(entry.level));
		int cost = row == null ? 0 : Integer.parseInt(row[3]) * entry.level;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		boolean poor = row != null && session.player.gold < cost;
		if (row == null || poor) {
			out.write(ObjectSerializer.writeObject(null));
			out.writeInt(0);
			out.writeUTF(row == null ? "V\u1eadt ph\u1ea9m kh\u00f4ng n\u00e2ng c\u1ea5p \u0111\u01b0\u1ee3c n\u1eefa" : "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
		} else {
			session.player.gold -= cost;
			int rate = Integer.parseInt(row[2]) + (boosted ? entry.level + 1 : 0);
			boolean success = random.nextInt(100) < rate;
			if (success) {
				entry.level++;
			}
			out.write(ObjectSerializer.writeObject(record(entry)));
			out.writeInt(success ? 1 : 0);
			out.writeUTF(success ? "N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng" : "N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i");
		}
		session.send(240, 0, null, null, bytes.toByteArray());
		if (poor) {
			// too little gold: the refusal offers the top-up ("naptien", which the card panel opens)
			session.send(44, 0, null, null, GameServer.text("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "N\u1ea1p ti\u1ec1n", "naptien"));
		}
	}

	void wheel(GameServer.Session session, int type) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(wheelFee[0]);
		out.writeInt(wheelFee[1]);
		unnamed.Slot[] cells = new unnamed.Slot[wheelCells.size()];
		for (int i = 0; i < cells.length; i++) {
			int[] cell = wheelCells.get(i);
			cells[i] = new unnamed.Slot();
			cells[i].read(new DataInputStream(new java.io.ByteArrayInputStream(GameServer.ints(0, cell[0], cell[1], cell[2], 0))));
		}
		out.write(ObjectSerializer.writeObjectArray(cells));
		session.send(type, 0, null, null, bytes.toByteArray());
	}

	/**
	 * A spin takes the fee (in diamonds when the wheel has one) and gives the prize of a cell picked
	 * at random: gold, diamonds, nothing, or an item (its gold price when the player has it already).
	 */
	void spin(GameServer.Session session) throws IOException {
		GameServer.Player player = session.player;
		if (wheelFee[1] > 0 ? player.gems < wheelFee[1] : player.gold < wheelFee[0]) {
			GameServer.dialog(session, "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n", "");
			return;
		}
		if (wheelFee[1] > 0) {
			player.gems -= wheelFee[1];
		} else {
			player.gold -= wheelFee[0];
		}
		int index = random.nextInt(wheelCells.size());
		int[] cell = wheelCells.get(index);
		int reward = 0;
		String[] item = null;
		if (cell[0] == 0) {
			player.gold += cell[1];
			reward = cell[1];
		} else if (cell[0] == 2) {
			player.gems += cell[1];
			reward = cell[1];
		} else if (cell[0] == 3) {
			item = catalogue.get(Integer.valueOf(cell[2]));
			boolean owned = false;
			for (Entry entry : inventory(player)) {
				owned |= entry.item == item;
			}
			if (owned) {
				reward = Integer.parseInt(item[5]);
				player.gold += reward;
			} else {
				add(player, item, 1);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(index);
		out.writeInt(reward);
		if (item != null) {
			unnamed.WheelPrize prize = new unnamed.WheelPrize();
			prize.profile = new Profile();
			prize.profile.id = Integer.parseInt(item[2]);
			prize.profile.login = item[3];
			int days = Integer.parseInt(item[7]);
			prize.tag = days > 0 ? days + " ng\u00e0y" : "v\u0129nh vi\u1ec5n";
			out.write(ObjectSerializer.writeObject(prize));
		}
		session.send(503, 0, null, null, bytes.toByteArray());
	}

	/** A gift code's reward, once; an unknown or used code is refused. */
	void redeem(GameServer.Session session, String code) throws IOException {
		String[] reward = giftCodes.get(code);
		String text;
		if (reward == null || !usedCodes.add(code)) {
			text = "M\u00e3 qu\u00e0 t\u1eb7ng kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 \u0111\u01b0\u1ee3c d\u00f9ng";
		} else {
			GameServer.Player player = session.player;
			player.gold += Integer.parseInt(reward[2]);
			player.gems += Integer.parseInt(reward[3]);
			String[] item = catalogue.get(Integer.valueOf(reward[4]));
			if (item != null) {
				add(player, item, 1);
			}
			text = "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c " + reward[2] + " Gold, " + reward[3] + " NN" + (item != null ? ", " + item[3] : "");
		}
		session.send(78, 0, null, null, GameServer.text(text));
	}

	/** The inventory entry as the wardrobe lists it. */
	SaveState record(Entry entry) {
		SaveState state = new SaveState();
		state.level = entry.id;
		state.gold = entry.itemId();
		state.hits = Integer.parseInt(entry.item[9]);
		state.misses = Integer.parseInt(entry.item[10]);
		state.title = entry.item[3];
		state.score = entry.level;
		boolean usable = entry.item[11].equals("2");
		state.flags = usable ? 2 : 0;
		state.combo = usable ? 1 : 0;
		state.mode = entry.count;
		state.rounds = Integer.parseInt(entry.item[6]);
		state.turns = Integer.parseInt(entry.item[5]);
		int days = Integer.parseInt(entry.item[7]);
		state.author = days > 0 ? days + " ng\u00e0y" : "v\u0129nh vi\u1ec5n";
		state.notes = entry.item[8];
		// the upgrade: the rate and the gold a level at the item's level, its armour bonus
		String[] row = upgrades.get(Integer.valueOf(entry.level));
		if (row != null) {
			state.rank = Integer.parseInt(row[2]);
			state.height = Integer.parseInt(row[3]);
			state.lives = Integer.parseInt(row[4]) * entry.level;
		}
		return state;
	}

	Entry add(GameServer.Player player, String[] item, int count) {
		for (Entry entry : inventory(player)) {
			if (entry.item == item && item[11].equals("2")) {
				entry.count += count;
				return entry;
			}
		}
		Entry entry = new Entry(nextEntry++, item, count);
		inventory(player).add(entry);
		return entry;
	}

	Entry entry(GameServer.Player player, int id) {
		for (Entry entry : inventory(player)) {
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	List<Entry> inventory(GameServer.Player player) {
		List<Entry> list = inventories.get(player);
		if (list == null) {
			list = new ArrayList<Entry>();
			inventories.put(player, list);
		}
		return list;
	}

	Map<Integer, Entry> worn(GameServer.Player player) {
		Map<Integer, Entry> map = worn.get(player);
		if (map == null) {
			map = new HashMap<Integer, Entry>();
			worn.put(player, map);
		}
		return map;
	}

	/** For tests: the server's shops and inventories. */
	public static Items of(GameServer server) {
		return (Items) server.areas[0];
	}

	/** For tests: how many of the item the account owns, and the item it wears in the slot (0: none). */
	public int owns(String name, int itemId) {
		synchronized (server) {
			int count = 0;
			for (Entry entry : inventory(server.accounts.get(name))) {
				count += entry.itemId() == itemId ? entry.count : 0;
			}
			return count;
		}
	}

	public int wears(String name, int slot) {
		synchronized (server) {
			Entry entry = worn(server.accounts.get(name)).get(Integer.valueOf(slot));
			return entry == null ? 0 : entry.itemId();
		}
	}

	public int level(String name, int itemId) {
		synchronized (server) {
			for (Entry entry : inventory(server.accounts.get(name))) {
				if (entry.itemId() == itemId) {
					return entry.level;
				}
			}
			return 0;
		}
	}

	public boolean hasPack(String name, int id) {
		synchronized (server) {
			return packsOf(server.accounts.get(name)).contains(Integer.valueOf(id));
		}
	}

	public int diamonds(String name) {
		synchronized (server) {
			return server.accounts.get(name).gems;
		}
	}
}
