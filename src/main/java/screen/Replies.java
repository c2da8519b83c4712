/*
 * Replies is the base of the packet callbacks: it gives the subclasses static helpers and a
 * default body for each callback. The helpers find the current screen through the launcher's
 * screen manager, open a server message box, decode a length-prefixed PNG, and set the wardrobe's
 * lock mode. Each default callback takes no action on the screen and prints its own method name
 * through unhandled. ItemReplies and ParkReplies override callbacks for the screens they know and
 * call super when another screen is current, so the packet ends here and is logged. The screen
 * manager's monitor is the lock they all share.
 */
package screen;



import core.BaseScreen;
import core.MiniGameScreen;
import unnamed.Chunk;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.PacketHandler;

/**
 * The base of the program's answers to the server's packets: what a screen needs to take a reply,
 * and for each packet that no part of the game answers yet, a note that it was not handled. The
 * parts of the game answer their packets in the classes built on this one, up to ResponseHandlers.
 */
public abstract class Replies implements PacketHandler {

	/**
	 * The manager is read again on every call, so two calls can return different screens if the
	 * scene changes between them. This is why the overrides keep the result in a local before they
	 * test its type and cast it.
	 */
	protected static BaseScreen current() {
		return GameApp.launcher.getScreenManager().getCurrentScreen();
	}

	/**
	 * It returns null for any other screen, so a caller can test for null instead of writing its
	 * own instanceof and cast.
	 */
	protected static LoadingScreen loadingScreen() {
		BaseScreen screen = current();
		return screen instanceof LoadingScreen ? (LoadingScreen) screen : null;
	}

	// The current screen when it is a walkable place.
	protected static MiniGameScreen place() {
		BaseScreen screen = current();
		// If no screen is current, instanceof on null is false, so this returns null rather than
		// throwing.
		return screen instanceof MiniGameScreen ? (MiniGameScreen) screen : null;
	}

	// A message box from the server over the current screen, which stops waiting.
	protected static void show(String text, String leftLabel, String leftAction) {
		// Java monitors are reentrant, so ParkReplies' invitation can call this while it already
		// holds the same lock without blocking itself.
		synchronized (GameApp.launcher.getScreenManager()) {
			// There is a precondition that a screen is current, because the next line dereferences
			// it.
			BaseScreen screen = current();
			screen.loading = false;
			// Callers choose only the left button's label and action. The right button always has
			// this fixed label and the action "close".
			screen.dialog = Display.showDialog(text, screen, leftLabel, leftAction, "\u0110\u00f3ng", "close");
			// Only a walkable place has the dialogOpen flag, so any other screen gets the dialog
			// field alone.
			if (screen instanceof MiniGameScreen) {
				((MiniGameScreen) screen).dialogOpen = true;
			}
		}
	}

	// A picture as the packets carry it: its length, then the PNG bytes.
	protected static javax.microedition.lcdui.Image picture(java.io.DataInputStream in) throws java.io.IOException {
		// The length is the first int of the picture. A negative value makes this allocation throw
		// NegativeArraySizeException before any bytes are read.
		byte[] png = new byte[in.readInt()];
		// readFully blocks until every byte is read, or throws EOFException if the packet ends
		// first. For a length of 1200, this step and the one before it consume 4 + 1200 bytes,
		// which leaves the stream just past the picture so a caller can read the trailing item id
		// next.
		in.readFully(png);
		// MIDP's createImage throws IllegalArgumentException when the bytes are not decodable
		// image data, and that exception reaches the callback's caller.
		return javax.microedition.lcdui.Image.createImage(png, 0, png.length);
	}

	/**
	 * This method takes no lock of its own and does nothing unless the wardrobe is current.
	 */
	protected static void wardrobeLocked(boolean locked) {
		BaseScreen screen = current();
		if (screen instanceof WardrobeScreen) {
			((WardrobeScreen) screen).lockMode = locked;
			// loading is cleared only in the wardrobe case, so on any other screen the flag keeps
			// its value.
			screen.loading = false;
		}
	}

