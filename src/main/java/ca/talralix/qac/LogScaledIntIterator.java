package ca.talralix.qac;

/**
 * Yields logarithmically scalled values from min to max inclusive.
 * If stepCount is one, only min is yielded.
 */
class LogScaledIntIterator implements IntIterator {

	public LogScaledIntIterator(int min, int max, int stepCount) {
		if(0 <= min && min <= max
				&& 1 <= stepCount) {
			// The logarithm of zero is undefined, so 0 maps to 0.5, and exp of that truncates back
			// to 0.
			_logMin = Math.log(min == 0 ? .5 : min);
			_logMax = Math.log(max == 0 ? .5 : max);
			// With a count of one, the step exceeds the whole log span, so only min is yielded.
			// For example, min 1, max 1000 and count 4 give a step of ln 10, which yields 1, 10,
			// 100 and 1000.
			_logStep = stepCount == 1
							? (max - min + 1)
							: ((_logMax - _logMin) / (stepCount - 1));
			reset();
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean hasNext() {
		// Half a step of slack, so that rounding errors in the sum cannot drop max.
		return _logNext <= _logMax + _logStep / 2;
	}

	/**
	 * A real value is computed, but an integer is returned, so consecutive
	 * iterations could give the same value. In that case the previous
	 * value plus one is returned instead.
	 */
	public int next() {
		// The tiny factor keeps rounding errors in exp from truncating k to k - 1.
		int next = (int)(Math.exp(_logNext) * (1 + 1e-9));
		if(next <= _previous) {
			next = _previous + 1;
		}
		_previous = next;
		_logNext += _logStep;
		return next;
	}

	public void reset() {
		_logNext = _logMin;
		// This starts one below the first value, so the first value is never bumped. With min 0,
		// the value is -1.
		_previous = (int)Math.exp(_logMin) - 1;
	}

	private final double _logMin;
	private final double _logMax;
	private final double _logStep;
	private double _logNext;
	private int _previous;

} // LogScaledIntIterator
