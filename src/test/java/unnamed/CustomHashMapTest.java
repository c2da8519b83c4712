/*
 * Checks that CustomHashMap keeps every entry while it grows, removes one entry and refuses nulls.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CustomHashMapTest {
	@Test
	void growsKeepingEveryEntryAndRejectsNulls() {
		// A hundred puts into a map built with 2 make it grow, so the gets below check each entry
		// is still found afterwards.
		CustomHashMap map = new CustomHashMap(2);
		for (int i = 0; i < 100; i++) {
			map.put("k" + i, Integer.valueOf(i));
		}
		assertEquals(100, map.size());
		for (int i = 0; i < 100; i++) {
			assertEquals(Integer.valueOf(i), map.get("k" + i));
		}
		assertEquals(Integer.valueOf(5), map.remove("k5"));
		assertFalse(map.containsKey("k5"));
		assertEquals(99, map.size());
		// Nulls are refused with IllegalArgumentException, as a key or a value of put and as the
		// key of get.
		assertThrows(IllegalArgumentException.class, () -> map.put(null, "v"));
		assertThrows(IllegalArgumentException.class, () -> map.put("k", null));
		assertThrows(IllegalArgumentException.class, () -> map.get(null));
	}
}
