/*
 * Runs the command-line entry point in the same process and checks the table, header lines, error
 * messages and written files it produces. Each test calls run, which swaps System.out and
 * System.err for byte buffers and restores them in a finally block. The err field then holds that
 * run's error text for the assertions that follow. Output is compared either exactly or column by
 * column.
 */
package ca.talralix.qac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs Main.main as qac.sh does, and reads what it prints. */
public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Standard error of the last run. */
	private String err;

	/** Runs Main.main with the arguments, and returns its standard output. */
	private String run(String... args) {
		// The original streams are saved so that the finally block can put them back; without
		// this, the test runner's own output would land in the buffer.
		final PrintStream out = System.out, error = System.err;
		final ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(error);
		}
		// This is set only after main returns, so a call that throws leaves err holding the
		// previous run's text.
		err = errBytes.toString();
		return outBytes.toString();
	}

	/** Returns the given column of each line of a table without headers. */
	private static String[] column(String table, int index) {
		final String[] lines = table.split("\n");
		for(int i = 0; i < lines.length; i++) {
			lines[i] = lines[i].split("\t")[index];
		}
		return lines;
	}

	private File write(String text) throws Exception {
		// The file is new and empty in the temporary folder, which the rule removes after the
		// test; the text is encoded with the platform default charset.
		final File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void helpAndNoArguments() {
		String out = run("-help");
		assertTrue(out.contains("> qac.sh [OPTIONS]"));
		assertTrue(out.contains(" -out-header <[y/n]>"));
		assertTrue(out.contains(" -p-value <[y/n]>"));
		assertFalse(out.contains("_"));

		out = run();
		assertTrue(err.contains("ParseException:  No arguments supplied!"));
		assertTrue(out.contains("USAGE:"));
	}

	@Test
	public void onePair() {
		// With default settings the output is a name line, the Nx and Ny lines and the column
		// header, then only the p-value follows x and y.
		assertEquals("# QuickAudicClaverie \n# Nx = 1000\n# Ny = 1000\n#x\ty\tpValue\n10\t20\t0.0707556\n",
				run("-x", "10", "-y", "20", "-xn", "1000", "-yn", "1000"));
		assertFalse(err.contains("Export Parameters"));
	}

	@Test
	public void linearRanges() {
		final String out = run("-xmin", "0", "-xmax", "20", "-xcount", "3", "-ymin", "5", "-ymax", "7",
				"-ycount", "3", "-xn", "100", "-yn", "100", "-out-header", "n");
		// x is the outer loop and y the inner one, so each x is paired with every y in turn: 3
		// times 3 gives nine rows.
		assertArrayEquals(new String[] {"0", "0", "0", "10", "10", "10", "20", "20", "20"}, column(out, 0));
		assertArrayEquals(new String[] {"5", "6", "7", "5", "6", "7", "5", "6", "7"}, column(out, 1));
		// Ranges built from min, max and count are reported on standard error, while the single
		// pair above printed no such report.
		assertTrue(err.contains("Export Parameters:"));
		// The defaults: 0 to xn in 11 points.
		assertArrayEquals(new String[] {"0", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"},
				column(run("-y", "5", "-out-header", "n"), 0));
	}

	/** A range that holds a single value is a valid range of one point. */
	@Test
	public void rangeOfOneValue() {
		assertEquals("1000\t990\t0.8226774\n", run("-x", "1000", "-y", "990", "-xn", "1000", "-yn", "1000", "-out-header", "n"));
		// Equal min and max give one row even though -xcount keeps its default, which gave eleven
		// points above.
		assertEquals("5\t3\t0.5078125\n", run("-xmin", "5", "-xmax", "5", "-y", "3", "-out-header", "n"));
		assertEquals("3\t5\t0.5078125\n", run("-ymin", "5", "-ymax", "5", "-x", "3", "-out-header", "n"));
	}

	@Test
	public void logarithmicAxes() {
		assertArrayEquals(new String[] {"1", "10", "100", "1000"},
				column(run("-xlog", "-xmin", "1", "-xmax", "1000", "-xcount", "4", "-y", "5", "-out-header", "n"), 0));
		// -xlog takes an optional y or n, and with twenty points the ends land exactly on min and
		// max.
		final String[] xs = column(run("-xlog", "y", "-xmin", "3", "-xmax", "1000000", "-xn", "1000000",
				"-xcount", "20", "-y", "5", "-out-header", "n"), 0);
		assertEquals(20, xs.length);
		assertEquals("3", xs[0]);
		assertEquals("1000000", xs[19]);
		// 0 stands for 0.5, so the axis still starts at 0.
		assertArrayEquals(new String[] {"0", "3", "22", "149", "1000"},
				column(run("-ylog", "-ycount", "5", "-x", "5", "-out-header", "n"), 1));
		// -xlog n is a linear axis.
		assertEquals(3, run("-xlog", "n", "-xcount", "3", "-y", "5", "-out-header", "n").split("\n").length);
	}

	@Test
	public void valuesFromFiles() throws Exception {
		// Blank lines and lines starting with # are skipped, so only 10 and 100 are read.
		final File xs = write("10\n\n# comment\n100\n");
		final File ys = write("20\n50\n");
		assertEquals("10\t20\t0.0707556\n10\t50\t1.1920929E-7\n100\t20\t3.2918994E-14\n100\t50\t4.03722E-5\n",
				run("-xvalues", xs.getPath(), "-yvalues", ys.getPath(), "-out-header", "n"));

		run("-xvalues", "missing.txt");
		assertTrue(err.contains("IOException:  Input file does not exist: missing.txt"));
	}

	@Test
	public void pairsFromFile() throws Exception {
		// Each line holds an x and a y separated by a tab; rows keep file order and are not
		// crossed with each other.
		final File xy = write("10\t20\n# comment\n100\t50\n\n5\t3\n");
		assertEquals("10\t20\t0.0707556\n100\t50\t4.03722E-5\n5\t3\t0.5078125\n",
				run("-xyvalues", xy.getPath(), "-out-header", "n"));
	}

	@Test
	public void outputControl() throws Exception {
		final File file = new File(folder.getRoot(), "out.csv");
		// With -out the table goes to the file and nothing reaches standard output; -ac-value adds
		// an acValue column before pValue, and the header uses the chosen delimiter.
		assertEquals("", run("-x", "5", "-y", "3", "-xn", "10", "-yn", "20", "-out", file.getPath(),
				"-out-del", ",", "-ac-value"));
		assertEquals("# QuickAudicClaverie \n# Nx = 10\n# Ny = 20\n#x,y,acValue,pValue\n5,3,0.042422395,0.08484479\n",
				new String(Files.readAllBytes(file.toPath())));

		assertEquals("5\t3\t0.25390625\n", run("-x", "5", "-y", "3", "-p-value", "n", "-ac-value", "y", "-out-header", "n"));

		run("-x", "5", "-y", "3", "-p-value", "n");
		assertTrue(err.contains("ParseException:  At least one of p-values or ac-values must be selected!"));
	}

	@Test
	public void badInput() {
		// A number that cannot be parsed comes back as a ParseException carrying the parser's
		// message, followed by the usage text.
		String out = run("-xn", "abc");
		assertTrue(err.contains("ParseException:  For input string: \"abc\""));
		assertTrue(out.contains("USAGE:"));
		run("-xmin", "50", "-xmax", "10");
		assertTrue(err.contains("ParseException:  Inconsistency in X values!"));
		run("-y", "1001");
		assertTrue(err.contains("ParseException:  Inconsistency in Y values!"));
		out = run("-foo");
		assertTrue(err.contains("UnrecognizedOptionException:  Unrecognized option: -foo"));
		assertTrue(out.contains("USAGE:"));
	}

}
