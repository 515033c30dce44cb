package com.bea.workshop.common.ui.palette.core;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * A central singleton class that holds common resources for the drag and drop
 * palette
 */
public class PalettePlugin extends AbstractUIPlugin implements IStartup {
  public static final String PLUGIN_ID = "com.bea.workshop.common.ui.palette"; //$NON-NLS-1$

  private static PalettePlugin fPalettePlugin;

  private PaletteItem activePaletteItem = null;

  public PalettePlugin() {
    super();
    // The static instance is set in the constructor. getDefault() returns null until the platform
    // creates the plugin, and the last instance created wins.
    setDefault(this);
  }

  public static final Bundle getPaletteBundle() {
    // Returns null if no bundle with PLUGIN_ID is installed.
    return Platform.getBundle(PLUGIN_ID);
  }

  static private void setDefault(final PalettePlugin instance) {
    PalettePlugin.fPalettePlugin = instance;
  }

  static public PalettePlugin getDefault() {
    return fPalettePlugin;
  }
  /*
   * @see org.eclipse.ui.IStartup#earlyStartup()
   */
  public void earlyStartup() {
  }
  /**
   * Get the currently active palette tool
   * 
   * @return the active palette item, or null
   */
  public PaletteItem getActivePaletteItem() {
    return this.activePaletteItem;
  }
  /**
   * Set the currently active palette tool.
   * 
   * @param paletteTemplateEntry
   */
  public void setActivePaletteItem(final PaletteItem paletteTemplateEntry) {
    // Only one active item is kept. A new value replaces the previous one, and null clears it.
    this.activePaletteItem = paletteTemplateEntry;
  }

}
