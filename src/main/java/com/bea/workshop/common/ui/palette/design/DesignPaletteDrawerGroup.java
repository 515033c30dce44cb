package com.bea.workshop.common.ui.palette.design;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This takes the place of 1 or more categories in the GEF palette
 * to simulate that we can group multiple categories in one drawer
 * group.
 */
public class DesignPaletteDrawerGroup extends PaletteDrawer 
{
  /**
   * 
   * @param label the label of this palette tool, never null
   * @param smallIcon the small icon, could be null
   */
  public DesignPaletteDrawerGroup(String label, ImageDescriptor smallIcon)
  {
    // Holds no category model, so AbstractCategoryComparator cannot compare it.
    super(label, smallIcon);
  }
}
