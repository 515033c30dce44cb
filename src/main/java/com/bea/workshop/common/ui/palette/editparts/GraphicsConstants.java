package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Images and fonts shared by the palette figures. They are made on first use, on the display
 * thread, and kept for the session.
 */
public final class GraphicsConstants {

	public static final Image imageCollapsed = createImage("icons/collapsed.gif"); //$NON-NLS-1$

	public static final Image imageExpanded = createImage("icons/expanded.gif"); //$NON-NLS-1$

	public static final Font mediumFont = JFaceResources.getDefaultFont();

	public static final Font mediumBoldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

	private GraphicsConstants() {
	}

	private static Image createImage(String iconPath) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PalettePlugin.PLUGIN_ID, iconPath).createImage();
	}
}
