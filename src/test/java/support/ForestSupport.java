package support;

import core.MiniGameScreen;
import screen.MapScreen2;
import screen.MissionMapScreen;
import standin.GameServer;

/** The way into the treasure forest and its stage map, for the forest's tests. */
public final class ForestSupport {

	/** From the city's treasure door into the forest, ready to walk. */
	public static MapScreen2 forest(GameServer server) throws Exception {
		MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
		Game.walkInto(city, 113, () -> Game.current() instanceof MapScreen2 && ((MiniGameScreen) Game.current()).room.active && ((MiniGameScreen) Game.current()).room.keyPressed);
		return (MapScreen2) Game.current();
	}

	/** Walks right to the GO strip, skips the story and picks the first area. */
	public static MissionMapScreen stageMap(GameServer server) throws Exception {
		forest(server);
		// a new phone: no background kept yet
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore("img");
		} catch (javax.microedition.rms.RecordStoreNotFoundException none) {
			// nothing kept
		}
		Game.hold(-4, 3000);
		// Holding right for three seconds reaches the GO strip; listOpen shows the story list is
		// up.
		Game.waitFor(() -> field(Game.current(), "listOpen"), 5000);
		Game.press(-7);
		Game.press(-5);
		Game.waitFor(() -> Game.current() instanceof MissionMapScreen && !Game.current().loading, 10000);
		return (MissionMapScreen) Game.current();
	}

	public static boolean field(Object screen, String name) {
		return (Boolean) value(screen, name);
	}

	public static Object value(Object screen, String name) {
		return ParkSupport.field(screen, name);
	}

	/** The stand-in's forest part. */
	public static standin.Forest forestOf(GameServer server) {
		for (int i = 0; ; i++) {
			if (server.area(i) instanceof standin.Forest) {
				return (standin.Forest) server.area(i);
			}
		}
	}

	/** Up to the first cell's VS panel, past the skill choice ("Bỏ qua") into the battle. */
	public static screen.EndScreen battle(GameServer server) throws Exception {
		stageMap(server);
		// Select on the first cell, select on the VS panel, then -7 skips the skill choice.
		Game.press(-5);
		Game.press(-5);
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof screen.EndScreen && ready((screen.EndScreen) Game.current()), 10000);
		return (screen.EndScreen) Game.current();
	}

	/** The player's turn, the board still (no swap or fall playing). */
	public static boolean ready(screen.EndScreen battle) {
		// Pieces are read only when this holds, as a swap or fall changes cells while it plays.
		return battle.board.myTurn && (Integer) value(battle.board, "state") == 10;
	}

	/** The pieces on the battle's board as the player sees them, [c][r] (row c down, column r across). */
	public static int[][] pieces(screen.EndScreen battle) {
		// Read under the screen manager's lock so the board does not change midway.
		synchronized (unnamed.GameApp.launcher.getScreenManager()) {
			unnamed.CellGrid board = (unnamed.CellGrid) value(battle.board, "board");
			int[][] grid = new int[7][7];
			for (int c = 0; c < 7; c++) {
				for (int r = 0; r < 7; r++) {
					grid[c][r] = board.cellAt(c, r).state;
				}
			}
			return grid;
		}
	}

	/** Moves the battle's cursor to row c, column r with the arrow keys, then presses select. */
	public static void pick(screen.EndScreen battle, int c, int r) {
		// cursorCol is moved to c with -2 and -1, then cursorRow to r with -4 and -3; each loop
		// runs until they match, so c and r must be on the board.
		while ((Integer) value(battle.board, "cursorCol") != c) {
			Game.press((Integer) value(battle.board, "cursorCol") < c ? -2 : -1);
		}
		while ((Integer) value(battle.board, "cursorRow") != r) {
			Game.press((Integer) value(battle.board, "cursorRow") < r ? -4 : -3);
		}
		Game.press(-5);
	}

	/** Whether the board has a row or column of three like pieces. */
	public static boolean hasLine(int[][] grid) {
		for (int a = 0; a < 7; a++) {
			// b + 2 < 7 keeps three cells inside the board: b runs 0 to 4. A value of zero or less
			// counts as no piece.
			for (int b = 0; b + 2 < 7; b++) {
				// The first test runs along the second index, the second along the first.
				if (grid[a][b] > 0 && grid[a][b] == grid[a][b + 1] && grid[a][b] == grid[a][b + 2]
						|| grid[b][a] > 0 && grid[b][a] == grid[b + 1][a] && grid[b][a] == grid[b + 2][a]) {
					return true;
				}
			}
		}
		return false;
	}

	/** A swap of two neighbours that makes a line (c, r, c2, r2), or with line false one that does not. */
	public static int[] swap(int[][] grid, boolean line) {
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 7; r++) {
				// Only the neighbour at +1 on each index, so every pair is tried once.
				for (int[] d : new int[][] {{0, 1}, {1, 0}}) {
					int c2 = c + d[0];
					int r2 = r + d[1];
					// Skips pairs that would leave the 7x7 board.
					if (c2 > 6 || r2 > 6) {
						continue;
					}
					int v = grid[c][r];
					grid[c][r] = grid[c2][r2];
					grid[c2][r2] = v;
					boolean made = hasLine(grid);
					// Swaps back, so the grid is unchanged on return.
					grid[c2][r2] = grid[c][r];
					grid[c][r] = v;
					if (made == line) {
						return new int[] {c, r, c2, r2};
					}
				}
			}
		}
		// Null when no swap gives the wanted result, e.g. every swap makes a line and line is
		// false.
		return null;
	}
}
