package com.bea.workshop.common.ui.palette.tests;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.CorePaletteView;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorPart;

/**
 * Opens files and the palette view in the running workbench, as a user does.
 */
public final class PaletteTestUtil {

	private PaletteTestUtil() {
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Runs the display's pending work, the view's deferred activation among it.
	 */
	public static void processEvents() {
		Display display = Display.getCurrent();
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
			}
		}
	}

	/**
	 * Creates the file with the contents in the test project, opens it in its default editor and
	 * shows the palette view beside it.
	 */
	public static IEditorPart openEditor(String name, String contents) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("palette-tests"); //$NON-NLS-1$
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile file = project.getFile(name);
		if (file.exists()) {
			file.delete(true, null);
		}
		file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
		IEditorPart editor = IDE.openEditor(page(), file);
		page().showView(CorePaletteView.CORE_PALETTE_ID);
		page().activate(editor);
		processEvents();
		return editor;
	}

	/**
	 * Drags with mouse button 1 from one display point to another through the X server, while this
	 * thread runs the event loop, and waits until the drag is over.
	 */
	public static void drag(Point from, Point to) throws Exception {
		String script = "mousemove " + from.x + " " + from.y + " mousedown 1 sleep 0.3 mousemove " + (from.x + 20) + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ (from.y - 20) + " sleep 0.3 mousemove " + (to.x + 5) + " " + (to.y + 5) + " sleep 0.5 mousemove " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ (to.x + 8) + " " + (to.y + 5) + " sleep 0.5 mouseup 1"; //$NON-NLS-1$ //$NON-NLS-2$
		List<String> command = new ArrayList<String>(Arrays.asList(script.split(" "))); //$NON-NLS-1$
		command.add(0, "xdotool"); //$NON-NLS-1$
		Process drag = new ProcessBuilder(command).inheritIO().start();
		long end = System.currentTimeMillis() + 10000;
		while ((drag.isAlive() || PalettePlugin.getDefault().getActivePaletteItem() != null)
			&& System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	/**
	 * @return the display point at the centre of the part's figure, once revealed
	 */
	public static Point centre(GraphicalEditPart part) {
		part.getViewer().reveal(part);
		processEvents();
		Rectangle bounds = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(bounds);
		return part.getViewer().getControl().toDisplay(bounds.getCenter().x, bounds.getCenter().y);
	}

	public static CorePaletteView paletteView() {
		return (CorePaletteView) page().findView(CorePaletteView.CORE_PALETTE_ID);
	}

	public static CorePaletteViewerPage palettePage() {
		return (CorePaletteViewerPage) paletteView().getCurrentPage();
	}

	/**
	 * @return a palette of the given id that serves the given editor
	 */
	public static IPalette palette(final String id, final EditorPart editor) {
		return new IPalette() {
			public String getPaletteID() {
				return id;
			}

			public EditorPart getActiveEditor() {
				return editor;
			}
		};
	}

	/**
	 * @return what the Eclipse log file holds so far
	 */
	public static String logText() throws IOException {
		return new String(Files.readAllBytes(Platform.getLogFileLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * @return the edit part of the first entry with the given label, in any drawer
	 */
	public static GraphicalEditPart entryPart(PaletteViewer viewer, String label) {
		for (Object drawer : viewer.getPaletteRoot().getChildren()) {
			if (drawer instanceof PaletteContainer) {
				for (Object entry : ((PaletteContainer) drawer).getChildren()) {
					if (label.equals(((PaletteEntry) entry).getLabel())) {
						return (GraphicalEditPart) viewer.getEditPartRegistry().get(entry);
					}
				}
			}
		}
		return null;
	}

	public static PaletteViewer viewer(CorePaletteViewerPage page) {
		return (PaletteViewer) ((EditPart) page.getAdapter(EditPart.class)).getViewer();
	}
}
