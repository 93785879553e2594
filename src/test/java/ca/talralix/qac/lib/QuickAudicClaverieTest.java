/*
 * Checks the Audic-Claverie values of QuickAudicClaverie and ACAlgorithms against a reference
 * table, and the significance test at two thresholds. Also checks that ACAlgorithms.main prints
 * matching results from its two algorithms on standard error.
 */
package ca.talralix.qac.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class QuickAudicClaverieTest {

	/**
	 * x, y, Nx, Ny, acValue, pValue; computed independently with exact
	 * fractions.
	 */
	private static final double[][] REFERENCE = {
		{10, 20, 1000, 1000, 0.96462223, 0.07075555},
		{100, 50, 1000, 1000, 2.01861e-5, 4.03722e-5},
		{5, 3, 10, 20, 0.0424224, 0.0848448},
		{7, 9, 1000, 1000, 0.68547058, 0.62905884},
		{590, 500, 1000, 1000, 0.00320426, 0.00640852},
	};

	@Test
	public void referenceValues() {
		final QuickAudicClaverie qac = new QuickAudicClaverie();
		for(double[] r : REFERENCE) {
			final int x = (int)r[0], y = (int)r[1], Nx = (int)r[2], Ny = (int)r[3];
			// The tolerance is relative, 1e-5 of the expected value, so values near 2e-5 are held
			// as tightly as large ones.
			assertEquals(r[4], qac.quickAudicClaverie(x, y, Nx, Ny), r[4] * 1e-5);
			assertEquals(r[4], ACAlgorithms.calcAudicClaverie_Linear_Logged(x, y, Nx, Ny), r[4] * 1e-5);
			assertEquals(r[5], qac.getPValue(x, y, Nx, Ny), r[5] * 1e-5);
		}
	}

	@Test
	public void significance() {
		final QuickAudicClaverie qac = new QuickAudicClaverie(0.05f);
		assertTrue(qac.isSignificant(590, 500, 1000, 1000));	// acValue below the lower cutoff
		assertFalse(qac.isSignificant(10, 20, 1000, 1000));
		assertTrue(new QuickAudicClaverie(0.1f).isSignificant(10, 20, 1000, 1000));	// above the upper cutoff
		assertTrue(qac.isSignificant(0.04f));
		assertFalse(qac.isSignificant(0.06f));
		// Both pairs fit twice the smaller tail, as do the reference rows: 2 times (1 minus
		// 0.96462223) is 0.07075554.
		assertEquals(0.6f, QuickAudicClaverie.getPValue(0.3f), 1e-6f);
		assertEquals(0.2f, QuickAudicClaverie.getPValue(0.9f), 1e-6f);
	}

	/** ACAlgorithms.main prints both algorithms' values for x=590, y=500. */
	@Test
	public void algorithmComparison() {
		final PrintStream err = System.err;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Standard error is swapped for a buffer and restored in finally, so later tests print
		// normally.
		System.setErr(new PrintStream(bytes, true));
		try {
			ACAlgorithms.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		final String[] lines = bytes.toString().split("\n");
		// The first line names the inputs; each later line is tab-separated, with the values first
		// and the method name last.
		assertEquals("x=590, y=500, Nx=1000, Ny=1000", lines[0]);
		assertTrue(lines[1].startsWith("ac=0.00320426"));
		assertTrue(lines[1].endsWith("calcAudicClaverie_Linear_Logged"));
		assertTrue(lines[2].endsWith("calcAudicClaverie_Linear_BigDouble"));
		// The same ac and p values from both.
		assertEquals(lines[1].split("\t")[0], lines[2].split("\t")[0]);
	}

}
