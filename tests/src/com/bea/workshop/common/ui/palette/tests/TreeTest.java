/*
 * Tests the example's palette tree nodes against editors opened with the content "<a/>\n". Each
 * test must call open first, because the helpers read the fields it sets. The helpers then find
 * edit parts in two ways: tree looks a palette item up by id, and node goes from a label through
 * domainModel. press sends keys straight to the viewer's key handler, and the tests read the
 * results from labels, the selection and the document text.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.figure.TreeNodeContentFigure;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * Job 7: the example's palette trees, over a Swing tree model with its root hidden and over a
 * JFace content provider whose nodes carry a drag command.
 */
public class TreeTest {

	/**
	 * This field and the three below are set only by open and shared by every helper.
	 */
	private CorePaletteViewerPage _page;

	private PaletteViewer _viewer;

	private IDocument _document;

	private ITextEditor _textEditor;

	/**
	 * Switches the multi-page editor to its text page so that inserted text shows up in _document,
	 * then pumps events so the palette has built its edit parts before the test looks for them.
	 */
	private void open(String name) throws Exception {
		IEditorPart editor = PaletteTestUtil.openEditor(name, "<a/>\n"); //$NON-NLS-1$
		_textEditor = (ITextEditor) editor.getAdapter(ITextEditor.class);
		((MultiPageEditorPart) editor).setActiveEditor(_textEditor);
		_document = _textEditor.getDocumentProvider().getDocument(_textEditor.getEditorInput());
		_page = PaletteTestUtil.palettePage();
		_viewer = PaletteTestUtil.viewer(_page);
		PaletteTestUtil.processEvents();
	}

	private PaletteTreeNodeEditPart tree(String id) {
		// Goes from the item id to the palette item, then to its edit part in the viewer's
		// registry.
		return (PaletteTreeNodeEditPart) _viewer.getEditPartRegistry().get(_page.getActivePaletteItemByID(id));
	}

	private PaletteTreeNodeEditPart node(String text) {
		// Only finds nodes that are currently shown, because domainModel searches the registered
		// edit parts.
		return (PaletteTreeNodeEditPart) _page.findEditPart(domainModel(_page, text));
	}

	/**
	 * @return the domain model of the shown tree node whose text is given
	 */
	static Object domainModel(CorePaletteViewerPage page, String text) {
		// Scans every registered part and matches on the tree item's toString. When two shown
		// nodes share a text, whichever the registry yields first wins.
		for (Object part : PaletteTestUtil.viewer(page).getEditPartRegistry().values()) {
			Object model = part instanceof EditPart ? ((EditPart) part).getModel() : null;
			if (model instanceof PaletteTreeItem && text.equals(model.toString())) {
				return ((PaletteTreeItem) model).getModel();
			}
		}
		// Fails the test with the missing text as its message.
		throw new AssertionError(text);
	}

	private static Label label(EditPart part) {
		return ((TreeNodeContentFigure) ((PaletteTreeNodeEditPart) part).getFigure()).getLabel();
	}

	private static List<String> labels(List<?> parts) {
		List<String> labels = new ArrayList<String>();
		for (Object part : parts) {
			labels.add(label((EditPart) part).getText());
		}
		return labels;
	}

	/**
	 * Calls the key handler directly with a bare SWT event, so the move takes effect at once with
	 * no event pumping.
	 */
	private void press(int keyCode) {
		Event event = new Event();
		event.widget = _viewer.getControl();
		event.keyCode = keyCode;
		_viewer.getKeyHandler().keyPressed(new KeyEvent(event));
	}

	private EditPart selected() {
		// Throws if nothing is selected.
		return (EditPart) _viewer.getSelectedEditParts().get(0);
	}

