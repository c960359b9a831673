/*
 * Asks getPlayValues for 7 values and checks that it returns 8, rounding the odd count up, with
 * every value occurring an even number of times so all tiles can pair.
 */
package com.quavarix.linkit.imageUtil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class ImageUtilTest {
	@Test
	public void everyFaceComesInPairsAndAnOddCountIsRoundedUp() {
		List<Integer> values = ImageUtil.getPlayValues(7);
		assertEquals(8, values.size());
		for (Integer value : values) {
			assertEquals(0, Collections.frequency(values, value) % 2);
		}
	}
}
