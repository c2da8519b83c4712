/*
 * Checks fixed-point multiply and divide on values scaled by FixedMath.one. Three divided by two
 * gives one and a half, and minus one divided by two gives minus a half.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FixedMathTest {
	@Test
	void multipliesAndDividesInTwelveBitFixedPoint() {
		int two = 2 * FixedMath.one, three = 3 * FixedMath.one;
		assertEquals(6 * FixedMath.one, FixedMath.multiply(two, three));
		assertEquals(FixedMath.one + FixedMath.one / 2, FixedMath.divide(three, two));
		assertEquals(-FixedMath.one / 2, FixedMath.divide(-FixedMath.one, two));
		// Dividing by zero saturates to the largest int, and the result takes the sign of the
		// dividend.
		assertEquals(0x7fffffff, FixedMath.divide(three, 0));
		assertEquals(-0x7fffffff, FixedMath.divide(-three, 0));
	}
}
