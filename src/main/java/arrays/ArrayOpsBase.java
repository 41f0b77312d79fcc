/*
 * Base of the array helper classes; it holds nothing of its own.
 */
package arrays;

public abstract class ArrayOpsBase {
}
