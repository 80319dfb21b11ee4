/*
 * Checks BPlusTree's find, findNext and replacement. The even keys 0 to 998 go in shuffled at
 * orders 3 and 4, small enough to split nodes many times; every key from -1 to 1000 is then looked
 * up, expecting a value from find only for a stored key, and from findNext the value of the next
 * larger stored key, or null past 998.
 */
package com.lanlarex.common.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The ordered index under the OID store: find, findNext across node splits, replacement. */
public class BPlusTreeTest
{
    @Test
    public void findNextGivesTheSuccessorOfAnyKeyAndNullPastTheLast()
    {
        // An empty tree has no successor.
        assertNull(new BPlusTree(3).findNext(0));
        for (int order = 3; order <= 4; order++)
        {
            List<Integer> keys = new ArrayList<Integer>();
            for (int k = 0; k < 1000; k += 2)
            {
                keys.add(k);
            }
            Collections.shuffle(keys, new Random(order));
            BPlusTree tree = new BPlusTree(order);
            for (int k : keys)
            {
                tree.insert(k, "v" + k);
            }
            for (int k = -1; k <= 1000; k++)
            {
                boolean stored = 0 == k % 2 && k < 1000;
                // A stored key's successor is k + 2, an absent key's is k + 1: findNext(5) gives
                // "v6", findNext(6) gives "v8", and findNext(998) or findNext(999) gives null
                // since 1000 is not stored.
                int next = stored ? k + 2 : k + 1;
                assertEquals("find " + k, stored ? "v" + k : null, tree.find(k));
                assertEquals("findNext " + k, next < 1000 ? "v" + next : null, tree.findNext(k));
            }
        }
    }

    @Test
    public void anEqualKeyReplacesItsValue()
    {
        BPlusTree tree = new BPlusTree(3);
        // The second pass inserts the same 50 keys again, so each key must end with its "1:" value
        // and no duplicates.
        for (int pass = 0; pass < 2; pass++)
        {
            for (int k = 0; k < 50; k++)
            {
                tree.insert(k, pass + ":" + k);
            }
        }
        List<Object> values = new ArrayList<Object>();
        // Walks the tree in key order: each step asks for the successor of the last key collected,
        // values.size() - 1, which works because the keys are 0 to 49 with no gaps.
        for (Object value = tree.findNext(-1); null != value; value = tree.findNext(values.size() - 1))
        {
            values.add(value);
        }
        assertEquals(50, values.size());
        for (int k = 0; k < 50; k++)
        {
            assertEquals("1:" + k, values.get(k));
            assertEquals("1:" + k, tree.find(k));
        }
    }
}
