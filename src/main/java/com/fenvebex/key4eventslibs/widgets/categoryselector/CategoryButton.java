/*
 * Immutable bundle of button styling: three background color ints for active, selected and normal
 * states, a corner radius and a text color. The selector view builds one from styled attributes
 * and shares the same instance with the adapter and every view holder, which read it when creating
 * row backgrounds. Value equality and hashing cover all five fields.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CategoryButton {

    private final int activeColor;

    private final int selectedColor;

    private final int normalColor;

    private final float cornerRadius;

    private final int textColor;

    /**
     * All-zero defaults; the selector view uses these as fallbacks when an attribute is absent,
     * and color 0 is fully transparent.
     */
    public CategoryButton() {
        this(0, 0, 0,0f,0);
    }

    public CategoryButton(int activeColor, int selectedColor, int normalColor,float cornerRadius,int textColor) {
        this.activeColor = activeColor;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
    }

    /**
     * Constructs a new instance.
     *
     * @param activeColor The color the button's background should have when its active.
     * @param selectedColor The color the button's background should have when its selected.
     * @param normalColor The default background color of the buttons.
     */
    public CategoryButton(final int activeColor, final int selectedColor, final int normalColor,final float cornerRadius,final int textColor, final int mask, final DefaultConstructorMarker marker) {
        // Each set bit replaces one argument with zero: 1 active, 2 selected, 4 normal, 8 corner
        // radius, 16 text color; marker is not read. Example: mask 24 keeps the three background
        // colors and zeroes radius and text color.
        this((mask & 1) != 0 ? 0 : activeColor, (mask & 2) != 0 ? 0 : selectedColor, (mask & 4) == 0 ? normalColor : 0,(mask & 8) == 0 ? cornerRadius : 0,(mask&16) ==0 ? textColor : 0);
    }

    public final int getActiveColor() {
        return this.activeColor;
    }

    public final float getCornerRadius() {
        return this.cornerRadius;
    }

    public final int getNormalColor() {
        return this.normalColor;
    }

    public final int getSelectedColor() {
        return this.selectedColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryButton)) {
            return false;
        }
        CategoryButton categoryButton = (CategoryButton)obj;
        if (this.activeColor != categoryButton.activeColor) {
            return false;
        }
        if (this.selectedColor != categoryButton.selectedColor) {
            return false;
        }
        if (this.normalColor != categoryButton.normalColor) {
            return false;
        }
        // Boxed Float equality compares bit patterns, so NaN equals NaN and 0.0f differs from
        // -0.0f, matching the floatToIntBits term in hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.cornerRadius), Float.valueOf(categoryButton.cornerRadius))) {
            return false;
        }
        return this.textColor == categoryButton.textColor;
    }

    @Override
    public int hashCode() {
        // Combines the five fields in declaration order with factor 31, overflowing silently as
        // int arithmetic does.
        return (((((((this.activeColor * 31) + this.selectedColor) * 31) + this.normalColor) * 31) + Float.floatToIntBits(this.cornerRadius)) * 31) + this.textColor;
    }

    @NotNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CategoryButton(activeColor=");
        sb.append(this.activeColor);
        sb.append(", selectedColor=");
        sb.append(this.selectedColor);
        sb.append(", normalColor=");
        sb.append(this.normalColor);
        sb.append(", cornerRadius=");
        sb.append(cornerRadius);
        sb.append(", textColor=");
        sb.append(textColor);
        sb.append(")");
        return sb.toString();
    }

}
