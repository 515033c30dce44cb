package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawer;
import com.bea.workshop.common.ui.palette.figure.DesignPaletteDrawerFigure;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;

/**
 * The edit part of a palette drawer, shown by a {@link DesignPaletteDrawerFigure}.
 */
public class DesignPaletteDrawerEditPart extends DrawerEditPart {

	public DesignPaletteDrawerEditPart(DesignPaletteDrawer drawer) {
		super(drawer);
	}

	/**
	 * Sets the figure up as the GEF drawer part does its own: initial state, pin, and selection of
	 * the drawer when its title gets the focus.
	 */
	public IFigure createFigure() {
		DesignPaletteDrawerFigure figure = new DesignPaletteDrawerFigure(getViewer().getControl());
		figure.setExpanded(getDrawer().isInitiallyOpen());
		figure.setPinned(getDrawer().isInitiallyPinned());
		figure.getCollapseToggle().addFocusListener(new FocusListener.Stub() {
			public void focusGained(FocusEvent fe) {
				getViewer().select(DesignPaletteDrawerEditPart.this);
			}
		});
		return figure;
	}
}
