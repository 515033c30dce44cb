/*
 * Adapts a Swing TreeModel to the palette tree. Child lists come from an index walk using
 * getChildCount and getChild, and each child is wrapped in a new PaletteTreeItem. Labels and
 * images come from the label provider applied to the unwrapped node. When the argument is the
 * PaletteTree itself, it stands for the model's root, which is fetched from the TreeModel on every
 * call rather than stored.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Model tree adapter used to process Swing tree model.
 */
public class SwingTreeModelAdapter extends TreeModelAdapter {

	protected TreeModel treeModel = null;

	public SwingTreeModelAdapter(TreeModel treeModel, LabelProvider labelProvider) {

		super(labelProvider);

		this.treeModel = treeModel;
	}

	protected List<PaletteTreeItem> getChildren(Object model) {

		ArrayList<PaletteTreeItem> nodeList = new ArrayList<PaletteTreeItem>();
		if (model instanceof PaletteTree) {
			Object root = this.treeModel.getRoot();
			// A root with 3 children yields indexes 0, 1 and 2. A leaf's count of 0 gives an empty
			// list.
			int c = this.treeModel.getChildCount(root);
			for (int i = 0; i < c; i++) {
				Object obj = this.treeModel.getChild(root, i);
				PaletteTreeItem item = new PaletteTreeItem(obj);
				nodeList.add(item);
			}
		} else {
			// Any model that is not a PaletteTree is cast here, so any other type throws
			// ClassCastException.
			PaletteTreeItem item = (PaletteTreeItem)model;
			int c = this.treeModel.getChildCount(item.getModel());
			for (int i = 0; i < c; i++) {
				Object obj = this.treeModel.getChild(item.getModel(), i);
				PaletteTreeItem childItem = new PaletteTreeItem(obj);
				nodeList.add(childItem);
			}
		}

		return nodeList;
	}

	protected String getLabel(Object model) {

		// Models of any other type get an empty label.
		String result = "";
		if (model instanceof PaletteTree) {
			Object root = this.treeModel.getRoot();
			result = this.labelProvider.getText(root);
		} else if (model instanceof PaletteTreeItem) {
			PaletteTreeItem item = (PaletteTreeItem)model;
			result = this.labelProvider.getText(item.getModel());
		}

		return result;
	}

	protected Image getImage(Object model) {

		// Models of any other type get a null image.
		Image result = null;
		if (model instanceof PaletteTree) {
			Object root = this.treeModel.getRoot();
			result = this.labelProvider.getImage(root);
		} else if (model instanceof PaletteTreeItem) {
			PaletteTreeItem item = (PaletteTreeItem)model;
			result = this.labelProvider.getImage(item.getModel());
		}

		return result;
	}

	public Object getRoot() {
		// Read from the model on each call, so a replaced root shows up here.
		return this.treeModel.getRoot();
	}

	protected boolean isReadonly(Object model) {
		return false;
	}
}
