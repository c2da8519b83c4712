package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.ObjectSerializer;
import unnamed.Account;
import unnamed.Chunk;

/**
 * Part of the stand-in game server: top-up, payment and the guides. A card or an SMS is billing:
 * the stand-in records it unpaid and credits nothing; only a test's own call marks it paid.
 * Its lines of data.txt: `topup|type|caption|SMS text|number|provider|gold credited when paid`
 * (type 1 an SMS, other types a card), `price|label|value` (the price list), `gemrate|gold a gem`,
 * `transferfee|gold a gem of fee`, `petcash|gold`, `gems|account|gems`.
 * Types: 71 the top-up options, 82 the price list, 123 a card, 22 gems to gold, 23 a gold
 * transfer, 400 the pet's cash.
 */
public final class TopUp implements GameServer.Area {
	private final GameServer server;
	private final List<String[]> options = new ArrayList<String[]>();
	private final StringBuffer priceList = new StringBuffer();
	private int gemRate;
	private int transferFee;
	private int petCash;
	// Gems by account name; the pet's cash each account has collected.
	private final Map<String, Integer> gems = new HashMap<String, Integer>();
	private final java.util.Set<String> petCollected = new java.util.HashSet<String>();
	private final List<Payment> payments = new ArrayList<Payment>();

	/** A card or an SMS sent to pay: who, what, how much it credits, and whether it was paid. */
	public static final class Payment {
		public final int id;
		public final String account;
		public final String kind;
		public final String provider;
		public final String serial;
		public final String code;
		public final int gold;
		public boolean paid;

		Payment(int id, String account, String kind, String provider, String serial, String code, int gold) {
			this.id = id;
			this.account = account;
			this.kind = kind;
			this.provider = provider;
			this.serial = serial;
			this.code = code;
			this.gold = gold;
		}
	}

	TopUp(GameServer server) {
		this.server = server;
	}

	/** The server's top-up part. */
	public static TopUp of(GameServer server) {
		for (GameServer.Area area : server.areas) {
			if (area instanceof TopUp) {
				return (TopUp) area;
			}
		}
		return null;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		DataInputStream in = request.openReader();
		switch (request.getType()) {
		case 71:
			options(session);
			return true;
		case 82:
			session.send(82, 0, null, null, GameServer.text(priceList.toString()));
			return true;
		case 123:
			card(session, in.readUTF(), in.readUTF(), in.readUTF());
			return true;
		case 22:
			exchange(session, in.readUTF());
			return true;
		case 23:
			transfer(session, in.readUTF(), in.readInt());
			return true;
		case 400:
			petCash(session);
			return true;
		default:
			return false;
		}
	}

	public void load(String[] line) {
		if (line[0].equals("topup")) {
			options.add(line);
		} else if (line[0].equals("price")) {
			priceList.append(line[1]).append('\n').append(line[2]).append('\n');
		} else if (line[0].equals("gemrate")) {
			gemRate = Integer.parseInt(line[1]);
		} else if (line[0].equals("transferfee")) {
			transferFee = Integer.parseInt(line[1]);
		} else if (line[0].equals("petcash")) {
			petCash = Integer.parseInt(line[1]);
		} else if (line[0].equals("gems")) {
			gems.put(line[1], Integer.valueOf(line[2]));
		}
	}

	static String field(String[] line, int i) {
		return i < line.length ? line[i] : "";
	}

