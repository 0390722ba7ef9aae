package base.app.core.reflect.mirror.fragment.app;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

/**
 * Reflection mirror of androidx.fragment.app.Fragment's hidden fields.
 */
public class FragmentMirror {
    public static final IntField mContainerId = new IntField(Fragment.class, "mContainerId");

    public static class IntField {
        private Field field;

        IntField(Class<?> owner, String name) {
            try {
                field = owner.getDeclaredField(name);
                field.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * @return the field's value in receiver, or 0 when it cannot be read
         */
        public int getFieldValue(Object receiver) {
            try {
                return field.getInt(receiver);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
