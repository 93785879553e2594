/*
 * Checks that BigDouble holds magnitudes far outside the double range by comparing base-10
 * logarithms rebuilt from its parts. Also checks that add and subtract across very different
 * exponents keep the larger term.
 */
package ca.talralix.qac.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** BigDouble keeps values far beyond the range of a double. */
public class BigDoubleTest {

	private static double log10(BigDouble bd) {
		// The value is read as decimal times ten to the exponent, so its log10 is log10 of the
		// decimal plus the exponent; abs lets negative values through.
		return Math.log10(Math.abs(bd.getDecimal())) + bd.getExponent();
	}

	@Test
	public void powerMultiplyDivide() {
		final BigDouble half = new BigDouble(0.5);
		half.power(3000);
		assertEquals(3000 * Math.log10(0.5), log10(half), 1e-9);

		final BigDouble two = new BigDouble(0.5);
		two.power(-3000);
		assertEquals(3000 * Math.log10(2), log10(two), 1e-9);

		half.multiply(two);
		assertEquals(1.0, half.toDouble(), 1e-9);

		final BigDouble big = new BigDouble(3, 400);
		big.divide(new BigDouble(1.5, -400));
		assertEquals(800 + Math.log10(2), log10(big), 1e-12);
	}

	@Test
	public void addAndSubtractAcrossExponents() {
		final BigDouble big = new BigDouble(1, 400);
		big.add(new BigDouble(5, 399));
		assertEquals(400 + Math.log10(1.5), log10(big), 1e-12);
		big.add(1.0);	// too small to count
		big.subtract(new BigDouble(1, -400));
		assertEquals(400 + Math.log10(1.5), log10(big), 1e-12);

		final BigDouble tiny = new BigDouble(1, -400);
		tiny.add(new BigDouble(2.0));
		assertEquals(2.0, tiny.toDouble(), 0);
		// set reuses the object, so each of the four mixes of add or subtract with a double or a
		// BigDouble starts again from 1 times ten to the minus 400.
		tiny.set(1, -400);
		tiny.subtract(2.0);
		assertEquals(-2.0, tiny.toDouble(), 0);
		tiny.set(1, -400);
		tiny.add(2.0);
		assertEquals(2.0, tiny.toDouble(), 0);
		tiny.set(1, -400);
		tiny.subtract(new BigDouble(2.0));
		assertEquals(-2.0, tiny.toDouble(), 0);
	}

}
