/*
 * Null-check helpers that throw NullPointerException with a message naming the value or parameter,
 * then strip this class's own frames from the trace so it begins at the caller.
 * checkParameterNotNull also walks the current thread's stack to put the calling method's class
 * and name in its message. areEqual gives null-tolerant equality.
 */
package internal;

import java.util.Arrays;

public abstract class NullChecksKt {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, a null never equals a non-null, and otherwise first.equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    public static void checkNotNullMessage(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    public static void checkNotNullNamed(Object value, String name) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(name.concat(" must not be null"));
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    public static void checkParameterNotNull(Object value, String parameterName) {
        if (value == null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String className = NullChecksKt.class.getName();

            // Skip to the first frame of this class, then past all of its frames to the caller
            int index;
            // The trace begins with Thread.getStackTrace's own frames, so the first loop skips to
            // this class and the second skips every consecutive frame of it; index then lands on
            // the method that called the check.
            for (index = 0; !stackTrace[index].getClassName().equals(className); index++) ;

            for (; stackTrace[index].getClassName().equals(className); index++) ;

            StackTraceElement caller = stackTrace[index];
            String message = "Parameter specified as non-null is null: method "
                    + caller.getClassName() + "." + caller.getMethodName()
                    + ", parameter " + parameterName;
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    public static void sanitizeStackTrace(NullPointerException exception) {
        String className = NullChecksKt.class.getName();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;

        // Drop every frame up to and including the last one from this class
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
        }

        // Moving one past the last match keeps only later frames: if frames 0 and 1 belong to this
        // class, lastIndex goes from 1 to 2 and the trace starts at the caller; with no match, -1
        // becomes 0 and the whole trace is kept.
        lastIndex++;
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
    }
}
