/*
 * Checks the hooks a palette contributor receives from the palette page: context-menu filling,
 * selection changes, F1 help and disposal, along with the page's toolbar and view menu. Recorder
 * contributes a Help item and stores what each hook is called with in static fields, which the
 * tests then read. Those statics persist from test to test, so the disposal test compares against
 * a count taken just before closing. Menu and toolbar entries are found by their action text.
 * Events go straight to the viewer's control, its menu and its key handler.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

/**
 * Job 8: the contributors' menus, toolbar, selection, help and disposal.
 */
public class HooksTest {

	/**
	 * Adds a "Help" entry with a help id to the example's Elements drawer, and records what it is
	 * called with.
	 */
	public static class Recorder extends PaletteContributor {
		/**
		 * Static, so a test can read it without holding the instance; it keeps the last value
		 * passed to selectionChanged.
		 */
		static Object selection;

		static Object contextModel;

		/**
		 * Never cleared, so it holds every help id received since the class was loaded.
		 */
		static final List<String> helpIds = new ArrayList<String>();

		/**
		 * Counts dispose calls over the whole run, which is why tests compare differences rather
		 * than absolute values.
		 */
		static int disposed;

		public Recorder(String id, IPalette palette) {
			super(id, palette);
		}

		public List<PaletteCategory> getContributions() {
			// The id, label, order 1 and group XML match the example's Elements drawer;
			// PaletteViewTest expects Help among that drawer's items.
			PaletteCategory category = new PaletteCategory("example.elements", "Elements", 1, true); //$NON-NLS-1$ //$NON-NLS-2$
			category.setGroup(new PaletteCategoryGroup("XML", 1, null)); //$NON-NLS-1$
			// Its description is PaletteLookTest.HTML, whose conversion to a plain-text tooltip
			// PaletteLookTest checks.
			PaletteItem help = new PaletteItem("tests.help", "Help", PaletteLookTest.HTML, null, null, //$NON-NLS-1$ //$NON-NLS-2$
				"com.bea.workshop.common.ui.palette.example.insert"); //$NON-NLS-1$
			help.setHelpId("tests.helpId"); //$NON-NLS-1$
			help.setPaletteContributor(this);
			category.addPaletteItem(help);
			return Collections.singletonList(category);
		}

		public void fillContextMenu(IMenuManager menu, Object selectedModel) {
			contextModel = selectedModel;
		}

		public void selectionChanged(Object newSelection) {
			selection = newSelection;
		}

		public void onHelp(String helpId) {
			helpIds.add(helpId);
		}

		public void dispose() {
			disposed++;
		}
	}

	/**
	 * Matches the action text exactly and throws AssertionError when nothing matches, so a missing
	 * entry fails the test at the lookup.
	 */
	private static ActionContributionItem item(IContributionManager manager, String text) {
		for (IContributionItem item : manager.getItems()) {
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
				return (ActionContributionItem) item;
			}
		}
		throw new AssertionError(text);
	}

	private static void showContextMenu(PaletteViewer viewer, EditPart part) {
		viewer.select(part);
		// Firing SWT.Show lets the menu's listeners fill it as if a user had opened it, without
		// showing it on screen.
		viewer.getControl().getMenu().notifyListeners(SWT.Show, new Event());
	}

	@Test
	public void contributorsFillMenusAndGetTheSelectionAndHelp() throws Exception {
		PaletteTestUtil.openEditor("job8a.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		CorePaletteViewerPage page = PaletteTestUtil.palettePage();
		PaletteViewer viewer = PaletteTestUtil.viewer(page);
		// Copy starts disabled because nothing is selected yet.
		ActionContributionItem copy = item(page.getSite().getActionBars().getToolBarManager(), "Copy"); //$NON-NLS-1$
		assertFalse(copy.getAction().isEnabled());
		// Looked up only to prove the view menu holds this action; the helper throws if it is
		// absent.
		item(page.getSite().getActionBars().getMenuManager(), "Add Swing Node"); //$NON-NLS-1$
		// A one-element array lets the anonymous listener raise a count that the test reads
		// afterwards.
		final int[] told = new int[1];
		page.getSite().getSelectionProvider().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				told[0]++;
			}
		});

		viewer.select(PaletteTestUtil.entryPart(viewer, "Element")); //$NON-NLS-1$
		// Of the three selections, Element, Element again and then Attribute in showContextMenu,
		// only two change the selection, so the listener is told twice.
		viewer.select(PaletteTestUtil.entryPart(viewer, "Element")); //$NON-NLS-1$
		showContextMenu(viewer, PaletteTestUtil.entryPart(viewer, "Attribute")); //$NON-NLS-1$
		// The contributor receives the PaletteItem model behind the selected edit part, not the
		// part itself.
		assertEquals("Attribute", ((PaletteItem) Recorder.selection).getLabel()); //$NON-NLS-1$
		assertEquals(2, told[0]);
		assertTrue(copy.getAction().isEnabled());
		// fillContextMenu gets the same model object that selectionChanged got.
		assertEquals(Recorder.selection, Recorder.contextModel);
		item(viewer.getContextMenu(), "Copy 'Attribute'"); //$NON-NLS-1$

		// Books is a domain-model node found through TreeTest, and its edit part also gets a Copy
		// entry named after it.
		EditPart books = page.findEditPart(TreeTest.domainModel(page, "Books")); //$NON-NLS-1$
		showContextMenu(viewer, books);
		item(viewer.getContextMenu(), "Copy 'Books'"); //$NON-NLS-1$

		// With nothing selected the contributors still fill the menu, for no model.
		viewer.deselectAll();
		viewer.getControl().getMenu().notifyListeners(SWT.Show, new Event());
		assertNull(Recorder.contextModel);

		// F1 on a selected item that has a help id calls onHelp with that id.
		viewer.select(PaletteTestUtil.entryPart(viewer, "Help")); //$NON-NLS-1$
		Event f1 = new Event();
		f1.widget = viewer.getControl();
		f1.keyCode = SWT.F1;
		// The key event goes straight to the viewer's key handler rather than through the
		// operating system.
		viewer.getKeyHandler().keyPressed(new KeyEvent(f1));
		assertEquals(Collections.singletonList("tests.helpId"), Recorder.helpIds); //$NON-NLS-1$
	}

	@Test
	public void closingThePageDisposesItsContributors() throws Exception {
		IEditorPart editor = PaletteTestUtil.openEditor("job8b.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		int disposed = Recorder.disposed;
		// Closing without saving and then pumping events must dispose exactly one Recorder for
		// this editor.
		PaletteTestUtil.page().closeEditor(editor, false);
		PaletteTestUtil.processEvents();
		assertEquals(disposed + 1, Recorder.disposed);
	}
}
