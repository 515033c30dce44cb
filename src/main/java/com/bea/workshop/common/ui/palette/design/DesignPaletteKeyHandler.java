package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.PaletteViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * A tiny override to do some magic for command processing.
 */
class DesignPaletteKeyHandler extends PaletteViewerKeyHandler 
{
  public DesignPaletteKeyHandler(PaletteViewer viewer) 
  {
    super(viewer);
  }
  
  /**
   * Returns the palette entry of the focused part if the key event
   * is an Enter key press on a {@link DesignPaletteEntry}.
   * 
   * @param keyEvent the non-null keyEvent to process
   * 
   * @return the entry to activate, or null
   */
  private DesignPaletteEntry acceptActivatePaletteItem(KeyEvent keyEvent) 
  {
    DesignPaletteEntry	accepted = null;
  	
    // Only Enter, from the main keyboard or the keypad, activates an entry.
    if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR)
    {      
      GraphicalEditPart focusEditPart = getFocusEditPart();
      
      if (focusEditPart != null)
      {
        final Object			viewerModel = focusEditPart.getModel();

        // If the focused part's model is not a DesignPaletteEntry, as with a drawer, the result is
        // null.
        if (viewerModel instanceof DesignPaletteEntry)
        {
          accepted = (DesignPaletteEntry)viewerModel;
        }
      }
    }
    return accepted;
  }
  
  /**
   * Hook the keyEvent so it launches the activation command appropriately.
   * @see org.eclipse.gef.ui.parts.PaletteViewerKeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
   */
  public boolean keyPressed(KeyEvent event) 
  {
    boolean	handled	= false;
    GraphicalEditPart part = getFocusEditPart();	    
    
    if (part != null)
    {          
      // F1 shows help only when the focused entry's item has a help ID and a contributor.
      // Otherwise the key continues through normal handling.
      if (event.keyCode == SWT.F1) {
        Object viewerModel = part.getModel();
        if (viewerModel instanceof DesignPaletteEntry) {
          final DesignPaletteEntry paletteEntry = (DesignPaletteEntry)viewerModel;
          PaletteItem paletteItem = paletteEntry.getPaletteItem();
          if (paletteItem.getHelpId() != null) { 
            String helpId = paletteItem.getHelpId();
            PaletteContributor contributor = paletteItem.getPaletteContributor();
            if (contributor != null) {
              contributor.onHelp(helpId);
              // Returns false after showing help and skips the superclass, so no other handling
              // runs for F1.
              return false;
            }
          }          
        }
      }
      
      // Tree nodes handle keyboard navigation themselves.
      if (part instanceof PaletteTreeNodeEditPart) {
        PaletteTreeNodeEditPart treeNodeEditPart = (PaletteTreeNodeEditPart)part;
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) { 
          // On a tree node, Enter runs the node's own action rather than the drop-action path used
          // for entries.
          treeNodeEditPart.executeAction();
        }
        else      
        if (event.keyCode == SWT.ARROW_DOWN) { 
          EditPart nextPart = treeNodeEditPart.getNext();
          if (nextPart != null) {
            getViewer().select(nextPart);
            getViewer().reveal(nextPart);
          }
        }
        else
        if (event.keyCode == SWT.ARROW_UP) {
          // On the first node, Up selects the parent node instead, without revealing it.
          EditPart prevPart = treeNodeEditPart.getPrevious();
          if (prevPart != null) {
            getViewer().select(prevPart);
            getViewer().reveal(prevPart);            
          } else
            getViewer().select(treeNodeEditPart.getParent());
        }
        else
        if (event.keyCode == SWT.ARROW_LEFT) {          
          treeNodeEditPart.setExpanded(false);
        }
        else
        if (event.keyCode == SWT.ARROW_RIGHT) {
          treeNodeEditPart.setExpanded(true);
        }            
        // Every key on a tree node is consumed, including keys not listed above, so the superclass
        // never sees them.
        return true;
      }
      
      DesignPaletteEntry	viewerModelEntry = acceptActivatePaletteItem(event);

      if (viewerModelEntry != null)
      {
        // Run the entry's command through the drop action adapter.
        DelegatingCommandDropActionAdapter	action = new DelegatingCommandDropActionAdapter
          (viewerModelEntry, event);
        
        // The adapter receives both the entry and the originating key event.
        action.execute();
        
        handled = true;
      }
    }
    // Also reached when no part has focus.
    if (!handled) {
      // Fall back to the default palette key handling.
      handled = super.keyPressed(event);
    }
    return handled;
  }
}
