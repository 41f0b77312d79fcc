/*
 * The initializer that a new LazyValue starts with.
 */
package androidx.activity;

public final class InputMethodFieldsInitializer {
    public static final InputMethodFieldsInitializer INSTANCE = new InputMethodFieldsInitializer();
}
