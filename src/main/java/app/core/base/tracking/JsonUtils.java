package app.core.base.tracking;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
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

    public String toJson(Object obj, Type type) {
        return JSON.toJSONString(obj);
    }

    public <T> T fromJson(String str, Type type) {
        T result = null;

        try {
            result = JSON.parseObject(str == null ? "" : str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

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

    public <T> List<T> fromJsonList(String str, Class cls) {
        List<T> result = null;

        try {
            result = JSON.parseArray(str == null ? "" : str, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = new ArrayList<T>();
        }

        return result;
    }

    public <T> T parseValue(String str, Type type) {
        T result = null;

        try {
            if (str == null) {
                str = "";
            }

            if (type == String.class) {
                return (T) str;
            } else if (type == int.class || type == Integer.class) {
                return (T) Integer.valueOf(str);
            } else if (type == boolean.class || type == Boolean.class) {
                return (T) Boolean.valueOf(str);
            } else if (type == long.class || type == Long.class) {
                return (T) Long.valueOf(str);
            } else if (type == short.class || type == Short.class) {
                return (T) Short.valueOf(str);
            } else if (type == double.class || type == Double.class) {
                return (T) Double.valueOf(str);
            } else if (type == float.class || type == Float.class) {
                return (T) Float.valueOf(str);
            } else {
                result = JSON.parseObject(str, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> T newInstanceIfNull(Class<T> cls, Object obj) {
        if (obj == null) {
            try {
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) obj;
    }
}
