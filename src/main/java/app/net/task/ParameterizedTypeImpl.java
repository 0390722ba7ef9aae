/*
 * Describes a generic type at run time as a raw class plus its type arguments, with no owner type.
 * It compares equal to any ParameterizedType with the same raw type, a null owner and equal
 * arguments. forEachTypeArgument reads the type arguments a class fixes for its superclass, so a
 * subclass that binds T can build such types around it.
 */
package app.net.task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A ParameterizedType built at run time, such as ApiResponse&lt;List&lt;T&gt;&gt; for a request's
 * payload type T.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] typeArguments;

    public interface TypeAction {
        void apply(Type type);
    }

    public ParameterizedTypeImpl(Class<?> rawType, Type... typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    /**
     * Gives action every type argument of the nearest parameterized superclass of cls, walking up
     * past superclasses that take none.
     */
    public static void forEachTypeArgument(Class<?> cls, TypeAction action) {
        // For A extends B<String>, this reports String. For C extends A, C is skipped because its
        // superclass A is a plain class, and String is then reported from A. If no parameterized
        // superclass exists, action is never called.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type type : ((ParameterizedType) superType).getActualTypeArguments()) {
                    action.apply(type);
                }
                return;
            }
        }
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so callers cannot change this type's arguments.
        return typeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) return false;
        ParameterizedType that = (ParameterizedType) o;
        // The other side's owner must be null, matching this type; the arguments are compared
        // element by element.
        return rawType.equals(that.getRawType()) && that.getOwnerType() == null
                && Arrays.equals(typeArguments, that.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode();
    }
}
