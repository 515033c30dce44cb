/*
 * Checks what PaletteRegistry builds from its declarations: contributors for the editor class they
 * name, and the selection adapter for a palette id. Each IPalette comes from
 * PaletteTestUtil.palette, with a chosen id and editor. Contributor and Adapter are minimal
 * classes that exist only for the registry to instantiate.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.CorePaletteView;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;
import com.bea.workshop.common.ui.palette.model.IPaletteSelectionAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.EditorPart;
import org.junit.Test;

/**
 * Job 9: the contributors, comparators and selection adapters that PaletteRegistry reads.
 */
public class PaletteRegistryTest {

	/**
	 * Contributes no categories, so only its construction by the registry is under test.
	 */
	public static class Contributor extends PaletteContributor {
		public Contributor(String id, IPalette palette) {
			super(id, palette);
		}

		public List<PaletteCategory> getContributions() {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns an empty selection, so a test tells it from the default adapter only by its class.
	 */
	public static class Adapter implements IPaletteSelectionAdapter {
		public IStructuredSelection getSelection(PaletteItem selected) {
			return StructuredSelection.EMPTY;
		}
	}

	@Test
	public void contributorsAreBuiltAnewForTheEditorClassTheyName() throws Exception {
		EditorPart editor = (EditorPart) PaletteTestUtil.openEditor("job9.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		IPalette palette = PaletteTestUtil.palette("tests.registry", editor); //$NON-NLS-1$
		List<PaletteContributor> contributors = PaletteRegistry.getPaletteContributors(palette);
		// Exactly one contributor is built for this palette and editor; the other declared classes
		// fail and are logged instead.
		assertEquals(1, contributors.size());
		PaletteContributor contributor = contributors.get(0);
		assertEquals("tests.ab", contributor.getID()); //$NON-NLS-1$
		// The contributor is given the palette's editor as its active editor.
		assertSame(editor, contributor.getActiveEditor());
		// Each call builds new contributor instances rather than returning earlier ones.
		assertNotSame(contributor, PaletteRegistry.getPaletteContributors(palette).get(0));
		assertTrue(PaletteRegistry.hasPaletteContributor(editor));

		String log = PaletteTestUtil.logText();
		// Both a class that does not exist and an existing class that is not a usable contributor
		// are skipped, with a message in the log.
		assertTrue(log.contains("Failed to load the palette contributor class tests.NoSuchContributor")); //$NON-NLS-1$
		assertTrue(log.contains("Failed to load the palette contributor class " + TestApplication.class.getName())); //$NON-NLS-1$
	}

	@Test
	public void selectionAdapterIsTheDeclaredOneOrTheDefault() {
		// A palette with no editor still gets the adapter declared for its id.
		assertTrue(PaletteRegistry.getPaletteSelectionAdapter(PaletteTestUtil.palette("tests.registry", null)) instanceof Adapter); //$NON-NLS-1$
		PaletteItem item = new PaletteItem("tests.item", "item", null, null, null); //$NON-NLS-1$ //$NON-NLS-2$
		// For the core palette the adapter wraps the item itself in a one-element selection.
		IStructuredSelection selection = PaletteRegistry.getPaletteSelectionAdapter(
			PaletteTestUtil.palette(CorePaletteView.CORE_PALETTE_ID, null)).getSelection(item);
		assertEquals(Collections.singletonList(item), selection.toList());
	}
}
