package ca.talralix.qac;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/** Contains the sanitized original options from the command-line. */
class ExportOptions {

	public final boolean help;
	public final PrintStream out;
	/** Include a Header line? */
	public final boolean outHeader;
	public final String outDeliminator;
	/** Output p values? */
	public final boolean pValue;
	/** Output ac values? */
	public final boolean acValue;
	/** The total number of reads in the first library. */
	public final int Nx;
	/** The maximum number of occurrence of tag from the first library. */
	public final int xMax;
	/** The minimum number of occurrence of tag from the first library. */
	public final int xMin;
	/** The number of different values of x to be counted. */
	public final int xCount;
	/** The x axis is logarithmic. */
	public final boolean xLog;
	/** The total number of reads in the second library. */
	public final int Ny;
	/** The maximum number of occurrence of tag from the second library. */
	public final int yMax;
	/** The minimum number of occurrence of tag from the second library. */
	public final int yMin;
	/** The number of different values of y to be counted. */
	public final int yCount;
	/** The y axis is logarithmic. */
	public final boolean yLog;

	public final File xValues;
	public final File yValues;
	public final File xyValues;

	/**
	 * Parse the given array of options.
	 * @throws ParseException if there is any problem.
	 */
	public ExportOptions(String args[]) throws ParseException, IOException {
		// Arguments are rewritten first, so that '-out-header' reaches the parser as '-out_header'
		// and matches the underscore option names.
		final CommandLine options = new GnuParser().parse(createOptions(), preprocessArgs(args));
		// An empty command line fails here, and Main then prints the usage text.
		if(options.getOptions().length == 0) {
			throw new ParseException("No arguments supplied!");
		}
		help = options.hasOption(HELP);
		int arg;	// temp variable

		// x
		arg = parseInt(options.getOptionValue(X), -1);
		Nx = parseInt(options.getOptionValue(XN), 1000);
		// xMax is read after Nx because Nx is its default.
		xMax = parseInt(options.getOptionValue(XMAX), Nx);
		// A non-negative -x fixes xMin and forces a count of one, so -xmin and -xcount are
		// ignored. A negative -x counts as not given, since -1 is the default.
		xMin = arg >= 0 ? arg : parseInt(options.getOptionValue(XMIN), 0);
		arg = arg >= 0 ? 1 : parseInt(options.getOptionValue(XCOUNT), 11);
		// The count is capped at the number of integers in the range. For example, xmin 0, xmax 5
		// and xcount 11 give 6. A -x above xMax makes this negative, and the check below rejects
		// it.
		xCount = Math.min(arg, xMax -  xMin + 1);
		// y
		arg = parseInt(options.getOptionValue(Y), -1);
		Ny = parseInt(options.getOptionValue(YN), 1000);
		yMax = parseInt(options.getOptionValue(YMAX), Ny);
		yMin = arg >= 0 ? arg : parseInt(options.getOptionValue(YMIN), 0);
		arg = arg >= 0 ? 1 : parseInt(options.getOptionValue(YCOUNT), 11);
		yCount = Math.min(arg, yMax -  yMin + 1);

		// Logarithmic
		String str = options.getOptionValue(XLOG);
		// The axis is false when the option is absent. It is true when the option is given with no
		// value or with a value parseBoolean accepts.
		xLog = options.hasOption(XLOG) && (str == null || parseBoolean(str));
		str = options.getOptionValue(YLOG);
		yLog = options.hasOption(YLOG) && (str == null || parseBoolean(str));

		// P-Value
		str = options.getOptionValue(P_VALUE);
		// P-values default to on; only an explicit value that parseBoolean rejects, such as 'n',
		// turns them off.
		pValue = !options.hasOption(P_VALUE)
					|| (str == null || parseBoolean(str));
		// Audic-Claverie
		str = options.getOptionValue(AC_VALUE);
		// Unlike pValue, AC values default to off.
		acValue = options.hasOption(AC_VALUE)
					&& (str == null || parseBoolean(str));

		// External files.
		str = options.getOptionValue(XVALUES);
		xValues = str == null ? null : new File(str);
		str = options.getOptionValue(YVALUES);
		yValues = str == null ? null : new File(str);
		str = options.getOptionValue(XYVALUES);
		xyValues = str == null ? null : new File(str);

		// Output
		str = options.getOptionValue(OUT_HEADER);
		// Headers default to on, by the same rule as pValue.
		outHeader = !options.hasOption(OUT_HEADER)
					|| (str == null || parseBoolean(str));
		outDeliminator = options.getOptionValue(OUT_DEL, "\t");
		str = options.getOptionValue(OUT);
		// The output file is opened, and so created or truncated, before the help return and the
		// sanity checks.
		out = str == null
				? System.out
				: new PrintStream(new BufferedOutputStream(new FileOutputStream(str)));

		// Sanity Checks
		// Don't need to do any more checks if we have to show the help message.
		if(help) {
			// With help, the range and output checks are skipped, so usage can be shown even for
			// inconsistent values.
			return;
		}

		// x-Check
		if( ! (0 <= xMin && xMin <= xMax && xMax <= Nx && 0 < xCount)) {
			throw new ParseException("Inconsistency in X values!");
		}
		// y-Check
		if( ! (0 <= yMin && yMin <= yMax && yMax <= Ny && 0 < yCount)) {
			throw new ParseException("Inconsistency in Y values!");
		}
		// Output Check
		if(!pValue && !acValue) {
			throw new ParseException("At least one of p-values" +
										" or ac-values must be selected!");
		}
	} // constructor

