/*
 * Abstract source of palette categories, tied to an id and to the IPalette it contributes to.
 * Subclasses must supply getContributions. The context menu, pull-down, toolbar, selection, help
 * and dispose hooks do nothing unless a subclass overrides them.
 */
package com.bea.workshop.common.ui.palette.model;

import com.bea.workshop.common.ui.palette.IPalette;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.part.EditorPart;

/**
 * Provides contributor items for the palette.
 */
public abstract class PaletteContributor {

	//
	// Private
	//

	private final String _id;

	//
	// Protected
	//

	protected final IPalette _palette;

	//
	// Constructors
	//

	public PaletteContributor(String id, IPalette palette) {
		_id = id;
		_palette = palette;
	}

	//
	// Methods
	//

	public String getID() {
		return _id;
	}

	public EditorPart getActiveEditor() {
		// Delegates to the palette given at construction, so a null palette throws
		// NullPointerException here.
		return _palette.getActiveEditor();
	}

	public abstract List<PaletteCategory> getContributions();

	public void fillContextMenu(IMenuManager menu, Object selectedModel) {}

	public void fillPullDownMenu(IMenuManager manager) {}

	public void fillToolBar(IToolBarManager manager) {}

	public void selectionChanged(Object selection) {}

	public void onHelp(String helpId) {}

	public void dispose() {}

}
