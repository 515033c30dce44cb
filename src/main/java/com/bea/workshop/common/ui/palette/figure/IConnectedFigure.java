package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.draw2d.IFigure;

/**
 * A figure whose incoming connections may attach to a child figure rather than to itself.
 */
public interface IConnectedFigure extends IFigure {

	/**
	 * Returns the figure which will receive connections added to the graph.
	 * 
	 * @return Figure to which connections will be added
	 */
	public IFigure getConnectionFigure();
}
