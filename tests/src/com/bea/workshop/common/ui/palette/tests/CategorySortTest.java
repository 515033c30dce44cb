/*
 * Tests how palettes get their category comparators from the registry, and how the two comparators
 * order a fixed set of drawers. sorted builds five drawers whose categories differ in group, group
 * priority, priority and label, sorts them with the given comparator and returns the labels in
 * order. The registry test also checks that a declared comparator class that cannot be made yields
 * null and a log entry naming it.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.design.AbstractCategoryComparator;
import com.bea.workshop.common.ui.palette.design.CategoryGroupComparator;
import com.bea.workshop.common.ui.palette.design.CategoryLabelComparator;
import com.bea.workshop.common.ui.palette.design.CorePaletteView;
import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawer;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Job 3: the category order declared per palette through DesignPaletteSort.
 */
public class CategorySortTest {

	private static AbstractCategoryComparator comparatorOf(String paletteID) {
		return PaletteRegistry.getPaletteCategoryComparator(PaletteTestUtil.palette(paletteID, null));
	}

	private static DesignPaletteDrawer drawer(String label, int priority, String group, int groupPriority) {
		PaletteCategory category = new PaletteCategory(label, label, priority, false);
		category.setGroup(new PaletteCategoryGroup(group, groupPriority, null));
		return new DesignPaletteDrawer(label, null, category);
	}

	/**
	 * x and w share group B, group priority 1 and priority 2, so only their labels separate them;
	 * v carries priority -1 and z sits alone in group Z with group priority 0.
	 */
	private static List<String> sorted(AbstractCategoryComparator comparator) {
		List<DesignPaletteDrawer> drawers = new ArrayList<DesignPaletteDrawer>(Arrays.asList(
			drawer("x", 2, "B", 1), drawer("y", 5, "A", 1), drawer("w", 2, "B", 1), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			drawer("z", 9, "Z", 0), drawer("v", -1, "B", 1))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Collections.sort(drawers, comparator);
		List<String> labels = new ArrayList<String>();
		for (DesignPaletteDrawer drawer : drawers) {
			labels.add(drawer.getLabel());
		}
		return labels;
	}

	@Test
	public void eachPaletteGetsItsDeclaredComparator() throws Exception {
		assertTrue(comparatorOf(CorePaletteView.CORE_PALETTE_ID) instanceof CategoryGroupComparator);
		assertTrue(comparatorOf("tests.labelSorted") instanceof CategoryLabelComparator); //$NON-NLS-1$
		// tests.badSort declares a comparator class that does not exist: the lookup gives null and
		// the log names the class.
		assertNull(comparatorOf("tests.badSort")); //$NON-NLS-1$
		assertTrue(PaletteTestUtil.logText().contains("tests.NoSuchComparator")); //$NON-NLS-1$
	}

	@Test
	public void groupComparatorOrdersByGroupPriorityGroupLabelPriorityThenLabel() {
		// Group comparator: z comes first with group priority 0, then group A (y) before group B;
		// inside B, v with priority -1 precedes w and x with 2, and w precedes x by label. The
		// label comparator ignores groups and gives plain alphabetical order.
		assertEquals(Arrays.asList("z", "y", "v", "w", "x"), sorted(new CategoryGroupComparator())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(Arrays.asList("v", "w", "x", "y", "z"), sorted(new CategoryLabelComparator())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	@Test
	public void groupsWithTheSameLabelAndPriorityAreOneKey() {
		// The first two groups match in label and priority and so count as one entry; the third
		// differs in priority, leaving 2.
		HashSet<PaletteCategoryGroup> groups = new HashSet<PaletteCategoryGroup>();
		groups.add(new PaletteCategoryGroup("XML", 1, null)); //$NON-NLS-1$
		groups.add(new PaletteCategoryGroup("XML", 1, null)); //$NON-NLS-1$
		groups.add(new PaletteCategoryGroup("XML", 2, null)); //$NON-NLS-1$
		assertEquals(2, groups.size());
	}
}
