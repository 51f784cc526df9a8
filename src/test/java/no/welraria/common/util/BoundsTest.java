package no.welraria.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Boxes and value ranges: an empty side takes no part, and a line along an axis crosses a box.
 */
public class BoundsTest {

	@Test
	public void emptySidesAndAxisParallelLines() {
		BoundingBoxND box = new BoundingBoxND(new float[][] {{0, 10}, {0, 10}});
		assertNull(new BoundingBoxND(null).intersect(box));
		float[][] line = box.intersectLineND(new float[][] {{-5, 15}, {5, 5}});
		assertArrayEquals(new float[] {0, 10}, line[0], 1E-6f);
		assertArrayEquals(new float[] {5, 5}, line[1], 1E-6f);

		MinMax positive = new MinMax(new float[] {3, 7});
		positive.union(new MinMax());
		assertEquals(3, positive.getMinval(), 0);
		MinMax empty = new MinMax();
		empty.union(new MinMax(new float[] {-7, -3}));
		assertEquals(-3, empty.getMaxval(), 0);
	}
}
