package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import java.text.Collator;

/**
 * Sorts categories alphabetically by their label.
 */
public class CategoryLabelComparator extends AbstractCategoryComparator
{	
  private Collator _collator  = Collator.getInstance();
  
  /**
   * @see java.util.Comparator#compare(Object, Object)
   */
  public int compareCategories(PaletteCategory category1, PaletteCategory category2) 
  {
    // Sort the Categories via the label.
    String label1 = category1.getLabel();
    String label2 = category2.getLabel();

    // Uses the default-locale Collator rather than String.compareTo, so the order follows the
    // locale's alphabet.
    return _collator.compare(label1, label2);
  }
}
