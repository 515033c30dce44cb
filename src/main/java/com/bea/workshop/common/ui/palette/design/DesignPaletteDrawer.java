package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Internal implementation of the generic {@link PaletteDrawer} class that
 * integrates with the internal palette model. This drawer exists for a
 * single category model.  One should use {@link #getCategoryModel()}
 * to unwrap things.
 */
public class DesignPaletteDrawer extends PaletteDrawer
{    
  /**
   * This field is final and non-null, so AbstractCategoryComparator can unwrap any drawer.
   */
  private final PaletteCategory  _categoryModel;

  /**
   * 
   * @param label the label of this palette tool, never null
   * @param smallIcon the image, could be null but only if large exists
   * @param categoryModel the typed model the model that this part represents, never
   *                      null
   */
  public DesignPaletteDrawer(String label, ImageDescriptor smallIcon, PaletteCategory categoryModel) 
  {
    super(label, smallIcon);
    // The category model is required, because the accessors below all delegate to it.
    assert categoryModel != null;
    _categoryModel = categoryModel;
  }

  /**
   * 
   * @return the non-null model object behind this view part
   */
  public PaletteCategory getCategoryModel()
  {
    return _categoryModel;
  }
  
  public String getDescription()
  {
    // The category's tool tip serves as this drawer's description.
    return _categoryModel.getToolTip();
  }
  
  public String getCategoryModelID()
  {
    return _categoryModel.getID();
  }
  
  public int getPriority()
  {
    return _categoryModel.getPriority();
  }
  
  public boolean hasPriority()
  {
    return _categoryModel.hasPriority();
  }
  
  /**
   * Is this drawer currently expanded in the palette?
   * 
   * @return always false
   */
  public boolean isExpanded()
  {
    // Always reports collapsed, whatever state PaletteDrawer itself holds.
    return false;
  }
}
