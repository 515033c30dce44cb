/*
 * A palette item whose content is a tree supplied by a TreeModelAdapter, plus flags for hiding the
 * root node and for expanding the tree at first.
 */
package com.bea.workshop.common.ui.palette.model;

/**
 * A palette item that shows a tree supplied by a <code>TreeModelAdapter</code>.
 */
public class PaletteTree extends PaletteItem {

	private TreeModelAdapter modelAdapter = null;

	private boolean hideRootNode = false;

	private boolean initialExpanded = false;

	public PaletteTree(String id, TreeModelAdapter modelAdapter) {
		// Uses an empty label and drag command id and no icons.
		super(id, "", null, null, "");
		this.modelAdapter = modelAdapter;
	}

	public TreeModelAdapter getModelAdapter() {
		return modelAdapter;
	}

	public boolean isHideRootNode() {
		return hideRootNode;
	}

	public void setHideRootNode(boolean val) {
		hideRootNode = val;
		// Hiding the root also turns on initial expansion. Calling setHideRootNode(false) leaves
		// initialExpanded true.
		setInitialExpanded(true);
	}

	public boolean isInitialExpanded() {
		return initialExpanded;
	}

	public void setInitialExpanded(boolean val) {
		initialExpanded = val;
	}
}
