/*
 * Maps palette model objects to GEF edit parts by testing each model's runtime type in a fixed
 * order, and falls back to the GEF default factory for anything else. A DesignPaletteEntry
 * wrapping a PaletteTree becomes a tree root edit part that holds the tree's model adapter, and
 * PaletteTreeItem children then inherit that adapter from their parent node.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.CorePaletteEditPart;
import com.bea.workshop.common.ui.palette.editparts.DesignPaletteDrawerEditPart;
import com.bea.workshop.common.ui.palette.editparts.DrawerGroupEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeRootEditPart;
import com.bea.workshop.common.ui.palette.model.ModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteTemplateEntry;
import org.eclipse.gef.ui.palette.PaletteEditPartFactory;

public class TreePaletteEditPartFactory extends PaletteEditPartFactory {

  protected static TreePaletteEditPartFactory instance;

  public static TreePaletteEditPartFactory getInstance() {
    if (instance == null)
      instance = new TreePaletteEditPartFactory();
    return instance;
  }
  
  public EditPart createEditPart(EditPart parent, Object model) {
    // The tree test must stay ahead of the plain DesignPaletteEntry branch, because a tree entry
    // is also a DesignPaletteEntry and would otherwise get a CorePaletteEditPart.
    if (model instanceof DesignPaletteEntry && 
      ((DesignPaletteEntry)model).getPaletteItem() instanceof PaletteTree) {
      
      PaletteTree tree = (PaletteTree)((DesignPaletteEntry)model).getPaletteItem();
      
      ModelAdapter modelAdapter = tree.getModelAdapter(); 
      
      PaletteTreeRootEditPart treeEditPart = new PaletteTreeRootEditPart(); 
      treeEditPart.setModelAdapter(modelAdapter);      
      treeEditPart.setModel(tree);
      treeEditPart.setParent(parent);
      assert(parent != null);
      return treeEditPart;
    } else if (model instanceof PaletteTreeItem) {

      // Casts the parent to PaletteTreeNodeEditPart so the new node reuses its model adapter; a
      // parent of any other type throws ClassCastException.
      PaletteTreeNodeEditPart parentEditPart = (PaletteTreeNodeEditPart)parent;
      PaletteTreeNodeEditPart treeEditPart = new PaletteTreeNodeEditPart();       
      treeEditPart.setModel(model);
      treeEditPart.setModelAdapter(parentEditPart.getModelAdapter());
      treeEditPart.setParent(parent);
      assert(parent != null);
      return treeEditPart;
    } else if (model instanceof DesignPaletteDrawerGroup) 
    {
      // Both drawer types extend PaletteDrawer, so they are matched here before the superclass
      // fallback would give them the default drawer edit part.
      return new DrawerGroupEditPart((DesignPaletteDrawerGroup) model);
    } else if (model instanceof DesignPaletteDrawer) 
    {
      DesignPaletteDrawerEditPart dep = new DesignPaletteDrawerEditPart((DesignPaletteDrawer) model);
      dep.setParent(parent);
      return dep;
    } else if (model instanceof DesignPaletteEntry) 
    {
      final CorePaletteEditPart	ep = new CorePaletteEditPart
        ((PaletteTemplateEntry)model);
      ep.setParent(parent);
      return ep;
    }
    // The parent is set on the default edit part as well, as in the other branches.
    final EditPart ep = super.createEditPart(parent, model);
    ep.setParent(parent);
    return ep;
  }
}
