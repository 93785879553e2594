/*
 * Turns two equal-length lists into x and y iterators that make Export's nested loop emit each
 * pair exactly once, in list order. Resetting the x iterator rewinds both lists. The y iterator
 * then yields just its next value after each of its resets. For example, xs [1,2] and ys [5,6]
 * give rows (1,5) and (2,6).
 */
package ca.talralix.qac;

import java.util.List;

/**
 * Obtain integers from two lists.
 */
class XYIterator {

	public XYIterator(List xs, List ys) {
		if(xs == null || ys == null) throw new IllegalArgumentException();
		if(xs.size() != ys.size()) throw new IllegalArgumentException("The xs and ys lists have to be of the same size.");

		_xIterator = new ListIntIterator(xs) {
			@Override
			public void reset() {
				XYIterator.this._xIterator.resetIterator();
				XYIterator.this._yIterator.resetIterator();
			}
		};

		_yIterator = new ListIntIterator(ys) {
			@Override
			public boolean hasNext() {
				// The flag starts false, so nothing is yielded until the first reset.
				return firstTime && super.hasNext();
			}
			@Override
			public int next() {
				firstTime = false;
				return super.next();
			}
			@Override
			public void reset() {
				// Only re-enables one value. It does not rewind the y list, which the x iterator's
				// reset does.
				firstTime = true;
			}
			private boolean firstTime;
		};
	}

	public IntIterator getXIterator() {
		return _xIterator;
	}

	public IntIterator getYIterator() {
		return _yIterator;
	}

	private final ListIntIterator _xIterator;
	private final ListIntIterator _yIterator;

} // XYIterator
