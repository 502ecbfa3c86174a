/*
 * Value object for one row of the list item selector, holding an id, a label and a mutable
 * selected flag. The view holder writes the flag when its checkbox changes, and the adapter reads
 * it to collect or count selections. Equality and hashing cover all three fields, so the same item
 * compares unequal once its selection changes.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

import java.util.Objects;

public final  class ListItem {

  private final String id;
  private final String label;
  private boolean isSelected;

  /**
   * Creates an unselected item whose id and label are null.
   */
  public ListItem() {
    this(null, null, false);
  }

  public ListItem(String id, String label, boolean isSelected) {
    this.id = id;
    this.label = label;
    this.isSelected = isSelected;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ListItem)) {
      return false;
    }
    ListItem other = (ListItem) o;
    return Objects.equals(id, other.id)
        && Objects.equals(label, other.label)
        && isSelected == other.isSelected;
  }

  /**
   * Combines the fields in base 31, with null counting as 0. For example, null id, null label and
   * selected gives (0*31+0)*31+1 = 1.
   */
  @Override public int hashCode() {
    int result = id == null ? 0 : id.hashCode();
    result = result * 31 + (label == null ? 0 : label.hashCode());
    result = result * 31 + (isSelected ? 1 : 0);
    return result;
  }

  @Override public String toString() {
    return "ListItem(id=" + id + ", label=" + label + ", isSelected=" + isSelected + ")";
  }
}
