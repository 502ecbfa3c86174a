package app.resources;

/**
 * Used for storing generated resource ids value.
 */
public final class ResourceIdsSecondary {

    /**
     * The value is fixed at build time and compared by value, so it must match the generated
     * resource table.
     */
    public static final int resourceId = 2131230857;
}
