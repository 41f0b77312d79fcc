/*
 * Holds a value computed at most once under a lock, using a shared sentinel to mark it as not yet
 * computed. The computation probes three declared fields of InputMethodManager by reflection and
 * stores a new InputMethodFields when all are found, or InputMethodFields.MISSING when any lookup
 * throws NoSuchFieldException.
 * toString reports the stored value, or a fixed message while the sentinel is still in place.
 */
package lazy;

import android.view.inputmethod.InputMethodManager;

import androidx.activity.InputMethodFields;
import androidx.activity.InputMethodFieldsInitializer;

import internal.NullChecksKt;

import java.io.Serializable;
import java.lang.reflect.Field;

public final class LazyValue implements Serializable {
    /**
     * Volatile so a read outside the lock sees a value written inside it by another thread; it
     * starts as the sentinel.
     */
    public volatile Object value;
    /**
     * Monitor guarding the compute-and-store block; it is always this instance.
     */
    public final Object lock;
    public InputMethodFieldsInitializer initializer;

    public LazyValue() {
        this.initializer = InputMethodFieldsInitializer.INSTANCE;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    @Override
    public final String toString() {
        Object current = value;
        if (current != UninitializedValue.INSTANCE) {
            Object result = value;
            if (result == UninitializedValue.INSTANCE) {
                // Checked again under the lock so that two threads passing the outer check compute
                // and store the value only once.
                synchronized (lock) {
                    result = value;
                    if (result == UninitializedValue.INSTANCE) {
                        NullChecksKt.checkNotNull(initializer);
                        // Probe the hidden InputMethodManager fields; fall back if any is missing
                        try {
                            Field servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                            servedViewField.setAccessible(true);
                            Field nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                            nextServedViewField.setAccessible(true);
                            Field handlerField = InputMethodManager.class.getDeclaredField("mH");
                            handlerField.setAccessible(true);
                            result = new InputMethodFields();
                        } catch (NoSuchFieldException ignored) {
                            result = InputMethodFields.MISSING;
                        }
                        value = result;
                        // Cleared once the value is stored; the checkNotNull above throws
                        // NullPointerException if the block ever runs with it null.
                        initializer = null;
                    }
                }
            }
            return String.valueOf(result);
        }
        return "Lazy value not initialized yet.";
    }
}
