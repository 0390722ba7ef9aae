/*
 * Wraps fastjson serialization and parsing so that callers get fallback values instead of
 * exceptions. One shared instance is created lazily with double-checked locking. fromJson falls
 * back to a new instance built with the no-argument constructor, and fromJsonList falls back to an
 * empty list. parseValue converts String and primitive wrapper types itself and passes other types
 * to fastjson. Failures print a stack trace and are not rethrown.
 */
package app.core.base.tracking;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * volatile lets a thread that skips the lock on the first check still see a fully built
     * object.
     */
    private static volatile JsonUtils instance;

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        if (instance != null) return instance;
        synchronized (JsonUtils.class) {
            if (instance == null) {
                instance = new JsonUtils();
            }
        }
        return instance;
    }

    /**
     * The type argument is not passed on; output follows the runtime class of value.
     */
    public String toJson(Object value, Type type) {
        return JSON.toJSONString(value);
    }

    public <T> T fromJson(String json, Type type) {
        T result = null;

        try {
            result = JSON.parseObject(json == null ? "" : json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a raw Class can be instantiated this way, so a parameterized Type still returns
        // null on failure. Only these two exceptions are caught; anything the constructor throws
        // propagates.
        if (result == null && type instanceof Class) {
            try {
                result = ((Class<T>) type).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Never returns null, so callers may iterate the result directly.
     */
    public <T> List<T> fromJsonList(String json, Class cls) {
        List<T> result = null;

        try {
            result = JSON.parseArray(json == null ? "" : json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = new ArrayList<T>();
        }

        return result;
    }

    /**
     * For example, "42" with Integer.class gives 42. "abc" with int.class throws
     * NumberFormatException, which is caught, so the result is null, and a caller that unboxes it
     * will fail. Boolean.valueOf never throws: "yes" gives false. Null text becomes "", so String
     * gives "" and numeric types give null.
     */
    public <T> T parseValue(String text, Type type) {
        T result = null;

        try {
            if (text == null) {
                text = "";
            }

            if (type == String.class) {
                return (T) text;
            } else if (type == int.class || type == Integer.class) {
                return (T) Integer.valueOf(text);
            } else if (type == boolean.class || type == Boolean.class) {
                return (T) Boolean.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return (T) Long.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                return (T) Short.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return (T) Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return (T) Float.valueOf(text);
            } else {
                result = JSON.parseObject(text, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A non-null instance is returned unchanged. The cast is unchecked, so a wrong type fails with
     * ClassCastException where the caller uses the result.
     */
    public static <T> T newInstanceIfNull(Class<T> cls, Object instance) {
        if (instance == null) {
            try {
                instance = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }
}
