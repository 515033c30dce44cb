package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.draw2d.IFigure;

/**
 * A figure with an expanded or collapsed state that callers can read and set.
 */
public interface IExpandable extends IFigure {

	/**
	 * Returns a boolean indicating whether or not the target of the Control
	 * is expanded.
	 * 
	 * @return <code>true</code> if expanded
	 */
	public boolean isExpanded();

	/**
	 * Sets the expanded state.
	 * 
	 * @param value The expanded value
	 */
	public void setExpanded(boolean value);

}
