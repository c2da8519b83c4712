package screen;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.MiniGameScreen;
import core.ObjectSerializer;
import unnamed.ActorConfig;
import unnamed.Building;
import unnamed.Chunk;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.GardenPanel;
import unnamed.ItemBagScreen;
import unnamed.Key;
import unnamed.NamedChunk;
import unnamed.RoomEntry;
import unnamed.RoomList;
import unnamed.ShopSetupPanel;
import unnamed.Streamable;
import unnamed.UserRecord;

/**
 * The answers to the server's packets about the park, the beach and the wedding hall.
 */
abstract class ParkReplies extends SocialReplies {

	// The claw game the park shows, or null.
	private static GardenPanel claw() {
		// Null both when the park is not current and when the park shows no claw game.
		BaseScreen screen = current();
		return screen instanceof GardenScreen ? ((GardenScreen) screen).panel : null;
	}

	/**
	 * Reads one RoomEntry list from the stream's current position and leaves the stream just after
	 * it, so callers can go on reading the next fields.
	 */
	static RoomEntry[] entries(DataInputStream in) {
		Streamable[] list = ObjectSerializer.readObjectArray(in, RoomEntry.class);
		RoomEntry[] entries = new RoomEntry[list.length];
		System.arraycopy(list, 0, entries, 0, list.length);
		return entries;
	}

	// type 500
	public void onDnUpdate(Chunk chunk) throws Exception {
		// The claw game: the fruits it drops in order, each kind with what the bag holds, the ms of
		// a drop step and of a swing frame.
		DataInputStream in = chunk.openReader();
		// Field order: the drops, the kinds, the drop step's ms, then the swing frame's ms.
		int[] drops = ObjectSerializer.readIntArray(in);
		RoomEntry[] kinds = entries(in);
		int dropMs = in.readInt();
		int swingMs = in.readInt();
		// The packet is parsed before the lock is taken. The target screen is picked under the
		// lock, so a screen change in between is seen.
		synchronized (GameApp.launcher.getScreenManager()) {
			GardenPanel claw = claw();
			if (claw != null) {
				claw.setup(drops, kinds, dropMs, swingMs);
			} else {
				super.onDnUpdate(chunk);
			}
		}
	}

