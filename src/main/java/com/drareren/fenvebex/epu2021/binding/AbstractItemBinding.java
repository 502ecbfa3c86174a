/*
 * Binds the item_abstract layout to a holder of typed child views. inflate builds the view tree
 * from the resource and passes it to bind, which finds each required child by id and wraps it with
 * the ConstraintLayout root in an immutable object. The included entity-util container is wrapped
 * in its own nested binding rather than kept as a raw view. Callers reach the children through the
 * public final fields, so the id lookups run once per inflated item.
 */
package com.drareren.fenvebex.epu2021.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;

public final class AbstractItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContainerEntityUtilBinding entityUtil;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView typeTheme;

  private AbstractItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContainerEntityUtilBinding entityUtil, @NonNull TextView title,
      @NonNull TextView typeTheme) {
    this.rootView = rootView;
    this.entityUtil = entityUtil;
    this.title = title;
    this.typeTheme = typeTheme;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbstractItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // done by hand below. A true attachToParent therefore needs a non-null parent, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_abstract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbstractItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still naming that view. Only the first
    // missing view in lookup order is reported, and the lookups after it never run.
    missingId: {
      id = R.id.containerEntityUtil;
      View containerEntityUtil = rootView.findViewById(id);
      if (containerEntityUtil == null) {
        break missingId;
      }
      // The nested binding is built as soon as its container is found, before the title lookup, so
      // any exception it throws surfaces ahead of the two text-view checks.
      ContainerEntityUtilBinding binding_entityUtil = ContainerEntityUtilBinding.bind(containerEntityUtil);

      id = R.id.textViewAbstractTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textViewAbstractTypeTheme;
      TextView typeTheme = rootView.findViewById(id);
      if (typeTheme == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AbstractItemBinding((ConstraintLayout) rootView, binding_entityUtil, title,
          typeTheme);
    }
    // This is reached only through a break. getResourceName gives the package:type/entry form, so
    // a missing title yields "Missing required view with ID: <package>:id/textViewAbstractTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
