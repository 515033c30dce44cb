package com.bea.workshop.common.ui.palette.model;

/**
 * Told by a {@link ModelAdapter} that a property of a model object changed.
 */
public interface ModelAdapterListener {

	public void propertyChanged(Object notifier, String property);
}
