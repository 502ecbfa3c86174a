/*
 * Renders one category as a styled button: bind sets label and text color, then applies normal,
 * active and selected styling in that order so later steps override earlier ones. Each background
 * is a new rounded shape in the matching color from the shared CategoryButton, wrapped in a ripple
 * of a fixed color. The adapter's pre-draw action calls setButtonWidth to size the button after
 * layout.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.drareren.fenvebex.epu2021.R;

import app.list.BindingViewHolder;
import app.util.RoundedDrawableFactory;

import org.jetbrains.annotations.NotNull;

public final class CategoryViewHolder extends BindingViewHolder<Category> {

    @NotNull
    private final Button button;

    @NotNull
    private final CategoryButton categoryButton;

    private final int rippleColor;

    public CategoryViewHolder(@NotNull View itemView, @NotNull final CategoryButton categoryButton) {
        super(itemView);
        this.categoryButton = categoryButton;
        // The item layout's root view must be a Button, or this cast throws.
        this.button = (Button)itemView;
        // Read once per holder from resources and reused for every ripple this holder builds.
        this.rippleColor = ContextCompat.getColor(itemView.getContext(), R.color.category_ripple);
    }

    private void applySelectedStyle(final Category category) {
        if (category.isSelected()) {
            this.button.setBackground(createSelectedDrawable());
        }
    }

    private void applyNormalStyle(final Category category) {
        // The check icon left over from a reused row is stripped for every item, an active one
        // gets it back below; the normal background only when neither flag is set.
        this.button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (this.isNormal(category)) {
            this.button.setBackground(createNormalDrawable());
        }
    }

    private void applyActiveStyle(final Category category) {
        if (category.isActive()) {
            // Example: an item both active and selected keeps this check icon, but
            // applySelectedStyle then swaps in the selected background.
            this.button.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_check_24, 0, 0, 0);
            this.button.setBackground(createActiveDrawable());
        }
    }

    private Drawable createActiveDrawable() {
        return createRippleDrawable(createGradient(categoryButton.getActiveColor()));

    }

    private Drawable createNormalDrawable() {
        return createRippleDrawable(createGradient(categoryButton.getNormalColor()));
    }

    /**
     * RippleDrawable exists only from API 21, hence the target annotation.
     */
    @TargetApi(21)
    private RippleDrawable createRippleDrawable(@NotNull Drawable drawable) {
        // Each call builds a new ripple around the given content, with a null mask.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null);
    }

    private Drawable createSelectedDrawable() {
        return createRippleDrawable(createGradient(categoryButton.getSelectedColor()));
    }

    @NotNull
    private GradientDrawable createGradient(int color) {
        RoundedDrawableFactory roundedDrawableFactory = RoundedDrawableFactory.INSTANCE;
        return roundedDrawableFactory.create(categoryButton.getCornerRadius(), color);
    }

    private boolean isNormal(@NotNull Category category) {
        if (category.isActive() || category.isSelected()) {
            return false;
        }

        return true;
    }

    @Override
    public void bind(@NotNull Category category) {
        button.setText(category.getLabel());
        button.setTextColor(categoryButton.getTextColor());
        applyNormalStyle(category);
        applyActiveStyle(category);
        // Runs last, so a selected item's background wins over the active one.
        applySelectedStyle(category);
    }

    /**
     * Splits totalWidth evenly across count buttons; count must not be 0, and the remainder pixels are
     * dropped.
     */
    public final void setButtonWidth(int count, int totalWidth) {

        int width = totalWidth / count;

        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = width;

        // Changing the existing params in place does not trigger layout by itself, so a new pass
        // is requested.
        button.requestLayout();
    }
}
