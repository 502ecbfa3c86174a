package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

/**
 * Factory class for creating a rounded rectangle gradient drawable using a specific corner radius
 * and color.
 */
public final class RoundedDrawableFactory {

    public static final RoundedDrawableFactory INSTANCE = new RoundedDrawableFactory();

    private RoundedDrawableFactory() {}

    public final GradientDrawable create(
        @Px
        float cornerRadius,
        @ColorInt
        int color
    ) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels and is applied to all four corners.
        drawable.setCornerRadius(cornerRadius);
        // A single-colour state list gives the same fill in every state.
        drawable.setColor(ColorStateList.valueOf(color));
        return drawable;
    }
}
