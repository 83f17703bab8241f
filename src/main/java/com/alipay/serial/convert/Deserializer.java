package com.alipay.serial.convert;

import java.lang.reflect.Type;

/**
 * Turns a parsed value back into a Java value of the given type.
 */
public interface Deserializer {
    /**
     * Checked against the target's raw class, so List<String> and List<Integer> match alike.
     */
    boolean supports(Class<?> clazz);

    Object deserialize(Object value, Type type);
}
