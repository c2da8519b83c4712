package screen;

import java.io.DataInputStream;

import core.BaseScreen;
import core.MiniGameScreen;
import core.ObjectSerializer;
import unnamed.Chunk;
import unnamed.GameApp;
import unnamed.Profile;
import unnamed.SaveState;
import unnamed.Streamable;
import unnamed.UserRecord;

/**
 * The answers to the server's packets about shops, wardrobe, inventory and upgrades.
 */
abstract class ItemReplies extends Replies {

	/**
	 * Copies each element into a SaveState array. System.arraycopy checks every element's type at
	 * run time and throws ArrayStoreException if one is not a SaveState. An empty list gives an
	 * empty array.
	 */
	private static SaveState[] saveStates(Streamable[] list) {
		SaveState[] states = new SaveState[list.length];
		System.arraycopy(list, 0, states, 0, list.length);
		return states;
	}

	/**
	 * Reads the whole chunk body as one Profile list. The copy throws ArrayStoreException for any
	 * element that is not a Profile.
	 */
	private static Profile[] profiles(Chunk chunk) throws Exception {
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), Profile.class);
		Profile[] items = new Profile[list.length];
		System.arraycopy(list, 0, items, 0, list.length);
		return items;
	}

	// type 170
	public void onDealTable(Chunk chunk) throws Exception {
		// A shop's items, priced.
		// The item shops ask in their constructor: the reply may come before the shop is current
		// (the lock is held while the screen that opens it is queued).
		BaseScreen screen;
		// The pending scene is read together with the current one under the same lock. A
		// CityScreen waiting to be shown wins over the screen still showing, so its items are not
		// lost to the screen being left.
		synchronized (GameApp.launcher.getScreenManager()) {
			screen = current();
			BaseScreen next = GameApp.launcher.getScreenManager().getPendingScene();
			if (next instanceof CityScreen) {
				screen = next;
			}
		}
		// Only the city's shops and the music shop take this list. Any other screen gets the
		// inherited answer.
		if (!(screen instanceof CityScreen) && !(screen instanceof TopUpScreen2)) {
			super.onDealTable(chunk);
			return;
		}
		// Parsed outside the lock, so the lock is held only while the list is handed over.
		Profile[] items = profiles(chunk);
		synchronized (GameApp.launcher.getScreenManager()) {
			if (screen instanceof CityScreen) {
				((CityScreen) screen).onMessages(items);
			} else {
				((TopUpScreen2) screen).loadItems(items);
			}
		}
	}

	// type 21
	public void onFriendInfo(Chunk chunk) throws Exception {
		// What the player wears, for the wardrobe's preview (after the list of the slot).
		BaseScreen screen = current();
		if (!(screen instanceof WardrobeScreen)) {
			super.onFriendInfo(chunk);
			return;
		}
		unnamed.Outfit outfit = (unnamed.Outfit) ObjectSerializer.readObjectChecked(chunk.openReader(), unnamed.Outfit.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			((WardrobeScreen) screen).onPacket(outfit);
		}
	}

	// type 87
	public void onMultiList(Chunk chunk) throws Exception {
		// The owned items of a wardrobe slot, or of the bag in a place.
		BaseScreen screen = current();
		// The screen and the place are both read once, before parsing, so every branch below acts
		// on the objects that were current when the packet came in.
		MiniGameScreen place = place();
		if (screen instanceof ServerSelectScreen) {
			// the own music packs
			Profile[] packs = profiles(chunk);
			synchronized (GameApp.launcher.getScreenManager()) {
				((ServerSelectScreen) screen).loadServers(packs);
			}
			return;
		}
		// && binds tighter than ||, so the place counts only when it exists and has a listener.
		// That is also the only way the last branch below can be reached.
		if (screen instanceof WardrobeScreen || screen instanceof UpgradeMenuScreen || place != null && place.listener != null) {
			SaveState[] items = saveStates(ObjectSerializer.readObjectArray(chunk.openReader(), SaveState.class));
			synchronized (GameApp.launcher.getScreenManager()) {
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).onItemsReceived(items);
				} else if (screen instanceof UpgradeMenuScreen) {
					((UpgradeMenuScreen) screen).updateItems(items);
				} else {
					place.onPlayerEvents(items);
				}
			}
			return;
		}
		super.onMultiList(chunk);
	}

	// type 62
	public void onListUpdate(Chunk chunk) throws Exception {
		// The friend list asked for by the gift box of a shop.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof CityScreen) {
				((CityScreen) screen).onItems(ObjectSerializer.readObjectArray(chunk.openReader(), UserRecord.class));
			} else {
				super.onListUpdate(chunk);
			}
		}
	}

	// type 90
	public void onAvatarImage(Chunk chunk) throws Exception {
		// An item's picture (its bytes, then the item's id) for the wardrobe's or the upgrade's items.
		BaseScreen screen = current();
		if (!(screen instanceof WardrobeScreen) && !(screen instanceof UpgradeMenuScreen)) {
			super.onAvatarImage(chunk);
			return;
		}
		// The picture comes first and the id after it. Reading them in the other order would take
		// the picture's length for the id.
		DataInputStream in = chunk.openReader();
		javax.microedition.lcdui.Image image = picture(in);
		int id = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			if (screen instanceof WardrobeScreen) {
				((WardrobeScreen) screen).onImageLoaded(image, id);
			} else {
				((UpgradeMenuScreen) screen).setPreview(image, id);
			}
		}
	}

	// type 86
	public void onBuyItem(Chunk chunk) throws Exception {
		// The item bought, now in the inventory: the shop's preview is kept on the avatar.
		BaseScreen screen = current();
		if (screen instanceof TopUpScreen2) {
			// a music pack
			synchronized (GameApp.launcher.getScreenManager()) {
				((TopUpScreen2) screen).markPurchased();
			}
			return;
		}
		if (!(screen instanceof CityScreen)) {
			super.onBuyItem(chunk);
			return;
		}
		SaveState state = (SaveState) ObjectSerializer.readObjectChecked(chunk.openReader(), SaveState.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			((CityScreen) screen).commitPending(state);
			// The wait ends only after the bought item has been committed to the city screen.
			screen.loading = false;
		}
	}

	// type 88
	public void onGiftDone() throws Exception {
		// Clears the wait on whatever screen is current, with no check of its type.
		current().loading = false;
	}

	// type 93
	public void onRefresh() throws Exception {
		// An item put on (in the wardrobe) or used (from the bag).
		BaseScreen screen = current();
		synchronized (GameApp.launcher.getScreenManager()) {
			if (screen instanceof WardrobeScreen) {
				((WardrobeScreen) screen).showAvatarChanged();
			}
			// The wait ends on any current screen, while only the wardrobe also shows the change.
			screen.loading = false;
		}
	}

	// type 81
	public void onEffectList(Chunk chunk) throws Exception {
		// An item taken off.
		BaseScreen screen = current();
		if (!(screen instanceof WardrobeScreen)) {
			super.onEffectList(chunk);
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			((WardrobeScreen) screen).showAvatarRemoved();
		}
	}

	// type 96
	public void onStatusSync(Chunk chunk) throws Exception {
		// What the server pays for the item: gold, then diamonds.
		BaseScreen screen = current();
		if (!(screen instanceof WardrobeScreen)) {
			super.onStatusSync(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		int gold = in.readInt();
		int gem = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			((WardrobeScreen) screen).onPointer(gold, gem);
		}
	}

	// type 95
	public void onSellSuccess() throws Exception {
		BaseScreen screen = current();
		if (!(screen instanceof WardrobeScreen)) {
			super.onSellSuccess();
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			((WardrobeScreen) screen).reloadAvatar();
		}
	}

	// type 78
	public void onGiftReceived(Chunk chunk) throws Exception {
		// What a gift code gave, or why it gave nothing.
		show(chunk.openReader().readUTF(), "", "");
	}

	// type 240
	public void onDoUpdate(Chunk chunk) throws Exception {
		// An upgrade's outcome: the item as it is now, whether it worked and a text; a refusal
		// comes without the item.
		BaseScreen screen = current();
		// Without an open sub menu the upgrade screen has nothing to show the outcome on, so the
		// inherited answer takes it.
		if (!(screen instanceof UpgradeMenuScreen) || ((UpgradeMenuScreen) screen).subMenu == null) {
			super.onDoUpdate(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		SaveState state = (SaveState) ObjectSerializer.readObjectChecked(in, SaveState.class);
		// The result and the text follow the item in both cases, so they are read even when the
		// item is null.
		int success = in.readInt();
		String text = in.readUTF();
		synchronized (GameApp.launcher.getScreenManager()) {
			unnamed.UpgradeCard card = ((UpgradeMenuScreen) screen).subMenu.upgrader;
			// The card may have closed while the upgrade was pending. The outcome is then dropped.
			if (card == null) {
				return;
			}
			// A null item means the upgrade was refused, so only the text is shown.
			if (state == null) {
				card.dismiss(text);
			} else {
				card.setResult(state, success);
			}
		}
	}

	// type 171
	public void onItemRemove(Chunk chunk) throws Exception {
		// The lucky wheel, from the hat seller in the city.
		if (!(current() instanceof MiniGameScreen)) {
			// The wheel opens only over a walkable place.
			super.onItemRemove(chunk);
			return;
		}
		openWheel(chunk);
	}

	// type 1111
	public void onAppend(Chunk chunk) throws Exception {
		// The lucky wheel again, after "Tiếp tục".
		if (!(current() instanceof MiniGameScreen)) {
			super.onAppend(chunk);
			return;
		}
		openWheel(chunk);
	}

	// The wheel's fee in gold and in diamonds, then its cells.
	private static void openWheel(Chunk chunk) throws Exception {
		// Layout: the fee in gold, the fee in diamonds, then the list of cells. The cells throw
		// ArrayStoreException if an element is not a Slot.
		DataInputStream in = chunk.openReader();
		int gold = in.readInt();
		int gem = in.readInt();
		Streamable[] list = ObjectSerializer.readObjectArray(in, unnamed.Slot.class);
		unnamed.Slot[] cells = new unnamed.Slot[list.length];
		System.arraycopy(list, 0, cells, 0, list.length);
		synchronized (GameApp.launcher.getScreenManager()) {
			// The wheel becomes the popup and is set up under one lock hold, so the lock is not
			// released between the two steps.
			unnamed.LuckyWheel wheel = new unnamed.LuckyWheel();
			current().popup = wheel;
			wheel.setup(gold, gem, cells);
		}
	}

	// type 503
	public void onDnSet(Chunk chunk) throws Exception {
		// Where the wheel stops and what it gives.
		BaseScreen screen = current();
		// The result goes to whatever popup is open. Without one, the inherited answer takes the
		// packet.
		if (screen.popup == null) {
			super.onDnSet(chunk);
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			screen.popup.applyResult(chunk);
			screen.loading = false;
		}
	}
}
