/*
 * Drives the palette page's filter combo the way a user would and checks which entries and drawers
 * stay visible or expanded. Each test calls open, which fills the shared fields _page, _viewer and
 * _combo from the workbench. The helpers then find entries by label in the viewer's palette root
 * and fire SWT Selection or KeyDown events at the combo, so the page's own listeners run. Typed
 * text is checked both after waiting for the delayed filter and at once after Enter. Combo items
 * pick a whole group or a single category.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;

import java.util.Arrays;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * Job 4: the filter combo of the palette page.
 */
public class FilterTest {

	/**
	 * Set by open; every helper below reads these fields, so open must run first in each test.
	 */
	private CorePaletteViewerPage _page;

	private PaletteViewer _viewer;

	private Combo _combo;

	private void open(String name) throws Exception {
		PaletteTestUtil.openEditor(name, "<a/>"); //$NON-NLS-1$
		_page = PaletteTestUtil.palettePage();
		_viewer = PaletteTestUtil.viewer(_page);
		// The combo is reached as the first child of the first child of the page control, so this
		// relies on the filter area coming first in the page and the combo coming first in that
		// area.
		_combo = (Combo) ((Composite) ((Composite) _page.getControl()).getChildren()[0]).getChildren()[0];
	}

	/**
	 * @return the drawer, group or entry with the label
	 */
	private PaletteEntry entry(String label) {
		// Searches only two levels: top-level entries (drawers or group headers) and their direct
		// children.
		for (Object child : _viewer.getPaletteRoot().getChildren()) {
			// A top-level match is returned before its children are searched, so a drawer and an
			// item with the same label resolve to the drawer.
			if (label.equals(((PaletteEntry) child).getLabel())) {
				return (PaletteEntry) child;
			}
			if (child instanceof PaletteContainer) {
				for (Object item : ((PaletteContainer) child).getChildren()) {
					if (label.equals(((PaletteEntry) item).getLabel())) {
						return (PaletteEntry) item;
					}
				}
			}
		}
		// An unknown label fails the test here instead of returning null, so visible and expanded
		// never get null.
		throw new IllegalArgumentException(label);
	}

	private boolean visible(String label) {
		return entry(label).isVisible();
	}

	private boolean expanded(String label) {
		// Throws ClassCastException if the label names an item rather than a drawer.
		return _viewer.isExpanded((PaletteDrawer) entry(label));
	}

	private void choose(String item) {
		// indexOf returns -1 for an absent item, and Combo.select ignores an out-of-range index,
		// so a misspelled item leaves the selection as it was.
		_combo.select(_combo.indexOf(item));
		// Combo.select sends no Selection event by itself, so the event is fired by hand to reach
		// the page's listener.
		_combo.notifyListeners(SWT.Selection, new Event());
	}

	private void enter(String text) {
		_combo.setText(text);
		Event event = new Event();
		// Only the character is set and keyCode stays 0, so this reaches a listener that looks at
		// the typed character.
		event.character = '\r';
		_combo.notifyListeners(SWT.KeyDown, event);
	}

	@Test
	public void typedTextFiltersEntriesAfterADelayAndAtOnceOnEnter() throws Exception {
		open("job4a.xml"); //$NON-NLS-1$
		_combo.setText("eLe"); //$NON-NLS-1$
		// Right after setText nothing is filtered yet, which shows the filter waits.
		assertTrue(visible("Attribute")); //$NON-NLS-1$
		// Pumps events for up to 5 seconds until the delayed filter hides Attribute; the
		// assertions that follow fail if it never does.
		long end = System.currentTimeMillis() + 5000;
		while (visible("Attribute") && System.currentTimeMillis() < end) { //$NON-NLS-1$
			PaletteTestUtil.processEvents();
		}
		assertFalse(visible("Attribute")); //$NON-NLS-1$
		// 'eLe' matches Element regardless of case, while Attribute and the Comments drawer are
		// hidden and the Trees drawer stays.
		assertTrue(visible("Element")); //$NON-NLS-1$
		assertFalse(visible("Comments")); //$NON-NLS-1$
		assertTrue(visible("Trees")); //$NON-NLS-1$

		// Enter filters without waiting: the matching Greeting makes its Snippets drawer visible
		// and expanded, and the Elements drawer is hidden.
		enter("greet"); //$NON-NLS-1$
		assertTrue(visible("Greeting")); //$NON-NLS-1$
		assertTrue(visible("Snippets")); //$NON-NLS-1$
		assertTrue(expanded("Snippets")); //$NON-NLS-1$
		assertFalse(visible("Elements")); //$NON-NLS-1$
	}

	@Test
	public void choosingAGroupOrACategoryFiltersDrawers() throws Exception {
		open("job4b.xml"); //$NON-NLS-1$
		// After refresh the combo lists show-all first, then each group label with its categories
		// indented by two spaces.
		_page.refresh();
		assertEquals(Arrays.asList("<show all>", "XML", "  Elements", "  Comments", "  Trees", "Text", "  Miscellaneous", "  Snippets"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			Arrays.asList(_combo.getItems()));

		choose("Text"); //$NON-NLS-1$
		assertFalse(visible("XML")); //$NON-NLS-1$
		assertFalse(visible("Elements")); //$NON-NLS-1$
		assertTrue(visible("Text")); //$NON-NLS-1$
		assertTrue(visible("Snippets")); //$NON-NLS-1$

		// Choosing an indented category keeps its group header visible but hides the group's other
		// drawers and any other group.
		choose("  Comments"); //$NON-NLS-1$
		assertTrue(visible("XML")); //$NON-NLS-1$
		assertTrue(visible("Comments")); //$NON-NLS-1$
		assertFalse(visible("Elements")); //$NON-NLS-1$
		assertFalse(visible("Text")); //$NON-NLS-1$
	}

	@Test
	public void showAllOrBlankTextShowsEverythingAgain() throws Exception {
		open("job4c.xml"); //$NON-NLS-1$
		enter("greet"); //$NON-NLS-1$
		assertFalse(visible("Element")); //$NON-NLS-1$
		// Show-all clears the filter, and Snippets goes back to collapsed, so expansion caused by
		// the filter is undone.
		choose("<show all>"); //$NON-NLS-1$
		for (String label : new String[] { "XML", "Elements", "Element", "Text", "Miscellaneous", "Snippets" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			assertTrue(label, visible(label));
		}
		assertFalse(expanded("Snippets")); //$NON-NLS-1$

		enter("greet"); //$NON-NLS-1$
		// Text made only of spaces clears the filter just as show-all does.
		enter("  "); //$NON-NLS-1$
		assertTrue(visible("Element")); //$NON-NLS-1$
		assertTrue(visible("Snippets")); //$NON-NLS-1$
	}
}
