/*
 * The value LazyValue computes: a new instance when the probed InputMethodManager fields exist,
 * the shared instance MISSING when any of them is missing.
 */
package androidx.activity;

public final class InputMethodFields {
    public static final InputMethodFields MISSING = new InputMethodFields();

    public InputMethodFields() {
    }
}
