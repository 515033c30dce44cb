package com.bea.workshop.common.ui.palette.model;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A category in the <code>Palette</code>.  A palette category is composed of an id, label, sorting
 * priority, and a list of items.  Categories are equal when their ids are equal.
 */
public class PaletteCategory {

    private String _id;

    private PaletteCategoryGroup _group = new PaletteCategoryGroup("", 0, null);

    private String _label;

    private String _toolTip;

    private boolean _isInitiallyOpen;

    private final int _priority;

    private final boolean _hasPriority;

    private List<PaletteItem> _paletteItems;

    private ImageDescriptor _defaultLargeItemIcon;

    private ImageDescriptor _defaultSmallItemIcon;

    /**
     * Shared by all categories; it only reads item labels.
     */
    private static Comparator<PaletteItem> _labelComparator = new PaletteItemLabelComparator();

    /**
     * Construct a new PaletteCategory.  A priority of -1 indicates
     * the category is not to be positioned; ie, its position has no meaning.
     * @param id the id of the category, cannot be null.
     * @param label the label of the category.
     */
    public PaletteCategory(String id, String label) {
        this(id, label, null);
    }

    /**
     * Copies the fields into a new, independent items Vector, but the PaletteItem objects and the
     * group are shared with the source.
     */
    public PaletteCategory(PaletteCategory category) {

        assert (category != null);
        assert (category._id != null);

        _id = category._id;
        _label = category._label;
        _toolTip = category._toolTip;
        _defaultSmallItemIcon = category._defaultSmallItemIcon;
        _defaultLargeItemIcon = category._defaultLargeItemIcon;
        _isInitiallyOpen = category._isInitiallyOpen;
        _paletteItems = new Vector<PaletteItem>();

        // Copied after the new Vector exists; later adds to either category do not reach the
        // other.
        _paletteItems.addAll(category._paletteItems);
        _priority = category._priority;
        // Recomputed from the priority, so a copy always agrees with its priority, e.g. -1 gives
        // false and 0 gives true.
        _hasPriority = _priority >= 0;
        _group = category._group;
    }

    /**
     * Construct a new PaletteCategory.
     * @param id the id of the category, cannot be null.
     * @param label the label of the category.
     * @param priority the priority in position.
     * @param isInitiallyOpen whether the category is initially expanded.
     */
    public PaletteCategory(String id, String label, int priority, boolean isInitiallyOpen) {
        this(id, label, null, null, null, priority, isInitiallyOpen);
    }



    /**
     * Construct a new PaletteCategory.  A priority of -1 indicates
     * the category is not to be positioned; ie, its position has no meaning.
     * @param id the id of the category, cannot be null.
     * @param label the label of the category.
     * @param toolTip the tooltip of the category.
     */
    public PaletteCategory(String id, String label, String toolTip) {
        // Priority -1 makes this category unprioritized, and it starts collapsed.
        this(id, label, toolTip, null, null, -1, false);
    }

    /**
     * Construct a new PaletteCategory with default item icons.
     * @param id the id of the category, cannot be null.
     * @param label the label of the category.
     */
    public PaletteCategory(String id, String label,
                           ImageDescriptor defaultSmallItemIcon, ImageDescriptor defaultLargeItemIcon) {
        this(id, label, null, defaultSmallItemIcon, defaultLargeItemIcon, -1, false);
    }

    /**
     * Construct a new PaletteCategory.  A priority of -1 indicates
     * the category is not to be positioned; ie, its position has no meaning.
     * @param id the id of the category, cannot be null.
     * @param label the label of the category.
     */
    public PaletteCategory(String id, String label, String toolTip,
                           ImageDescriptor defaultSmallItemIcon, ImageDescriptor defaultLargeItemIcon,
                           int priority, boolean isInitiallyOpen) {

        assert (id != null);

        _id = id;
        _label = label;
        _toolTip = toolTip;
        _defaultSmallItemIcon = defaultSmallItemIcon;
        _defaultLargeItemIcon = defaultLargeItemIcon;
        _paletteItems = new Vector<PaletteItem>();
        _isInitiallyOpen = isInitiallyOpen;
        _priority = priority;
        // Only negative priorities mean "not positioned"; 0 still counts as prioritized.
        _hasPriority = _priority >= 0;
    }

