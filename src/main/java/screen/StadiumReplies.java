package screen;

import java.io.DataInputStream;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.ObjectSerializer;
import unnamed.Avatar;
import unnamed.Board;
import unnamed.Entity;
import unnamed.Level;
import unnamed.Bundle;
import unnamed.Chunk;
import unnamed.GameApp;
import unnamed.Group;
import unnamed.Key;
import unnamed.MatchInfo;
import unnamed.Monster;
import unnamed.NamedChunk;
import unnamed.RecordData;
import unnamed.Streamable;
import unnamed.TableInfo;
import unnamed.DanceSong;

/**
 * The answers to the server's packets about the stadium and its music games.
 */
abstract class StadiumReplies extends ParkReplies {

	// The table room shown, or the one a picker over it goes back to.
	static TableRoomScreen table() {
		BaseScreen screen = current();
		// Only one step back is followed, so a picker over a picker finds no table. A null
		// backScreen fails the instanceof test.
		if (!(screen instanceof TableRoomScreen) && screen.backScreen instanceof TableRoomScreen) {
			screen = screen.backScreen;
		}
		return screen instanceof TableRoomScreen ? (TableRoomScreen) screen : null;
	}

	// type 0
	public void onNotice(Chunk chunk) throws Exception {
		// A chat line said in the room, at the table, or at the table during a dance.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			TableRoomScreen table = table();
			// The order matters: a room or game screen takes the line before the table's overlay
			// is tried.
			if (screen instanceof RoomScreen) {
				((RoomScreen) screen).addChatMessage(chunk.getStartKey(), ((NamedChunk) chunk).getLabel());
			} else if (screen instanceof GameScreen) {
				((GameScreen) screen).onMessage(chunk.getStartKey(), ((NamedChunk) chunk).getLabel(), ((NamedChunk) chunk).getSlot());
			} else if (table != null) {
				// the table's conversation in the chat overlay ("Phòng chơi"), the speaker before the line
				GameData.chatScreen.addMessage(table.getKey(), chunk.getStartKey().getSuffix() + ": " + ((NamedChunk) chunk).getLabel(), "", false);
			} else {
				super.onNotice(chunk);
			}
		}
	}

	// type 112
	public void onRoomList(Chunk chunk) throws Exception {
		// The rooms of the game type chosen at the stadium's doors.
		Streamable[] rooms = ObjectSerializer.readObjectArray(chunk.openReader(), Monster.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof StadiumScreen) {
				((StadiumScreen) screen).setRoomList(rooms);
			} else {
				super.onRoomList(chunk);
			}
		}
	}

	// types 113 and 115
	public void onTableList(Chunk chunk) throws Exception {
		// The room joined: its lobby and room keys, then its tables.
		GameData.lobbyKey = chunk.getStartKey();
		GameData.roomKey = chunk.getEndKey();
		// In a tournament the room key is also kept as the tour's key.
		if ("tour".equals(GameData.gameType)) {
			GameData.tourKey = GameData.roomKey;
		}
		Streamable[] tables = ObjectSerializer.readObjectArray(chunk.openReader(), TableInfo.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof RoomScreen) {
				((RoomScreen) screen).setTables(tables);
			}
		}
	}

	// type 148
	public void onTableUpdate(Chunk chunk) throws Exception {
		// One table of the room changed.
		TableInfo table = (TableInfo) ObjectSerializer.readObjectChecked(chunk.openReader(), TableInfo.class);
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof RoomScreen) {
				((RoomScreen) screen).updateSeat(table);
			}
		}
	}

	// types 116 and 119
	public void onJoinRoom(Chunk chunk) throws Exception {
		// 119: the table joined, or its seats changed; 116: the table was left, back to its room.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			// A table left carries no body. The room is shown again only when leaving from a
			// table.
			if (chunk.getType() == 116) {
				if (screen instanceof TableRoomScreen) {
					GameApp.launcher.getScreenManager().setScreen(new RoomScreen());
				}
				return;
			}
			Board board = (Board) ObjectSerializer.readObjectChecked(chunk.openReader(), Board.class);
			// The table's id is the index of its header's owner key.
			GameData.roomCode = board.getHeader().getOwner();
			GameData.tableId = GameData.roomCode.getIndex();
			// The loading flag is cleared on the screen that was current before the table is
			// shown.
			screen.loading = false;
			// An open table, or one under a picker, is updated in place. Otherwise a new one opens
			// with the current screen as its back screen.
			if (table() != null) {
				table().setBoard(board);
			} else {
				TableRoomScreen table = new TableRoomScreen();
				table.setBackScreen(screen);
				table.setBoard(board);
				GameApp.launcher.getScreenManager().setScreen(table);
			}
		}
	}

	// type 230
	public void onDdList(Chunk chunk) throws Exception {
		// The stake levels of the table, or the one chosen for it.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ChooseScreen) {
				// The stake screen gets the whole list; a table gets only the level chosen.
				Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), RecordData.class);
				RecordData[] levels = new RecordData[list.length];
				System.arraycopy(list, 0, levels, 0, list.length);
				((ChooseScreen) screen).populateResults(levels);
			} else if (table() != null) {
				RecordData level = (RecordData) ObjectSerializer.readObjectChecked(chunk.openReader(), RecordData.class);
				table().betText = String.valueOf(level.level);
				table().showIndicator = false;
				table().loading = false;
			} else {
				super.onDdList(chunk);
			}
		}
	}

	// type 1084
	public void onExList(Chunk chunk) throws Exception {
		// The songs of the arrow dance.
		Streamable[] list = ObjectSerializer.readObjectArray(chunk.openReader(), DanceSong.class);
		DanceSong[] songs = new DanceSong[list.length];
		System.arraycopy(list, 0, songs, 0, list.length);
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ResultListScreen) {
				((ResultListScreen) screen).setItems(songs);
			}
		}
	}

	// type 1053
	public void onFlag(Chunk chunk) throws Exception {
		// The songs of the other games.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof ResultListScreen) {
				((ResultListScreen) screen).onResponse(chunk);
			} else {
				super.onFlag(chunk);
			}
		}
	}

	// type 122
	public void onQuestResult(Chunk chunk) throws Exception {
		// The song chosen for the table: its list position, the bet and its title.
		DataInputStream in = chunk.openReader();
		// The list position and the bet are read only to reach the title.
		in.readInt();
		in.readInt();
		String song = in.readUTF();
		synchronized (GameApp.launcher.getScreenManager()) {
			if (table() != null) {
				table().songTitle = song;
				table().showIndicator = false;
				table().loading = false;
			} else {
				super.onQuestResult(chunk);
			}
		}
	}

	// type 45
	public void onTableStatus(Chunk chunk) throws Exception {
		// The match starts: its mode (0 the arrow dance, 1 its team battle, 2 the falling notes,
		// 3 the music quiz), the players at the table, then the song or the questions.
		DataInputStream in = chunk.openReader();
		int mode = in.readInt();
		Streamable[] players = ObjectSerializer.readObjectArray(in, Key.class);
		// The table just joined may not be on screen yet (the tournament starts at once): the
		// match's screen waits for it, as only one screen change can be pending.
		while (GameApp.launcher.getScreenManager().getPendingScene() != null) {
			Thread.sleep(10);
		}
		synchronized (GameApp.launcher.getScreenManager()) {
			TableRoomScreen table = table();
			// Modes above 3, or no table, go on to the superclass.
			if (table == null || mode > 3) {
				super.onTableStatus(chunk);
				return;
			}
			if (mode == 3) {
				// The music quiz: the players, five questions, then each question's clip.
				Streamable[] list = ObjectSerializer.readObjectArray(in, Entity.class);
				// The slots are reset before the five clips fill optionData[0] to [4]. Each clip
				// is a length, then that many bytes. readFully throws EOFException on a short
				// packet.
				GameData.resetSlots();
				for (int i = 0; i < 5; i++) {
					GameData.optionData[i] = new byte[in.readInt()];
					in.readFully(GameData.optionData[i]);
				}
				RoomScreen2 quiz = new RoomScreen2();
				// There are always four slots: players past the fourth are left out, and fewer
				// players leave nulls.
				quiz.players = new Avatar[4];
				for (int i = 0; i < players.length && i < 4; i++) {
					quiz.players[i] = new Avatar((Key) players[i]);
					quiz.players[i].name = ((Key) players[i]).getSuffix();
					quiz.players[i].icon = Image.createImage(16, 16);
				}
				quiz.results = new Avatar(GameData.ownCredentials);
				quiz.questions = new Entity[list.length];
				System.arraycopy(list, 0, quiz.questions, 0, list.length);
				quiz.setBackScreen(table);
				GameApp.launcher.getScreenManager().setScreen(quiz);
				// The options load after the quiz is set as the screen.
				quiz.loadOptions();
				return;
			}
			if (mode == 2) {
				// The falling notes: the players, then the song's header and notes (no audio ships).
				GameScreen2 notes = new GameScreen2();
				notes.players = new Avatar[4];
				for (int i = 0; i < players.length && i < 4; i++) {
					notes.players[i] = new Avatar((Key) players[i]);
					notes.players[i].name = ((Key) players[i]).getSuffix();
					notes.players[i].icon = Image.createImage(16, 16);
				}
				// The notes are read from the rest of the packet before the screen changes.
				notes.loadNotes(in, false);
				notes.setBackScreen(table);
				GameApp.launcher.getScreenManager().setScreen(notes);
				return;
			}
			DanceSong song = (DanceSong) ObjectSerializer.readObjectChecked(in, DanceSong.class);
			GameScreen game = mode == 0 ? (GameScreen) new MusicGameScreen() : new BattleScreen();
			// Four lanes in the free-for-all; in the team battle the player has the fifth, the others the first four.
			game.cells = new Avatar[mode == 0 ? 4 : 5];
			int others = 0;
			for (int i = 0; i < players.length; i++) {
				Key player = (Key) players[i];
				boolean own = player.getIndex() == GameData.ownCredentials.getIndex();
				// In the team battle the own player takes lane 4, and the others fill lanes 0
				// upward in list order: players A, own, B give lanes 0, 4, 1. In the free-for-all
				// the lane is the list index.
				int lane = mode == 0 ? i : own ? 4 : others++;
				game.cells[lane] = new Avatar(player);
				game.cells[lane].name = player.getSuffix();
				game.cells[lane].icon = Image.createImage(16, 16);
				// Only the own lane starts with loading set.
				game.cells[lane].loading = own;
			}
			// One row of arrows between separators, one digit an arrow, at most 7 a row.
			Vector rows = GameScreen.splitString(song.description, DanceSong.SEPARATOR.charAt(0));
			// Rows shorter than 7 leave zeros; characters past the seventh are dropped.
			game.pixelTable = new int[rows.size()][7];
			for (int i = 0; i < rows.size(); i++) {
				String row = (String) rows.elementAt(i);
				for (int j = 0; j < row.length() && j < 7; j++) {
					// A digit's character minus '0' is its value: '3' gives 3.
					game.pixelTable[i][j] = row.charAt(j) - '0';
				}
			}
			// The interval scales by 80 over the song's rating. With an interval of 500, a rating
			// of 100 gives 400 and a rating of 80 leaves 500. From 400, the divisor is 2400 and
			// the longest time is 400 * 41 + 500 = 16900.
			game.baseInterval = (int) (game.baseInterval / (song.rating / 80.0f));
			game.speedDivisor = game.baseInterval * 6;
			game.maxTime = game.baseInterval * 31 + game.baseInterval * 10 + 500;
			game.setBackScreen(table);
			if (mode == 0) {
				MusicGameScreen dance = (MusicGameScreen) game;
				// The rating is truncated to an int for the bpm.
				dance.bpm = (int) song.rating;
				dance.songTitle = song.title;
				dance.remainingSeconds = song.count;
				dance.updateStatusText();
				dance.buildBackground();
			} else {
				BattleScreen battle = (BattleScreen) game;
				battle.bpm = (int) song.rating;
				battle.title2 = song.title;
				battle.timeLeft = song.count;
				battle.buildBackground();
				battle.buildTitle();
			}
			GameApp.launcher.getScreenManager().setScreen(game);
		}
	}

	// type 1081
	public void onStatsUpdate(Chunk chunk) throws Exception {
		// A player's row of the arrow dance or its team battle: who, its rating, their score and streak.
		DataInputStream in = chunk.openReader();
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			// Java evaluates arguments left to right, so the four ints are read in the packet's
			// order.
			if (screen instanceof MusicGameScreen) {
				((MusicGameScreen) screen).onNoteHit(in.readInt(), in.readInt(), in.readInt(), in.readInt());
			} else if (screen instanceof BattleScreen) {
				((BattleScreen) screen).updateSlot(in.readInt(), in.readInt(), in.readInt(), in.readInt());
			} else {
				super.onStatsUpdate(chunk);
			}
		}
	}

	// type 1054
	public void onEntity(Chunk chunk) throws Exception {
		// A player's falling notes so far: their score, who, their combo.
		DataInputStream in = chunk.openReader();
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			// As above, the three ints are read left to right in the packet's order.
			if (screen instanceof GameScreen2) {
				((GameScreen2) screen).setPlayerScore(in.readInt(), in.readInt(), in.readInt());
			} else {
				super.onEntity(chunk);
			}
		}
	}

	// type 1007
	public void onForwardMessage(Chunk chunk) throws Exception {
		// A player's answer in the quiz, whether it was right, their score and combo.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof RoomScreen2) {
				((RoomScreen2) screen).onAnswerResult(chunk);
			} else {
				super.onForwardMessage(chunk);
			}
		}
	}

	// type 1061
	public void onKickInfo(Chunk chunk) throws Exception {
		// Put out of the quiz's table for not answering.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof RoomScreen2) {
				((RoomScreen2) screen).showKickedDialog();
			} else {
				super.onKickInfo(chunk);
			}
		}
	}

	// type 1083
	public void onGiftReceivedN(Chunk chunk) throws Exception {
		// A player switched the Del mode on or off.
		DataInputStream in = chunk.openReader();
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof MusicGameScreen) {
				((MusicGameScreen) screen).setMarker(in.readInt(), in.readInt());
			} else if (screen instanceof BattleScreen) {
				((BattleScreen) screen).setSlotState(in.readInt(), in.readInt());
			} else {
				super.onGiftReceivedN(chunk);
			}
		}
	}

	// type 134
	public void onTurnEnd(Chunk chunk) throws Exception {
		// The match is over: the winner (0 for none), the own rewards, then everyone's results.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			if (screen instanceof MusicGameScreen || screen instanceof BattleScreen) {
				// Every branch reads the winner and the rewards alike; only the class of the
				// results differs per game.
				DataInputStream in = chunk.openReader();
				int winner = in.readInt();
				MatchInfo info = (MatchInfo) ObjectSerializer.readObjectChecked(in, MatchInfo.class);
				Group results = (Group) ObjectSerializer.readObjectChecked(in, Group.class);
				((GameScreen) screen).startGame(results, winner, info);
			} else if (screen instanceof GameScreen2) {
				DataInputStream in = chunk.openReader();
				int winner = in.readInt();
				MatchInfo info = (MatchInfo) ObjectSerializer.readObjectChecked(in, MatchInfo.class);
				((GameScreen2) screen).startResults((Bundle) ObjectSerializer.readObjectChecked(in, Bundle.class), winner, info);
			} else if (screen instanceof RoomScreen2) {
				DataInputStream in = chunk.openReader();
				int winner = in.readInt();
				MatchInfo info = (MatchInfo) ObjectSerializer.readObjectChecked(in, MatchInfo.class);
				((RoomScreen2) screen).enterRound((Level) ObjectSerializer.readObjectChecked(in, Level.class), winner, info);
			} else {
				super.onTurnEnd(chunk);
			}
		}
	}

	// type 137
	public void onRefreshRoom() throws Exception {
		// The results were closed: back to the table.
		synchronized (GameApp.launcher.getScreenManager()) {
			BaseScreen screen = current();
			// Only a result screen whose back screen is a table goes back. Its loading flag is
			// cleared before it is shown again.
			if ((screen instanceof GameScreen || screen instanceof GameScreen2) && screen.backScreen instanceof TableRoomScreen) {
				screen.backScreen.loading = false;
				GameApp.launcher.getScreenManager().setScreen(screen.backScreen);
			} else {
				super.onRefreshRoom();
			}
		}
	}
}
