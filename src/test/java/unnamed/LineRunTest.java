package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The battle's line detection along one line of the board. */
class LineRunTest {
	static Line line(int... states) {
		Line line = new Line(states.length, 0);
		for (int i = 0; i < states.length; i++) {
			line.cells[i].state = states[i];
		}
		return line;
	}

	@Test
	void aRunGivesTheOtherCellsOfItsPieceAndALoneCellNone() {
		// cells 1..3 hold a run of three 2s: from cell 2 the other two are found, on line 5
		int[][] run = line(1, 2, 2, 2, 3, 4, 5).getRunIndices(5, 2, 0);
		// Row 0 repeats the line number once per cell found; row 1 holds their positions.
		assertArrayEquals(new int[] {5, 5}, run[0]);
		assertArrayEquals(new int[] {1, 3}, run[1]);
		// a pair is one other cell: not enough for a line with the moved piece
		assertEquals(1, line(1, 4, 4, 3, 4, 4, 5).getRunIndices(0, 1, 1)[0].length);
		// No like neighbour gives an empty result, not null.
		assertEquals(0, line(1, 2, 3, 4, 5, 6, 1).getRunIndices(0, 3, 1)[0].length);
		// an emptied cell is in no run
		assertNull(line(0, 0, 0, 1, 2, 3, 4).getRunIndices(0, 1, 0));
	}
}
