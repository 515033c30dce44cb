/*
 * Runs a workbench command when a palette command is dropped into an editor. run accepts only drop
 * data that is a CommandTransferType and pulls out its command ID, palette item ID and palette
 * item. execute looks the command up through the workbench ICommandService and executes it with a
 * parameter map keyed by the nested enum. The command's result decides whether the drop counts as
 * handled.
 */
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.wst.sse.ui.internal.IDropAction;

public class DelegatingCommandDropAction implements IDropAction {

	/**
	 * Keys of the parameter map handed to the command; a handler reads the editor, drop event,
	 * item ID and item back under these constants.
	 */
	public enum DelegatingCommandDropActionParameters {
		EXE_PARAM_TEXTEDITOR, EXE_PARAM_DROPTARGETEVENT, EXE_PARAM_PALETTEITEM_ID, EXE_PARAM_PALETTEITEM
	};
	
	protected boolean execute(String commandID, TypedEvent event, IEditorPart targetEditor, String itemID, PaletteItem paletteItem) {
		// A null or empty command ID leaves nothing to run, so the drop is reported as not
		// handled.
		if( commandID != null && commandID.length() != 0 ) {
			ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getAdapter(ICommandService.class);
			Command theCommand = commandService.getCommand(commandID);
			if( theCommand != null ) {
				try {
					HashMap<DelegatingCommandDropActionParameters, Object> parameters = new HashMap<DelegatingCommandDropActionParameters, Object>();
					parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_DROPTARGETEVENT, event);
					parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, targetEditor);
					parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID, itemID);
					parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM, paletteItem);
					// The ExecutionEvent carries only the parameter map; its trigger and
					// application context are null.
					Object ret = theCommand.execute(new ExecutionEvent(parameters, null, null)); 

					/**
					 * A result that is not Boolean is treated as handled
					 */
					if( ret instanceof Boolean ) {
						boolean isHandled = (Boolean)ret;
						/**
						 * Target editor may not always be active and may have otherwise lost focus.
						 */
						if( isHandled && targetEditor != null) {
							targetEditor.setFocus();
						}
						return isHandled;
					}
					/**
					 * Target editor may not always be active and may have otherwise lost focus.
					 */
					if( targetEditor != null) {
						targetEditor.setFocus();
					}

					return true;
					
				} catch( ExecutionException ee ) {
					LoggingService.logException("com.bea.workshop.common.ui.palette", ee);
				} catch( NotHandledException nhe ) {
					LoggingService.logException("com.bea.workshop.common.ui.palette", nhe);
				}
			}
		}
		return false;
	}
	/**
	 * This is a drop action handler where the drag data includes a command ID.
	 * The command framework invokes the handler registered for the command.
	 */
	
	public boolean isSupportedData(Object data) {
		// Every data object is accepted here; run does the real type check and returns false for
		// anything else.
		return true;
	}

	public boolean run(DropTargetEvent event, IEditorPart targetEditor) {
		if( !(event.data instanceof CommandTransferType) ) {
			return false;
		}
		CommandTransferType data = (CommandTransferType)event.data;
		String commandID = data.getCommandID();
		String itemID = data.getPaletteItemID();
		PaletteItem paletteItem = data.getPaletteItem();
		return execute(commandID, event, targetEditor, itemID, paletteItem);
	}

}
