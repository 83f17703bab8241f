/*
 * Stand-in for the parsed array node of the data-model library, which no registry serves: only
 * the members the converters in com.alipay.serial read (values, get(i)).
 */
package org.datamodel.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayNode {
    public final List<Object> values;

    public ArrayNode(Object... values) {
        this.values = new ArrayList<Object>(Arrays.asList(values));
    }

    public Object get(int i) {
        return values.get(i);
    }
}
