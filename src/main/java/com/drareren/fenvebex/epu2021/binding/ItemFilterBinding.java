/*
 * Wraps the item_filter layout, whose root is a single AppCompatCheckBox exposed both by getRoot
 * and as checkBox. bind does no id lookups. It rejects a null root with a NullPointerException and
 * a root of another type with a ClassCastException.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

import java.util.Objects;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckBox rootView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  private ItemFilterBinding(@NonNull AppCompatCheckBox rootView,
      @NonNull AppCompatCheckBox checkBox) {
    this.rootView = rootView;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the checkbox itself is returned, then adds it to parent only when
    // attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    // Checks for null first, so a null root fails with the message rootView rather than at the
    // cast.
    Objects.requireNonNull(rootView, "rootView");

    // The root is the checkbox, so no lookup is needed; a root of another class throws
    // ClassCastException.
    AppCompatCheckBox checkBox = (AppCompatCheckBox) rootView;

    return new ItemFilterBinding((AppCompatCheckBox) rootView, checkBox);
  }
}
