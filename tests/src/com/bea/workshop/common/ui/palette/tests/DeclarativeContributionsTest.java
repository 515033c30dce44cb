/*
 * Checks what a declarative contributor builds from the test plug-in's declarations. It expects
 * two categories: one left at its defaults, and one with a group, a priority, an open state and
 * items with icons. It also checks that warnings are logged for a contributor with nothing
 * declared, a category declared twice, and a category referenced but missing.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.contributors.DeclarativePaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.List;

import org.junit.Test;

/**
 * Job 2: categories and items declared through DeclarativePaletteContributions.
 */
public class DeclarativeContributionsTest {

	@Test
	public void categoriesAndItemsCarryTheirDeclarations() throws Exception {
		List<PaletteCategory> categories = new DeclarativePaletteContributor("tests.declarations", null).getContributions(); //$NON-NLS-1$
		assertEquals(2, categories.size());
		// The order of the two categories is not relied on: plain is picked by id, and grouped is
		// whichever remains.
		PaletteCategory plain = categories.get(0).getID().equals("tests.plain") ? categories.get(0) : categories.get(1); //$NON-NLS-1$
		PaletteCategory grouped = categories.get(0) == plain ? categories.get(1) : categories.get(0);

		// An undeclared priority reads as -1 with hasPriority false, and an undeclared group as a
		// group with an empty label rather than null.
		assertEquals(-1, plain.getPriority());
		assertFalse(plain.hasPriority());
		assertFalse(plain.isInitiallyOpen());
		assertEquals("", plain.getGroup().getLabel()); //$NON-NLS-1$

		assertEquals("Grouped", grouped.getLabel()); //$NON-NLS-1$
		assertTrue(grouped.hasPriority());
		assertTrue(grouped.isInitiallyOpen());
		assertEquals("Group", grouped.getGroup().getLabel()); //$NON-NLS-1$
		assertEquals(7, grouped.getGroup().getPriority());
		List<PaletteItem> items = grouped.getPaletteItems();
		assertEquals("a", items.get(0).getLabel()); //$NON-NLS-1$
		// Item a declares no small icon, so it is null; for b, asking for image data checks that
		// the declared icon paths actually load, not just that descriptors exist.
		assertNull(items.get(0).getSmallIcon());
		PaletteItem b = items.get(1);
		assertEquals("tests.command", b.getDragCommandID()); //$NON-NLS-1$
		assertNotNull(b.getSmallIcon().getImageData());
		assertNotNull(b.getLargeIcon().getImageData());
	}

	@Test
	public void faultyDeclarationsAreLoggedAsWarnings() throws Exception {
		// With nothing declared for its id the contributor returns an empty list rather than
		// failing; the problems show only in the log.
		assertTrue(new DeclarativePaletteContributor("tests.none", null).getContributions().isEmpty()); //$NON-NLS-1$
		String log = PaletteTestUtil.logText();
		assertTrue(log, log.contains("No palette contributions found for the contributor tests.none")); //$NON-NLS-1$
		assertTrue(log, log.contains("The palette category tests.grouped is defined more than once")); //$NON-NLS-1$
		assertTrue(log, log.contains("The palette category tests.nowhere is not found")); //$NON-NLS-1$
	}
}
