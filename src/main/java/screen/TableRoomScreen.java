package screen;

import core.BaseScreen;
import core.Painter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import unnamed.Avatar;
import unnamed.Board;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.NetworkClient;

/**
 * The table a player has joined inside a game room (after RoomScreen). Its pickers come back to
 * it: ChooseScreen (stake level), ResultListScreen (song, sent with the table's bet and title) and
 * ServerSelectScreen (music pack); ChatScreen sends the table chat through it, and the wardrobe
 * and upgrade screens leave the table when they close over it. The table's key is k().
 */
public class TableRoomScreen extends BaseScreen {
	/** The computer opponent's seat; ChooseScreen puts the chosen level into its key. */
	public Avatar npcPlayer;
	/** Shows the loading indicator after a choice until the server answers. */
	public boolean showIndicator;
	/** The table's bet as shown (a decimal number). */
	public String betText = "0";
	public String tableTitle = "";
	/** The table as the server last sent it (seats and players), and the song chosen. */
	public Board board;
	public String songTitle = "";
	/** The table's conversation (ChatScreen) is open over the room. */
	public boolean chatOpen;

	public TableRoomScreen() {
		this.npcPlayer = new Avatar(new Key(0, "", ""));
	}

	/** The table's key, kept in GameData while the player sits at it. */
	public Key getKey() {
		// The key is read from GameData on every call, so every message this screen sends goes to
		// the table GameData holds at that moment.
		return GameData.roomCode;
	}

	public void setBoard(Board board) {
		this.board = board;
		// The board must not be null. The title is read from its header only here, so the heading
		// changes only when setBoard is called again.
		this.tableTitle = board.getHeader().getTitle();
	}

	/**
	 * 1 song, 2 stake level, 3 music pack, 4 invite; the left soft key opens and closes the table's
	 * chat; select starts the match; back leaves.
	 */
	public boolean handleKey(int code) {
		// An open dialog takes every key before the chat and the pickers see it.
		if (this.dialog != null) {
			return super.handleKey(code);
		}
		if (this.chatOpen) {
			// While the chat is open, the left soft key (-32) only closes it. Every other key goes
			// to the chat, and none reaches the pickers.
			this.chatOpen = code != -32;
			if (this.chatOpen) {
				GameData.chatScreen.keyPressed(code);
			}
			return true;
		}
		// A new picker is built on each press. Its back screen is this table, so closing it
		// returns here.
		BaseScreen picker = code == '1' ? new ResultListScreen() : code == '2' ? new ChooseScreen() : code == '3' ? new ServerSelectScreen() : code == '4' ? new InviteScreen() : null;
		if (picker != null) {
			picker.setBackScreen(this);
			GameApp.launcher.getNavigator().push(picker);
		} else if (code == -32) {
			GameData.chatScreen.open(this.getKey(), "", "", true);
			this.chatOpen = true;
		} else if (code == -16) {
			GameActions.sendGold45();
		} else if (code == -64) {
			this.leaveRoom();
		}
		return true;
	}

	/** Tells the server the stake level chosen in ChooseScreen (the list came on message 230). */
	public void onLevelChosen(int level) {
		this.sendInt(230, level);
	}

	/** Joins a seat with the music pack chosen in ServerSelectScreen. */
	public void sendJoinSeat(int pack) {
		this.sendInt(1060, pack);
	}

	/** Leaves the table for its room. */
	public void leaveRoom() {
		GameActions.leaveRoom(GameData.roomKey, this.getKey());
	}

	/** Sends a chat line to the table shown now. */
	public static void sendChat(String text) {
		// The key comes from whatever screen is current when this is called, which is this table
		// only while it is on top.
		GameActions.sendChat(GameApp.launcher.getRoot().getCurrentScreen().getKey(), text);
	}

	private void sendInt(int type, int value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole payload is one four-byte big-endian int; for example, level 3 is sent as
			// 00 00 00 03.
			new DataOutputStream(bytes).writeInt(value);
			NetworkClient.getInstance(false).send(type, bytes.toByteArray(), GameData.ownCredentials, this.getKey());
		} catch (Exception ex) {
			// A failed send is only printed, and the caller is not told.
			ex.printStackTrace();
		}
	}

	public void update(int elapsed) {
		super.update(elapsed);
		if (this.chatOpen) {
			GameData.chatScreen.update();
		}
	}

	public void paint(Painter painter, boolean full) {
		painter.setColor(47809);
		painter.fillRect(0, 0, Display.width, Display.height);
		// The heading is the title, the song and the bet with a G after it; a bet of "500" ends in
		// "500G".
		Resources.yellowFont.drawString(painter, this.tableTitle + " " + this.songTitle + " " + this.betText + "G", 4, 4);
		// each seat: the player and the music pack chosen for it
		for (int i = 0; this.board != null && i < this.board.getRows().length; i++) {
			// Seats are 16 pixels apart from y 24, so the third seat (i 2) is at y 56. The loop
			// tests board each round, so a null board draws no seats.
			Resources.whiteFont.drawString(painter, this.board.getRows()[i].user.name + " " + this.board.getRows()[i].user.note, 4, 24 + i * 16);
		}
		if (this.chatOpen) {
			// The chat is painted after the seats so it covers them, and the indicator comes last
			// so it covers everything.
			GameData.chatScreen.paint(painter);
		}
		if (this.showIndicator) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
		}
	}
}
