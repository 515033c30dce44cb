/*
 * Checks that palette items put their text into the XML source editor when activated by
 * double-click, Enter or a drag, and that CommandTransfer carries its ids both ways. openSource
 * opens a file holding '<a/>' and a newline and switches the multi-page editor to its text page.
 * It keeps the editor, document and palette viewer in fields that the tests read. Double-click and
 * Enter reach the viewer as SWT events, while the drag uses real mouse input through
 * PaletteTestUtil.drag.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferType;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * Jobs 5 and 6: an item inserted into the XML editor by double-click, Enter, and drag and drop.
 */
public class InsertTest {

	private IEditorPart _editor;

	private ITextEditor _textEditor;

	private IDocument _document;

	private PaletteViewer _viewer;

	private void openSource(String name) throws Exception {
		_editor = PaletteTestUtil.openEditor(name, "<a/>\n"); //$NON-NLS-1$
		_textEditor = (ITextEditor) _editor.getAdapter(ITextEditor.class);
		((MultiPageEditorPart) _editor).setActiveEditor(_textEditor);
		_document = _textEditor.getDocumentProvider().getDocument(_textEditor.getEditorInput());
		_viewer = PaletteTestUtil.viewer(PaletteTestUtil.palettePage());
		// Pumps events so deferred work from opening the editor and palette view finishes before a
		// test acts.
		PaletteTestUtil.processEvents();
	}

	/**
	 * @return the centre of the entry in the palette control
	 */
	private Point centreOf(String label) {
		// centre gives display coordinates; toControl turns them into the viewer control's own
		// coordinates, which mouse events sent to that control use.
		return _viewer.getControl().toControl(PaletteTestUtil.centre(PaletteTestUtil.entryPart(_viewer, label)));
	}

	private void doubleClick(String label) {
		// The palette view is made active first, as a real click would, so the test can check that
		// the editor is active again afterwards.
		PaletteTestUtil.page().activate(PaletteTestUtil.paletteView());
		Event event = new Event();
		event.button = 1;
		event.x = centreOf(label).x;
		event.y = centreOf(label).y;
		_viewer.getControl().notifyListeners(SWT.MouseDoubleClick, event);
		// Pumps events so the command run by the double-click has finished before the assertions.
		PaletteTestUtil.processEvents();
	}

	@Test
	public void doubleClickAndEnterRunTheItemsCommandIntoTheEditor() throws Exception {
		openSource("job5.xml"); //$NON-NLS-1$
		doubleClick("Element"); //$NON-NLS-1$
		// The item's text lands at the start of the document, before the existing content.
		assertEquals("Element<a/>\n", _document.get()); //$NON-NLS-1$
		assertSame(_editor, PaletteTestUtil.page().getActivePart());

		_viewer.setFocus(PaletteTestUtil.entryPart(_viewer, "Attribute")); //$NON-NLS-1$
		Event event = new Event();
		event.widget = _viewer.getControl();
		event.keyCode = SWT.CR;
		event.character = '\r';
		// Enter reaches the key handler with both keyCode and character set, and acts on the
		// focused Attribute part.
		_viewer.getKeyHandler().keyPressed(new KeyEvent(event));
		// The document is the failure message, so a mismatch shows what it holds.
		assertTrue(_document.get(), _document.get().contains("Attribute")); //$NON-NLS-1$
	}

	@Test
	public void itemWithoutHandlerChangesNothingAndIsLogged() throws Exception {
		openSource("job5b.xml"); //$NON-NLS-1$
		// An item whose command has no handler leaves the document unchanged, and the
		// NotHandledException appears in the Eclipse log.
		doubleClick("Unhandled"); //$NON-NLS-1$
		assertEquals("<a/>\n", _document.get()); //$NON-NLS-1$
		assertTrue(PaletteTestUtil.logText().contains("NotHandledException")); //$NON-NLS-1$
	}

	@Test
	public void dragIntoTheEditorRunsTheItemsCommandAtTheDrop() throws Exception {
		openSource("job6.xml"); //$NON-NLS-1$
		Point from = PaletteTestUtil.centre(PaletteTestUtil.entryPart(_viewer, "CDATA")); //$NON-NLS-1$
		StyledText text = (StyledText) _textEditor.getAdapter(Control.class);
		// The drop point is the display position at the end of the document, so the text is
		// appended after the newline.
		Point to = text.toDisplay(text.getLocationAtOffset(_document.getLength()));
		PaletteTestUtil.drag(from, to);
		assertEquals("<a/>\nCDATA", _document.get()); //$NON-NLS-1$
		// After the drop the plugin holds no active palette item; drag also waits for this before
		// returning.
		assertNull(PalettePlugin.getDefault().getActivePaletteItem());
	}

	@Test
	public void commandTransferCarriesItsIdsAndRefusesOtherData() {
		CommandTransfer transfer = CommandTransfer.getInstance();
		// Uses the first supported type as the native format, so the round trip needs no
		// clipboard.
		TransferData data = transfer.getSupportedTypes()[0];
		transfer.javaToNative(new CommandTransferType("command", "palette", "item"), data); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		CommandTransferType back = (CommandTransferType) transfer.nativeToJava(data);
		assertEquals("command", back.getCommandID()); //$NON-NLS-1$
		assertEquals("palette", back.getPaletteID()); //$NON-NLS-1$
		assertEquals("item", back.getPaletteItemID()); //$NON-NLS-1$
		try {
			// Any object that is not a CommandTransferType must be refused with an SWTException.
			transfer.javaToNative("text", data); //$NON-NLS-1$
			fail();
		} catch (SWTException expected) {
		}
	}
}
