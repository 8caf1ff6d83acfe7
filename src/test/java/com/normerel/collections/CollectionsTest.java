/*
 * Checks the package's own list and map types. Sorting keeps equal elements in input order, bulk
 * add and remove change the list in place, a map's key view tracks later puts and removes, and
 * forEach stops at the first false returned by its callback.
 */
package com.normerel.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CollectionsTest {
	@Test
	void listUtilSortsStablyAndAddsAndRemovesAll() {
		final List<String> list = Lists.newList("bb", "a", "cc", "b");
		// "bb" stays ahead of "cc" and "a" ahead of "b", which only a stable sort guarantees for
		// equal lengths.
		List.Util.sort(list, (x, y) -> x.length() - y.length());
		assertEquals("[a, b, bb, cc]", list.toString());
		List.Util.removeAll(list, Lists.newList("a", "cc"));
		List.Util.addAll(list, Lists.newList("d"));
		assertEquals("[b, bb, d]", list.toString());
		list.add(0, "z");
		assertEquals("z", list.remove(0));
	}

	@Test
	void hashMapViewsFollowTheMapAndForEachStopsOnFalse() {
		final Map<String, Integer> map = new HashMap<>();
		final SetView<String> keys = map.keySet();
		map.put("a", 1);
		map.put("b", 2);
		assertEquals(2, keys.size());
		assertTrue(map.values().contains(2));
		map.remove("a");
		assertEquals(1, keys.size());
		assertEquals("b", map.entrySet().iterator().next().getKey());

		final int[] seen = { 0 };
		// The callback returns 1 < 2, true, for the first item and 2 < 2, false, for the second,
		// so the third item is never visited and seen ends at 2.
		Lists.newList(1, 2, 3).forEach(item -> ++seen[0] < 2);
		assertEquals(2, seen[0]);
	}
}
