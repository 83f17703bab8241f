/*
 * Checks `ArrayConverter` and `CollectionConverter` in both directions. `serialize` turns arrays
 * and collections, nested ones too, into Lists. `deserialize` builds typed arrays or collections
 * from `ArrayNode` values, converting each element to the target's component or element type.
 * Generic targets come from the declared types of the fields below, because a `Class` cannot carry
 * type arguments.
 */
package com.alipay.serial.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.datamodel.node.ArrayNode;
import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class ConvertersTest {
    private final ArrayConverter arrays = new ArrayConverter();
    private final CollectionConverter collections = new CollectionConverter();

    // Generic types to read back from fields.
    List<Integer> intList;
    Collection<String> plain;
    Set<String> stringSet;
    TreeSet<String> treeSet;
    EnumSet<TimeUnit> unitSet;
    Vector<Long> longVector;
    List<int[]> arrayList;
    List<String>[] genericArray;

    /**
     * For example, `type("intList")` is `List<Integer>`, which tells `deserialize` to produce
     * Integer elements.
     */
    private Type type(String field) throws Exception {
        return getClass().getDeclaredField(field).getGenericType();
    }

    @Test
    public void arraysSerializeAndDeserialize() throws Exception {
        assertEquals(Arrays.asList("a", null), arrays.serialize(new String[] {"a", null}));
        assertEquals(Arrays.asList(Arrays.asList("x"), 2),
                arrays.serialize(new Object[] {Arrays.asList("x"), 2}));
        // Primitive arrays serialize to Lists of boxed values.
        assertEquals(Arrays.asList(1, 2), arrays.serialize(new int[] {1, 2}));

        // Numbers are converted to the component type: 2L becomes int 2 here, and 7 becomes long 7
        // below.
        assertArrayEquals(new int[] {1, 2}, (int[]) arrays.deserialize(new ArrayNode(1, 2L), int[].class));
        assertArrayEquals(new long[] {7}, (long[]) arrays.deserialize(new ArrayNode(7), long[].class));
        assertArrayEquals(new String[] {"a", null}, (String[]) arrays.deserialize(new ArrayNode("a", null), String[].class));
        // Inner nodes of lengths 1 and 2 make a jagged `int[][]`.
        int[][] nested = (int[][]) arrays.deserialize(new ArrayNode(new ArrayNode(1), new ArrayNode(2, 3)), int[][].class);
        assertArrayEquals(new int[] {2, 3}, nested[1]);

        assertEquals("Does not support generic array!", assertThrows(IllegalArgumentException.class,
                () -> arrays.deserialize(new ArrayNode(), type("genericArray"))).getMessage());
        // A value that is not an `ArrayNode` gives null rather than an exception.
        assertNull(arrays.deserialize(Arrays.asList(1), int[].class));
    }

    @Test
    public void collectionsSerializeAndDeserialize() throws Exception {
        assertEquals(Arrays.asList(1, Arrays.asList("b")), collections.serialize(Arrays.asList(1, new String[] {"b"})));
        assertEquals(Arrays.asList("s"), collections.serialize(new TreeSet<String>(Arrays.asList("s"))));

        // Long 1 and double 2.0 both come back as Integers because the element type is Integer.
        assertEquals(Arrays.asList(1, 2), collections.deserialize(new ArrayNode(1L, 2.0), type("intList")));
        // A plain `Collection` target keeps duplicates and order.
        assertEquals(Arrays.asList("b", "a", "b"), collections.deserialize(new ArrayNode("b", "a", "b"), type("plain")));
        // The duplicate "b" is dropped. Set equality compares elements only, so this line does not
        // pin down which `Set` class is created.
        assertEquals(new TreeSet<String>(Arrays.asList("a", "b")),
                collections.deserialize(new ArrayNode("b", "a", "b"), type("stringSet")));
        // A concrete `TreeSet` field type must yield a `TreeSet`.
        assertTrue(collections.deserialize(new ArrayNode("z", "a"), type("treeSet")) instanceof TreeSet);
        assertEquals(EnumSet.of(TimeUnit.SECONDS),
                collections.deserialize(new ArrayNode(TimeUnit.SECONDS), type("unitSet")));
        // Integer 5 becomes Long 5 to match `Vector<Long>`.
        assertEquals(new Vector<Long>(Arrays.asList(5L)), collections.deserialize(new ArrayNode(5), type("longVector")));
        List<?> nested = (List<?>) collections.deserialize(new ArrayNode(new ArrayNode(4)), type("arrayList"));
        // The element type `int[]` turns the inner node into an int array.
        assertArrayEquals(new int[] {4}, (int[]) nested.get(0));

        // A raw `Class` gives no element type, so it is refused with exactly this text.
        assertEquals("Does not support the implement for generics.", assertThrows(IllegalArgumentException.class,
                () -> collections.deserialize(new ArrayNode(), ArrayList.class)).getMessage());
        assertNull(collections.deserialize("no node", type("intList")));
    }
}
