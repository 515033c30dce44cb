package com.bea.workshop.common.ui.palette.figure;

import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;

import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * The content of an expandable node: an outlined area holding the icon area (expand toggle, image
 * and label), and below it the pane of the node's children, shown only while expanded.
 */
public class ExpandableGraphNodeContentFigure extends Figure implements IExpandable, IConnectedFigure {

	protected IFigure outlinedArea;

	private IFigure _iconArea;

	private Label _toggleIcon;

	private Clickable _expandToggle;

	private Label _label;

	private IFigure _contentsPane;

	private boolean _expanded;

	public ExpandableGraphNodeContentFigure() {
		setLayoutManager(new ToolbarLayout());
		createOutlinedArea(this);
		_contentsPane = new Figure();
		_contentsPane.setLayoutManager(new ToolbarLayout());
		// Children are indented by the width of a toggle.
		_contentsPane.setBorder(new MarginBorder(0, 16, 0, 0));
		_contentsPane.setVisible(false);
		add(_contentsPane);
	}

	/**
	 * Creates the outlined area with its icon area and adds it to the parent.
	 */
	protected void createOutlinedArea(IFigure parent) {
		outlinedArea = new Figure();
		outlinedArea.setLayoutManager(new ToolbarLayout(true));
		_iconArea = new Figure();
		ToolbarLayout iconLayout = new ToolbarLayout(true);
		iconLayout.setSpacing(2);
		_iconArea.setLayoutManager(iconLayout);
		_toggleIcon = new Label(GraphicsConstants.imageCollapsed);
		_expandToggle = new Clickable(_toggleIcon);
		_iconArea.add(_expandToggle);
		_label = new Label();
		_iconArea.add(_label);
		outlinedArea.add(_iconArea);
		parent.add(outlinedArea);
	}

	public IFigure getIconArea() {
		return _iconArea;
	}

	public IFigure getOutlinedArea() {
		return outlinedArea;
	}

	public IFigure getConnectionFigure() {
		return this;
	}

	/**
	 * @return the toggle that the user clicks to expand or collapse the node
	 */
	public Clickable getExpandToggle() {
		return _expandToggle;
	}

	/**
	 * @return the label that shows the node's image and text
	 */
	public Label getLabel() {
		return _label;
	}

	/**
	 * @return the pane that holds the figures of the node's children
	 */
	public IFigure getContentsPane() {
		return _contentsPane;
	}

	public boolean isExpanded() {
		return _expanded;
	}

	public void setExpanded(boolean value) {
		_expanded = value;
		_contentsPane.setVisible(value);
		_toggleIcon.setIcon(value ? GraphicsConstants.imageExpanded : GraphicsConstants.imageCollapsed);
	}
}
