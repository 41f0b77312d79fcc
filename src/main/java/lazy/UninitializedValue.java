/*
 * Sentinel that LazyValue holds while its value has not been computed yet.
 */
package lazy;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
