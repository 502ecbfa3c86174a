/*
 * Holds one selectable category: an id and label fixed at construction plus mutable selected and
 * active flags that the adapter flips and the view holder reads when styling a button. Equality,
 * hash and string form cover all four fields, so flipping a flag changes how an instance compares
 * and hashes.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Category {

    @NotNull
    private final String fieldId;

    @NotNull
    private final String label;

    private boolean isSelected;
    private boolean isActive;

    public Category(@NotNull String fieldId, @NotNull String label, boolean isSelected, boolean isActive) {
        this.fieldId = fieldId;
        this.label = label;
        this.isSelected = isSelected;
        this.isActive = isActive;
    }
    /**
     * Bit 4 of mask forces isSelected to false and bit 8 forces isActive to false; other bits and
     * marker are not read, so fieldId and label always pass through. Example: mask 12 builds an
     * unselected, inactive category whatever flags were passed.
     */
    public Category(String fieldId, String label, boolean isSelected, boolean isActive, int mask, DefaultConstructorMarker marker) {
        this(fieldId, label, (mask & 4) != 0 ? false : isSelected, (mask & 8) != 0 ? false : isActive);
    }

    @NotNull
    public final String getFieldId() {
        return this.fieldId;
    }

    @NotNull
    public final String getLabel() {
        return this.label;
    }

    public final boolean isActive() {
        return this.isActive;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Category)) {
            return false;
        }
        Category category = (Category) obj;
        if (!Intrinsics.areEqual(this.fieldId, category.fieldId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, category.label)) {
            return false;
        }
        if (this.isSelected != category.isSelected) {
            return false;
        }
        return this.isActive == category.isActive;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with factor 31, booleans counting as 1 or 0.
        // Example: selected true, active false gives ((h(fieldId)*31 + h(label))*31 + 1)*31 + 0.
        int hashCode = ((this.fieldId.hashCode() * 31) + this.label.hashCode()) * 31;
        int result = (hashCode + (this.isSelected ? 1 : 0)) * 31;
        return result + (this.isActive ? 1 : 0);
    }

    @NotNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Category(fieldId=");
        sb.append(this.fieldId);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", isSelected=");
        sb.append(this.isSelected);
        sb.append(", isActive=");
        sb.append(this.isActive);
        sb.append(")");
        return sb.toString();
    }
}
