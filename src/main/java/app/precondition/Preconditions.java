/*
 * Static guards that throw at once when an argument or state check fails.
 */
package app.precondition;

public abstract class Preconditions {
    public static void checkArgument (final boolean expression, Object errorMessage) {
        // String.valueOf turns a null message into the text "null".
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    /**
     * Zero passes; n is returned so the check can wrap an expression.
     */
    public static int checkNonNegative (final int n) {
        if (n < 0) throw new IllegalArgumentException();
        else return n;
    }

    public static int checkNonNegative (final int n, final String errorMessage) {
        if (n < 0) throw new IllegalArgumentException(errorMessage);
        else return n;
    }

    /**
     * Returns its argument typed as Object, so callers must cast it back to use the result.
     */
    public static Object requireNonNull (Object reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static Object requireNonNull (Object reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    public static void checkState (boolean expression, String errorMessage) {
        if (!expression) throw new IllegalStateException(errorMessage);
    }
}