	// A packet whose reply no screen takes yet.
	protected static void unhandled(String callback) {
		// This is the end of every fall-through. The chunk never reaches this method, so anything
		// the packet carried is dropped unread.
		System.out.println("reply not handled: " + callback);
	}

	// type 5
	public void onGameAction(Chunk chunk) throws Exception {
		// Unlike show, the default bodies leave the screen's loading flag untouched, so a screen
		// that waits on one of these replies keeps waiting.
		unhandled("onGameAction");
	}

	// type 6
	public void onHandleAck(Chunk chunk) throws Exception {
		unhandled("onHandleAck");
	}

	// type 11
	public void onConnectFail() throws Exception {
		unhandled("onConnectFail");
	}

	// type 19
	public void onFinish() throws Exception {
		unhandled("onFinish");
	}

	// type 20
	public void onNoop() throws Exception {
		unhandled("onNoop");
	}

	// type 22
	public void onReset() throws Exception {
		unhandled("onReset");
	}

	// type 30
	public void onRoomInfo(Chunk chunk) throws Exception {
		unhandled("onRoomInfo");
	}

	// type 33
	public void onSettlement(Chunk chunk) throws Exception {
		unhandled("onSettlement");
	}

	// type 38
	public void onRefresh() throws Exception {
		// A no-argument callback like this one has no payload to drop. Only the name is logged.
		unhandled("onRefresh");
	}

	// type 40
	public void onPicture(Chunk chunk) throws Exception {
		unhandled("onPicture");
	}

	// type 45
	public void onTableStatus(Chunk chunk) throws Exception {
		unhandled("onTableStatus");
	}

	// type 46
	public void onVipExpire(Chunk chunk) throws Exception {
		unhandled("onVipExpire");
	}

	// type 50
	public void onChatMessage(Chunk chunk) throws Exception {
		unhandled("onChatMessage");
	}

	// type 51
	public void onImagesWithText(Chunk chunk) throws Exception {
		unhandled("onImagesWithText");
	}

	// type 55
	public void onSwitchAd() throws Exception {
		unhandled("onSwitchAd");
	}

	// type 57
	public void onTableItems(Chunk chunk) throws Exception {
		unhandled("onTableItems");
	}

	// type 62
	public void onListUpdate(Chunk chunk) throws Exception {
		// ItemReplies falls back here when the city is not current, and it does so while still
		// holding the screen manager's lock.
		unhandled("onListUpdate");
	}

	// type 65
	public void onFriendRemoved(Chunk chunk) throws Exception {
		unhandled("onFriendRemoved");
	}

	// type 70
	public void onServerStats(Chunk chunk) throws Exception {
		unhandled("onServerStats");
	}

	// type 71
	public void onBankLog(Chunk chunk) throws Exception {
		unhandled("onBankLog");
	}

	// type 78
	public void onGiftReceived(Chunk chunk) throws Exception {
		unhandled("onGiftReceived");
	}

	// type 79
	public void onUserMessage(Chunk chunk) throws Exception {
		unhandled("onUserMessage");
	}

	// type 81
	public void onEffectList(Chunk chunk) throws Exception {
		unhandled("onEffectList");
	}

	// type 82
	public void onSearchResult(Chunk chunk) throws Exception {
		unhandled("onSearchResult");
	}

	// type 86
	public void onBuyItem(Chunk chunk) throws Exception {
		// ItemReplies reaches this when neither the music shop nor the city is current, so the
		// bought item's state is never decoded.
		unhandled("onBuyItem");
	}

	// type 87
	public void onMultiList(Chunk chunk) throws Exception {
		// ItemReplies ends here when the screen is not the server list, the wardrobe or the
		// upgrade menu, and no place with a listener is current.
		unhandled("onMultiList");
	}

