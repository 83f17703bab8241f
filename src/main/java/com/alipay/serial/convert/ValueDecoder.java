package com.alipay.serial.convert;

import com.alipay.serial.util.TypeUtils;

import java.lang.reflect.Type;

/**
 * Decodes one element on the way in: through the deserializer that supports the target's raw
 * class, or as a number of the target's number type; any other value is kept as it is.
 */
final class ValueDecoder {
    /**
     * Tried in array order; the first one that supports the raw class does the decoding.
     */
    private static final Deserializer[] DESERIALIZERS = {new ArrayConverter(), new CollectionConverter()};

    private ValueDecoder() {
    }

    static Object decode(Object value, Type type) {
        // Null stays null for every target type, primitives included.
        if (value == null) {
            return null;
        }
        Class<?> clazz = TypeUtils.getRawType(type);
        // Numbers never reach the deserializers. Narrowing truncates: 3.9 to int gives 3 and 300
        // to byte gives 44.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (clazz == int.class || clazz == Integer.class) {
                return n.intValue();
            } else if (clazz == long.class || clazz == Long.class) {
                return n.longValue();
            } else if (clazz == short.class || clazz == Short.class) {
                return n.shortValue();
            } else if (clazz == byte.class || clazz == Byte.class) {
                return n.byteValue();
            } else if (clazz == float.class || clazz == Float.class) {
                return n.floatValue();
            } else if (clazz == double.class || clazz == Double.class) {
                return n.doubleValue();
            }
            // Targets that are not numeric, such as Object or BigDecimal, get the parsed Number
            // unchanged.
            return value;
        }
        for (Deserializer deserializer : DESERIALIZERS) {
            if (deserializer.supports(clazz)) {
                return deserializer.deserialize(value, type);
            }
        }
        return value;
    }
}
