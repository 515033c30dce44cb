package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Turns a selected palette item into the selection a palette reports.
 */
public interface IPaletteSelectionAdapter {

	public IStructuredSelection getSelection(PaletteItem selected);
}
