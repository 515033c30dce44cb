package com.bea.workshop.common.ui.palette;

import org.eclipse.ui.part.EditorPart;

/**
 * A palette that contributors are built for: it names itself and the editor it serves.
 */
public interface IPalette {

	/**
	 * @return the id under which contributors, sorts and adapters are declared for this palette
	 */
	public String getPaletteID();

	/**
	 * @return the editor this palette serves
	 */
	public EditorPart getActiveEditor();
}
