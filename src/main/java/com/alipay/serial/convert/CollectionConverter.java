/*
 * Converts any Collection to a list of wrapped elements and rebuilds collections from ArrayNode
 * trees. deserialize gets the raw class from the declared type, lets createCollection pick a
 * concrete collection for it, then decodes every node element with ValueDecoder against the type
 * argument. Input that is not an exact ArrayNode returns null, and a type without type arguments
 * is rejected.
 */
package com.alipay.serial.convert;

import com.alipay.serial.util.TypeUtils;

import org.datamodel.node.ArrayNode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionConverter implements Serializer, Deserializer {

    @Override
    public final boolean supports(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object serialize(Object value) {
        List<Object> list = new ArrayList<Object>();
        // The output is always an ArrayList in iteration order, so a set serializes as a list.
        Iterable<?> coll = (Iterable<?>) value;
        for (Object obj : coll) {
            list.add(ValueWrapper.wrap(obj));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object deserialize(Object target, Type type) {
        Object result = null;
        if (target.getClass().equals(ArrayNode.class)) {
            Class<?> clazz = TypeUtils.getRawType(type);
            ArrayNode arrayNode = (ArrayNode) target;
            // The collection is built before the type is checked for arguments, so a raw class
            // that cannot be instantiated fails in createCollection before the generics message
            // below.
            Collection<Object> colect = createCollection(clazz, type);
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) type;
                Type[] types = pType.getActualTypeArguments();
                // only the first type argument is used for the elements
                for (Type inner : types) {
                    // For List<String> and a node holding 3 values, 3 values decoded as String are
                    // added to an ArrayList.
                    for (int i = 0; i < arrayNode.values.size(); i++) {
                        Object eveValue = arrayNode.get(i);
                        Object eveResult = ValueDecoder.decode(eveValue, inner);
                        colect.add(eveResult);
                    }
                    break;
                }
                result = colect;
            } else {
                // A raw type such as List.class carries no element type and is refused.
                throw new IllegalArgumentException("Does not support the implement for generics.");
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> createCollection(Class<?> clazz, Type type) {
        Collection<Object> result = null;
        // AbstractCollection is checked by identity first, because it is not a supertype of
        // HashSet and would otherwise fall through to newInstance on an abstract class; a plain
        // Collection gets a list too, keeping order and duplicates.
        if (clazz == AbstractCollection.class || clazz == Collection.class) {
            result = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(HashSet.class)) {
            result = new HashSet<Object>();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            result = new LinkedHashSet<Object>();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            // A TreeSet uses natural ordering, so its elements must be mutually Comparable.
            result = new TreeSet<Object>();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            result = new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(EnumSet.class)) {
            // EnumSet has no public constructor and needs its enum class, which is read from the
            // first type argument.
            Type itemType = Object.class;
            if (type instanceof ParameterizedType) {
                itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            result = EnumSet.noneOf((Class) itemType);
        } else {
            try {
                // Any other class needs an accessible no-argument constructor; a failure is
                // rethrown as IllegalArgumentException naming the class.
                result = (Collection<Object>) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + clazz.getName());
            }
        }
        return result;
    }
}
