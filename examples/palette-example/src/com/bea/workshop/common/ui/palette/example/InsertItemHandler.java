/*
 * Handles a palette drag command by putting an item's text into a text editor. It reads the target
 * editor and the palette item from the event's parameters and adapts the editor to a text editor.
 * It then replaces the current selection of that editor's document with the item's text. It
 * returns FALSE without changing anything when the editor, its text-editor adapter or the item is
 * missing, and TRUE after the insertion.
 */
package com.bea.workshop.common.ui.palette.example;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Inserts the label of the palette item, or the text of a tree item's node, into the target
 * editor's document, at its selection.
 */
public class InsertItemHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Map parameters = event.getParameters();
		IEditorPart editor = (IEditorPart) parameters.get(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR);
		PaletteItem item = (PaletteItem) parameters.get(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM);
		ITextEditor textEditor = editor == null ? null : (ITextEditor) editor.getAdapter(ITextEditor.class);
		if (textEditor == null || item == null) {
			return Boolean.FALSE;
		}
		IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
		// An empty selection has length 0, so the text goes in at the caret; a non-empty one is
		// overwritten.
		ITextSelection selection = (ITextSelection) textEditor.getSelectionProvider().getSelection();
		try {
			// A tree item's text is its tree node's.
			document.replace(selection.getOffset(), selection.getLength(),
					item instanceof PaletteTreeItem ? item.toString() : item.getLabel());
		} catch (BadLocationException e) {
			// A selection outside the document ends as a command failure that wraps the original
			// exception.
			throw new ExecutionException(e.getMessage(), e);
		}
		return Boolean.TRUE;
	}
}
