package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawerGroup;
import com.bea.workshop.common.ui.palette.figure.DrawerGroupFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;

/**
 * The edit part of a group header, shown by a {@link DrawerGroupFigure}.
 */
public class DrawerGroupEditPart extends DrawerEditPart {

	public DrawerGroupEditPart(DesignPaletteDrawerGroup drawerGroup) {
		super(drawerGroup);
	}

	public IFigure createFigure() {
		return new DrawerGroupFigure(getViewer().getControl());
	}
}
