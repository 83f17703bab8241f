package com.alipay.serial.convert;

/**
 * Turns a Java value of a supported class into its serialized form.
 */
public interface Serializer {
    /**
     * Checked against the value's runtime class, not a declared type.
     */
    boolean supports(Class<?> clazz);

    Object serialize(Object value);
}
