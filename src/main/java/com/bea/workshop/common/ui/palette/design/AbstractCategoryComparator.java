package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import java.util.Comparator;

/**
 * A template for a PaletteCategory comparator.  This centralizes the ugly
 * generics cast that has to happen.
 */
public abstract class AbstractCategoryComparator implements Comparator 
{
  /*
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object o1, Object o2) 
  {
    // Both arguments must be DesignPaletteDrawer instances. With assertions disabled, any other
    // type fails at the cast with a ClassCastException.
    assert o1 instanceof DesignPaletteDrawer;
    PaletteCategory		category1	= ((DesignPaletteDrawer)o1)
                                                            .getCategoryModel();
    assert o2 instanceof DesignPaletteDrawer;
    PaletteCategory		category2	= ((DesignPaletteDrawer)o2)
    							.getCategoryModel();
    
    // Subclasses only ever see the unwrapped category models, never the drawers.
    int				result		= compareCategories(category1, 
							    category2);

    return result;
  }
  
  /**
   * The template method to do the actual comparison.
   * 
   * @param category1
   * @param category2
   * @return the comparison result
   */
  public abstract int compareCategories(PaletteCategory category1, 
                                        PaletteCategory category2);
}
