package com.bea.workshop.common.ui.palette.design;

import org.eclipse.gef.ui.palette.PaletteViewer;

/**
 * The palette viewer of a {@link CorePaletteViewerPage}: a GEF palette viewer whose edit parts
 * come from the {@link TreePaletteEditPartFactory}.
 */
public class CorePaletteViewer extends PaletteViewer {

	public CorePaletteViewer() {
		super();
		setEditPartFactory(TreePaletteEditPartFactory.getInstance());
	}
}
