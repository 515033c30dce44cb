/*
 * Builds one palette category holding two trees, and ties toolbar, pull-down and context menu
 * actions to the palette's selection and the clipboard. The constructor fills the Swing root and
 * wraps it in a palette tree. It also wraps the map-backed color content provider in a second tree
 * and adds both trees to the category, which getContributions hands out as its only entry. The
 * shared label provider gives one image to both trees, and dispose frees it along with that image.
 * selectionChanged stores the last selection for the Copy toolbar action and enables that action
 * only for a non-null selection.
 */
package com.bea.workshop.common.ui.palette.example;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.model.JFaceTreeModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.palette.model.SwingTreeModelAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A Java contributor: a drawer of two palette trees, one over a Swing tree model whose root is
 * hidden, one over a JFace content provider whose nodes insert their text; a toolbar action that
 * copies the palette selection, a pull-down action that adds a node to the Swing tree, and a
 * context menu action that copies the item or node it is shown for.
 */
public class ExamplePaletteContributor extends PaletteContributor {

	/**
	 * Command id set as the drag command of every color tree item, so a drop or run of such an
	 * item asks for the command with this id.
	 */
	private static final String INSERT_COMMAND_ID = "com.bea.workshop.common.ui.palette.example.insert"; //$NON-NLS-1$

	/**
	 * Root of the Swing tree, hidden in the palette by setHideRootNode, so Books and Music show as
	 * the top rows; the add-node action appends to it directly.
	 */
	private final DefaultMutableTreeNode _swingRoot = new DefaultMutableTreeNode("Library"); //$NON-NLS-1$

	private final PaletteTree _swingTree;

	/**
	 * Shared by both tree adapters: every element gets the same image, and the text comes from the
	 * JFace default, the element's toString.
	 */
	private final LabelProvider _labelProvider = new LabelProvider() {
		// Created once per contributor, when the field is initialised, and released in dispose
		// below.
		private final Image _image = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.bea.workshop.common.ui.palette.example", "icons/item.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$

		public Image getImage(Object element) {
			return _image;
		}

		// SWT images are not freed by garbage collection, so the image made above must be disposed
		// here.
		public void dispose() {
			_image.dispose();
			super.dispose();
		}
	};

	/**
	 * The only category this contributor returns; both trees are added to it in the constructor.
	 */
	private final PaletteCategory _category = new PaletteCategory("example.trees", "Trees", 3, true); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Last selection reported through selectionChanged; null until then, and Copy stays disabled
	 * while it is null.
	 */
	private Object _selection;

	/**
	 * Starts disabled in the constructor and is enabled only while _selection is non-null.
	 */
	private final Action _copyAction = new Action("Copy") { //$NON-NLS-1$
		public void run() {
			copy(_selection);
		}
	};

	private final Action _addNodeAction = new Action("Add Swing Node") { //$NON-NLS-1$
		public void run() {
			// The name is computed before the add: with Books and Music as the two children, the
			// first press adds Node 3, the next Node 4.
			_swingRoot.add(new DefaultMutableTreeNode("Node " + (_swingRoot.getChildCount() + 1))); //$NON-NLS-1$
			// DefaultMutableTreeNode.add tells no model listener, so the children change is
			// announced through the tree's adapter; without it, shown nodes would not learn of the
			// new child.
			_swingTree.getModelAdapter().firePropertyChanged(_swingTree, "CHILDREN_PROPERTY"); //$NON-NLS-1$
		}
	};

	public ExamplePaletteContributor(String id, IPalette palette) {
		super(id, palette);
		// Seeds the Swing tree: Books with Title and Author below it, and Music as a leaf.
		DefaultMutableTreeNode books = new DefaultMutableTreeNode("Books"); //$NON-NLS-1$
		books.add(new DefaultMutableTreeNode("Title")); //$NON-NLS-1$
		books.add(new DefaultMutableTreeNode("Author")); //$NON-NLS-1$
		_swingRoot.add(books);
		_swingRoot.add(new DefaultMutableTreeNode("Music")); //$NON-NLS-1$
		_swingTree = new PaletteTree("example.swingTree", //$NON-NLS-1$
				new SwingTreeModelAdapter(new DefaultTreeModel(_swingRoot), _labelProvider));
		_swingTree.setHideRootNode(true);

		// Parent-to-children table of the color tree; a key that is absent marks a leaf.
		final Map<Object, Object[]> colors = new HashMap<Object, Object[]>();
		colors.put("Colors", new Object[] { "Warm", "Cool" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		colors.put("Warm", new Object[] { "Red", "Orange" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		colors.put("Cool", new Object[] { "Blue" }); //$NON-NLS-1$ //$NON-NLS-2$
		ITreeContentProvider contentProvider = new ITreeContentProvider() {
			// The input is the Colors root given to the adapter, so the top level is Warm and
			// Cool.
			public Object[] getElements(Object inputElement) {
				return getChildren(inputElement);
			}

			public Object[] getChildren(Object parentElement) {
				// Returns null, not an empty array, for a leaf such as Red; hasChildren is what
				// tells leaves apart.
				return colors.get(parentElement);
			}

			// No parent links are kept; the tree is only walked downward from Colors.
			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return colors.containsKey(element);
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			public void dispose() {
			}
		};
		PaletteTree colorTree = new PaletteTree("example.colorTree", //$NON-NLS-1$
				new JFaceTreeModelAdapter("Colors", contentProvider, _labelProvider) { //$NON-NLS-1$
					// Each child list the adapter builds gets the insert command and a tooltip
					// made from the item's own text.
					protected List<PaletteTreeItem> getChildren(Object model) {
						List<PaletteTreeItem> children = super.getChildren(model);
						for (PaletteTreeItem child : children) {
							child.setDragCommandID(INSERT_COMMAND_ID);
							child.setToolTipText("Insert " + child); //$NON-NLS-1$
						}
						return children;
					}
				});

		// Places the category in a group labelled XML with priority 1.
		_category.setGroup(new PaletteCategoryGroup("XML", 1, null)); //$NON-NLS-1$
		_category.addPaletteItem(_swingTree);
		_category.addPaletteItem(colorTree);
		_copyAction.setEnabled(false);
	}

	public List<PaletteCategory> getContributions() {
		return Collections.singletonList(_category);
	}

	public void fillToolBar(IToolBarManager manager) {
		manager.add(_copyAction);
	}

	public void fillPullDownMenu(IMenuManager manager) {
		manager.add(_addNodeAction);
	}

	public void fillContextMenu(IMenuManager menu, final Object selectedModel) {
		if (selectedModel == null) {
			return;
		}
		menu.add(new Action("Copy '" + text(selectedModel) + "'") { //$NON-NLS-1$ //$NON-NLS-2$
			public void run() {
				copy(selectedModel);
			}
		});
	}

	/**
	 * Called with the palette's selection; null disables Copy.
	 */
	public void selectionChanged(Object selection) {
		_selection = selection;
		_copyAction.setEnabled(selection != null);
	}

	public void dispose() {
		_labelProvider.dispose();
	}

	/**
	 * Plain palette items give their label; tree items and any other object fall to
	 * String.valueOf, so a tree item shows its toString and null gives the text null.
	 */
	private static String text(Object model) {
		return model instanceof PaletteItem && !(model instanceof PaletteTreeItem) ? ((PaletteItem) model).getLabel()
				: String.valueOf(model);
	}

	private static void copy(Object model) {
		// Display.getCurrent is non-null only on the UI thread, where these actions run; the
		// clipboard is disposed right after the text is set.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new Object[] { text(model) }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
	}
}
