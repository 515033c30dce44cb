/*
 * Checks the page the palette view builds for the active editor: drawers ordered and placed after
 * their group headers, categories with the same id merged into one drawer, initial expansion, and
 * expansion kept over a refresh. Further tests cover the default page for an editor with no
 * contributor, and an empty palette kept hidden until a refresh brings entries. The static field
 * Later.contributions lets the last test change what the contributor returns between opening the
 * editor and refreshing the view.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.CorePaletteView;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawer;
import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawerGroup;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;
import org.junit.Test;

/**
 * Job 1: the palette view shows a page built from every contributor of the active editor.
 */
public class PaletteViewTest {

	/**
	 * The editor of .later files, so that only {@link Later} contributes to its palette.
	 */
	public static class Editor extends TextEditor {
	}

	/**
	 * Contributes nothing until a test hands it categories.
	 */
	public static class Later extends PaletteContributor {
		/**
		 * Static, so a test can change it without a reference to the instance; it is not reset
		 * after the test that sets it.
		 */
		static List<PaletteCategory> contributions = Collections.emptyList();

		public Later(String id, IPalette palette) {
			super(id, palette);
		}

		public List<PaletteCategory> getContributions() {
			return contributions;
		}
	}

	@Test
	public void xmlEditorGetsSortedGroupedAndMergedDrawers() throws Exception {
		PaletteTestUtil.openEditor("job1.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		CorePaletteViewerPage page = PaletteTestUtil.palettePage();
		PaletteViewer viewer = PaletteTestUtil.viewer(page);
		List<String> shown = new ArrayList<String>();
		DesignPaletteDrawer elements = null;
		// Turns the top level into labels: group headers in brackets, separators as '|' and
		// drawers by name.
		for (Object entry : viewer.getPaletteRoot().getChildren()) {
			if (entry instanceof DesignPaletteDrawerGroup) {
				shown.add("[" + ((PaletteEntry) entry).getLabel() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (entry instanceof PaletteSeparator) {
				shown.add("|"); //$NON-NLS-1$
			} else {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
				shown.add(drawer.getLabel());
				// Only Elements and Trees start expanded; the drawer's label is the failure
				// message.
				assertEquals(drawer.getLabel(), drawer.getLabel().matches("Elements|Trees"), viewer.isExpanded(drawer)); //$NON-NLS-1$
				if (drawer.getLabel().equals("Elements")) { //$NON-NLS-1$
					elements = drawer;
				}
			}
		}
		// Each drawer follows its group header, and a separator comes between the Text header and
		// its drawers.
		assertEquals(Arrays.asList("[XML]", "Elements", "Comments", "Trees", "[Text]", "|", "Miscellaneous", "Snippets"), shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		List<String> items = new ArrayList<String>();
		for (Object item : elements.getChildren()) {
			items.add(((PaletteEntry) item).getLabel());
		}
		// Items within the drawer are in label order, and Help from HooksTest's Recorder sits
		// among the example's items.
		assertEquals(Arrays.asList("Attribute", "CDATA", "Element", "Help", "Unhandled"), items); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// Comments, open before a refresh, stays open.
		((DrawerEditPart) viewer.getEditPartRegistry().get(viewer.getPaletteRoot().getChildren().get(2))).setExpanded(true);
		// Index 2 is Comments in the list checked above; refresh rebuilds the entries, so the
		// lookup below is done again.
		page.refresh();
		assertTrue(viewer.isExpanded((PaletteDrawer) viewer.getPaletteRoot().getChildren().get(2)));
	}

	@Test
	public void editorWithoutContributorGetsDefaultPage() throws Exception {
		PaletteTestUtil.openEditor("job1.txt", "text"); //$NON-NLS-1$ //$NON-NLS-2$
		CorePaletteView view = PaletteTestUtil.paletteView();
		// An editor with no contributor gets the view's default page, not a palette page.
		assertSame(view.getDefaultPage(), view.getCurrentPage());
		assertFalse(view.getCurrentPage() instanceof CorePaletteViewerPage);
		// Opening the view leaves the text file's editor active.
		assertTrue(PaletteTestUtil.page().getActiveEditor().getEditorInput().getName().endsWith(".txt")); //$NON-NLS-1$
	}

	@Test
	public void emptyPaletteIsHiddenUntilARefreshBringsEntries() throws Exception {
		PaletteTestUtil.openEditor("job1.later", "text"); //$NON-NLS-1$ //$NON-NLS-2$
		CorePaletteViewerPage page = PaletteTestUtil.palettePage();
		Composite filterArea = (Composite) ((Composite) page.getControl()).getChildren()[0];
		PaletteViewer viewer = PaletteTestUtil.viewer(page);
		// With no entries, both the filter area and the viewer control are hidden.
		assertFalse(filterArea.getVisible());
		assertFalse(viewer.getControl().getVisible());

		Later.contributions = Collections.singletonList(new PaletteCategory("tests.later", "Later", 1, true)); //$NON-NLS-1$ //$NON-NLS-2$
		// Refreshing the view asks the contributor again, and with one category both controls
		// reappear.
		PaletteTestUtil.paletteView().refresh();
		assertTrue(filterArea.getVisible());
		assertTrue(viewer.getControl().getVisible());
		assertEquals("Later", ((PaletteEntry) viewer.getPaletteRoot().getChildren().get(0)).getLabel()); //$NON-NLS-1$
	}
}
