/*
 * Converts Java arrays, primitive ones included, to lists and rebuilds typed arrays from ArrayNode
 * trees. Each element goes through ValueWrapper on the way out and ValueDecoder on the way back,
 * so nested values are handled by whatever those choose.
 */
package com.alipay.serial.convert;

import org.datamodel.node.ArrayNode;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayConverter implements Serializer, Deserializer {

    @Override
    public final boolean supports(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public final Object serialize(Object value) {
        // Read through Array, so primitive arrays such as int[], which supports() accepts, work too.
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < Array.getLength(value); i++) {
            list.add(ValueWrapper.wrap(Array.get(value, i)));
        }
        return list;
    }

    @Override
    public final Object deserialize(Object arr, Type type) {
        Object result = null;
        // Only an exact ArrayNode is decoded; any other input, subclasses included, returns null.
        if (arr.getClass().equals(ArrayNode.class)) {
            ArrayNode arrayNode = (ArrayNode) arr;
            if (type instanceof GenericArrayType) {
                throw new IllegalArgumentException("Does not support generic array!");
            } else {
                // type must be a plain Class here: for int[].class the component is int, so
                // Array.newInstance gives an int[] of the node's length, and Array.set unboxes
                // each decoded value into it.
                Class<?> componentType = ((Class<?>) type).getComponentType();
                int length = arrayNode.values.size();
                result = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++) {
                    Object child = arrayNode.get(i);
                    Array.set(result, i, ValueDecoder.decode(child, componentType));
                }
            }
        }
        return result;
    }
}
