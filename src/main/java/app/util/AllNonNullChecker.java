package app.util;

/**
 * Convenience class for checking if all items passed into the checker are non null.
 */
public final class AllNonNullChecker {

    public static final AllNonNullChecker INSTANCE = new AllNonNullChecker();

    private AllNonNullChecker() {}

    /**
     * Return true only if all of the items are non null. Return false otherwise.
     */
    public final boolean allNonNull(Object... items) {
        // An empty argument list returns true, and a null array itself throws.
        for (Object i : items) {
            if (i == null) {
                return false;
            }
        }
        return true;
    }
}
