package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the drag command of a palette entry without a drop, as a double-click or Enter on the
 * entry asks, into the workbench's active editor.
 */
class DelegatingCommandDropActionAdapter extends DelegatingCommandDropAction {

	private final DesignPaletteEntry _entry;

	private final TypedEvent _event;

	public DelegatingCommandDropActionAdapter(DesignPaletteEntry entry, TypedEvent event) {
		_entry = entry;
		_event = event;
	}

	/**
	 * @return whether the command was run and handled
	 */
	public boolean execute() {
		return execute(_entry.getCommandID(), _event,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor(),
				_entry.getItemID(), _entry.getPaletteItem());
	}
}
