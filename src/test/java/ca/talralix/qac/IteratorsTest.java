/*
 * Checks that LogScaledIntIterator, read from reset to its end through a helper, yields the
 * expected integers, including a range of one point.
 */
package ca.talralix.qac;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IteratorsTest {

	private static int[] values(IntIterator it) {
		final List<Integer> list = new ArrayList<Integer>();
		// Calling reset first means the iterator is read from its start, whatever state it was
		// left in.
		for(it.reset(); it.hasNext(); ) {
			list.add(it.next());
		}
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	@Test
	public void logScaled() {
		// Integers that repeat become the previous value plus one.
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 20},
				values(new LogScaledIntIterator(0, 20, 15)));
		assertArrayEquals(new int[] {7}, values(new LogScaledIntIterator(7, 100, 1)));
	}

}
