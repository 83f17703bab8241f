package com.alipay.serial.convert;

/**
 * Wraps one element on the way out through the first serializer that supports its class.
 */
final class ValueWrapper {
    /**
     * Tried in array order; the first serializer that supports the value's class wins.
     */
    private static final Serializer[] SERIALIZERS = {new ArrayConverter(), new CollectionConverter()};

    private ValueWrapper() {
    }

    static Object wrap(Object value) {
        if (value == null) {
            return null;
        }
        for (Serializer serializer : SERIALIZERS) {
            // Uses the runtime class, so a List stored in an Object field is still wrapped.
            if (serializer.supports(value.getClass())) {
                return serializer.serialize(value);
            }
        }
        return value;
    }
}
