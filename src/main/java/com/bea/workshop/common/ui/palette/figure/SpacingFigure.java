package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * An unfilled figure with no preferred size, used to provide spacing.
 */
public class SpacingFigure extends RectangleFigure 
{


    public SpacingFigure()
    {
        setFill(false);
        
        // A zero preferred size means the figure asks for no room; any space it takes comes from
        // the layout.
        setPreferredSize(new Dimension(0, 0));   
    }

    
}
