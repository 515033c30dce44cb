package com.bea.workshop.common.ui.palette.contributors;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.internal.DeclarativeContributorEntryRegistry;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;

/**
 * Default implementation of a {@link PaletteContributor} that takes its
 * contributions to the palette of a part from the declarative contributor
 * entry registry.
 */
public class DeclarativePaletteContributor extends PaletteContributor {

  /**
   * The id and palette go straight to PaletteContributor; this class keeps no state of its own.
   */
  public DeclarativePaletteContributor(String id, IPalette palette) {
    super(id, palette);
  }
  /*
   * @see com.bea.workshop.common.ui.palette.model.PaletteContributor#getContributions()
   */
  public List<PaletteCategory> getContributions() {
    // Nothing is cached here. Each call asks the registry again and passes this contributor as the
    // key.
    return DeclarativeContributorEntryRegistry.getPaletteContributions(this);
  }
  /*
   * @see com.bea.workshop.common.ui.palette.model.PaletteContributor#fillContextMenu(org.eclipse.jface.action.IMenuManager, java.lang.Object)
   */
  public void fillContextMenu(IMenuManager menu, Object selectedModel) {
  }
  /*
   * @see com.bea.workshop.common.ui.palette.model.PaletteContributor#selectionChanged(java.lang.Object)
   */
  public void selectionChanged(Object source) {
  }
}
