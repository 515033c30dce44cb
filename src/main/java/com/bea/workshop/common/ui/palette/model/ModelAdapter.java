package com.bea.workshop.common.ui.palette.model;

/**
 * Gives the properties of the nodes of a palette tree model, and tells listeners when they change.
 */
public interface ModelAdapter {

	/**
	 * @return the value of the named property (CHILDREN_PROPERTY, LABEL_PROPERTY, IMAGE_PROPERTY,
	 *         TOOLTIP_PROPERTY, READONLY_PROPERTY) of the model object
	 */
	public Object getProperty(Object modelObject, String propertyName);

	public void addListener(ModelAdapterListener listener);

	public void removeListener(ModelAdapterListener listener);
}
