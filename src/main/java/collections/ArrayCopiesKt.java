/*
 * Thin wrappers over System.arraycopy that copy the half-open range from startIndex to endIndex
 * into the destination at destinationOffset, after null-checking both arrays.
 */
package collections;

import arrays.ArrayOpsBase;

import internal.NullChecksKt;

public abstract class ArrayCopiesKt extends ArrayOpsBase {
    public static void copyIntRange(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        NullChecksKt.checkParameterNotNull(source, "<this>");
        NullChecksKt.checkParameterNotNull(destination, "destination");
        // Length is endIndex - startIndex, so start 2 and end 5 copy three elements; an end before
        // the start gives a negative length, which System.arraycopy rejects with
        // IndexOutOfBoundsException.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjectRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        NullChecksKt.checkParameterNotNull(source, "<this>");
        NullChecksKt.checkParameterNotNull(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