    /**
     * Adds all items from the specified palette category to this category.
     * This does a shallow copy, so the items in the added category are added to this
     * category's palette items.
     * @param category the category to add, cannot be null.
     */
    public void addAll(PaletteCategory category) {
        // The same item objects end up in both categories; duplicates are not filtered.
        assert (category != null);
        // Copy the palette items from the specified category
        _paletteItems.addAll(category._paletteItems);
    }

    /**
     * Adds the specified item to the category.
     * @param item the palette item to add, cannot be null.
     */
    public void addPaletteItem(PaletteItem item) {
        assert (item != null);
        _paletteItems.add(item);
    }


    /**
     * {@inheritDoc}
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object source) {
        // Only the id is compared; label, priority, group and items do not affect equality,
        // matching hashCode.
        return (source instanceof PaletteCategory)
               && _id.equals(((PaletteCategory)source)._id);
    }

    /**
     * Returns the id of the category.
     */
    public String getID() {
        return _id;
    }

    /**
     * Returns the label of the category.
     */
    public String getLabel() {
        return _label;
    }


    /**
     * Returns the palette items contained in this category.
     */
    public List<PaletteItem> getPaletteItems() {
        // This is the live list: changes made through it, and sorting, act on this category
        // directly.
        return _paletteItems;
    }

    public PaletteCategoryGroup getGroup() {
        return _group;
    }

    public void PaletteCategoryGroup(PaletteCategoryGroup group) {
        _group = group;
    }

    /**
     * Returns the priority of the category.  A negative value means it is not a
     * prioritized category.
     */
    public int getPriority() {
        return _priority;
    }

    /**
     * Returns the tooltip of the category.
     */
    public String getToolTip() {
        return _toolTip;
    }

    /*
     * Sets the tooltip.
     */
    public String setToolTip(String toolTip)  {
        _toolTip = toolTip;
        // Returns the value passed in, not the previous tooltip.
        return toolTip;
    }

    /**
     * Whether this category has priority or is appended to the palette.
     */
    public boolean hasPriority() {
        return _hasPriority;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return _id.hashCode();
    }

    /**
     * Whether this category by default expands when the palette is displayed initially.
     * @return true if it isinitially open, false otherwise.
     */
    public boolean isInitiallyOpen() {
        return _isInitiallyOpen;
    }

    public void setInitiallyOpen(boolean initiallyOpen) {
        _isInitiallyOpen = initiallyOpen;
    }

    public void setLabel(String newLabel) {
        _label = newLabel;
    }

    public ImageDescriptor getDefaultLargeItemIcon() {
        return _defaultLargeItemIcon;
    }

    public void setDefaultLargeItemIcon(ImageDescriptor defaultLargeItemIcon) {
        _defaultLargeItemIcon = defaultLargeItemIcon;
    }

    public ImageDescriptor getDefaultSmallItemIcon() {
        return _defaultSmallItemIcon;
    }

    public void setDefaultSmallItemIcon(ImageDescriptor defaultSmallItemIcon) {
        _defaultSmallItemIcon = defaultSmallItemIcon;
    }

    /**
     * Sorts the item list in place.
     */
    public void sortItems(Comparator<PaletteItem> comparator) {
        Collections.sort(_paletteItems, comparator);
    }

    public void sortItemsByLabel() {
        sortItems(_labelComparator);
    }

    // comparator that sorts PaletteItems by label using the default collator
    private static class PaletteItemLabelComparator implements Comparator<PaletteItem> {
        /**
         * Uses the default locale's collator, so label order can differ between locales.
         */
        private static final Collator _collator = Collator.getInstance();

        public int compare(PaletteItem item1, PaletteItem item2) {
            return _collator.compare(item1.getLabel(), item2.getLabel());
        }
    }

	public void setGroup(PaletteCategoryGroup group) {
		// A null group is ignored and the current group stays, so a category always has a group.
		if (group != null)
			_group = group;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "PaletteCategory name="+_label+" priority="+_priority;
	}
}