	// type 88
	public void onGiftDone() throws Exception {
		unhandled("onGiftDone");
	}

	// type 89
	public void onRefreshShop() throws Exception {
		unhandled("onRefreshShop");
	}

	// type 95
	public void onSellSuccess() throws Exception {
		unhandled("onSellSuccess");
	}

	// type 96
	public void onStatusSync(Chunk chunk) throws Exception {
		unhandled("onStatusSync");
	}

	// type 97
	public void onCardImage(Chunk chunk) throws Exception {
		unhandled("onCardImage");
	}

	// type 111
	public void onVerify(Chunk chunk) throws Exception {
		unhandled("onVerify");
	}

	// type 112
	public void onRoomList(Chunk chunk) throws Exception {
		unhandled("onRoomList");
	}

	// type 113
	public void onTableList(Chunk chunk) throws Exception {
		unhandled("onTableList");
	}

	// type 116
	public void onJoinRoom(Chunk chunk) throws Exception {
		unhandled("onJoinRoom");
	}

	// type 122
	public void onQuestResult(Chunk chunk) throws Exception {
		unhandled("onQuestResult");
	}

	// type 123
	public void onCardResult(Chunk chunk) throws Exception {
		unhandled("onCardResult");
	}

	// type 131
	public void onTurnTimer() throws Exception {
		unhandled("onTurnTimer");
	}

	// type 134
	public void onTurnEnd(Chunk chunk) throws Exception {
		unhandled("onTurnEnd");
	}

	// type 135
	public void onLeaderboard(Chunk chunk) throws Exception {
		unhandled("onLeaderboard");
	}

	// type 136
	public void onInviteSent() throws Exception {
		unhandled("onInviteSent");
	}

	// type 137
	public void onRefreshRoom() throws Exception {
		unhandled("onRefreshRoom");
	}

	// type 147
	public void onFrameTick() throws Exception {
		unhandled("onFrameTick");
	}

	// type 148
	public void onTableUpdate(Chunk chunk) throws Exception {
		unhandled("onTableUpdate");
	}

	// type 170
	public void onDealTable(Chunk chunk) throws Exception {
		// ItemReplies falls back here only after checking both the current screen and the pending
		// scene. This happens when neither is the city and the current screen is not the music
		// shop.
		unhandled("onDealTable");
	}

	// type 171
	public void onItemRemove(Chunk chunk) throws Exception {
		// ItemReplies comes here when the current screen is not a MiniGameScreen, so the wheel's
		// fee and cells are left unread.
		unhandled("onItemRemove");
	}

	// type 190
	public void onRankList(Chunk chunk) throws Exception {
		unhandled("onRankList");
	}

	// type 191
	public void onSubList(Chunk chunk) throws Exception {
		unhandled("onSubList");
	}

	// type 192
	public void onHideUI() throws Exception {
		unhandled("onHideUI");
	}

	// type 194
	public void onHideLoading() throws Exception {
		unhandled("onHideLoading");
	}

	// type 195
	public void onRetry() throws Exception {
		unhandled("onRetry");
	}

	// type 197
	public void onHideProgress() throws Exception {
		unhandled("onHideProgress");
	}

	// type 199
	public void onInvite(Chunk chunk) throws Exception {
		unhandled("onInvite");
	}

	// type 200
	public void onQList(Chunk chunk) throws Exception {
		unhandled("onQList");
	}

	// type 201
	public void onGiftSuccess() throws Exception {
		unhandled("onGiftSuccess");
	}

	// type 202
	public void onRefreshUI() throws Exception {
		unhandled("onRefreshUI");
	}

	// type 203
	public void onAcceptInvite(Chunk chunk) throws Exception {
		unhandled("onAcceptInvite");
	}

	// type 230
	public void onDdList(Chunk chunk) throws Exception {
		unhandled("onDdList");
	}

	// type 240
	public void onDoUpdate(Chunk chunk) throws Exception {
		// ItemReplies falls back here when the upgrade menu is not current, or when it is current
		// with no subMenu.
		unhandled("onDoUpdate");
	}

