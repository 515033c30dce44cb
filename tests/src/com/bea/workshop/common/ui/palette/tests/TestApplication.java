/*
 * Runs every class in TESTS inside a live workbench, so the palette tests get real editors, views
 * and a display thread. The tests run from a runnable queued in postStartup, which finishes by
 * closing the workbench; that ends createAndRunWorkbench, the display is disposed, and _failures
 * picks the exit code.
 */
package com.bea.workshop.common.ui.palette.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench, runs the tests on its display thread once it is up, prints
 * "N passed, N failed", closes the workbench and exits with 1 on a failure.
 */
public class TestApplication implements IApplication {

	private static final Class<?>[] TESTS = { PaletteViewTest.class, DeclarativeContributionsTest.class, CategorySortTest.class,
		PaletteRegistryTest.class, InsertTest.class, FilterTest.class, TreeTest.class, HooksTest.class,
		PaletteLookTest.class };

	/**
	 * Starts at 1 so a workbench that never reaches postStartup still exits with 1.
	 */
	private int _failures = 1;

	public Object start(IApplicationContext context) {
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				public void postStartup() {
					// Queued rather than run directly, so the tests start only once startup has
					// returned and the event loop is pumping.
					display.asyncExec(new Runnable() {
						public void run() {
							Result result = JUnitCore.runClasses(TESTS);
							for (Failure failure : result.getFailures()) {
								System.out.println(failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$
							}
							_failures = result.getFailureCount();
							System.out.println((result.getRunCount() - _failures) + " passed, " + _failures + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
							// Passing false closes the editors without save prompts, which would
							// otherwise block the close.
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		return _failures == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
