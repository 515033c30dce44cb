package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;
import com.bea.workshop.common.ui.palette.figure.TreeNodeContentFigure;
import com.bea.workshop.common.ui.palette.model.ModelAdapter;
import com.bea.workshop.common.ui.palette.model.ModelAdapterListener;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * The edit part of a node of a palette tree. Its model is a {@link PaletteTreeItem}; label, image,
 * tooltip and children come from the tree's {@link ModelAdapter}, the children only while the
 * node is expanded.
 */
public class PaletteTreeNodeEditPart extends AbstractGraphicalEditPart implements ModelAdapterListener {

	protected TreeNodeContentFigure contentFigure;

	private ModelAdapter _modelAdapter;

	private boolean _expanded = false;

	public void setModelAdapter(ModelAdapter modelAdapter) {
		_modelAdapter = modelAdapter;
	}

	public ModelAdapter getModelAdapter() {
		return _modelAdapter;
	}

	protected IFigure createFigure() {
		contentFigure = new TreeNodeContentFigure();
		contentFigure.getExpandToggle().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setExpanded(!isExpanded());
			}
		});
		return contentFigure;
	}

	public IFigure getContentPane() {
		return contentFigure.getContentsPane();
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionEditPolicy() {
			protected void showSelection() {
				Label label = contentFigure.getLabel();
				label.setOpaque(true);
				label.setBackgroundColor(ColorConstants.menuBackgroundSelected);
				label.setForegroundColor(ColorConstants.menuForegroundSelected);
			}

			protected void hideSelection() {
				Label label = contentFigure.getLabel();
				label.setOpaque(false);
				label.setForegroundColor(null);
			}
		});
	}

	public DragTracker getDragTracker(Request request) {
		return new SelectEditPartTracker(this);
	}

	public void activate() {
		super.activate();
		_modelAdapter.addListener(this);
	}

	public void deactivate() {
		_modelAdapter.removeListener(this);
		super.deactivate();
	}

	/**
	 * A change told for this node's model, or for the domain model of its tree item, refreshes the
	 * node.
	 */
	public void propertyChanged(Object notifier, String property) {
		Object model = getModel();
		if (notifier == model || (model instanceof PaletteTreeItem && notifier.equals(((PaletteTreeItem) model).getModel()))) {
			refresh();
		}
	}

	protected void refreshVisuals() {
		Label label = contentFigure.getLabel();
		label.setText((String) _modelAdapter.getProperty(getModel(), "LABEL_PROPERTY")); //$NON-NLS-1$
		label.setIcon((Image) _modelAdapter.getProperty(getModel(), "IMAGE_PROPERTY")); //$NON-NLS-1$
		String toolTip = (String) _modelAdapter.getProperty(getModel(), "TOOLTIP_PROPERTY"); //$NON-NLS-1$
		label.setToolTip(toolTip == null ? null : new Label(toolTip));
	}

	/**
	 * The adapter gives new tree items on each call; the items of the children already shown are
	 * kept in their place, so that their parts, and their expansion, stay.
	 */
	protected List getModelChildren() {
		if (!_expanded) {
			return Collections.EMPTY_LIST;
		}
		Map<Object, Object> shown = new HashMap<Object, Object>();
		for (Object child : getChildren()) {
			PaletteTreeItem item = (PaletteTreeItem) ((EditPart) child).getModel();
			shown.put(item.getModel(), item);
		}
		List<Object> children = new ArrayList<Object>();
		for (Object child : (List) _modelAdapter.getProperty(getModel(), "CHILDREN_PROPERTY")) { //$NON-NLS-1$
			Object item = shown.get(((PaletteTreeItem) child).getModel());
			children.add(item != null ? item : child);
		}
		return children;
	}

	public boolean isExpanded() {
		return _expanded;
	}

	public void setExpanded(boolean expanded) {
		if (_expanded == expanded) {
			return;
		}
		_expanded = expanded;
		contentFigure.setExpanded(expanded);
		refreshChildren();
	}

	/**
	 * Runs the drag command of the node's tree item into the workbench's active editor, as a
	 * double-click does for an entry.
	 */
	public void executeAction() {
		if (!(getModel() instanceof PaletteTreeItem)) {
			return;
		}
		final PaletteTreeItem item = (PaletteTreeItem) getModel();
		new DelegatingCommandDropAction() {
			boolean executeItem() {
				return execute(item.getDragCommandID(), null,
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor(),
						item.getID(), item);
			}
		}.executeItem();
	}

	/**
	 * @return the node below this one in the shown tree: its first child while expanded, else the
	 *         next sibling of this node or of its nearest parent node that has one; null at the end
	 */
	public EditPart getNext() {
		if (_expanded && !getChildren().isEmpty()) {
			return (EditPart) getChildren().get(0);
		}
		EditPart part = this;
		while (part.getParent() instanceof PaletteTreeNodeEditPart) {
			List siblings = part.getParent().getChildren();
			int index = siblings.indexOf(part);
			if (index + 1 < siblings.size()) {
				return (EditPart) siblings.get(index + 1);
			}
			part = part.getParent();
		}
		return null;
	}

	/**
	 * @return the node above this one among its siblings' shown nodes, or null on the first child
	 *         of its parent
	 */
	public EditPart getPrevious() {
		if (!(getParent() instanceof PaletteTreeNodeEditPart)) {
			return null;
		}
		List siblings = getParent().getChildren();
		int index = siblings.indexOf(this);
		if (index <= 0) {
			return null;
		}
		PaletteTreeNodeEditPart previous = (PaletteTreeNodeEditPart) siblings.get(index - 1);
		while (previous.isExpanded() && !previous.getChildren().isEmpty()) {
			previous = (PaletteTreeNodeEditPart) previous.getChildren().get(previous.getChildren().size() - 1);
		}
		return previous;
	}
}
