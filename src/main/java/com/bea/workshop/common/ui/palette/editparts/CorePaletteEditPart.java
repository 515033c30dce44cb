package com.bea.workshop.common.ui.palette.editparts;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.internal.ui.palette.editparts.TemplateEditPart;
import org.eclipse.gef.palette.PaletteTemplateEntry;

/**
 * Palette Template Edit Part. This extension of the default {@link TemplateEditPart}
 * renders tooltips as plain text converted from simple HTML markup, wrapped to a
 * maximum width.
 */
public class CorePaletteEditPart extends TemplateEditPart {

    public CorePaletteEditPart(PaletteTemplateEntry model) {
		super(model);
	}

    /**
     * Provide a custom FlowPage to force a maximum width
     */
    @Override
    protected IFigure createToolTip() {
    	// A null or empty tooltip text yields no tooltip figure.
    	String message = getToolTipText();
        if( message != null && message.length() != 0 ) {
		    FlowPage fp = new FlowPage() {
		        @Override
		        public Dimension getPreferredSize(int w, int h) {
		        	try {
			        	// The size hints are ignored. Text is measured unwrapped first and re-laid
			        	// out at 500 pixels only when wider, so short tips keep their natural
			        	// width.
			        	Dimension d = super.getPreferredSize(-1, -1);
			        	if( d.width > 500 ) {
			        		d = super.getPreferredSize(500, -1);
			        	}
			        	return d;
		        	} catch( Exception e ) {
		        		// A layout failure gives an empty size instead of breaking tooltip
		        		// display.
		        		return new Dimension();
		        	}
		        }
		    };
	
		    fp.setOpaque(true);
		    fp.setBorder(TOOLTIP_BORDER);
	
	        TextFlow tf = new TextFlow();
	
	        //Format html to plain text
	        String text = message.trim();
	        // Remove multiple whitespaces, including newlines
	        text = text.replaceAll("\\s{3,}", " ");
	        // Remove newlines
	        text = text.replaceAll("\n", "");
	        // Replace escaped angle brackets
	        text = text.replaceAll("&lt;", "<");
	        // Entities are unescaped before the tag rules, so an escaped tag such as &lt;p&gt; is
	        // converted like a real one.
	        text = text.replaceAll("&gt;", ">");
	        // Hack p
	        text = text.replaceAll("<p>", "");
	        text = text.replaceAll("</p>", "\n");
	        // Hack ul
	        text = text.replaceAll("<ul>", "\n");
	        text = text.replaceAll("</ul>", "\n");
	        // hack li
	        text = text.replaceAll("<li>", "*");
	        text = text.replaceAll("</li>", "\n");
	         // Eliminate code blocks
	        text = text.replaceAll("<code>", "");
	        text = text.replaceAll("</code>", "");
	        // Eliminate references
	        text = text.replaceAll("<a\\sname=\"(\\w*)\">", "");
	        // Eliminate docref links
	        text = text.replaceAll("<a\\shref=\"(.*?)\">", "");
	        text = text.replaceAll("</a>", " ");
	
	        tf.setText(text);
	        fp.add(tf);
	        return fp;
        }
        return null;
	}
    /**
     * Margins: top 0, left 2, bottom 1, right 0.
     */
    private static final Border TOOLTIP_BORDER = new MarginBorder(0, 2, 1, 0);
}
