package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.views.palette.PaletteView;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.PageBookView;

/**
 * A GEF palette view that shows the drag and drop palette of any
 * {@link EditorPart} that has a palette contributor.
 */
public class CorePaletteView extends PaletteView {
  /**
   * The dedicated ID for this view.
   */
  public final static String CORE_PALETTE_ID = "com.bea.workshop.common.ui.CorePaletteView"; //$NON-NLS-1$

  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
  }
  /**
   * Handles the activation asynchronously on the display thread.
   * 
   * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
   */
  public void partActivated(final IWorkbenchPart part) {
    // The superclass handling runs on a later turn of the display event loop, not inside this
    // callback. By then another part may already be active.
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        CorePaletteView.super.partActivated(part);
      }
    });
  }


  /**
   * Creates a palette page for editors that have a palette contributor.
   * 
   * @see org.eclipse.ui.part.PageBookView#doCreatePage(org.eclipse.ui.IWorkbenchPart)
   */
  @Override
  protected PageRec doCreatePage(IWorkbenchPart part) {
    // Parts that GEF can already serve keep the superclass page. A contributor-based page is only
    // built when GEF returns none.
    PageRec ret = super.doCreatePage(part);
    if (ret != null)
      return ret;
    if (part instanceof EditorPart) {
      EditorPart ep = (EditorPart) part;
      // Editors without a palette contributor get no page, so the view falls back to its default
      // page.
      if (!PaletteRegistry.hasPaletteContributor(ep))
        return null;
      CorePaletteViewerPage page = new CorePaletteViewerPage(this, ep);
      // The page is created with the view's page book as its parent control.
      page.createControl(getPageBook());
      initPage(page);
      ret = new PageRec(part, page);
      return ret;
    }
    return null;
  }
  protected boolean isImportant(IWorkbenchPart part) {
    // Only editors make the view switch pages. Activating another view leaves the current page
    // showing.
    return (part instanceof IEditorPart);
  }
  
  public void refresh() {
    // Precondition: the current page is a CorePaletteViewerPage, meaning an editor with a palette
    // contributor is active.
    CorePaletteViewerPage page = (CorePaletteViewerPage) getCurrentPage();
    page.refresh();
  }
  
  /**
   * Expand the provided palette model tree node.
   * 
   * @param model
   */
  public void expandNode(Object model) {
    CorePaletteViewerPage page = (CorePaletteViewerPage) getCurrentPage();
    EditPart ep = null;
    // Accepts either an edit part or a model object. A model object is resolved through the
    // viewer's edit part registry.
    if (model instanceof EditPart)
      ep = (EditPart)model;
    else
      ep = (EditPart) page._paletteViewer.getEditPartRegistry().get(model);
    
    // Models with no registered edit part, and parts that are not tree nodes, are ignored.
    if (ep != null && ep instanceof PaletteTreeNodeEditPart) {
      PaletteTreeNodeEditPart tep = (PaletteTreeNodeEditPart)ep;
      tep.setExpanded(true);
      ep.refresh();
    }
  }

  /**
   * Returns the children of the EditPart registered for a given model.
   * 
   * @param model
   */
  public List getModelChildren(Object model) {
    CorePaletteViewerPage page = (CorePaletteViewerPage) getCurrentPage();
    EditPart ep = (EditPart) page._paletteViewer
        .getEditPartRegistry().get(model);
    // A model with no registered edit part yields an empty list, never null.
    if (ep == null)
      return Collections.EMPTY_LIST;      
    return ep.getChildren();    
  }
  
  /**
   * Show the empty default palette
   */
  public void showDefaultPage() {
    getPageBook().showPage(getDefaultPage().getControl());
  }
  
  /**
   * Shows the given control in the page book.
   * 
   * @param control
   */
  public void showPage(Control control) {
    getPageBook().showPage(control);
  }

}
