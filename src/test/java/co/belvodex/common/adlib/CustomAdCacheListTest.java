/*
 * Checks that CustomAdCacheList keeps itself sorted by the second constructor argument and then
 * the third, both ascending, whatever index or order the items arrive in.
 */
package co.belvodex.common.adlib;

import static org.junit.Assert.assertEquals;

import co.belvodex.common.adlib.bean.CachedAdItem;

import java.util.Arrays;

import org.junit.Test;

public class CustomAdCacheListTest {

    @Test
    public void theListKeepsThePriorityThenLoadTimeOrderAfterEachChange() {
        CachedAdItem low = new CachedAdItem("low", 2, 100);
        CachedAdItem highNew = new CachedAdItem("high new", 1, 300);
        CachedAdItem highOld = new CachedAdItem("high old", 1, 200);
        CachedAdItem top = new CachedAdItem("top", 0, 400);
        CustomAdCacheList list = new CustomAdCacheList();

        list.add(low);
        list.add(highNew);
        assertEquals(Arrays.asList(highNew, low), list);
        // Index 2 is the end of the list, yet highOld lands first, since 1 ties with highNew and
        // 200 comes before 300.
        list.add(2, highOld);
        assertEquals(Arrays.asList(highOld, highNew, low), list);
        // An index out of range changes nothing.
        list.add(9, top);
        assertEquals(3, list.size());
        // Index 3 equals the size, so this insert is taken, and top, with 0, moves to the front.
        list.addAll(3, Arrays.asList(top));
        assertEquals(Arrays.asList(top, highOld, highNew, low), list);
        list.remove(highOld);
        // Removing an item and adding it back without an index gives the same order again.
        list.addAll(Arrays.asList(highOld));
        assertEquals(Arrays.asList(top, highOld, highNew, low), list);
    }
}
