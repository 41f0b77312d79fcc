/*
 * The initializer that a new LazyValue starts with.
 */
package androidx.activity;

public final class b_2 {
    public static final b_2 a = new b_2();
}
