package com.alipay.serial.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * The raw class of a class, a parameterized type or a generic array type; Object for a type
     * variable or a wildcard.
     */
    public static Class<?> getRawType(Type type) {
        // Type variables and wildcards fall through to Object.
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // A generic array maps to the array class of its raw component. For example,
            // List<String>[] gives List[] and T[] gives Object[].
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            // A zero-length instance is only a way to get the array class.
            return Array.newInstance(component, 0).getClass();
        }
        return Object.class;
    }
}