	void options(GameServer.Session session) throws IOException {
		Account[] rows = new Account[options.size()];
		for (int i = 0; i < rows.length; i++) {
			String[] f = options.get(i);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(Integer.parseInt(f[1]));
			out.writeUTF(field(f, 2));
			out.writeUTF(field(f, 3));
			out.writeUTF(field(f, 4));
			out.writeUTF(field(f, 5));
			rows[i] = new Account();
			rows[i].read(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		}
		session.send(71, 0, null, null, ObjectSerializer.writeObjectArray(rows));
	}

	/** A scratch card: recorded unpaid, with what its provider's row credits once paid. */
	void card(GameServer.Session session, String provider, String serial, String code) throws IOException {
		int gold = 0;
		for (String[] f : options) {
			if (!f[1].equals("1") && field(f, 5).equals(provider)) {
				gold = Integer.parseInt(field(f, 6));
			}
		}
		payments.add(new Payment(payments.size() + 1, session.player.name, "card", provider, serial, code, gold));
		session.send(123, 0, null, null, GameServer.text("Th\u1ebb c\u1ee7a b\u1ea1n \u0111ang \u0111\u01b0\u1ee3c x\u1eed l\u00fd"));
	}

	int gems(GameServer.Player player) {
		Integer n = gems.get(player.name);
		return n == null ? 0 : n.intValue();
	}

	void exchange(GameServer.Session session, String amount) throws IOException {
		int n;
		try {
			n = Integer.parseInt(amount.trim());
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n <= 0) {
			GameServer.dialog(session, "S\u1ed1 Ng\u1ecdc kh\u00f4ng h\u1ee3p l\u1ec7", "");
		} else if (n > gems(session.player)) {
			GameServer.dialog(session, "Kh\u00f4ng \u0111\u1ee7 Ng\u1ecdc", "");
		} else {
			gems.put(session.player.name, Integer.valueOf(gems(session.player) - n));
			session.player.gold += n * gemRate;
			session.send(22, 0, null, null, new byte[2]);
			GameServer.dialog(session, "B\u1ea1n \u0111\u00e3 \u0111\u1ed5i " + n + " Ng\u1ecdc l\u1ea5y " + n * gemRate + " Gold", "");
		}
	}

	void transfer(GameServer.Session session, String name, int gold) throws IOException {
		GameServer.Player to = server.accounts.get(name);
		int fee = gold / transferFee + 1;
		if (to == null || to == session.player) {
			GameServer.dialog(session, "Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i " + name, "");
		} else if (gold <= 0 || session.player.gold < gold) {
			GameServer.dialog(session, "Kh\u00f4ng \u0111\u1ee7 Gold", "");
		} else if (gems(session.player) < fee) {
			GameServer.dialog(session, "Kh\u00f4ng \u0111\u1ee7 Ng\u1ecdc tr\u1ea3 ph\u00ed", "");
		} else {
			session.player.gold -= gold;
			to.gold += gold;
			gems.put(session.player.name, Integer.valueOf(gems(session.player) - fee));
			session.send(23, 0, null, null, new byte[2]);
			GameServer.dialog(session, "B\u1ea1n \u0111\u00e3 chuy\u1ec3n " + gold + " Gold cho " + name, "");
		}
	}

	/** The pet's cash goes to the balance once. */
	void petCash(GameServer.Session session) throws IOException {
		if (petCash <= 0 || !petCollected.add(session.player.name)) {
			GameServer.dialog(session, "Pet ch\u01b0a c\u00f3 ti\u1ec1n", "");
			return;
		}
		session.player.gold += petCash;
		GameServer.dialog(session, "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c " + petCash + " Gold t\u1eeb pet", "");
	}

	// What tests read and do: an account's gems, the payments, and marking one paid.

	public int gems(String account) {
		synchronized (server) {
			Integer n = gems.get(account);
			return n == null ? 0 : n.intValue();
		}
	}

	public List<Payment> payments() {
		synchronized (server) {
			return new ArrayList<Payment>(payments);
		}
	}

	/** Test only: the payment was paid, so its gold goes to the account. */
	public void markPaid(int id) {
		synchronized (server) {
			Payment payment = payments.get(id - 1);
			if (!payment.paid) {
				payment.paid = true;
				server.accounts.get(payment.account).gold += payment.gold;
			}
		}
	}

	/** Test only: an SMS the account sent was paid: recorded, and its row's gold credited. */
	public int markSmsPaid(String account, String smsText) {
		synchronized (server) {
			for (String[] f : options) {
				if (f[1].equals("1") && smsText.startsWith(field(f, 3))) {
					Payment payment = new Payment(payments.size() + 1, account, "sms", field(f, 4), "", smsText, Integer.parseInt(field(f, 6)));
					payments.add(payment);
					markPaid(payment.id);
					return payment.id;
				}
			}
			return 0;
		}
	}
}