	// type 260
	public void onMatchRequest(Chunk chunk) throws Exception {
		unhandled("onMatchRequest");
	}

	// type 262
	public void onSetInfo(Chunk chunk) throws Exception {
		unhandled("onSetInfo");
	}

	// type 265
	public void onWeddingInvite(Chunk chunk) throws Exception {
		unhandled("onWeddingInvite");
	}

	// type 267
	public void onAdShown() throws Exception {
		unhandled("onAdShown");
	}

	// type 268
	public void onMessageUpdate(Chunk chunk) throws Exception {
		unhandled("onMessageUpdate");
	}

	// type 269
	public void onWeddingReply(Chunk chunk) throws Exception {
		unhandled("onWeddingReply");
	}

	// type 271
	public void onDtUpdate(Chunk chunk) throws Exception {
		unhandled("onDtUpdate");
	}

	// type 272
	public void onConfirm(Chunk chunk) throws Exception {
		unhandled("onConfirm");
	}

	// type 273
	public void onDrList(Chunk chunk) throws Exception {
		unhandled("onDrList");
	}

	// type 274
	public void onStateUpdate(Chunk chunk) throws Exception {
		unhandled("onStateUpdate");
	}

	// type 275
	public void onFlagUpdate(Chunk chunk) throws Exception {
		unhandled("onFlagUpdate");
	}

	// type 500
	public void onDnUpdate(Chunk chunk) throws Exception {
		// ParkReplies calls this after it has already decoded the drops, kinds and timings, when
		// no claw game is shown.
		unhandled("onDnUpdate");
	}

	// type 501
	public void onResetBuffer(Chunk chunk) throws Exception {
		unhandled("onResetBuffer");
	}

	// type 503
	public void onDnSet(Chunk chunk) throws Exception {
		// ItemReplies comes here when the current screen has no popup, so the wheel result is not
		// applied.
		unhandled("onDnSet");
	}

	// type 505
	public void onDfUpdateIfEmpty(Chunk chunk) throws Exception {
		unhandled("onDfUpdateIfEmpty");
	}

	// type 506
	public void onDfUpdate(Chunk chunk) throws Exception {
		unhandled("onDfUpdate");
	}

	// type 507
	public void onEkList(Chunk chunk) throws Exception {
		unhandled("onEkList");
	}

	// type 510
	public void onDnList(Chunk chunk) throws Exception {
		unhandled("onDnList");
	}

	// type 511
	public void onBoolUpdate(Chunk chunk) throws Exception {
		// ParkReplies reaches this after decoding the fruit bag, rewards and labels when the beach
		// is not current, so that decoded data is discarded.
		unhandled("onBoolUpdate");
	}

	// type 522
	public void onInviteReceived(Chunk chunk) throws Exception {
		unhandled("onInviteReceived");
	}

	// type 524
	public void onRoomJoin(Chunk chunk) throws Exception {
		unhandled("onRoomJoin");
	}

	// type 526
	public void onFlagSet() throws Exception {
		unhandled("onFlagSet");
	}

	// type 528
	public void onTimeUpdate(Chunk chunk) throws Exception {
		unhandled("onTimeUpdate");
	}

	// type 1007
	public void onForwardMessage(Chunk chunk) throws Exception {
		unhandled("onForwardMessage");
	}

	// type 1020
	public void onRoundData(Chunk chunk) throws Exception {
		unhandled("onRoundData");
	}

	// type 1053
	public void onFlag(Chunk chunk) throws Exception {
		unhandled("onFlag");
	}

	// type 1054
	public void onEntity(Chunk chunk) throws Exception {
		unhandled("onEntity");
	}

	// type 1055
	public void onTextUpdate(Chunk chunk) throws Exception {
		unhandled("onTextUpdate");
	}

