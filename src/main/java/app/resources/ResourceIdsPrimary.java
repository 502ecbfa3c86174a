package app.resources;

import com.drareren.fenvebex.epu2021.R;

/**
 * Used for storing generated resource ids value.
 */
public final class ResourceIdsPrimary {

    /**
     * The value is fixed at build time and compared by value, so it must match the generated
     * resource table.
     */
    public static final int resourceId = R.color.colorPrimary;
}
