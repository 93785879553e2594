package ca.talralix.qac;

/**
 * An iterator that contains integer values. It provides simple
 * methods to iterate through the values.
 */
interface IntIterator {

	/**
	 * next is only meaningful after hasNext has returned true.
	 */
	boolean hasNext();
	int next();
	/**
	 * Restarts at the first value; Export calls it before each pass.
	 */
	void reset();

}
