/*
 * Writes one delimited text row per (x, y) combination, with the A-C value and/or p value as the
 * options select, to the options' output stream. The x iterator drives the outer loop and the y
 * iterator is reset and walked again for every x, so the caller's iterators decide which pairs
 * appear. After the output is flushed, a separate thread reports the elapsed time on standard
 * error.
 */
package ca.talralix.qac;

import ca.talralix.qac.lib.QuickAudicClaverie;
import ca.talralix.qac.lib.Stopwatch;

class Export {

	public Export(ExportOptions options, IntIterator xs, IntIterator ys) {
		_eo = options;
		_xs = xs;
		_ys = ys;
	}

	/** Execute the export. */
	public void start() {
		final Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();

		if(_eo.outHeader) {
			_eo.out.println("# QuickAudicClaverie ");
			_eo.out.println("# Nx = " + _eo.Nx);
			_eo.out.println("# Ny = " + _eo.Ny);
			_eo.out.println("#x" + _eo.outDeliminator + "y"
					+ ( _eo.acValue ? (_eo.outDeliminator + "acValue") : "")
					+ ( _eo.pValue ? (_eo.outDeliminator + "pValue") : ""));
		}

		QuickAudicClaverie qac = new QuickAudicClaverie();

		// Both iterators are reset before each pass because the same instances are reused. The y
		// iterator is reset once per x.
		for(_xs.reset(); _xs.hasNext(); ) {
			final int x = _xs.next();
			for(_ys.reset(); _ys.hasNext(); ) {
				final int y = _ys.next();

				// The A-C value is always computed, even when only p values are printed, because
				// the p value is derived from it.
				final float acValue = qac.quickAudicClaverie(x, y, _eo.Nx, _eo.Ny);

				_eo.out.print( x + _eo.outDeliminator + y);
				if(_eo.acValue) _eo.out.print(_eo.outDeliminator + acValue);
				if(_eo.pValue) _eo.out.print(_eo.outDeliminator + QuickAudicClaverie.getPValue(acValue));
				_eo.out.println();
			} // for all ys

		} // for all xs
		_eo.out.flush();

		stopwatch.stop();
		new Thread() {
			public void run() {
				// Waits as long as the run took, but never more than 1000 of the stopwatch's
				// units.
				long timeToSleep = Math.min(1000, stopwatch.getElapsedTime());
				try { Thread.sleep(timeToSleep); } catch(InterruptedException ex) {}
				System.err.println("Elapsed Time: " + (stopwatch.getElapsedTime() / 1000.0) + " seconds.");
			}
		}.start();

	} // start

	private final ExportOptions _eo;
	private final IntIterator _xs;
	private final IntIterator _ys;
}
