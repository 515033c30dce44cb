/*
 * Stand-in: JFace 4.x no longer has org.eclipse.jface.util.Assert, which GEF 3.2 (GraphicalViewerImpl,
 * ToolEntry, PaletteViewerPage and others) calls. This fragment of org.eclipse.jface puts back only
 * the methods GEF 3.2 calls, handing each on to org.eclipse.core.runtime.Assert.
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
