package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;

/**
 * A <code>TreeNodeContentFigure</code> whose outlined area has a small right margin
 *
 */
public class TreeNodeContentFigure extends ExpandableGraphNodeContentFigure {


	@Override
	protected void createOutlinedArea(IFigure parent) {
			super.createOutlinedArea(parent);
			// Must run after super, which creates outlinedArea. The border adds a 2-pixel right
			// inset and no inset on the other sides.
			outlinedArea.setBorder(new MarginBorder(0,0,0,2));
	}

	@Override
	public IFigure getConnectionFigure() {
		// Connections attach to the outlined area rather than to the whole node figure.
		return outlinedArea;
	}

}
