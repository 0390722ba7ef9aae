/*
 * Two list helpers: forEach runs an action on each item in order, and isEmpty treats null the same
 * as an empty list.
 */
package app.ui.base.fragment;

import java.util.List;

public class ListUtils {

    public interface ItemAction<T> {
        void apply(T item);
    }

    public static <T> void forEach(List<T> list, ItemAction<T> action) {
        for (T item : list) {
            action.apply(item);
        }
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
