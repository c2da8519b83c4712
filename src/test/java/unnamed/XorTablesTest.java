/*
 * Checks that XorTables.encodeId writes ids in base 24, with the letters a to x as digits,
 * followed by KeyTable.suffix.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XorTablesTest {
	@Test
	void encodesIdsInBaseTwentyFourLetters() {
		String suffix = new String(KeyTable.suffix);
		assertEquals("a" + suffix, XorTables.encodeId(0));
		assertEquals("k" + suffix, XorTables.encodeId(10));
		assertEquals("x" + suffix, XorTables.encodeId(23));
		// 24 = 1 * 24 + 0, so the digits are b then a.
		assertEquals("ba" + suffix, XorTables.encodeId(24));
	}
}
