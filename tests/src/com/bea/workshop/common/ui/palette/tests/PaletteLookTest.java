/*
 * Checks how palette figures look: an item's HTML description becomes a plain-text tooltip no
 * wider than 500 pixels, drawer toggles swap between the collapsed and expanded images, and group
 * headers use a bold font and do not open. The helper icon looks among the children of the
 * toggle's first child for a Label showing one of the two state images. The helper drawer finds
 * the edit part of a top-level drawer by its label.
 */
package com.bea.workshop.common.ui.palette.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;
import com.bea.workshop.common.ui.palette.figure.DesignPaletteDrawerFigure;
import com.bea.workshop.common.ui.palette.figure.DrawerGroupFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;

/**
 * Jobs 10 and 11: entry tooltips and the look of drawers and group headers.
 */
public class PaletteLookTest {

	/**
	 * One string holds a paragraph with a line break, a list, an anchor without a link, two links
	 * and escaped angle brackets, so a single tooltip covers each conversion the first test
	 * checks.
	 */
	static final String HTML = "<p>Inserts <code>help</code>\nhere.</p><ul><li>one</li></ul>See <a name=\"x\">" //$NON-NLS-1$
		+ "<a href=\"a.html\">A</a> or <a href=\"b.html\">B</a>; &lt;b&gt;"; //$NON-NLS-1$

	/**
	 * Returns null when no Label shows either image, so assertSame fails instead of throwing.
	 */
	private static Image icon(DesignPaletteDrawerFigure figure) {
		for (Object child : ((IFigure) figure.getCollapseToggle().getChildren().get(0)).getChildren()) {
			Image icon = child instanceof Label ? ((Label) child).getIcon() : null;
			// Compares image identity, so the figure must use the very constant images.
			if (icon == GraphicsConstants.imageCollapsed || icon == GraphicsConstants.imageExpanded) {
				return icon;
			}
		}
		return null;
	}

	private static DrawerEditPart drawer(PaletteViewer viewer, String label) {
		for (Object entry : viewer.getPaletteRoot().getChildren()) {
			if (label.equals(((PaletteEntry) entry).getLabel())) {
				// Only top-level entries are searched.
				return (DrawerEditPart) viewer.getEditPartRegistry().get(entry);
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void simpleHtmlToolTipBecomesPlainTextWrappedAt500Pixels() throws Exception {
		PaletteTestUtil.openEditor("job10.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		PaletteViewer viewer = PaletteTestUtil.viewer(PaletteTestUtil.palettePage());
		GraphicalEditPart help = PaletteTestUtil.entryPart(viewer, "Help"); //$NON-NLS-1$
		FlowPage toolTip = (FlowPage) help.getFigure().getToolTip();
		// Tags are dropped, the newline inside the paragraph is removed, the list item becomes a
		// '*' line between blank lines, each link's text gets a trailing space, and &lt; and &gt;
		// become angle brackets.
		assertEquals("Inserts helphere.\n\n*one\n\nSee A  or B ; <b>", ((TextFlow) toolTip.getChildren().get(0)).getText()); //$NON-NLS-1$
		// A real font is set so that the preferred size measures the text as drawn.
		toolTip.setFont(viewer.getControl().getFont());
		((TextFlow) toolTip.getChildren().get(0)).setText(HTML + HTML + HTML + HTML);
		// Four copies are far wider than 500 pixels, so the width shows the wrapping limit.
		assertEquals(500, toolTip.getPreferredSize().width);
	}

	@Test
	public void drawerIconFollowsItsStateAndGroupHeaderIsBoldAndNeverOpens() throws Exception {
		PaletteTestUtil.openEditor("job11.xml", "<a/>"); //$NON-NLS-1$ //$NON-NLS-2$
		PaletteViewer viewer = PaletteTestUtil.viewer(PaletteTestUtil.palettePage());
		DrawerEditPart comments = drawer(viewer, "Comments"); //$NON-NLS-1$
		DesignPaletteDrawerFigure figure = (DesignPaletteDrawerFigure) comments.getFigure();
		assertSame(GraphicsConstants.imageCollapsed, icon(figure));
		// Selecting the toggle expands the drawer and switches its icon; setExpanded(false) on the
		// part switches it back.
		figure.getCollapseToggle().setSelected(true);
		assertTrue(comments.isExpanded());
		assertSame(GraphicsConstants.imageExpanded, icon(figure));
		comments.setExpanded(false);
		assertSame(GraphicsConstants.imageCollapsed, icon(figure));

		DrawerEditPart group = drawer(viewer, "XML"); //$NON-NLS-1$
		DrawerGroupFigure groupFigure = (DrawerGroupFigure) group.getFigure();
		assertSame(GraphicsConstants.mediumBoldFont, groupFigure.getCollapseToggle().getFont());
		// The group header's toggle can be selected, yet the group stays collapsed.
		groupFigure.getCollapseToggle().setSelected(true);
		assertFalse(group.isExpanded());
	}
}
