package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.MiniGameScreen;
import core.ConfigStore;
import core.ObjectSerializer;
import core.RecordStorage;
import unnamed.Account;
import unnamed.BetResult;
import unnamed.CardPickDialog;
import unnamed.Building;
import unnamed.Monster;
import unnamed.NamedChunk;
import unnamed.QuestPanel;
import unnamed.Snapshot;
import unnamed.Streamable;
import unnamed.Chunk;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.NetworkClient;
import unnamed.UserInfo;
import unnamed.Outfit;

/**
 * The program's answers to the server's packets: each callback of GameActions.dispatch reads its
 * packet and hands the result to the screen that shows it, or keeps it in GameData. This class
 * answers for the start, the account and the places; the other areas answer in the classes it
 * extends, and a callback here hands a packet on to them when its screen is not a place.
 */
public final class ResponseHandlers extends TopUpReplies {

	// type 0
	public void onNotice(Chunk chunk) throws Exception {
		// Chat: slot 0 speaks in the place, slot 2 is a private message.
		NamedChunk notice = (NamedChunk) chunk;
		Key from = chunk.getStartKey();
		// Slot 0 away from a place goes on to the rooms and tables before the lock is taken. Any
		// slot other than 0 or 2 is dropped.
		if (notice.getSlot() == 0 && place() == null) {
			// said in a room, a table or a channel rather than in a place
			super.onNotice(chunk);
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			// The place is looked up again under the lock, as the screen may have changed since
			// the test above.
			MiniGameScreen place = place();
			if (notice.getSlot() == 0 && place != null) {
				place.showChat(from.getIndex(), notice.getLabel());
			} else if (notice.getSlot() == 2) {
				GameData.chatScreen.addMessage(from, notice.getLabel(), from.getSuffix(), false);
			}
		}
	}

	// type 1
	public void sendPing() throws Exception {
		GameActions.sendPing();
	}

	// type 2
	public void onDialog(Chunk chunk) throws Exception {
		// ScorePacket: three ints, then the message and the action of the left key ("" for none).
		DataInputStream in = chunk.openReader();
		// The three ints are read only to move past them. The reads follow the packet's order, so
		// none may be dropped.
		in.readInt();
		in.readInt();
		in.readInt();
		show(in.readUTF(), "", in.readUTF());
	}

	// type 10
	public void onHandshake(Chunk chunk) throws Exception {
		LoadingScreen loading = loadingScreen();
		if (loading != null) {
			// With no loading screen up, the handshake changes nothing.
			loading.waitingForServer = true;
		}
	}

