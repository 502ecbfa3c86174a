package app.util;

import android.content.res.Resources;

import androidx.annotation.FloatRange;

/**
 * Utility class for converting between pixels and density independent pixels.
 */
public final class DpConverter {

    public static final DpConverter INSTANCE = new DpConverter();

    private DpConverter() {}

    /**
     * Convert a value from dp to pixels.
     */
    public final float toPixels(Resources resources, @FloatRange(from = 0.0) float dp) {
        // Example: 1dp at density 2.0 gives 2px; the result is not rounded.
        return density(resources) * dp;
    }

    private float density(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

}
