/*
 * Entry point that parses the command line and picks the x and y value sources, then hands them to
 * Export. A help request prints usage and stops. Any exception is reported on standard error by
 * its simple class name and message, followed by the usage text.
 */
package ca.talralix.qac;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Main {

	public static void main(String[] args) {
		try {
			ExportOptions eo = new ExportOptions(args);
			if(eo.help) {
				ExportOptions.usage();
				return;
			}

			// Give indication to the user that there is going to be a lot of
			// output.
			if(eo.xCount > 1 || eo.yCount > 1) {
				// Parameters are echoed to standard error, not to the results, so redirected
				// output stays clean.
				System.err.println(eo);
			}

			final IntIterator xs;
			final IntIterator ys;

			// A paired x-y file takes precedence over the separate value files and over all range
			// options.
			if(eo.xyValues != null) {
				// Both x and y are in one file
				final XYIterator xyIterator = loadPointsFromFile(eo.xyValues);
				xs = xyIterator.getXIterator();
				ys = xyIterator.getYIterator();
			} else {
				// For each axis, a values file wins over a generated range, and the log flag
				// chooses log-scaled or linear spacing.
				xs = eo.xValues != null
							? loadValuesFromFile(eo.xValues)
							: (eo.xLog
								? new LogScaledIntIterator(eo.xMin, eo.xMax, eo.xCount)
								: new IntervalIntIterator(eo.xMin, eo.xMax, eo.xCount));

				ys = eo.yValues != null
							? loadValuesFromFile(eo.yValues)
							: (eo.yLog
								? new LogScaledIntIterator(eo.yMin, eo.yMax, eo.yCount)
								: new IntervalIntIterator(eo.yMin, eo.yMax, eo.yCount));
			}

			final Export export = new Export(eo, xs, ys);
			export.start();

		} catch(Exception x) {
			String name = x.getClass().getName();
			// Keeps only the part after the last dot, e.g. "java.lang.NumberFormatException"
			// becomes "NumberFormatException".
			name = name.substring(name.lastIndexOf('.') + 1);
			System.err.println(name + ":  " + x.getMessage());
			ExportOptions.usage();
		}
	}

	private Main() {
	};

	/**
	 * Returns the file's integers in file order. A line that is not an integer throws
	 * NumberFormatException, which main catches.
	 */
	private static IntIterator loadValuesFromFile(File file) throws IOException {
		if(file.exists()) {
			if(file.canRead()) {
				final List list = new ArrayList(100);
				final BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				while(null != (line = br.readLine())) {
					line = line.trim();
					// Lines are trimmed first, so indented blank lines and indented '#' comments
					// are skipped too.
					if(line.length() == 0 || line.charAt(0) == '#') {
						continue;
					}
					list.add(Integer.valueOf(line));
				}
				return new ListIntIterator(list);
			}
			throw new IOException("Cannot read input file: " + file);
		} else {
			throw new IOException("Input file does not exist: " + file);
		}
	}

	private static XYIterator loadPointsFromFile(File file) throws IOException {
		if(file.exists()) {
			if(file.canRead()) {
				final Pattern spliter = Pattern.compile("\t");
				final List xList = new ArrayList(100);
				final List yList = new ArrayList(100);
				final BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				while(null != (line = br.readLine())) {
					line = line.trim();
					if(line.length() == 0 || line.charAt(0) == '#') {
						continue;
					}
					// Fields after the second are ignored. A line without a tab yields one field,
					// so reading XY[1] throws ArrayIndexOutOfBoundsException.
					final String[] XY = spliter.split(line);
					xList.add(Integer.valueOf(XY[0]));
					yList.add(Integer.valueOf(XY[1]));
				}
				// Each kept line adds to both lists, so their sizes always match.
				return new XYIterator(xList, yList);
			}
			throw new IOException("Cannot read input file: " + file);
		} else {
			throw new IOException("Input file does not exist: " + file);
		}
	}

} // Main