	/**
	 * Parses the string into an integer.
	 * @param s the string.
	 * @param defaultValue will be used if s is null.
	 * @return the value.
	 * @throws ParseException if the argument is not an integer.
	 */
	private static int parseInt(String s, int defaultValue) throws ParseException {
		// Any parse failure, including overflow, becomes a ParseException, so Main reports it and
		// prints usage.
		if(s == null) return defaultValue;
		try {
			return Integer.parseInt(s);
		} catch(Exception x) {
			throw new ParseException(x.getMessage());
		}
	}

	/**
	 * Matching ignores case. Any other string, including 'n' and 'no', counts as false.
	 */
	private static boolean parseBoolean(String s) {
		s = s.toLowerCase();
		return s.equals("y")
				|| s.equals("yes")
				|| s.equals("on")
				|| s.equals("true");
	}

	/**
	 * Represent the options as a string.
	 * @return A String representation of the parameters.
	 */
	@Override
	public String toString() {
		return "Export Parameters:\n" +
		" Output Headers      " + outHeader + "\n" +
		" Output Deliminator '" + (outDeliminator == "\t" ? "<TAB>'" : (outDeliminator + "'")) + "\n" +
		" Output P-Values     " + pValue + "\n" +
		" Output AC-Values    " + acValue + "\n" +
		" xn                  " + Nx + "\n" +
		" xmin                " + xMin + "\n" +
		" xmax                " + xMax + "\n" +
		" xcount              " + xCount + "\n" +
		" x is Logarithmic    " + xLog + "\n" +
		" yn                  " + Ny + "\n" +
		" ymin                " + yMin + "\n" +
		" ymax                " + yMax + "\n" +
		" ycount              " + yCount + "\n" +
		" y is Logarithmic    " + yLog + "\n" +
		" x values file       " + xValues + "\n" +
		" y values file       " + yValues + "\n" +
		" x-y pairs file      " + xyValues + "\n"
		;
	}

	/** Print out the usage info. */
	public static void usage() {
		final String helpText = "\nUSAGE:\n" +
"\n" +
"> qac.sh [OPTIONS] \n" +
"For given values for Xn, Yn, x, and y, QAC computes the corresponding Audic-Claverie values or P-Values. \n" +
"The set of x and y of interest can be specified in a variety of ways:\n" +
"  * A range of values and number of points for each of the x and y axes.\n" +
"    See options -xmin, -xmax, -xcount, -ymin, -ymax, and -ycount.\n" +
"  * Each of axes can be specified to be Logarithmic or Linear\n" +
"    See options -xlog and -ylog.\n" +
"  * Values for each axis can be supplied in a seperate file \n" +
"    See options -xvalues and -yvalues.\n" +
"  * Paired x-y values can be supplied in a single file \n" +
"    See option -xyvalues.\n" +
"Arguments in [] are optional.\n" +
"To allow easy filtering of output, all the messages are sent to standard error, and the actual results are sent to standard output, if an output file is not specified.\n";

		// FilterOutputStream sends array writes through write(int) one byte at a time, so every
		// underscore is shown as a dash. Option names then print in the form the user types.
		class SystemOutput extends FilterOutputStream {
			SystemOutput() {
				super(System.out);
			}
			public void write(int b) throws IOException {
				if(b == '_') {
					b = '-';
				}
				super.write(b);
			}
		}
		// Only flushed, never closed, so System.out stays open.
		final  PrintWriter pw = new PrintWriter( new SystemOutput() );

		pw.println(helpText);
		final HelpFormatter helpFormatter = new HelpFormatter();
		helpFormatter.defaultWidth = 100;
		helpFormatter.printOptions(pw, helpFormatter.defaultWidth, createOptions(), 1, 1);
		pw.flush();
	}

	/**
	 * Replace any dash (-) after the leading one with an underscore.
	 */
	private static String[] preprocessArgs(final String[] args) {
		// Every argument that starts with a dash is rewritten, option values included; '-x-y'
		// becomes '-x_y'.
		final String[] newArgs = new String[args.length];
		for(int i = 0; i < args.length; i++) {
			String a = args[i];
			if(a.startsWith("-")) {
				a = "-" + a.substring(1).replaceAll("-", "_");
			}
			newArgs[i] = a;
		}
		return newArgs;
	}

