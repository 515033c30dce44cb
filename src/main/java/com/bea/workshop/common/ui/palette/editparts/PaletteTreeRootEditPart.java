/*
 * Builds the root node figure, then defers expansion and root hiding to a later UI-thread run that
 * acts once the part has a parent. In that run it expands the node if the tree model asks for
 * initial expansion, and removes the icon area when the root node is hidden.
 */
package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.figure.TreeNodeContentFigure;
import com.bea.workshop.common.ui.palette.model.PaletteTree;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Display;

public class PaletteTreeRootEditPart extends PaletteTreeNodeEditPart {

	@Override
	protected IFigure createFigure() {
		IFigure contentFigure = super.createFigure();
		final TreeNodeContentFigure rootFigure = this.contentFigure;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if( getParent() != null ) {
					PaletteTree tree = (PaletteTree)getModel();
					try {
						if( tree.isInitialExpanded() ) {
							setExpanded(true);
						}
					} catch( Exception e ) {
						// safe to ignore
					}
					
					if( tree.isHideRootNode() ) {
						IFigure figure = rootFigure.getIconArea();
						rootFigure.getOutlinedArea().remove(figure);
					}
				}
			}
		});
		return contentFigure;
	}
}