	@Test
	public void treesShowTheirAdaptersLabelsImagesToolTipsAndRootState() throws Exception {
		open("job7a.xml"); //$NON-NLS-1$
		PaletteTreeNodeEditPart swing = tree("example.swingTree"); //$NON-NLS-1$
		TreeNodeContentFigure swingFigure = (TreeNodeContentFigure) swing.getFigure();
		assertTrue(swing.isExpanded());
		// The hidden root leaves the icon area out of the outlined area, and the root's own
		// children, Books and Music, appear at the top level.
		assertFalse(swingFigure.getOutlinedArea().getChildren().contains(swingFigure.getIconArea()));
		assertEquals(Arrays.asList("Books", "Music"), labels(swing.getChildren())); //$NON-NLS-1$ //$NON-NLS-2$

		PaletteTreeNodeEditPart colors = tree("example.colorTree"); //$NON-NLS-1$
		assertFalse(colors.isExpanded());
		assertEquals("Colors", label(colors).getText()); //$NON-NLS-1$
		assertNotNull(label(colors).getIcon());
		((TreeNodeContentFigure) colors.getFigure()).getExpandToggle().doClick();
		assertEquals(Arrays.asList("Warm", "Cool"), labels(colors.getChildren())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Insert Warm", ((Label) label(node("Warm")).getToolTip()).getText()); //$NON-NLS-1$ //$NON-NLS-2$
		((TreeNodeContentFigure) colors.getFigure()).getExpandToggle().doClick();
		// Collapsing removes the child edit parts rather than just hiding them.
		assertTrue(colors.getChildren().isEmpty());
	}

	@Test
	public void keysMoveExpandAndCollapseAndEnterRunsTheNodesCommand() throws Exception {
		open("job7b.xml"); //$NON-NLS-1$
		PaletteTreeNodeEditPart colors = tree("example.colorTree"); //$NON-NLS-1$
		_viewer.select(colors);
		// Trace: Right expands Colors; Down selects Warm; Right expands Warm; Down selects Red; Up
		// goes back to Warm; Left collapses it; Down skips the hidden children to Cool; Up twice
		// returns to Colors.
		press(SWT.ARROW_RIGHT);
		assertTrue(colors.isExpanded());
		press(SWT.ARROW_DOWN);
		assertSame(node("Warm"), selected()); //$NON-NLS-1$
		press(SWT.ARROW_RIGHT);
		press(SWT.ARROW_DOWN);
		assertSame(node("Red"), selected()); //$NON-NLS-1$
		press(SWT.ARROW_UP);
		assertSame(node("Warm"), selected()); //$NON-NLS-1$
		press(SWT.ARROW_LEFT);
		assertFalse(node("Warm").isExpanded()); //$NON-NLS-1$
		press(SWT.ARROW_DOWN);
		assertSame(node("Cool"), selected()); //$NON-NLS-1$
		press(SWT.ARROW_UP);
		press(SWT.ARROW_UP);
		assertSame(colors, selected());

		_viewer.select(node("Cool")); //$NON-NLS-1$
		// Enter runs Cool's command, which inserts "Cool" at the start of the document, before
		// "<a/>\n".
		press(SWT.CR);
		assertEquals("Cool<a/>\n", _document.get()); //$NON-NLS-1$
	}

	@Test
	public void aNodeWithADragCommandDragsIntoTheEditorAndOneWithoutIsRefused() throws Exception {
		open("job7c.xml"); //$NON-NLS-1$
		tree("example.colorTree").setExpanded(true); //$NON-NLS-1$
		StyledText text = (StyledText) _textEditor.getAdapter(Control.class);
		// The drop point is the end of the document, converted to display coordinates for the
		// drag.
		Point to = text.toDisplay(text.getLocationAtOffset(_document.getLength()));
		// Books comes from the Swing tree, which has no drag command, so the document stays
		// unchanged; Warm appends its text.
		PaletteTestUtil.drag(PaletteTestUtil.centre(node("Books")), to); //$NON-NLS-1$
		assertEquals("<a/>\n", _document.get()); //$NON-NLS-1$
		PaletteTestUtil.drag(PaletteTestUtil.centre(node("Warm")), to); //$NON-NLS-1$
		assertEquals("<a/>\nWarm", _document.get()); //$NON-NLS-1$
	}

	@Test
	public void expansionSurvivesARefreshAndTheNodeCallsActOnDomainModels() throws Exception {
		open("job7d.xml"); //$NON-NLS-1$
		tree("example.colorTree").setExpanded(true); //$NON-NLS-1$
		// Rebuilds the palette, and the colour tree should come back expanded.
		_page.refresh();
		PaletteTestUtil.processEvents();
		assertTrue(tree("example.colorTree").isExpanded()); //$NON-NLS-1$

		_page.expandNode("Warm", false); //$NON-NLS-1$
		assertEquals(Arrays.asList("Red", "Orange"), labels(node("Warm").getChildren())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		_page.selectNode("Orange"); //$NON-NLS-1$
		assertSame(node("Orange"), selected()); //$NON-NLS-1$
		Object colorTree = _page.getActivePaletteItemByID("example.colorTree"); //$NON-NLS-1$
		// The colour tree's two model children are Warm and Cool.
		assertEquals(2, _page.getModelChildren(colorTree).size());
		PaletteTestUtil.paletteView().expandNode(node("Cool")); //$NON-NLS-1$
		assertEquals(Arrays.asList("Blue"), labels(PaletteTestUtil.paletteView().getModelChildren(node("Cool").getModel()))); //$NON-NLS-1$ //$NON-NLS-2$
		// Refreshing Cool keeps the expansion set just before.
		_page.refreshNode("Cool"); //$NON-NLS-1$
		assertTrue(node("Cool").isExpanded()); //$NON-NLS-1$

		// Runs each item in the page's view menu once; the assertion below shows the Swing tree
		// has gained a third child, "Node 3".
		for (IContributionItem item : _page.getSite().getActionBars().getMenuManager().getItems()) {
			((ActionContributionItem) item).getAction().run();
		}
		assertEquals(Arrays.asList("Books", "Music", "Node 3"), labels(tree("example.swingTree").getChildren())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
