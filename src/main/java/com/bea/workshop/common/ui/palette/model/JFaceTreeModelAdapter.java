/*
 * Adapts a JFace ITreeContentProvider and label provider to the palette tree model. getChildren
 * wraps each child that the content provider returns in a new PaletteTreeItem, and getLabel and
 * getImage unwrap an item's node before passing it to the label provider. When the argument is the
 * PaletteTree itself, it stands for the top of the tree, and the stored root object is used in its
 * place. TreeModelAdapter.getProperty is what calls these hooks.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Model tree adapter used to process JFace tree model.
 */
public class JFaceTreeModelAdapter extends TreeModelAdapter {

    /**
     * The object whose children become the top-level items. It is also the object labelled and
     * imaged when the PaletteTree itself is asked.
     */
    protected Object root = null;

    protected ITreeContentProvider treeContentProvider = null;

    public JFaceTreeModelAdapter(
        Object root, ITreeContentProvider treeContentProvider, LabelProvider labelProvider) {

        super(labelProvider);

        this.root = root;
        this.treeContentProvider = treeContentProvider;
    }

    public Object getOriginalModel() {
        return null;
    }

    protected List<PaletteTreeItem> getChildren(Object model) {

        ArrayList<PaletteTreeItem> nodeList = new ArrayList<PaletteTreeItem>();
        if (model instanceof PaletteTree) {
            // Children are taken from the stored root, not from the PaletteTree passed in. A null
            // array leaves the list empty.
            Object children[] = this.treeContentProvider.getChildren(this.root);
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Each call builds new wrappers, so calling it twice returns different
                    // PaletteTreeItem objects for the same nodes.
                    PaletteTreeItem item = new PaletteTreeItem(children[i]);
                    nodeList.add(item);
                }
            }
        } else {
            // Any model that is not a PaletteTree is cast here, so any other type throws
            // ClassCastException.
            PaletteTreeItem item = (PaletteTreeItem)model;
            Object children[] = treeContentProvider.getChildren(item.getModel());
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Object obj = children[i];
                    PaletteTreeItem childItem = new PaletteTreeItem(obj);
                    nodeList.add(childItem);
                }
            }
        }

        return nodeList;
    }

    protected String getLabel(Object model) {

        // Models that are neither a PaletteTree nor a PaletteTreeItem get an empty label.
        String result = "";
        if (model instanceof PaletteTree) {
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
            result = this.labelProvider.getImage(root);
        } else if (model instanceof PaletteTreeItem) {
            PaletteTreeItem item = (PaletteTreeItem)model;
            result = this.labelProvider.getImage(item.getModel());
        }

        return result;
    }

    protected boolean isReadonly(Object model) {
        return false;
    }

    public Object getRoot() {
        return this.root;
    }
}
