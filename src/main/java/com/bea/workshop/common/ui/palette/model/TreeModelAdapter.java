/*
 * Base class for palette tree adapters. getProperty maps a property name string onto the hooks
 * that subclasses implement. The adapter also keeps a list of listeners, which firePropertyChanged
 * notifies in the order they were added. Tooltip is the one property with a default, which reads a
 * PaletteTreeItem's own tooltip text.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Palette tree model adapter.
 */
public abstract class TreeModelAdapter implements ModelAdapter {

	protected List listenerList = new ArrayList();

	protected ILabelProvider labelProvider = null;

	public TreeModelAdapter(LabelProvider labelProvider) {

		this.labelProvider = labelProvider;
	}

  /**
   * Adds the given listener.
   * @param listener the listener to add.
   */
  public void addListener(ModelAdapterListener listener) {
      // The contains check keeps each listener in the list at most once.
      if (!listenerList.contains(listener)) {
          listenerList.add(listener);
      }
  }

  /**
   * Removes the given listener.
   * @param listener the listener to remove.
   */
  public void removeListener(ModelAdapterListener listener) {
      if (listenerList.contains(listener)) {
          listenerList.remove(listener);
      }
  }

  public void firePropertyChanged(Object notifier, String property) {

      // Listeners are notified from a copy of the list, so a listener that adds or removes
      // listeners during notification does not disturb the loop.
      List list = new ArrayList();
      list.addAll(listenerList);

      Iterator i = list.iterator();
      while (i.hasNext()) {
	  ModelAdapterListener listener = (ModelAdapterListener)i.next();
	  listener.propertyChanged(notifier, property);
      }
  }

	public Object getProperty(Object modelObject, String propertyName) {

    Object result = null;
    // An unrecognised name returns null. A null name throws NullPointerException.
    if (propertyName.equals("CHILDREN_PROPERTY")) {
			result = getChildren(modelObject);
		} else if (propertyName.equals("LABEL_PROPERTY")) {
			result = getLabel(modelObject);
		} else if (propertyName.equals("IMAGE_PROPERTY")) {
			result = getImage(modelObject);
		} else if (propertyName.equals("TOOLTIP_PROPERTY")) {
			result = getToolTipText(modelObject);
		} else if (propertyName.equals("READONLY_PROPERTY")) {
			// The boolean result is autoboxed to a Boolean.
			result = isReadonly(modelObject);
		}

		return result;
	}

	protected abstract List<PaletteTreeItem> getChildren(Object model);

	protected abstract Image getImage(Object model);

	protected abstract String getLabel(Object model);

	protected String getToolTipText(Object model) {

		// Returns null for a PaletteTree or any other model. An adapter-made PaletteTreeItem also
		// returns null unless setToolTipText was called, because its constructor passes no
		// tooltip.
		String result = null;
		if (model instanceof PaletteTreeItem) {
			PaletteTreeItem item = (PaletteTreeItem)model;

			result = item.getToolTipText();
		}

		return result;
	}

	protected abstract boolean isReadonly(Object model);

	public abstract Object getRoot();
}
