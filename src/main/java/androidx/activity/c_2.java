/*
 * The value LazyValue computes: a new instance when the probed InputMethodManager fields exist,
 * the shared instance c when any of them is missing.
 */
package androidx.activity;

public final class c_2 {
    public static final c_2 c = new c_2();

    public c_2() {
    }
}
