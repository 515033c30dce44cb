/*
 * Adds a left-hand icon label to a GEF palette drawer's title and keeps that icon matched to the
 * drawer's open or closed state. The constructor places the label in the first child of the
 * collapse toggle and registers this figure as a change listener on the toggle. From then on, both
 * explicit setExpanded calls and toggle state changes pick the expanded or collapsed image from
 * GraphicsConstants.
 */
package com.bea.workshop.common.ui.palette.figure;

import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;

import java.util.List;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class DesignPaletteDrawerFigure extends DrawerFigure 
                                       implements ChangeListener
{
   Label     _interactor;
   Image     _imageCollapsed = null;
   Image     _imageExpanded = null;


   public DesignPaletteDrawerFigure(Control control)
   {
     super(control);
     
     _imageCollapsed = GraphicsConstants.imageCollapsed;
     _imageExpanded = GraphicsConstants.imageExpanded;
     
     _interactor = new Label ();
     // Starts with the collapsed image because the constructor sets no expansion state of its own.
     _interactor.setIcon(_imageCollapsed);            
     
     Clickable   toggle = getCollapseToggle();
     List        children = toggle.getChildren();
     
     // If the toggle has no children, the label is never added to any figure, but later icon
     // updates still run on it harmlessly.
     if (children.size() >= 1)
     {
        Figure title = (Figure)children.get(0);
        title.add(_interactor, BorderLayout.LEFT);
     }

     getCollapseToggle().addChangeListener(this);     
   }


   public void setExpanded(boolean value)
   {
     super.setExpanded(value);
     
     if (isExpanded())
       _interactor.setIcon(_imageExpanded);
     else 
       _interactor.setIcon(_imageCollapsed);
   }

  
   /**
    * Toggle clicks change state without going through setExpanded, so this listener is what
    * refreshes the icon for them.
    */
   public void handleStateChanged(ChangeEvent event)
   {  
     if (isExpanded())
       _interactor.setIcon(_imageExpanded);
     else 
       _interactor.setIcon(_imageCollapsed);     
   }  
     

}
