package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;

import org.eclipse.gef.ui.palette.DefaultPaletteViewerPreferences;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;

/**
 * The preferences of the palette viewers, kept in the palette plug-in's preference store.
 */
public final class CorePaletteViewerPreferences {

	public static final PaletteViewerPreferences CORE_PALETTE_PREFERENCE_STORE =
		new DefaultPaletteViewerPreferences(PalettePlugin.getDefault().getPreferenceStore());

	private CorePaletteViewerPreferences() {
	}
}