	// type 501
	public void onResetBuffer(Chunk chunk) throws Exception {
		// A catch the server counted: the fruit's id.
		int fruit = chunk.openReader().readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			GardenPanel claw = claw();
			if (claw != null) {
				claw.countHit(fruit);
			} else {
				super.onResetBuffer(chunk);
			}
		}
	}

	// type 90 (ResponseHandlers hands over the pictures of these panels)
	public void onAvatarImage(Chunk chunk) throws Exception {
		// An item's picture for the claw game, a stall, the fisherman's exchange or the wedding's guests: its bytes, then the id.
		DataInputStream in = chunk.openReader();
		// The picture and the id are read before the target is chosen. The order of the checks
		// below sets who wins: on a beach whose shop window and item bag are both open, the
		// picture goes to the shop window.
		Image image = picture(in);
		int id = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			GardenPanel claw = claw();
			if (claw != null) {
				claw.cacheImage(image, id);
			} else if (screen instanceof BeachScreen && ((BeachScreen) screen).shopWindow != null) {
				((BeachScreen) screen).shopWindow.setItemImage(image, id);
			} else if (screen.itemBag != null) {
				// This checks the item bag of any screen, not only the beach, so a screen with an
				// open bag takes the picture before the wedding hall.
				screen.itemBag.cacheImage(image, id);
			} else if (screen instanceof WeddingScreen) {
				// what the guests wear
				((WeddingScreen) screen).setGuestImage(image, id);
			} else {
				super.onAvatarImage(chunk);
			}
		}
	}

	// The beach when it is the current screen, or null.
	private static BeachScreen beach() {
		BaseScreen screen = current();
		return screen instanceof BeachScreen ? (BeachScreen) screen : null;
	}

	// type 510
	public void onDnList(Chunk chunk) throws Exception {
		// "Mở cửa hàng": the goods the player may put on sale.
		RoomEntry[] goods = entries(chunk.openReader());
		synchronized (GameApp.launcher.getScreenManager()) {
			BeachScreen beach = beach();
			if (beach != null) {
				// This panel is built with 0, while a stall view is built with 1.
				ShopSetupPanel setup = new ShopSetupPanel(0);
				setup.setItems(goods);
				beach.shopWindow = setup;
			} else {
				super.onDnList(chunk);
			}
		}
	}

	// type 505
	public void onDfUpdateIfEmpty(Chunk chunk) throws Exception {
		// The own stall as it opened (or is open): its owner's view, unless a stall is shown.
		stall(chunk, false);
	}

	// type 506
	public void onDfUpdate(Chunk chunk) throws Exception {
		// A stall chosen from the list, or as it is after a purchase.
		stall(chunk, true);
	}

	private static void stall(Chunk chunk, boolean replace) {
		RoomList stall = (RoomList) ObjectSerializer.readObjectChecked(chunk.openReader(), RoomList.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			BeachScreen beach = beach();
			// With replace, a stall always takes the window. Without it, the stall is shown only
			// when no window is open, so a stall the player is browsing stays. Off the beach the
			// packet is dropped without the inherited answer.
			if (beach != null && (replace || beach.shopWindow == null)) {
				ShopSetupPanel shop = new ShopSetupPanel(1);
				shop.setShopInfo(stall);
				beach.shopWindow = shop;
				// The wait ends only when the stall is actually shown.
				beach.loading = false;
			}
		}
	}

	// type 507
	public void onEkList(Chunk chunk) throws Exception {
		// "DS cửa hàng": each stall's owner id and its name.
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), Key.class);
		Key[] keys = new Key[list.length];
		System.arraycopy(list, 0, keys, 0, list.length);
		synchronized (GameApp.launcher.getScreenManager()) {
			BeachScreen beach = beach();
			if (beach != null) {
				beach.openPopup(keys);
			} else {
				super.onEkList(chunk);
			}
		}
	}

	// The race when it is the current screen, or null.
	private static RaceBettingScreen race() {
		BaseScreen screen = current();
		return screen instanceof RaceBettingScreen ? (RaceBettingScreen) screen : null;
	}

	// type 180 (ResponseHandlers hands over the race channel's answer)
	public void onShopList(Chunk chunk) throws Exception {
		// The race's phase (0 betting, 1 running), the fee, an unused int, the seconds left, the
		// payout per G of fee.
		if (race() == null) {
			super.onShopList(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		int phase = in.readInt();
		int fee = in.readInt();
		// This int is read to keep the stream's position for the fields after it.
		int extra = in.readInt();
		int seconds = in.readInt();
		float multiplier = in.readFloat();
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.setRace(phase, fee, extra, seconds, multiplier);
			}
		}
	}

	// type 0 (ResponseHandlers hands over the race channel's chat)
	public void onNotice(Chunk chunk) throws Exception {
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				// Assumes the race channel's chat comes as a NamedChunk; any other chunk throws
				// ClassCastException here.
				race.addChatMessage(chunk.getStartKey(), ((NamedChunk) chunk).getLabel());
			} else {
				super.onNotice(chunk);
			}
		}
	}

	// type 1070
	public void onTicketList(Chunk chunk) throws Exception {
		// The six runners: id and name.
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), ActorConfig.class);
		ActorConfig[] runners = new ActorConfig[list.length];
		System.arraycopy(list, 0, runners, 0, list.length);
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.setHorses(runners);
			} else {
				super.onTicketList(chunk);
			}
		}
	}

	// type 1077
	public void onImageList(Chunk chunk) throws Exception {
		// A runner's frames (count, then each picture's length and bytes), then its id. The race
		// waits until every runner has its frames.
		DataInputStream in = chunk.openReader();
		// The frame count comes from the stream. A negative count throws
		// NegativeArraySizeException before any frame is read.
		Image[] frames = new Image[in.readInt()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = picture(in);
		}
		int runner = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.setHorseImages(frames, runner);
				// The wait ends after each runner's frames, not only after the last runner's.
				race.loading = false;
			} else {
				super.onImageList(chunk);
			}
		}
	}

	// type 1078
	public void onScreenShow() throws Exception {
		// The guess was taken.
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.showBetConfirm();
			} else {
				super.onScreenShow();
			}
		}
	}

	// type 1071
	public void onPowerStats(Chunk chunk) throws Exception {
		// The guesses on each runner so far.
		int[] counts = ObjectSerializer.readIntArray(chunk.openReader());
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.setScores(counts);
			} else {
				super.onPowerStats(chunk);
			}
		}
	}

	// type 1073
	public void onRefreshList() throws Exception {
		// The race starts.
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.startRace();
			} else {
				super.onRefreshList();
			}
		}
	}

	// type 1075
	public void onIntList(Chunk chunk) throws Exception {
		// How far each runner went in this step.
		int[] steps = ObjectSerializer.readIntArray(chunk.openReader());
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.updatePositions(steps);
			} else {
				super.onIntList(chunk);
			}
		}
	}

	// type 1074
	public void onRefreshScreen() throws Exception {
		// The race is over.
		synchronized (GameApp.launcher.getScreenManager()) {
			RaceBettingScreen race = race();
			if (race != null) {
				race.finishRace();
			} else {
				super.onRefreshScreen();
			}
		}
	}

	// type 511
	public void onBoolUpdate(Chunk chunk) throws Exception {
		// The fisherman's exchange: the fruit bag, the rewards' ids and their labels.
		DataInputStream in = chunk.openReader();
		RoomEntry[] fruits = entries(in);
		int[] rewards = ObjectSerializer.readIntArray(in);
		String[] labels = ObjectSerializer.readStringArray(in);
		synchronized (GameApp.launcher.getScreenManager()) {
			BeachScreen beach = beach();
			if (beach != null) {
				ItemBagScreen exchange = new ItemBagScreen();
				exchange.setItems(fruits, rewards, labels);
				beach.itemBag = exchange;
			} else {
				super.onBoolUpdate(chunk);
			}
		}
	}

	// The wedding hall when it is the current screen, or null.
	private static WeddingScreen hall() {
		BaseScreen screen = current();
		return screen instanceof WeddingScreen ? (WeddingScreen) screen : null;
	}

	// An open wedding's invitation: in the park, the dialog to go in; elsewhere, where it is.
	private static void invitation(Key wedding, String text) {
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (!(screen instanceof GardenScreen)) {
				show(text, "", "");
				return;
			}
			GardenScreen park = (GardenScreen) screen;
			// The key is stored before the dialog opens, so the "okweddinginvite" action finds the
			// wedding to join.
			park.weddingTarget = wedding;
			park.weddingPending = false;
			park.dialog = Display.showDialog(text, park, "Tham d\u1ef1", "okweddinginvite", "Kh\u00f4ng", "notokwedding");
			park.dialogOpen = true;
		}
	}

	// type 272
	public void onConfirm(Chunk chunk) throws Exception {
		// The wedding NPC: 1 offers the couple a wedding, 2 an open wedding (its id, the text; the
		// wedding's key), 0 says why not.
		DataInputStream in = chunk.openReader();
		int kind = in.readInt();
		if (kind == 2) {
			// The wedding's id is read and dropped. The key at the chunk's start is what
			// identifies the wedding.
			in.readInt();
			invitation(chunk.getStartKey(), in.readUTF());
		} else if (kind == 1) {
			String text = in.readUTF();
			synchronized (GameApp.launcher.getScreenManager()) {
				MiniGameScreen place = place();
				// Outside a walkable place the offer is dropped without a message.
				if (place != null) {
					place.dialog = Display.showDialog(text, place, "\u0110\u1ed3ng \u00fd", "okRMWedding", "H\u1ee7y", "close");
					place.dialogOpen = true;
				}
			}
		} else {
			// Every kind other than 1 and 2, including 0, is treated as a refusal text.
			show(in.readUTF(), "", "");
		}
	}

	// type 269
	public void onWeddingReply(Chunk chunk) throws Exception {
		// The wedding opened: its id, then the couple's seats. The couple goes to the hall.
		DataInputStream in = chunk.openReader();
		int id = in.readInt();
		Building[] seats = buildings(in);
		// The current scene is left before the hall is built and made current.
		GameActions.leaveScene();
		synchronized (GameApp.launcher.getScreenManager()) {
			WeddingScreen hall = new WeddingScreen(true);
			hall.playerId = id;
			hall.setGuests(seats);
			GameApp.launcher.getScreenManager().setScreen(hall);
		}
	}

	static Building[] buildings(DataInputStream in) {
		Streamable[] list = ObjectSerializer.readObjectArray(in, Building.class);
		Building[] buildings = new Building[list.length];
		System.arraycopy(list, 0, buildings, 0, list.length);
		return buildings;
	}

	// type 265
	public void onWeddingInvite(Chunk chunk) throws Exception {
		// 2: an invitation (the wedding's id, the text; the wedding's key); 3: the wedding's id and
		// everyone seated (whenever a guest comes or goes, the whole hall).
		DataInputStream in = chunk.openReader();
		int kind = in.readInt();
		// The id is read before branching, so an invitation consumes it too. That keeps the text
		// at the right position.
		int id = in.readInt();
		if (kind == 2) {
			invitation(chunk.getStartKey(), in.readUTF());
			return;
		}
		Building[] seats = buildings(in);
		// the guest's hall was just queued by the park and is shown at the next frame
		long end = System.currentTimeMillis() + 2000;
		while (hall() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			WeddingScreen hall = hall();
			if (hall != null) {
				hall.playerId = id;
				hall.setGuests(seats);
			}
		}
	}

	// type 268
	public void onMessageUpdate(Chunk chunk) throws Exception {
		// A line said in the hall: who said it, and the line.
		DataInputStream in = chunk.openReader();
		// The speaker is given as an id, and the line is shown as the guest's name.
		int from = in.readInt();
		String text = in.readUTF();
		synchronized (GameApp.launcher.getScreenManager()) {
			WeddingScreen hall = hall();
			if (hall != null) {
				hall.setGuestName(from, text);
			}
		}
	}

	// type 273
	public void onDrList(Chunk chunk) throws Exception {
		// "Mời bạn bè": the friends to invite.
		Streamable[] friends = ObjectSerializer.readObjectArray(chunk.openReader(), UserRecord.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			WeddingScreen hall = hall();
			if (hall != null) {
				hall.setGiftItems(friends);
			} else {
				super.onDrList(chunk);
			}
		}
	}
}
