/*
 * Wraps one node of an adapter's tree so the node can travel as a palette item.
 */
package com.bea.workshop.common.ui.palette.model;

/**
 * Palette tree item.
 */
public class PaletteTreeItem extends PaletteItem {

	private Object treeNodeModel = null;

	public PaletteTreeItem(Object treeNode) {
		// Every item gets the same fixed id and label. The adapters read labels from the wrapped
		// node instead.
		super("treeNodeId", "treeNode", null, null, null);
		treeNodeModel = treeNode;
	}

	public Object getModel() {
		return this.treeNodeModel;
	}

	public String toString() {
		// Throws NullPointerException if the wrapped node is null.
		return this.treeNodeModel.toString();
	}
}
