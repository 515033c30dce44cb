/*
 * Builds a palette drawer figure with a medium bold toggle font and no pin, and whose isExpanded
 * always returns false whatever state was passed to setExpanded.
 */
package com.bea.workshop.common.ui.palette.figure;

import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;

import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.swt.widgets.Control;

public class DrawerGroupFigure extends DrawerFigure
{
  	public DrawerGroupFigure(Control control)
  	{
		super(control);
		getCollapseToggle().setFont(GraphicsConstants.mediumBoldFont);
		setExpanded(false);
		showPin(false);
	
	}

  	public boolean isExpanded()
  	{
  	  return false;
  	}
}
