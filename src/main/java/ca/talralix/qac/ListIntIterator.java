package ca.talralix.qac;

import java.util.Iterator;
import java.util.List;

/**
 * Integers are obtained from a List.
 */
class ListIntIterator implements IntIterator  {

	/**
	 * Integers are obtained from a List.
	 */
	public ListIntIterator(final List list) {
		if(list == null) throw new IllegalArgumentException();
		_list = list;
		resetIterator();
	}

	public boolean hasNext() {
		return _iter.hasNext();
	}

	public int next() {
		// Each list element must be a Number, or this throws ClassCastException.
		return ((Number)_iter.next()).intValue();
	}

	public void reset() {
		resetIterator();
	}

	/**
	 * This is final and separate from reset, so subclasses can rewind the list even when they
	 * override reset.
	 */
	protected final void resetIterator() {
		_iter = _list.iterator();
	}

	private final List _list;
	private Iterator _iter;

} // ListIntIterator
