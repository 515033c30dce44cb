package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;

import java.text.Collator;

/**
 * Sorts categories first by {@link PaletteCategoryGroup} then by {@link PaletteCategory}
 * inside the same group.
 */
public class CategoryGroupComparator extends AbstractCategoryComparator {
  /**
   * The Collator uses the default locale current when the comparator is constructed.
   */
  private Collator _collator  = Collator.getInstance();
  /**
   * @see java.util.Comparator#compare(Object, Object)
   */
  public int compareCategories(PaletteCategory category1, PaletteCategory category2) {
    PaletteCategoryGroup group1 = category1.getGroup();
    PaletteCategoryGroup group2 = category2.getGroup();

    // Sort the Groups by priority.
    if (group1.getPriority() != group2.getPriority()) {
      // Lower priority values sort first. For example, priorities 1 and 3 give -2, so the first
      // group comes first.
      return (group1.getPriority() - group2.getPriority());
    }
    // If the Groups have the same priority, sort by group label.
    if (!group1.getLabel().equals(group2.getLabel()))
    {
      // Label equality decides whether two groups count as the same group. Different groups are
      // ordered by locale-sensitive collation.
      return this._collator.compare(group1.getLabel(), group2.getLabel());
    }

    // If the Groups are the same, sort the Categories by priority.
    if (category1.getPriority() != category2.getPriority()) {
      return (category1.getPriority() - category2.getPriority());
    }

    // If all else fails, sort by Category label.
    return this._collator.compare(category1.getLabel(), category2.getLabel());
  }
}
