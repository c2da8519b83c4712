/*
 * Checks that AppCanvas.toGameKey maps phone keys -1 to -8 onto game codes, passes typed
 * characters unchanged and gives 0 for any other negative code.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AppCanvasTest {
	@Test
	void phoneKeysBecomeTheGameCodesAndTypedCharactersPass() {
		// Each pair is {phone key, game code}: from -3 onward the code doubles, so -3 gives -4 and
		// -8 gives -128; -20 is unmapped and gives 0.
		int[][] pairs = {{-1, -1}, {-2, -2}, {-3, -4}, {-4, -8}, {-5, -16}, {-6, -32}, {-7, -64}, {-8, -128}, {'5', '5'}, {'a', 'a'}, {'#', '#'}, {-20, 0}};
		for (int[] pair : pairs) {
			assertEquals(pair[1], AppCanvas.toGameKey(pair[0]), "key " + pair[0]);
		}
	}
}