	// type 10
	public void sendClientInfo() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// parseInt throws on a missing or non-numeric setting, and then nothing is sent.
		out.writeInt(Integer.parseInt(ConfigStore.get("gameID")));
		out.writeInt(Integer.parseInt(ConfigStore.get("channelID")));
		out.writeUTF(ConfigStore.get("refcode"));
		// Type 10 serves both ways: as the server's handshake and as this answer to it.
		NetworkClient.getInstance(false).send(10, bytes.toByteArray(), null, null);
	}

	// type 18
	public void onFlagMessage(Chunk chunk) throws Exception {
		// The answer to a password recovery: what to send by SMS, and to which number.
		BaseScreen screen = current();
		// On any other screen the answer is dropped unread.
		if (screen instanceof LoginScreen) {
			screen.loading = false;
			((LoginScreen) screen).showSendConfirm((Account) ObjectSerializer.readObjectChecked(chunk.openReader(), Account.class));
		}
	}

	// type 21
	public void onFriendInfo(Chunk chunk) throws Exception {
		// What the player wears, for the open inventory.
		Outfit outfit = (Outfit) ObjectSerializer.readObjectChecked(chunk.openReader(), Outfit.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.onAvatarUpdate(outfit);
			} else {
				super.onFriendInfo(chunk);
			}
		}
	}

	// type 23
	public void onChangeSuccess() throws Exception {
		current().loading = false;
	}

	// type 31
	public void resetState() throws Exception {
		GameActions.resetState();
	}

	// type 32
	public void onLoginRequest() throws Exception {
		// The server asks who is connecting: the screen that opened this connection says.
		BaseScreen screen = current();
		// The registration screen answers whatever its loading flag says; the others answer only
		// while loading.
		if (screen instanceof LoginScreen2) {
			GameActions.register(GameData.userName, GameData.password, "", "", 0);
		} else if (!screen.loading) {
			return;
		} else if (GameData.targetName != null) {
			GameActions.sendMessageTo(GameData.targetName);
			GameData.targetName = null;
		} else if (screen instanceof LoginScreen) {
			GameActions.login();
		}
	}

	// type 34
	public void onProfileUpdate(Chunk chunk) throws Exception {
		// A player's card: 36 brings the profile, 34 what the player wears.
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			// Without a card dialog in a place, SocialReplies answers for the friend, menu and
			// lobby screens.
			if (place == null || place.cardDialog == null) {
				super.onProfileUpdate(chunk);
				return;
			}
			CardPickDialog card = place.cardDialog;
			if (chunk.getType() == 34) {
				card.loadCards((Outfit) ObjectSerializer.readObjectChecked(chunk.openReader(), Outfit.class));
				return;
			}
			UserInfo info = (UserInfo) ObjectSerializer.readObjectChecked(chunk.openReader(), UserInfo.class);
			// The footer takes the sender's name from the start key, not from the profile.
			card.footerText = chunk.getStartKey().getSuffix();
			card.titleText = String.valueOf(info.losses);
			card.subtitleText = info.guild;
			card.rightIcon = GameImages.getRangeImage(info.sessionId);
			card.statA = String.valueOf(info.wins);
			card.statB = String.valueOf(info.points);
			card.statC = String.valueOf(info.rank);
		}
	}

	// type 43
	public void onPasswordChanged() throws Exception {
		current().loading = false;
	}

	// type 44
	public void onDialogConfirm(Chunk chunk) throws Exception {
		// The message, the left key's label and its action.
		DataInputStream in = chunk.openReader();
		show(in.readUTF(), in.readUTF(), in.readUTF());
	}

	// type 63
	public void onTableAction(Chunk chunk) throws Exception {
		// A friend request: from another player, or the own one sent.
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.showFriendRequest(chunk.getStartKey());
				place.dialogOpen = true;
			}
		}
	}

	// type 64
	public void onFriendAccepted(Chunk chunk) throws Exception {
		show(chunk.openReader().readUTF(), "", "");
	}

	// type 66
	public void onFriendDeclined(Chunk chunk) throws Exception {
		show(chunk.openReader().readUTF(), "", "");
	}

	// type 90
	public void onAvatarImage(Chunk chunk) throws Exception {
		// An item's picture: its bytes, then the item's id.
		BaseScreen screen = current();
		// && binds tighter than ||, so a place hands the picture on only while the garden's panel,
		// or the beach's shop window or item bag, is open.
		if (!(screen instanceof MiniGameScreen) || screen instanceof GardenScreen && ((GardenScreen) screen).panel != null || screen instanceof BeachScreen && (((BeachScreen) screen).shopWindow != null || screen.itemBag != null)) {
			super.onAvatarImage(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		Image image = picture(in);
		int id = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.setItemImage(image, id);
				// A city gets the picture twice: once as a place's item and once for its shop.
				if (place instanceof CityScreen) {
					// the shop's items
					((CityScreen) place).receiveImage(image, id);
				}
				if (place.cardDialog != null) {
					place.cardDialog.setCardImage(id, image);
				}
			}
		}
	}

	// type 97
	public void onCardImage(Chunk chunk) throws Exception {
		// The picture of an item drawn beside or under an avatar (wings...): its bytes, then the item's id.
		DataInputStream in = chunk.openReader();
		Image image = picture(in);
		synchronized (GameApp.launcher.getScreenManager()) {
			// The id is read only when a place is there; otherwise the rest of the packet stays
			// unread.
			if (place() != null) {
				place().setAccessoryImage(image, in.readInt());
			}
		}
	}

	// type 149
	public void onChallengeData(Chunk chunk) throws Exception {
		BetResult result = (BetResult) ObjectSerializer.readObjectChecked(chunk.openReader(), BetResult.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.startRound(result);
			}
		}
	}

	// type 180
	public void onShopList(Chunk chunk) throws Exception {
		// The players of the region joined, the own one first; or one more who came.
		if (place() == null) {
			super.onShopList(chunk);
			return;
		}
		// Casting an element that is not a Building throws ClassCastException.
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), Building.class);
		Building[] players = new Building[list.length];
		boolean self = false;
		for (int i = 0; i < list.length; i++) {
			players[i] = (Building) list[i];
			// self is true when any entry is the own player. The own avatar is then taken from
			// index 0, as the server lists it first.
			self |= players[i].kind == GameData.ownCredentials.getIndex();
		}
		if (self) {
			// Being listed means a region was joined: the chunk's start key becomes the user's
			// key, and the room chosen before is cleared.
			GameData.userKey = chunk.getStartKey();
			GameData.selectedRoom = null;
			GameData.myAvatar = players[0];
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.loadPlayers(players, self);
			}
		}
	}

	// type 182
	public void onBetUpdate(Chunk chunk) throws Exception {
		// Another player walked: id, then the position.
		DataInputStream in = chunk.openReader();
		int id = in.readInt();
		// The second int has no use here but is passed on as read.
		int unused = in.readInt();
		int x = in.readInt();
		int y = in.readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.dragTo(id, unused, x, y);
			}
		}
	}

	// type 183
	public void onSingleShop(Chunk chunk) throws Exception {
		// A player left the region.
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.removePlayer(chunk.getStartKey());
			}
		}
	}

	// type 184
	public void onLevelList(Chunk chunk) throws Exception {
		// The regions of a place.
		BaseScreen screen = current();
		if (screen instanceof RoomSelectScreen) {
			((RoomSelectScreen) screen).onListReceived(ObjectSerializer.readObjectArray(chunk.openReader(), Monster.class));
		}
	}

	// type 261
	public void onBuyReply(Chunk chunk) throws Exception {
		// A couple request: the text, the left key's label and its action.
		DataInputStream in = chunk.openReader();
		show(in.readUTF(), in.readUTF(), in.readUTF());
	}

	// type 264
	public void onCouple(Chunk chunk) throws Exception {
		show(chunk.openReader().readUTF(), "", "");
	}

	// type 300
	public void onDpList(Chunk chunk) throws Exception {
		// The quests of the player.
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), Snapshot.class);
		Snapshot[] quests = new Snapshot[list.length];
		// arraycopy throws ArrayStoreException if an element is not a Snapshot.
		System.arraycopy(list, 0, quests, 0, list.length);
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				// The panel is made on the first list and kept afterwards.
				if (place.questPanel == null) {
					place.questPanel = new QuestPanel();
				}
				place.questPanel.setQuests(quests);
				place.loading = false;
			}
		}
	}

	// type 301
	public void onClearCache() throws Exception {
		// A quest's reward was given: a new panel asks for the list again, as opening it does.
		current().loading = false;
		// The panel is replaced before the request, so the list that comes back (type 300) fills
		// an empty panel. This needs a place on screen.
		place().questPanel = new QuestPanel();
		GameActions.loadQuests();
	}

	// type 520
	public void onLoginResult(Chunk chunk) throws Exception {
		// Status 0: the own key, the session token, whether the account is new, the own profile;
		// any other status: the refusal's text.
		DataInputStream in = chunk.openReader();
		// On a refusal nothing after the text is read, and no state changes.
		if (in.readInt() != 0) {
			show(in.readUTF(), "", "");
			return;
		}
		// These four reads follow the packet's order. ownCredentials is what later handlers
		// compare player ids against.
		GameData.ownCredentials = (Key) ObjectSerializer.readObjectChecked(in, Key.class);
		GameData.token = in.readUTF();
		boolean newAccount = in.readBoolean();
		GameData.userInfo = (UserInfo) ObjectSerializer.readObjectChecked(in, UserInfo.class);
		// sendLogin stored the name and password; without the tick they are not kept.
		if (!"yes".equals(RecordStorage.getInstance().readTick())) {
			RecordStorage.getInstance().writeUser("");
			RecordStorage.getInstance().writePass("");
		}
		// A new account chooses a gender first; an existing one goes to the city.
		GameApp.launcher.getScreenManager().setScreen(newAccount ? new GenderSelectScreen() : new CityScreen2(false, 0, 0));
	}

	// type 550
	public void onShowIcon() throws Exception {
		// The wardrobe's locker has a code: it stays locked until the code is entered.
		wardrobeLocked(true);
	}

	// type 552
	public void onUpdateWindow() throws Exception {
		// The code entered opened the locker.
		wardrobeLocked(false);
	}

	// type 553
	public void onHideIcon() throws Exception {
		// Closing the code box has the same effect as entering the right code: the locker opens.
		wardrobeLocked(false);
	}

	// type 1060
	public void onSeatInfo(Chunk chunk) throws Exception {
		// A rock-paper-scissors challenge and its stake.
		int bet = chunk.openReader().readInt();
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.showChallenge(bet, chunk.getStartKey());
				place.dialogOpen = true;
			}
		}
	}

	// type 1100
	public void onDataForwarded(Chunk chunk) throws Exception {
		// A brick thrown from the sender at the target.
		synchronized (GameApp.launcher.getScreenManager()) {
			MiniGameScreen place = place();
			if (place != null) {
				place.swapSeats(chunk.getStartKey(), chunk.getEndKey());
			}
		}
	}

	// type 40
	public void onPicture(Chunk chunk) throws Exception {
		// A player's picture: the own one is kept for the screens that show it.
		DataInputStream in = chunk.openReader();
		// This needs the login answer to have set ownCredentials. Any other id goes on with the
		// whole chunk.
		if (in.readInt() != GameData.ownCredentials.getIndex()) {
			super.onPicture(chunk);
			return;
		}
		GameData.avatarImage = picture(in);
	}
}
