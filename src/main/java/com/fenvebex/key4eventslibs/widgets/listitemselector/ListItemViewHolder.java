/*
 * Row holder that binds a ListItem to a checkbox. Checking or unchecking writes the item's
 * selected flag and then invokes the optional selection callback.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.list.BindingViewHolder;

public final class ListItemViewHolder extends BindingViewHolder<ListItem> {

  private @Nullable Function0<Unit> listener;
  private final CheckBox checkBox;

  public ListItemViewHolder(View itemView, @Nullable Function0<Unit> listener) {
    super(itemView);

    this.listener = listener;

    // The item view must itself be the checkbox, or this cast throws.
    this.checkBox = (AppCompatCheckBox) itemView;
  }

  @Override public void bind(final ListItem item) {
      // The listener is replaced on every bind, so a recycled checkbox updates only its current
      // item. It is installed before setChecked, so a state change made by setChecked fires it
      // with the new item.
      checkBox.setOnCheckedChangeListener((button, isChecked) -> {
        item.setSelected(isChecked);

        if (listener != null) {
          listener.invoke();
        }
      });

      checkBox.setChecked(item.isSelected());
      checkBox.setText(item.getLabel());
  }
}
