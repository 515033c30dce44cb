package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A category group in the <code>Palette</code>.  A palette category group is composed of
 * a label, priority and icon.  Groups are equal when label and priority are equal.
 */
public class PaletteCategoryGroup {

  private String _label;

  private final int _priority;

  private final boolean _hasPriority;

  private ImageDescriptor _icon;

  /**
   * Construct a new PaletteCategoryGroup.
   * @param label the label of the group.
   * @param priority the priority in position.
   * @param icon the icon of the group.
   */
  public PaletteCategoryGroup(String label, int priority, ImageDescriptor icon) {
    this._label = label;
    this._icon = icon;
    this._priority = priority;
    // Priority 0 or above counts as prioritized; for example the default group a category starts
    // with, priority 0, has priority.
    this._hasPriority = _priority >= 0;
  }

  /**
   * {@inheritDoc}
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object source) {
    if (source instanceof PaletteCategoryGroup) {
      String label = ((PaletteCategoryGroup) source).getLabel();
      int priority = ((PaletteCategoryGroup) source).getPriority();
      // Two groups with the same label and priority are equal even if their icons differ.
      return _label.equals(label) && _priority == priority;
    } else {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return _label.hashCode() * 31 + _priority;
  }

  /**
   * Returns the label of the group.
   */
  public String getLabel() {
    return _label;
  }


  /**
   * Returns the priority of the category group.
   */
  public int getPriority() {
    return _priority;
  }


  /**
   * Whether this group has priority or is appended to the palette.
   */
  public boolean hasPriority() {
    return _hasPriority;
  }

  /**
   * Returns the ImageDescriptor of this group.
   */
  public ImageDescriptor getIcon() {
    return _icon;
  }

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "PaletteCategoryGroup name="+_label+" priority="+_priority;
	}
}