	// type 1061
	public void onKickInfo(Chunk chunk) throws Exception {
		unhandled("onKickInfo");
	}

	// type 1070
	public void onTicketList(Chunk chunk) throws Exception {
		unhandled("onTicketList");
	}

	// type 1071
	public void onPowerStats(Chunk chunk) throws Exception {
		unhandled("onPowerStats");
	}

	// type 1073
	public void onRefreshList() throws Exception {
		// This and the other race callbacks are reached from ParkReplies when the race screen is
		// not current at the moment the lock is held.
		unhandled("onRefreshList");
	}

	// type 1074
	public void onRefreshScreen() throws Exception {
		unhandled("onRefreshScreen");
	}

	// type 1075
	public void onIntList(Chunk chunk) throws Exception {
		unhandled("onIntList");
	}

	// type 1077
	public void onImageList(Chunk chunk) throws Exception {
		// ParkReplies falls through here after it has decoded every frame and the runner id, so
		// the frames are discarded with no screen to take them.
		unhandled("onImageList");
	}

	// type 1078
	public void onScreenShow() throws Exception {
		unhandled("onScreenShow");
	}

	// type 1079
	public void onStreamObject(Chunk chunk) throws Exception {
		unhandled("onStreamObject");
	}

	// type 1081
	public void onStatsUpdate(Chunk chunk) throws Exception {
		unhandled("onStatsUpdate");
	}

	// type 1083
	public void onGiftReceivedN(Chunk chunk) throws Exception {
		unhandled("onGiftReceivedN");
	}

	// type 1084
	public void onExList(Chunk chunk) throws Exception {
		unhandled("onExList");
	}

	// type 1085
	public void onRoomSelect(Chunk chunk) throws Exception {
		unhandled("onRoomSelect");
	}

	// type 1090
	public void onEuList(Chunk chunk) throws Exception {
		unhandled("onEuList");
	}

	// type 1091
	public void onBackgroundUpdate(Chunk chunk) throws Exception {
		unhandled("onBackgroundUpdate");
	}

	// type 1092
	public void onBackgroundImage(Chunk chunk) throws Exception {
		unhandled("onBackgroundImage");
	}

	// type 1093
	public void onChatRoom(Chunk chunk) throws Exception {
		unhandled("onChatRoom");
	}

	// type 1096
	public void onJoinRequest(Chunk chunk) throws Exception {
		unhandled("onJoinRequest");
	}

	// type 1097
	public void onLoadBackground(Chunk chunk) throws Exception {
		unhandled("onLoadBackground");
	}

	// type 1098
	public void onRemoveItem(Chunk chunk) throws Exception {
		unhandled("onRemoveItem");
	}

	// type 1110
	public void onChatVariant(Chunk chunk) throws Exception {
		unhandled("onChatVariant");
	}

	// type 1111
	public void onAppend(Chunk chunk) throws Exception {
		// As with onItemRemove, ItemReplies comes here when the current screen is not a
		// MiniGameScreen.
		unhandled("onAppend");
	}

	// type 0
	public void onNotice(Chunk chunk) throws Exception {
		// ParkReplies falls back here when no race is current, and it still holds the screen
		// manager's lock while it does.
		unhandled("onNotice");
	}

	// type 180
	public void onShopList(Chunk chunk) throws Exception {
		unhandled("onShopList");
	}

	// type 90
	public void onAvatarImage(Chunk chunk) throws Exception {
		// ItemReplies reaches this outside the wardrobe and the upgrade menu before it opens the
		// reader, so the picture bytes are never read.
		unhandled("onAvatarImage");
	}

	// type 34
	public void onProfileUpdate(Chunk chunk) throws Exception {
		unhandled("onProfileUpdate");
	}

	// type 21
	public void onFriendInfo(Chunk chunk) throws Exception {
		// ItemReplies falls back here when the wardrobe is not current, so the outfit is not
		// decoded.
		unhandled("onFriendInfo");
	}
}
