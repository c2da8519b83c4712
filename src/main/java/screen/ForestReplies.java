package screen;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import core.ObjectSerializer;
import core.RecordStorage;
import unnamed.Board2;
import unnamed.Chunk;
import unnamed.GameApp;
import unnamed.MatchInfo;
import unnamed.Setting;
import unnamed.Streamable;
import unnamed.StatChange;

/**
 * The answers to the server's packets about the treasure forest: its area list (1090), the join
 * (1085), the stage map's background (1092) and cells (1091), the battle's start and end (1020),
 * its moves (1093) and skills (1096).
 */
abstract class ForestReplies extends StadiumReplies {

	// type 1090: whether the story comes first, then the areas and which are open
	public void onEuList(Chunk chunk) throws Exception {
		// Each handler acts only on its own screen and otherwise leaves the packet to super's
		// handling.
		if (!(current() instanceof MapScreen2)) {
			super.onEuList(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		boolean story = in.readBoolean();
		Streamable[] read = ObjectSerializer.readObjectArray(in, Setting.class);
		Setting[] rows = new Setting[read.length];
		// Copied element by element so showItemList gets a Setting[] whatever array type
		// readObjectArray builds.
		System.arraycopy(read, 0, rows, 0, read.length);
		// Screens are changed only while holding the screen manager's lock, here as in every
		// handler.
		synchronized (GameApp.launcher.getScreenManager()) {
			((MapScreen2) current()).showItemList(story, rows);
		}
	}

	// type 1085: the chosen area was joined
	public void onRoomSelect(Chunk chunk) throws Exception {
		if (!(current() instanceof MapScreen2)) {
			super.onRoomSelect(chunk);
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			MapScreen2.openMissionMap();
		}
	}

	// type 1092: the area's background picture, kept for the next time
	public void onBackgroundImage(Chunk chunk) throws Exception {
		if (!(current() instanceof MissionMapScreen)) {
			super.onBackgroundImage(chunk);
			return;
		}
		// The bytes are decoded for display, while storeImage gets a separate reader of the same
		// chunk. The record name carries GameData.areaId, so each area keeps its own picture.
		byte[] png = chunk.getPayload();
		RecordStorage.getInstance().storeImage(chunk.openReader(), "bjbg" + GameData.areaId);
		synchronized (GameApp.launcher.getScreenManager()) {
			((MissionMapScreen) current()).setBackground(Image.createImage(png, 0, png.length));
		}
	}

	// type 1091: the area's stage cells
	public void onBackgroundUpdate(Chunk chunk) throws Exception {
		if (!(current() instanceof MissionMapScreen)) {
			super.onBackgroundUpdate(chunk);
			return;
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			((MissionMapScreen) current()).loadCells(chunk);
		}
	}

	// type 1020: from the stage map the battle's board; in the battle its result
	public void onRoundData(Chunk chunk) throws Exception {
		if (current() instanceof MissionMapScreen) {
			// Parsed before taking the lock, so reading the packet does not hold it.
			Board2 board = (Board2) ObjectSerializer.readObjectChecked(chunk.openReader(), Board2.class);
			synchronized (GameApp.launcher.getScreenManager()) {
				EndScreen battle = new EndScreen();
				battle.setBoardEvent(board);
				GameApp.launcher.getNavigator().show(battle);
			}
		} else if (current() instanceof EndScreen) {
			MatchInfo info = (MatchInfo) ObjectSerializer.readObjectChecked(chunk.openReader(), MatchInfo.class);
			synchronized (GameApp.launcher.getScreenManager()) {
				((EndScreen) current()).setRoomInfo(info);
			}
		} else {
			super.onRoundData(chunk);
		}
	}

	// type 1093: a side's move (or pass), its cascade steps and the damage
	public void onChatRoom(Chunk chunk) throws Exception {
		if (!(current() instanceof EndScreen)) {
			super.onChatRoom(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		// Java evaluates the three readInt arguments left to right, so they are read in stream
		// order before the rest of the stream is passed on.
		synchronized (GameApp.launcher.getScreenManager()) {
			((EndScreen) current()).board.receiveMove(chunk.getStartKey(), in.readInt(), in.readInt(), in.readInt(), in);
		}
	}

	// type 1096: a side's support skill
	public void onJoinRequest(Chunk chunk) throws Exception {
		if (!(current() instanceof EndScreen)) {
			super.onJoinRequest(chunk);
			return;
		}
		DataInputStream in = chunk.openReader();
		int skill = in.readInt();
		StatChange stats = (StatChange) ObjectSerializer.readObjectChecked(in, StatChange.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			((EndScreen) current()).board.receiveItem(chunk.getStartKey(), skill, stats);
		}
	}
}
