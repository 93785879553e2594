package ca.talralix.qac;

/**
 * Yields equally spaced values from min up to max inclusive.
 * If stepCount == 1, only min is yielded, and if
 * stepCount == (max - min + 1), all integers are yielded.
 */
class IntervalIntIterator implements IntIterator  {

	/**
	 * Yields equally spaced values from min up to max inclusive.
	 * If stepCount == 1, only min is yielded, and if
	 * stepCount == (max - min + 1), all integers are yielded.
	 */
	public IntervalIntIterator(int min, int max, int stepCount) {
		if(0 <= min && min <= max
				&& 1 <= stepCount) {
			_min = min;
			_max = max;
			// A count of one gives a step wider than the range, so only min is yielded. Integer
			// division can make more points than asked for: 0 to 10 with a count of 7 gives step 1
			// and 11 values. The floor of 1 keeps the step from being zero.
			_step = stepCount == 1 ? (max - min + 1) : Math.max(1, (max - min) / (stepCount - 1));
			reset();
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean hasNext() {
		return _next <= _max;
	}

	public int next() {
		int next = _next;
		_next += _step;
		return next;
	}

	public void reset() {
		_next = _min;
	}

	private final int _min;
	private final int _max;
	private final int _step;
	private int _next;

} // IntervalIntIterator
