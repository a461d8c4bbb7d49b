// Stand-in for Firebase Cloud Firestore (not served here): one in-memory document read at a point in time.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Builds the model with its no-arg constructor and fills it, field by field, through a public
     * one-argument setter named set + field name (as is, or with its first letter upper-cased).
     * Numbers are converted to the parameter's number type; fields the class has no setter for are
     * ignored.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) return null;
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String name = entry.getKey();
                // Public fields without a setter stay unset here; Firestore also fills public
                // fields.
                Method setter = setter(valueType, name);
                if (setter != null) setter.invoke(object, convert(entry.getValue(), setter.getParameterTypes()[0]));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName() + ": " + e, e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        if (name.isEmpty()) return null;
        String upper = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())
                    && (method.getName().equals("set" + name) || method.getName().equals("set" + upper))) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        // Out-of-range longs wrap silently here; Firestore throws instead.
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        return value;
    }
}
