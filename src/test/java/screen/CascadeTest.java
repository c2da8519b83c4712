package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import standin.GameServer;
import support.Game;
import unnamed.BattleScreen;
import unnamed.Board2;
import unnamed.Key;
import unnamed.StatChange;

/** The battle board's own rules: a swap without a line swaps back, and cascades fall and refill. */
class CascadeTest {
	/**
	 * Copies the board's cell states into grid[c][r], 7 by 7, in the same layout clear works on.
	 */
	static int[][] grid(BattleScreen board) {
		unnamed.CellGrid cells = (unnamed.CellGrid) value(board, "board");
		int[][] grid = new int[7][7];
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 7; r++) {
				grid[c][r] = cells.cellAt(c, r).state;
			}
		}
		return grid;
	}

	/** Clears the cells, lets each screen column (fixed r) fall toward larger c, refills the top. */
	static int[] clear(int[][] grid, int[] cleared, int fill) {
		for (int cell : cleared) {
			// A cell number is c * 7 + r, so 44 is c 6, r 2.
			grid[cell / 7][cell % 7] = 0;
		}
		for (int r = 0; r < 7; r++) {
			// dst is the lowest free slot. Scanning from c 6 down to 0 keeps the pieces in order
			// as they fall.
			int dst = 6;
			for (int c = 6; c >= 0; c--) {
				if (grid[c][r] > 0) {
					int v = grid[c][r];
					grid[c][r] = 0;
					grid[dst--][r] = v;
				}
			}
		}
		// One refill per cleared cell: cleared must list distinct cells that held pieces, or the
		// count of empty cells differs from this length.
		int[] refill = new int[cleared.length];
		int n = 0;
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 7; r++) {
				if (grid[c][r] == 0) {
					grid[c][r] = fill;
					refill[n++] = fill;
				}
			}
		}
		return refill;
	}

	/** The cursor to row c, column r by the board's arrow keys, then select. */
	static void pick(BattleScreen board, int c, int r) {
		// Key -2 steps the column and -8 steps the row. -16 then selects the cell.
		while ((Integer) value(board, "cursorCol") != c) {
			board.handleKey(-2);
		}
		while ((Integer) value(board, "cursorRow") != r) {
			board.handleKey(-8);
		}
		board.handleKey(-16);
	}

	static void ticks(BattleScreen board, int n) {
		for (int i = 0; i < n; i++) {
			board.tick(50);
		}
	}

	@Test
	void aSwapWithoutALineSwapsBackAndACascadeEndsAsTheServerSays() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.launch(server.getPort());
			// The board reads player data from GameData, so it is filled in here in place of a
			// login.
			GameData.ownCredentials = new Key(7, "demo", "");
			GameData.myAvatar = new unnamed.Building();
			GameData.myAvatar.health = 100;
			GameData.opponentMaxHp = 100;
			GameData.avatarImage = javax.microedition.lcdui.Image.createImage(40, 40);
			// no line of three anywhere: along a row the pieces step by 1, down a column by 2
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// state, turn, and the turn owner: this player
			out.writeInt(0);
			out.writeInt(7);
			out.writeInt(7);
			out.write(ObjectSerializer.writeObjectArray(new unnamed.BattleSide[] {new unnamed.BattleSide(), new unnamed.BattleSide()}));
			int[][] dealt = new int[7][7];
			for (int c = 0; c < 7; c++) {
				for (int r = 0; r < 7; r++) {
					// Values stay 1 to 6. c 0 gives 1,2,3,4,5,6,1 along r, and r 0 gives
					// 1,3,5,1,3,5,1 along c, so no three neighbours match.
					dealt[c][r] = (2 * c + r) % 6 + 1;
					out.writeInt(dealt[c][r]);
				}
			}
			Board2 data = new Board2();
			data.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
			BattleScreen board = new BattleScreen(true);
			board.loadBattle(data);
			assertTrue(board.myTurn);

			// select a piece and a neighbour whose swap makes no line
			int[] bad = swap(dealt, false);
			pick(board, bad[0], bad[1]);
			pick(board, bad[2], bad[3]);
			// The second pick ends the turn at once. It comes back only after the swap-back.
			assertFalse(board.myTurn);
			// 40 ticks of 50 ms, two seconds, let the swap-back finish.
			ticks(board, 40);
			assertArrayEquals(dealt, grid(board));
			assertTrue(board.myTurn);

			// the server's answer to a move: two steps of clears and refills, then the damage
			int[][] expected = grid(board);
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			DataOutputStream steps = new DataOutputStream(answer);
			// Step one clears c 6, r 0 to 2 (42, 43, 44). Step two clears r 4 at c 0 to 2 (4, 11,
			// 18).
			int[][] cleared = {{6 * 7, 6 * 7 + 1, 6 * 7 + 2}, {0 * 7 + 4, 1 * 7 + 4, 2 * 7 + 4}};
			for (int i = 0; i < 2; i++) {
				steps.write(ObjectSerializer.writeIntArray(cleared[i]));
				// Refills take the value 5 + i and are computed on the expected grid, so the
				// answer and the expectation cannot drift apart.
				steps.write(ObjectSerializer.writeIntArray(clear(expected, cleared[i], 5 + i)));
				steps.write(ObjectSerializer.writeObject(new StatChange()));
			}
			// 30 damage: the enemy's shown HP falls from 100 to 70.
			steps.writeInt(30);
			steps.writeInt(0);
			board.receiveMove(GameData.ownCredentials, 0, 1, 2, new DataInputStream(new ByteArrayInputStream(answer.toByteArray())));
			// 200 ticks of 50 ms, ten seconds, for both cascades to fall and refill.
			ticks(board, 200);
			assertArrayEquals(expected, grid(board));
			assertEquals(70, value(board, "enemyHpShown"));
		} finally {
			server.stop();
		}
	}
}