	/**
	 * Option names use underscores because preprocessArgs turns the user's dashes into
	 * underscores.
	 */
	private final static String HELP = "help";

	private final static String OUT = "out";
	private final static String OUT_HEADER = "out_header";
	private final static String OUT_DEL = "out_del";
	private final static String P_VALUE = "p_value";
	private final static String AC_VALUE = "ac_value";

	private final static String X = "x";
	private final static String XN = "xn";
	private final static String XMIN = "xmin";
	private final static String XMAX = "xmax";
	private final static String XCOUNT = "xcount";
	private final static String XLOG = "xlog";
	private final static String Y = "y";
	private final static String YN = "yn";
	private final static String YMIN = "ymin";
	private final static String YMAX = "ymax";
	private final static String YCOUNT = "ycount";
	private final static String YLOG = "ylog";

	private final static String XVALUES = "xvalues";
	private final static String YVALUES = "yvalues";
	private final static String XYVALUES = "xyvalues";

	/**
	 * OPTIONS_INFO.length specifies the number of fields for each option
	 * [name, description]
	 * 	Simple boolean flag
	 * [name, argName, description]
	 * 	One argument. It is only optional if the argName is enclosed in
	 * 	'[' and ']' in which case the option is a boolean type; 'y', 'yes',
	 * 	'on' and 'true' count as true.
	 * [name, argName, menonic, description]
	 * 	Two arguments. The argName should be of the form:
	 * 	'mandatory arg':'optional arg'.
	 */
	private final static String[][] OPTIONS_INFO = new String[][] {
		{HELP, "Print this help message"},
		{OUT, "file", "The output file. If not specified, standard output will be used."},
		{OUT_HEADER, "[y/n]", "Print table headers in output files. Default 'yes'"},
		{OUT_DEL, "del", "The deliminator for output fields. Default '<TAB>'"},
		{P_VALUE, "[y/n]", "Print PValue in output files. Default 'yes'"},
		{AC_VALUE, "[y/n]", "Print Audic-Claverie values in output files. Default 'no'"},
		{X, "num", "If set xmin, xmax, and xcount are ignored. By default not set."},
		{XN, "num", "Total tag count in the first library. Default '1000'"},
		{XMIN, "num", "Start of range of x values. Default '0'"},
		{XMAX, "num", "End of range of x values. Default value of xn"},
		{XCOUNT, "num", "Number of x values to be generated. Default '11'"},
		{XLOG, "[y/n]", "Is x axis on Logarithmic scale? Default 'no'"},
		{Y, "num", "If set ymin, ymax, and ycount are ignored. By default not set."},
		{YN, "num", "Total tag count in the second library. Default '1000'"},
		{YMIN, "num", "Start of range of y values. Default '0'"},
		{YMAX, "num", "End of range of y values. Default value of yn"},
		{YCOUNT, "num", "Number of y values to be generated. Default '11'"},
		{YLOG, "[y/n]", "Is y axis on Logarithmic scale? Default 'no'"},
		{XVALUES, "file", "Input file specifying x values. One x value per line."},
		{YVALUES, "file", "Input file specifying y values. One y value per line."},
		{XYVALUES, "file", "Input file specifying x-y values. Tab delimited x-y value pairs per line."}
	}; // OPTIONS_INFO

	/**
	 * OptionBuilder keeps static state between calls, so each hasArg, withArgName and
	 * withDescription sequence must end in create before the next option starts.
	 */
	@SuppressWarnings("deprecation")
	private static Options createOptions() {
		final Options options = new Options();
		for(int i = 0; i < OPTIONS_INFO.length; i++) {
			final String[] info = OPTIONS_INFO[i];
			switch(info.length) {
			case 2:		// [name, description]
				options.addOption(info[0], false, info[1]);
				break;
			case 3:		// [name, argName, description]
				// The argument flag is always set first, and hasOptionalArg below may relax it.
				OptionBuilder.hasArg();
				OptionBuilder.withArgName(info[1]);
				OptionBuilder.withDescription(info[2]);
				// A bracketed argument name makes the value optional, so '-xlog' alone gives a
				// null value that the constructor treats as true.
				if(info[1].startsWith("[")) OptionBuilder.hasOptionalArg(); // An optional option flag
				options.addOption(OptionBuilder.create(info[0]));
				break;
			case 4:		// [name, 'mandatory':'optional', menonic, description]
				// Two values separated by ':' are taken for this option.
				OptionBuilder.hasArgs(2);
			    OptionBuilder.withValueSeparator(':');
				OptionBuilder.withArgName(info[1] + ':' + info[2]);
				OptionBuilder.withDescription(info[3]);
				options.addOption(OptionBuilder.create(info[0]));
				break;
			default:
				// A malformed row fails every time the options are built, in parsing and in usage
				// alike.
				throw new RuntimeException("Error in option array " + i);
			}
		}
		return options;
	}

} // ExportOptions
