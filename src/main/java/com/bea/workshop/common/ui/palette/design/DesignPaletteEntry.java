package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.gef.palette.PaletteTemplateEntry;

/**
 * An entry in a drawer that wraps a {@link PaletteItem} and exposes its
 * item ID, drag command ID and tool tip.
 */
class DesignPaletteEntry extends PaletteTemplateEntry
{
  // The ID and label for this thing so it can be hooked up to the core palette
  private String             _itemID;
  private String             _commandID;
  private String		           _toolTip;

  private final PaletteItem  _paletteItem;
  
  /**
   * Create a new palette entry for the GEF tree.
   * 
   * @param paletteItem the palette item this entry represents, never null
   */
  public DesignPaletteEntry(PaletteItem paletteItem) 
  {
    // The template is null. The item is identified instead by the ID and drag command ID stored
    // below.
    super(paletteItem.getLabel(), paletteItem.getDescription(), null, paletteItem.getSmallIcon(), 
	  paletteItem.getLargeIcon());
    // The ID, label and drag command ID must be non-null. This is only checked when assertions are
    // enabled.
    assert paletteItem.getID() != null;
    assert paletteItem.getLabel() != null;
    assert paletteItem.getDragCommandID() != null;
    
    // The tool tip is read once here, so later values returned by the item are not seen.
    _toolTip = paletteItem.getToolTipText();
    _itemID = paletteItem.getID();
    _commandID = paletteItem.getDragCommandID();
    _paletteItem = paletteItem;
  }
  
  public boolean canSupportDrop()
  {
    // Entries always accept drops.
    return true;
  }
  
  public String getCommandID()
  {
    return _commandID;
  }
  
  public String getDescription()
  {
    String	description = _toolTip;
    
    // Without a tool tip, the item's description given to the superclass is used.
    if (description == null)
    {
      description = super.getDescription();
    }
    return description;
  }
  
  public String getItemID()
  {
    return _itemID;
  }
  
  /**
   * @return the palette item behind this entry
   */
  public PaletteItem getPaletteItem()
  {
    return _paletteItem;
  }
}
