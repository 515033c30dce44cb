package com.bea.workshop.common.ui.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Image helpers for extension elements.
 */
public final class ImageUtil {

  private ImageUtil() {
  }

  /**
   * Returns the image descriptor of the icon path held in the given attribute, resolved in the
   * plug-in that declared the element, or null when the attribute is absent.
   */
  public static ImageDescriptor getImageFromPlugin(String attribute, IConfigurationElement element) {
    String path = element.getAttribute(attribute);
    if (path == null)
      return null;
    return AbstractUIPlugin.imageDescriptorFromPlugin(element.getNamespaceIdentifier(), path);
  }
}
