package app.view;

/**
 * Null checks for arbitrary objects.
 */
public final class ObjectChecks {

    /**
     * Returns true if the given object is not null.
     */
    public static final boolean isNotNull(Object o) {
        // Unlike a method reference, this can be passed anywhere a static predicate is needed.
        return o != null;
    }
}
