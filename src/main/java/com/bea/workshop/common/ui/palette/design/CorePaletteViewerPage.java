/*
 * Builds and runs the palette page shown in the workbench Palette view. When its control is
 * created it loads the registry's contributors, merges their categories by ID into drawers, places
 * them under group headers and hands the resulting root to a palette viewer. A combo above the
 * viewer filters the palette in two ways: by typed text, debounced through a UI job or applied at
 * once on Enter, or by picking a group or an indented category from its drop-down, which refresh
 * repopulates. Filtering only toggles visibility on the existing groups, drawers and entries,
 * while refresh rebuilds the whole root and tries to keep the drawers and palette trees that were
 * expanded. Selections, context and pull-down menus, toolbars, drags and double-click inserts are
 * forwarded to the contributors or turned into command transfers, and the page installs its own
 * selection provider on the page site.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferType;
import com.bea.workshop.common.ui.palette.dnd.NoEffectTransfer;
import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeRootEditPart;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.TemplateEditPart;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.ui.views.palette.PalettePage;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * Standard palette page contained in the workbench Palette view.
 */
public class CorePaletteViewerPage extends Page implements PalettePage, IPalette, ISelectionChangedListener, IAdaptable {

	
	/**
	 * Supplies the localized strings used here, the combo tooltip and the first "show all" combo
	 * entry.
	 */
	private static final ResourceLoader _resourceLoader = new ResourceLoader(CorePaletteViewerPage.class);
	/**
	 * Key under which the viewer control stores the palette's name through setData in
	 * createControl.
	 */
	private static final String NAME = "name"; //$NON-NLS-1$
	/**
	 * Prefix put in front of every category label added to the filter combo. doFilterCategory uses
	 * it to tell a picked category from a picked group label.
	 */
	private static final String SUB_CATEGORY_INDENT = "  "; //$NON-NLS-1$
	private static final String PALETTE_HELP_ID = "com.bea.workshop.common.ui.palette.PaletteViewer"; //$NON-NLS-1$

	
	
	
	
	/**
	 * Bundle-relative path of the icon a group header gets in refresh when its group supplies no
	 * icon of its own.
	 */
	public static final String CORE_PALETTE_ICON_PATH = "icons/core_palette.gif"; //$NON-NLS-1$
	
	
	/**
	 * Contributors in the order the registry returns them. That order is the order of toolbar,
	 * pull-down and context menu contributions and of selection notifications. The list is
	 * replaced in createControl, before refresh first reads it.
	 */
	private List<PaletteContributor> _paletteContributors = new ArrayList<PaletteContributor>();	
	
	
	private CorePaletteView _paletteView;
	protected CorePaletteViewer _paletteViewer;
	private Combo filter;
	private EditorPart _editorPart;	
	/**
	 * Returned by getTransfer when the selected part does not support a drop.
	 */
	private NoEffectTransfer _noEffectTransferInstance = new NoEffectTransfer();
	/**
	 * Set in createControl and may be null. In that case drawers keep the unspecified iteration
	 * order of the category map built in refresh.
	 */
	private AbstractCategoryComparator _categoryComparator;		
	/**
	 * One shared separator instance. refresh adds it at most once per rebuilt root, between the
	 * priority drawers and the others.
	 */
	private static PaletteSeparator PALETTE_SEPARATOR = new PaletteSeparator();
	/**
	 * Re-entrancy guard for refresh. A call made while a refresh is under way returns immediately
	 * without rebuilding.
	 */
	private boolean _isRunning = false;
	
	/**
	 * Maps palette item ID to item for every item placed in a drawer during the last refresh. An
	 * item whose ID repeats overwrites the earlier one.
	 */
	private Map<String, PaletteItem> _activePaletteItems = new HashMap<String, PaletteItem>();
	

	/**
	 * Drawers of the current root in display order after sorting. The expansion state getters read
	 * this list, so it must match what the viewer shows.
	 */
	private List<DesignPaletteDrawer> _activePaletteCategories = new ArrayList<DesignPaletteDrawer>();

	/**
	 * Group header entries created by refresh, one per change of group label.
	 */
	private List<DesignPaletteDrawerGroup> _activePaletteCategoryGroups = new ArrayList<DesignPaletteDrawerGroup>();
	
		
	/**
	 * IDs of categories whose drawers were expanded when refresh last ran. toDrawer opens any
	 * drawer whose category ID is in this set.
	 */
	private Set<String> _expandedBefore = new HashSet<String>();		
	/**
	 * IDs of palette trees that were expanded when refresh last ran. They are re-expanded after
	 * the new root is set.
	 */
	private Set<String> _expandedPaletteTree = new HashSet<String>();
	/**
	 * Only stores the view and editor. No widgets exist until createControl is called.
	 */
	public CorePaletteViewerPage(CorePaletteView paletteView, EditorPart ep) {
		
		
		
		
		
		_paletteView = paletteView;
		_editorPart = ep;				

	}
	
	
	
	/**
	 * Outer composite holding the filter area and the viewer control. getControl returns it.
	 */
	private Composite _container = null;

	/**
	 * Current filter text, lowercased at each comparison. For a picked category it holds the label
	 * with the indent prefix removed.
	 */
	private String filterString =""; //$NON-NLS-1$
	/**
	 * Set when an entry is picked from the drop-down. The filter job scheduled by the same text
	 * change then skips exactly one run and clears the flag.
	 */
	private boolean isFilterCategory = false;
	
	/**
	 * One job instance is reused. Every text change schedules this same instance rather than
	 * creating a new one.
	 */
	private PaletteFilterJob paletteFilterJob = new PaletteFilterJob("Filtering Design Palette Items"); //$NON-NLS-1$
	
	/**
	 * Applies the text filter on the display thread once the delay set in the modify listener has
	 * passed.
	 */
	class PaletteFilterJob extends UIJob {
		
		
		public PaletteFilterJob(String name) {
			super(name);
		}
		/* (non-Javadoc)
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			
			// Picking a combo entry changes the text, so the modify listener also schedules this
			// job. The selection listener has already filtered by group or category, so this run
			// is consumed without applying a text filter over that result.
			if(isFilterCategory) {
				isFilterCategory =false;
				return Status.OK_STATUS;
			}
			
			doFilter();
			return Status.OK_STATUS;
		}
		
	}
	

	/**
	 * Creates the control for the palette
	 * @param parent The parent composite
	 */
	
	public void createControl(Composite parent) {
		// Contributors must be loaded before refresh, hookContextMenu and the menu contributions
		// read them.
		_paletteContributors = PaletteRegistry.getPaletteContributors(this);
		_container = new Composite(parent, SWT.NONE);
		_container.setLayout(new GridLayout(1, true));
		Composite filterArea = new Composite(_container, SWT.BORDER);
		// Two-column grid for the filter area. The combo grabs the horizontal space.
		filterArea.setLayout(new GridLayout(2,false));
		filterArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,false));
	
		filter = new Combo(filterArea,SWT.DROP_DOWN);
		filter.setFont(GraphicsConstants.mediumFont);
		filter.setToolTipText(_resourceLoader.resource("type.to.filter", new Object[]{}));		
		filter.setLayoutData(new GridData(GridData.FILL,SWT.TOP,true,false));
		filter.setVisibleItemCount(20);
		// Leaves only the "show all" entry, selected at index 0, until refresh adds the group and
		// category entries.
		resetFilter();
			
		// The viewer is configured before its createControl call, and its control only gets layout
		// data after it exists.
		_paletteViewer = new CorePaletteViewer();
		_paletteViewer.setPaletteViewerPreferences(CorePaletteViewerPreferences.CORE_PALETTE_PREFERENCE_STORE);
		_paletteViewer.enableVerticalScrollbar(true);
		_paletteViewer.setKeyHandler(new DesignPaletteKeyHandler(_paletteViewer));		
		// The page listens to viewer selection so it can forward it to contributors and to its own
		// site selection provider.
		_paletteViewer.addSelectionChangedListener(this);
		_paletteViewer.createControl(_container);
		_paletteViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		hookContextMenu();
		
		// Drags from the palette go through PaletteDragListener. Double-clicks go through
		// InsertMouseListener.
		_paletteViewer.addDragSourceListener(new PaletteDragListener());
		_paletteViewer.getControl().addMouseListener(new InsertMouseListener());
		_paletteViewer.getControl().setData(NAME, "com.bea.workshop.common.ui.CorePaletteView"); //$NON-NLS-1$
			
		// Get a comparator for sorting palette entries (may be null)
		_categoryComparator = PaletteRegistry.getPaletteCategoryComparator(this);
		
		// Populate palette with entries from contributors
		refresh();	
		
		// Picking a drop-down entry filters by group or category immediately, and sets the flag
		// that makes the pending text filter job skip its run.
		filter.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				isFilterCategory =true;
				doFilterCategory();

			}

		});
		filter.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

				// Typing does not filter on every keystroke. It schedules the filter job to run
				// one second later.
				paletteFilterJob.schedule(1000);
			}
			
		});
		filter.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Enter applies the text filter right away instead of waiting for the job.
				if(e.character =='\r') {
					doFilter();
				}

			}

			public void keyReleased(KeyEvent e) {
			

			}
			
		});
		// Tells the registry the page is live once it is fully built. dispose makes the matching
		// paletteDeactivated call.
		PaletteRegistry.paletteActivated(this);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				_container, PALETTE_HELP_ID);
	}

	/**
	 * Clears the combo and leaves the "show all" entry as index 0. doFilter and doFilterCategory
	 * treat selection index 0 as "show everything".
	 */
	protected void resetFilter() {
		// Uses the combo as the lock shared with refresh and both filter entry points. These calls
		// run on the display thread, where Java monitors are reentrant, so nesting from refresh
		// does not block.
		synchronized (filter) {
		    if (!filter.isDisposed())
		    {
		        filter.removeAll();	
		        
		        filter.add(_resourceLoader.resource("show.all",new Object[]{}));		        
		        filter.select(0);
		    }
		}
	}

	
	/**
	 * Installs a simple selection provider on the page site. selectionChanged later pushes palette
	 * selections into it.
	 */
	public void init(IPageSite pageSite) {
		super.init(pageSite);
	       ISelectionProvider selProvider = new ISelectionProvider() {

               // Identity-based list, so the same listener object is kept once and removal matches
               // by reference.
               private ListenerList listeners = new ListenerList(ListenerList.IDENTITY);
               ISelection selection = StructuredSelection.EMPTY;


               public void addSelectionChangedListener(ISelectionChangedListener listener) {
                       if (listener!=null)
                               listeners.add(listener);
               }

               public ISelection getSelection() {
                       return selection;
               }

               public void removeSelectionChangedListener(ISelectionChangedListener listener) {                      
                       if (listener!=null)
                               listeners.remove(listener);
               }

               public void setSelection(ISelection selection) {
                       // Null is normalized to the empty selection, so getSelection never returns
                       // null.
                       if (selection==null)
                               selection=StructuredSelection.EMPTY;
                       // An event fires only when the new selection is not equal to the stored
                       // one. Re-selecting the same model does not notify listeners again.
                       if (!selection.equals(this.selection)) {
                               this.selection = selection;
                               final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
                               fireSelectionChanged(event);
                       }                      
               }

               protected void fireSelectionChanged(final SelectionChangedEvent event) {
                       // Takes a snapshot array, so listeners added or removed during notification
                       // do not disturb this loop.
                       Object[] listeners = this.listeners.getListeners();
                       for (int i=0; i < listeners.length; ++i) {
                               final ISelectionChangedListener l = (ISelectionChangedListener)listeners[i];
                               // Each listener runs through SafeRunner, so an exception in one is
                               // reported and does not stop the others being notified.
                               SafeRunner.run(new SafeRunnable() {
                                       public void run() {
                                               l.selectionChanged(event);
                                       }
                               });
                   }               }
	       };
	       pageSite.setSelectionProvider(selProvider);
	}
	
	/**
	 * Text filter over entry labels using a case-insensitive substring match. For example, filter
	 * "BUT" shows an entry labelled "Submit Button" because "submit button".indexOf("but") is 7,
	 * and hides "Label", where indexOf gives -1. Group headers and drawers holding any palette
	 * tree are left untouched.
	 */
	protected void filterPaletteEntries() {
		PaletteRoot root = _paletteViewer.getPaletteRoot();
		List categories = root.getChildren();		

		for (int i = 0; i < categories.size(); i++) {
			PaletteEntry entry = (PaletteEntry) categories.get(i);
			
			if (entry instanceof DesignPaletteDrawerGroup) {
				continue;
			}
												
			if (entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;			
				if(isPaletteTreeDrawer(drawer)) {				
					continue;
				}
			
				List paletteItems = drawer.getChildren();
				boolean foundEntry = false;
				for (int j = 0; j < paletteItems.size(); j++) {
					DesignPaletteEntry item = (DesignPaletteEntry) paletteItems.get(j);

					if (item.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) < 0) {												
						if(item.getPaletteItem() instanceof PaletteTree ) {
							foundEntry = true;				
						} else {						
							item.setVisible(false);
						}								
					} else {
						foundEntry = true;
						item.setVisible(true);
					}
				}
				
				// A drawer with no matching entry is hidden. A drawer with at least one match is
				// shown and its edit part expanded, so the matches are visible without another
				// click.
				if (!foundEntry) {
					if(drawer.isVisible())
						drawer.setVisible(false);					
				} else {
					if(!drawer.isVisible())
						drawer.setVisible(true);					
					DrawerEditPart drawerEditPart = (DrawerEditPart) _paletteViewer.getEditPartRegistry().get(drawer);
					if(drawerEditPart != null && !drawerEditPart.isExpanded()) {
						drawerEditPart.setExpanded(true);
					}
				
				}				
				
				
			}		

		}

	}

	
	/**
	 * After the default contributions, each contributor adds to the toolbar and then to the
	 * pull-down menu, in list order.
	 */
	public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
		
		super.makeContributions(menuManager, toolBarManager, statusLineManager);		 
		fillToolBar(toolBarManager);			
		fillPullDownMenu(menuManager);
	
	}
	
	  
	private void fillPullDownMenu(IMenuManager manager) {
		for(int i = 0; i < _paletteContributors.size(); i++){
			PaletteContributor contributor = _paletteContributors.get(i);
			contributor.fillPullDownMenu(manager);
		}
	
		
	}
	
	private void fillToolBar(IToolBarManager manager) {		
		for(int i = 0; i < _paletteContributors.size(); i++){
			PaletteContributor contributor = _paletteContributors.get(i);
			contributor.fillToolBar(manager);
		}
		
	}
	
	
	/**
	 * Rebuilds the whole palette root from the contributors. It saves the expansion state, merges
	 * categories by ID, builds and sorts drawers, and then repopulates the filter combo and the
	 * root together under the combo lock.
	 */
	public void refresh() {	
			
		if (_isRunning) return;		
		_isRunning = true;
		
		try {
			// Expansion state is captured only when a previous root exists. On the first call both
			// sets stay empty, so drawers open according to their categories' own defaults.
			if (_activePaletteCategories.size() > 0) {
				_expandedBefore.clear();
				_expandedBefore = getExpandedCategoryIDs();
				_expandedPaletteTree = getExpandedPaletteTreeIDs();
			}

			_activePaletteCategories.clear();
			_activePaletteItems.clear();
			
			PaletteRoot paletteRoot = new PaletteRoot();
			boolean hasPaletteEntries = false; // If contributors have no entries whatsoever, hide the palette
			
			// Get a fresh list of categories from contributors, and add them to the palette
			// First, use a map to merge and sort categories from all contributors
			HashMap<String, PaletteCategory> finalCats = new HashMap<String, PaletteCategory>();
			// Merges categories across contributors by ID. If two contributors each supply
			// category "x" with 2 and 3 items, the first occurrence is wrapped in a new
			// PaletteCategory, the second is added into it, and the result holds 5 items sorted by
			// label. Null contributors are skipped.
			for (PaletteContributor nextContrib : _paletteContributors) {
				if (nextContrib == null) continue;
				List<PaletteCategory> contribCats = nextContrib.getContributions();
				for (PaletteCategory nextContribCat : contribCats) {	
					String id = nextContribCat.getID();			
					// Set as soon as any category is contributed, even one with no items.
					hasPaletteEntries = true;
					if (finalCats.containsKey(id))
					{
						PaletteCategory catToMerge = finalCats.get(id);
						catToMerge.addAll(nextContribCat);
						catToMerge.sortItemsByLabel();
						
					}
					else
						finalCats.put(id, new PaletteCategory(nextContribCat));					
				}
			}
			
			// Convert the map to a collection
			Collection<PaletteCategory> finalCatList = finalCats.values();					
			

			// add all the categories to this list first then group them
			for (PaletteCategory nextCategory : finalCatList) {
				// Map values come out in no defined order. Without a comparator, drawer order can
				// change between refreshes.
				DesignPaletteDrawer drawer = toDrawer(nextCategory, _expandedBefore, _activePaletteItems);				
				_activePaletteCategories.add(drawer);					
			}
								
			if(_categoryComparator !=null) {
			    Collections.sort(_activePaletteCategories, _categoryComparator);
			}		    	
		
			// Separator rule, traced for sorted drawers [P1, P2, N1, N2] where P marks priority:
			// nothing is added before P1 or P2, a separator goes before N1, and N2 sees
			// separatorAdded. If the first drawer has no priority, the flag is set without adding
			// a separator, so no separator appears at all.
			boolean separatorAdded = false;			
			boolean isFirst = true;
			// A group header is emitted whenever a drawer's group label differs from the previous
			// drawer's. A group stays under one header only if sorting keeps its drawers adjacent.
			// Drawers with an empty group label get no header.
			String currentGroupName = ""; //$NON-NLS-1$
			ImageDescriptor defaultIcon = getImageDescriptorFromRoot(CORE_PALETTE_ICON_PATH);
			
			synchronized (filter) {
				
			    // Clears the combo back to "show all" before it is refilled with the group labels
			    // and indented category labels of the new root.
			    resetFilter();
			  
    			for (DesignPaletteDrawer nextDrawer : _activePaletteCategories){
    				
    				String grpName =  nextDrawer.getCategoryModel().getGroup().getLabel();
    				if(grpName.length() > 0 && !currentGroupName.equals(grpName)){
    				    
    				    ImageDescriptor image = defaultIcon;
    					if(nextDrawer.getCategoryModel().getGroup().getIcon()!=null) {
    							image = nextDrawer.getCategoryModel().getGroup().getIcon();					    
						}
    					DesignPaletteDrawerGroup paletteCategoryGroup = new DesignPaletteDrawerGroup(grpName,image);					
    					
    					// Checks indexOf so a group label already in the combo is not added twice
    					// when its drawers are not adjacent.
    					if(!filter.isDisposed() && filter.indexOf(grpName)<0) {
    					    filter.add(grpName);
    					}
    					filter.add(SUB_CATEGORY_INDENT +nextDrawer.getLabel());
    					_activePaletteCategoryGroups.add(paletteCategoryGroup);
    					paletteRoot.add(paletteCategoryGroup);		    				
    					currentGroupName =grpName;
    				} else {
                        filter.add(SUB_CATEGORY_INDENT +nextDrawer.getLabel());
                    }
    				
    				if(!separatorAdded && !nextDrawer.hasPriority() && !isFirst) {
    					paletteRoot.add(PALETTE_SEPARATOR);				
    					separatorAdded = true;				
    				} else if(isFirst && !nextDrawer.hasPriority()) {        					
    					separatorAdded = true;
    				}
    				
    				paletteRoot.add(nextDrawer);					
    				isFirst = false;
    			}
    			
    			if(_paletteViewer!=null) {
    			    // The new root must be set first so the viewer has registered edit parts for
    			    // the palette trees that restoreExpandedPaletteTree looks up.
    			    _paletteViewer.setPaletteRoot(paletteRoot);
    				restoreExpandedPaletteTree(_expandedPaletteTree);
    			}
			    
			    if(!filter.isDisposed()){
			        // Hides both the filter area and the viewer when no contributor returned any
			        // category.
			        filter.getParent().setVisible(hasPaletteEntries);
			        _paletteViewer.getControl().setVisible(hasPaletteEntries);
	            }
			}	
					
		} catch (Throwable e) {
			LoggingService.logException("com.bea.workshop.common.ui.palette", e); //$NON-NLS-1$
		} finally {
		    _isRunning = false;
		}
	}	
	
	/**
	 * Walks each drawer's category model items, not the drawer's children. Every palette tree with
	 * an edit part is expanded if its ID is in the saved set and collapsed otherwise. Group
	 * headers are skipped.
	 */
	private void restoreExpandedPaletteTree(Set<String> expandedPaletteTreeIds) {
		PaletteRoot root = _paletteViewer.getPaletteRoot();
		List categories = root.getChildren();	
		for (int i = 0; i < categories.size(); i++) {
			 PaletteEntry entry = (PaletteEntry) categories.get(i);
			
			if (entry instanceof DesignPaletteDrawerGroup) {
				continue;
			}
							
			if (entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
			
				List<PaletteItem> paletteItems = drawer.getCategoryModel().getPaletteItems();
				for (PaletteItem item : paletteItems) {
					if(item instanceof PaletteTree) {
						PaletteTreeNodeEditPart treeEditPart = (PaletteTreeNodeEditPart) _paletteViewer.getEditPartRegistry().get(item);
						if(treeEditPart !=null && expandedPaletteTreeIds.contains(item.getID())) {
							treeEditPart.setExpanded(true);
						} else if (treeEditPart !=null) {
							treeEditPart.setExpanded(false);
						}
					}
				}

			}
		}		
	}
	
	/**
	 * Locates the path in the palette bundle, converts it to a local URL and builds an image
	 * descriptor from it. If the conversion throws IOException, the exception is logged and null
	 * is returned.
	 */
	public static ImageDescriptor getImageDescriptorFromRoot(String iconPath)
    {
        ImageDescriptor descriptor = null;
        Bundle bundle = PalettePlugin.getPaletteBundle();
        URL iconDir = Platform.find(bundle, new Path(iconPath));

		try 
		{
			URL localURL = Platform.asLocalURL(iconDir);             
			descriptor = ImageDescriptor.createFromURL(localURL);
		}		
		catch (IOException ioe)
		{	
			LoggingService.logException("com.bea.workshop.common.ui.palette", ioe); //$NON-NLS-1$
		}  

	  
        
        return descriptor;
    }	

	
	/**
	 * Builds one drawer for a category and records each of its items in the given map, which the
	 * caller owns and which this method mutates.
	 */
	private DesignPaletteDrawer toDrawer(PaletteCategory category, Set<String> expandedCategoryIDs, Map<String, PaletteItem> io_paletteItems) {		
		DesignPaletteDrawer drawer =null;
		
		String label = category.getLabel();
			
		// Determine drawer state
		if (expandedCategoryIDs.contains(category.getID())) {
			drawer = new DesignPaletteDrawer(label, category.getDefaultSmallItemIcon(), category);
			drawer.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
			
		} else
		if (category.isInitiallyOpen()) {
			drawer = new DesignPaletteDrawer(label, category.getDefaultSmallItemIcon(), category);
			drawer.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
			
		} else {
			drawer = new DesignPaletteDrawer(label, category.getDefaultSmallItemIcon(), category);
			drawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
			drawer.setDescription(category.getToolTip());
		}
		

		// Add a drawer entry for each palette item
		List<PaletteItem> items = category.getPaletteItems();
		for (PaletteItem nextItem : items){
					
			// create and keep a reference to the model palette object
			io_paletteItems.put(nextItem.getID(), nextItem);
			
			// now create the actual model object for the palette
			drawer.add(new DesignPaletteEntry(nextItem));
		}
		return drawer;
	}	

	// Returns the ids of all currently expanded categories (drawers), in no particular order.
	public synchronized Set<String> getExpandedCategoryIDs() {
		final HashSet<String> expanded = new HashSet<String>();

		Display display = Display.getDefault();
		assert display != null;		
		display.syncExec(new Runnable() {
			public void run() {				
				for (DesignPaletteDrawer nextDrawer : _activePaletteCategories){
					if (_paletteViewer != null && _paletteViewer.isExpanded(nextDrawer)) {
						expanded.add(nextDrawer.getCategoryModelID());
					}
				}				
			}
		});
		return expanded;
	}
	
	// Returns the ids of all currently expanded PaletteTrees in expanded drawers, in no particular order.
	public synchronized Set<String> getExpandedPaletteTreeIDs() {
		final HashSet<String> expanded = new HashSet<String>();

		Display display = Display.getDefault();
		assert display != null;
		display.syncExec(new Runnable() {
			public void run() {
				
				for (DesignPaletteDrawer nextDrawer : _activePaletteCategories){
					if (_paletteViewer != null && _paletteViewer.isExpanded(nextDrawer)) {
						PaletteCategory category = nextDrawer.getCategoryModel();
						List<PaletteItem> items = category.getPaletteItems();
						for (PaletteItem item : items) {
							if (item instanceof PaletteTree) {
								PaletteTree tree = (PaletteTree) item;
								PaletteTreeNodeEditPart editPart = (PaletteTreeNodeEditPart) _paletteViewer.getEditPartRegistry().get(tree);
								if (editPart != null && editPart.isExpanded()) {
									expanded.add(item.getID());
								}
								
								
							}
						}
					}
				}				
			}
		});		
		return expanded;
	}	
	
	/**
	 * Complement of getExpandedCategoryIDs over the same drawer list. Returns an empty set if the
	 * viewer is null.
	 */
	public synchronized Set<String> getCollapsedCategoryIDs() {
		final HashSet<String> collapsed = new HashSet<String>();		
		Display display = Display.getDefault();
		assert display != null;
		display.syncExec(new Runnable() {
			public void run() {
				
				for (DesignPaletteDrawer nextDrawer : _activePaletteCategories){
					if (_paletteViewer != null && !_paletteViewer.isExpanded(nextDrawer)) {
						collapsed.add(nextDrawer.getCategoryModelID());
					}
				}				
			}
		});		
		return collapsed;
	}

	
	/**
	 * Disposes each non-null contributor and then tells the registry the page is gone, mirroring
	 * paletteActivated in createControl.
	 */
	public void dispose() {
		super.dispose();
		
		for(PaletteContributor nextContrib : _paletteContributors) {
			if(nextContrib == null) continue;
			nextContrib.dispose();
		}
		
		PaletteRegistry.paletteDeactivated(this);
	}

	/**
	 * Both supported adapters resolve through the edit part registered for the current root.
	 * IFigure is returned only when that part is graphical. Anything else gives null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == EditPart.class && _paletteViewer != null) {
			return _paletteViewer.getEditPartRegistry().get(_paletteViewer.getPaletteRoot());
		}
		if (adapter == IFigure.class && _paletteViewer != null) {
			Object obj = _paletteViewer.getEditPartRegistry().get(_paletteViewer.getPaletteRoot());
			if (obj instanceof GraphicalEditPart) {
				return ((GraphicalEditPart)obj).getFigure();
			} 
		}
		return null;
	}

	public Control getControl() {
		return _container;
	}	

	/**
	 * Delegates to the outer container.
	 */
	public void setFocus() {
		getControl().setFocus();

	}
	// Drag listener for the palette
	private class PaletteDragListener implements TransferDragSourceListener {

		public void dragFinished(DragSourceEvent event) {			
				// Clears the item recorded by getTransfer, whether the drop succeeded or not.
				PalettePlugin.getDefault().setActivePaletteItem(null);
		}

		public void dragSetData(DragSourceEvent event) {
		
			// The event data is set to a command transfer, so that the drop actions
			// are obtained from a command rather than from the text of the palette item.
			List parts = _paletteViewer.getSelectedEditParts();
			// Only the first selected part is used. Drop actions come from the command ID, palette
			// ID and item ID carried in the transfer data, not from the entry's text.
			if (!parts.isEmpty()) {

				Object firstPart = parts.get(0);
				if(firstPart instanceof TemplateEditPart) {
										
					TemplateEditPart selectedPart = (TemplateEditPart) parts.get(0);
					
					DesignPaletteEntry entry = (DesignPaletteEntry) selectedPart.getModel();
					
					CommandTransferType data = 
							new CommandTransferType(entry.getCommandID(), 
									getPaletteID(),
									entry.getItemID() );
					
					data.setPaletteItem(entry.getPaletteItem());
					event.data = data;
				}
				if(firstPart instanceof PaletteTreeNodeEditPart) {					
					PaletteTreeNodeEditPart selectedTreeNodeEditPart = (PaletteTreeNodeEditPart) firstPart;
					if(selectedTreeNodeEditPart.getModel() instanceof PaletteTreeItem) {
						PaletteTreeItem treeItem = (PaletteTreeItem) selectedTreeNodeEditPart.getModel();
						CommandTransferType cmdData = 
							new CommandTransferType(treeItem.getDragCommandID(),
									getPaletteID(),
									treeItem.getID() );						
						cmdData.setPaletteItem(treeItem);
						event.data = cmdData;					
					}
				}					

			}
	
		}

		/**
		 * Cancels the drag for a tree item that has no drag command ID. Template entries always
		 * proceed.
		 */
		public void dragStart(DragSourceEvent event) {
			List parts = _paletteViewer.getSelectedEditParts();
			if (!parts.isEmpty()) {
				Object firstPart = parts.get(0);
				if(firstPart instanceof PaletteTreeNodeEditPart) {					
					PaletteTreeNodeEditPart selectedTreeNodeEditPart = (PaletteTreeNodeEditPart) firstPart;
					if(selectedTreeNodeEditPart.getModel() instanceof PaletteTreeItem) {
						PaletteTreeItem treeItem = (PaletteTreeItem) selectedTreeNodeEditPart.getModel();						
						if(treeItem.getDragCommandID() == null) {
							event.doit = false;
						}					
					}
				}	
			}
			
		}

		/**
		 * Defaults to the no-effect transfer. A template entry switches to the command transfer
		 * only if it supports drop, while a tree item always switches. Both record the item as the
		 * plugin's active palette item.
		 */
		public Transfer getTransfer() {
			Transfer currentTransfer = _noEffectTransferInstance;
			List parts = _paletteViewer.getSelectedEditParts();
			if (!parts.isEmpty()) {

				Object firstPart = parts.get(0);
				if(firstPart instanceof TemplateEditPart) {
										
					TemplateEditPart selectedPart = (TemplateEditPart) firstPart;
					
					DesignPaletteEntry entry = (DesignPaletteEntry) selectedPart.getModel();
					PaletteItem item = entry.getPaletteItem();
					if(entry.canSupportDrop())
						currentTransfer = CommandTransfer.getInstance();				
					
					PalettePlugin.getDefault().setActivePaletteItem(item);
					
				}
				if(firstPart instanceof PaletteTreeNodeEditPart) {					
					PaletteTreeNodeEditPart selectedTreeNodeEditPart = (PaletteTreeNodeEditPart) firstPart;
					if(selectedTreeNodeEditPart.getModel() instanceof PaletteTreeItem) {
						PaletteTreeItem treeItem = (PaletteTreeItem) selectedTreeNodeEditPart.getModel();
						currentTransfer = CommandTransfer.getInstance();
						PalettePlugin.getDefault().setActivePaletteItem(treeItem);						
					}
				}					

			}
			
			return currentTransfer;
		}

	}
	
	private class InsertMouseListener implements MouseListener {

		/**
		 * Only a left-button double-click on a palette entry acts. It executes the entry's command
		 * through the adapter built from the entry and the mouse event, so clicks on drawers,
		 * groups or tree nodes do nothing.
		 */
		public void mouseDoubleClick(MouseEvent event) {				
			if(event.button == 1) 
			{
				EditPart part = _paletteViewer.findObjectAt(new Point(event.x, event.y));
				if(part != null) {
					Object partModelObj = part.getModel();
					if(partModelObj instanceof DesignPaletteEntry) 
					{
						DesignPaletteEntry entry = (DesignPaletteEntry)partModelObj;
						DelegatingCommandDropActionAdapter adapter =new DelegatingCommandDropActionAdapter(entry, event);
						adapter.execute();
					}				
				}
			}			
		}

		public void mouseDown(MouseEvent e) {}
		public void mouseUp(MouseEvent e) {}
		
	}
	
	/**
	 * Same constant that createControl stores on the viewer control under NAME, and that drag data
	 * carries as the palette ID.
	 */
	public String getPaletteID() {
		return "com.bea.workshop.common.ui.CorePaletteView";		 //$NON-NLS-1$
	}

	public Collection<PaletteCategory> getActivePaletteCategories() {
		return null;
	}

	/**
	 * Looks up the map filled during the last refresh. Returns null for an unknown ID.
	 */
	public PaletteItem getActivePaletteItemByID(String itemID) {
		return _activePaletteItems.get(itemID);
	}

	public ViewPart getViewPart() {
		return _paletteView;
	}

	
	public EditorPart getActiveEditor() {
		return _editorPart;
	}


	/**
	 * setRemoveAllWhenShown makes the menu empty before every show, so fillContextMenu rebuilds it
	 * each time from the current selection.
	 */
	public void hookContextMenu() {
	
		MenuManager popUpMenuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		popUpMenuManager.setRemoveAllWhenShown(true);

		popUpMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		_paletteViewer.setContextMenu(popUpMenuManager);

	}
	
	protected void fillContextMenu(IMenuManager manager) {
		// The viewer's selection is the contents edit part when no edit part is selected. For entries
		// the contributors get the palette item, for tree items the domain model, and null for
		// anything else.
		EditPart selectedEditPart = (EditPart) ((IStructuredSelection) _paletteViewer.getSelection()).getFirstElement();				
		
		Object model = null;
		// Dereferenced directly, so this relies on the viewer always reporting at least one edit
		// part in its selection.
		Object paletteModel = selectedEditPart.getModel();			

		if(paletteModel instanceof DesignPaletteEntry) {
			DesignPaletteEntry entry = (DesignPaletteEntry) paletteModel;
			model = entry.getPaletteItem();	

		} else if (paletteModel instanceof PaletteTreeItem) {
			PaletteTreeItem treeItem = (PaletteTreeItem) paletteModel;
			model = treeItem.getModel();			

		}
		
		// Every contributor gets the same model and appends to the same menu, in list order.
		for(int i = 0; i < _paletteContributors.size(); i++){
			PaletteContributor contributor = _paletteContributors.get(i);
			contributor.fillContextMenu(manager, model);
		}
		
	}

	/**
	 * Resolves a model to an edit part in three ways. An edit part is returned as is, a palette
	 * item is looked up directly in the registry, and any other object is treated as a tree item's
	 * domain model and found by a linear scan. Returns null when nothing matches.
	 */
	public EditPart findEditPart(Object model) {
		EditPart ep = null;		
		if (model instanceof EditPart) {
			ep = (EditPart) model;
		} else if (model instanceof PaletteItem) {
			ep = (EditPart) _paletteViewer.getEditPartRegistry().get(model);				
			
		} else {
			Map map = _paletteViewer.getEditPartRegistry();
			Set keys = map.keySet();
			Iterator it = keys.iterator();

			while (it.hasNext()) {
				Object o = map.get(it.next());				
				if (o instanceof EditPart) {
					EditPart ep1 = (EditPart) o;							
					
					// The root tree edit part is skipped. Every other tree node is compared by the
					// equals of its item's domain model, and the first match in registry iteration
					// order wins.
					if (ep1 instanceof PaletteTreeNodeEditPart) {		
						if(ep1 instanceof PaletteTreeRootEditPart) {
							continue;
						}
						PaletteTreeNodeEditPart treeNodeEp = (PaletteTreeNodeEditPart) ep1;
																	
						PaletteTreeItem ti = (PaletteTreeItem) treeNodeEp.getModel();
						Object domainModel = ti.getModel();
						if(domainModel.equals(model)) {							
							ep = ep1;
							break;
						}
					}
				}
			}		
		}				
	
		return ep;
	}
	
	public void expandNode(Object model, boolean forceRefresh) {		
		
		// Does nothing unless the palette view is visible in the active page.
		if(!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(_paletteView)) {
			return;  // if the palette isn't active don't bother
		}
		EditPart ep = findEditPart(model);
		if(ep != null && ep instanceof PaletteTreeNodeEditPart)	 {
			PaletteTreeNodeEditPart tep = (PaletteTreeNodeEditPart) ep;
			if(!tep.isExpanded()) {					
				tep.setExpanded(true);			
			} else if(forceRefresh){
				tep.setExpanded(false);
				tep.setExpanded(true);
			}
			
		}	
	}		
	
	/**
	 * Only palette tree nodes are refreshed. Other models, or models with no edit part, are
	 * ignored.
	 */
	public void refreshNode(Object model) {
		EditPart ep = findEditPart(model);
		if(ep != null && ep instanceof PaletteTreeNodeEditPart)	 {			
			PaletteTreeNodeEditPart tep = (PaletteTreeNodeEditPart) ep;				
			tep.refresh();
		}	
		
	}

	/**
	 * Null clears the viewer selection. Otherwise the tree node is found, its parent expanded if
	 * needed, and the node revealed and selected, which fires selectionChanged for this page as a
	 * listener.
	 */
	public void selectNode(Object model) {
		
		if(!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(_paletteView)) {
			return;  // if the palette isn't active don't bother
		}		
		
		if(model == null) {
			_paletteViewer.deselectAll();
			
			return;
		}
		
		EditPart ep = findEditPart(model);
		
		if(ep != null && ep instanceof PaletteTreeNodeEditPart)	 {			
			_paletteViewer.deselectAll();			
			PaletteTreeNodeEditPart tep = (PaletteTreeNodeEditPart) ep;				
			// The cast assumes a tree node's parent is itself a tree node edit part.
			PaletteTreeNodeEditPart parentEditPart = (PaletteTreeNodeEditPart) tep.getParent();
			if(parentEditPart != null && !parentEditPart.isExpanded()) {						
				parentEditPart.setExpanded(true);							
			} else {
				assert parentEditPart !=null;
			}									
			_paletteViewer.reveal(tep);										
			_paletteViewer.select(tep);										
		}		
		
	}

	/**
	 * Maps the first selected edit part's model to what contributors expect: the palette item for
	 * entries, the item itself for tree items, and the raw model otherwise. Contributors are
	 * notified in list order before the site selection is updated.
	 */
	public void selectionChanged(SelectionChangedEvent event) {		
		List<?> selectedList = _paletteViewer.getSelectedEditParts();
		if(selectedList == null || selectedList.isEmpty())
			return;
			
			Object model = null;			
			EditPart editPart = (EditPart) selectedList.get(0);				
			Object paletteModel = editPart.getModel();			

			if(paletteModel == null) {				
				return;
			}
			if(paletteModel instanceof TemplateEditPart) {
				TemplateEditPart selectedPart = (TemplateEditPart) paletteModel;									
				DesignPaletteEntry entry = (DesignPaletteEntry) selectedPart.getModel();	
				
				model = entry.getPaletteItem();					
			} else if (paletteModel instanceof PaletteTreeItem) {
				PaletteTreeItem treeItem = (PaletteTreeItem) paletteModel;
				model = treeItem;					
			} else if(paletteModel instanceof DesignPaletteEntry) {
				DesignPaletteEntry entry = (DesignPaletteEntry) paletteModel;
				model = entry.getPaletteItem();					
			} else {
				model = paletteModel;
			}
			
			for(int i = 0; i < _paletteContributors.size(); i++){
				 PaletteContributor contributor = _paletteContributors.get(i);
				 contributor.selectionChanged(model);
			}
			
			// The site provider only fires when this selection differs from the stored one.
			ISelection selection = new StructuredSelection(model);
            getSite().getSelectionProvider().setSelection(selection);
	}
	
	// Asks the EditPart registered for the given model what its children are.
	//
	// Note: May return an empty list, if for example the given model is a leaf node.
	// Will return Collections.EMPTY_LIST if no EditPart is registered for the given model.
	public List getModelChildren(Object model) {

		EditPart ep = (EditPart)
				_paletteViewer.getEditPartRegistry().get(model);
		return ep == null ? Collections.EMPTY_LIST : ep.getChildren();
		
	}
	
	/**
	 * Restores the unfiltered view. Every drawer, group and entry is made visible, non-tree
	 * drawers are collapsed, and drawers holding palette trees keep their expansion.
	 */
	private void refreshDrawers() {
		PaletteRoot root = _paletteViewer.getPaletteRoot();
		List categories = root.getChildren();	

		for (int i = 0; i < categories.size(); i++) {
			PaletteEntry entry = (PaletteEntry) categories.get(i);						
			
			if (entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
				
				if(isPaletteTreeDrawer(drawer)) {				
					drawer.setVisible(true);
				} else {
					
					drawer.setVisible(true);
					DrawerEditPart drawerEditPart = (DrawerEditPart) _paletteViewer.getEditPartRegistry().get(drawer);
					if(drawerEditPart != null && drawerEditPart.isExpanded()) {
						drawerEditPart.setExpanded(false);
					}	
					
					List paletteItems = drawer.getChildren();
					for (int j = 0; j < paletteItems.size(); j++) {
						DesignPaletteEntry item = (DesignPaletteEntry) paletteItems.get(j);
						
						item.setVisible(true);					
					}
				
				}	
				
			} else if (entry instanceof DesignPaletteDrawerGroup) {
				DesignPaletteDrawerGroup drawerGroup = (DesignPaletteDrawerGroup) entry;
				drawerGroup.setVisible(true);					
				
			}		
			
		}
		
	}	
	
	/**
	 * Category filter, traced for root [G1, A, B, G2, C] with filter "c" where only C matches. G1
	 * fails, so A and B are hidden. At G2, G1 had no matching drawer and is hidden. C matches and
	 * is shown with all entries. A group whose own label matches shows all its drawers.
	 */
	private void filterPaletteCategories() {
		PaletteRoot root = _paletteViewer.getPaletteRoot();
		List categories = root.getChildren();		
		boolean showSubCategories = false;
		boolean subCategoryMatch = false;
		DesignPaletteDrawerGroup lastDrawerGroup = null;
		for (int i = 0; i < categories.size(); i++) {
			PaletteEntry entry = (PaletteEntry) categories.get(i);
			if(entry instanceof DesignPaletteDrawerGroup)  {
				// Decides the previous group's visibility only when the next group starts, since
				// its drawers have to be seen first.
				if(!subCategoryMatch && lastDrawerGroup !=null) {
					lastDrawerGroup.setVisible(false);				
				} else if(lastDrawerGroup !=null) {
					lastDrawerGroup.setVisible(true);				
				}
				showSubCategories = false;
				subCategoryMatch = false;
				DesignPaletteDrawerGroup drawerGroup = (DesignPaletteDrawerGroup) entry;					
				if (drawerGroup.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) <0) {												
					
					lastDrawerGroup = drawerGroup;					
				} else {
					lastDrawerGroup = null;
					drawerGroup.setVisible(true);
					showSubCategories = true;
				}
				
			} 
			
			else if(entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
				if (drawer.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) <0 && !showSubCategories) {
					drawer.setVisible(false);					
				} else {
					subCategoryMatch = true;
					drawer.setVisible(true);							
					List paletteItems = drawer.getChildren();
					for (int j = 0; j < paletteItems.size(); j++) {
						DesignPaletteEntry item = (DesignPaletteEntry) paletteItems.get(j);
						
						item.setVisible(true);					
					}
				}
				
			
				
			}
		}
		
		// The final group is hidden when none of its drawers matched. Otherwise its visibility is
		// left as it was.
		if(!subCategoryMatch && lastDrawerGroup !=null) {
			lastDrawerGroup.setVisible(false);				
		}
		
	}
	/**
	 * True as soon as any entry wraps a palette tree. Such drawers are skipped by the text filter
	 * and never collapsed by refreshDrawers.
	 */
	private boolean isPaletteTreeDrawer(DesignPaletteDrawer drawer) {
		List paletteItems = drawer.getChildren();
		for (int j = 0; j < paletteItems.size(); j++) {
			DesignPaletteEntry item = (DesignPaletteEntry) paletteItems.get(j);
			if(item.getPaletteItem() instanceof PaletteTree) {
				return true;				
			}
		}
		return false;
	}
	/**
	 * Index 0 or blank text means show all. Text with the indent prefix is a category pick, and
	 * the prefix is stripped before matching. Any other text is treated as a group label.
	 */
	private void doFilterCategory() {
		synchronized(filter) {
		    if (!filter.isDisposed())
		    {
		        if(filter.getSelectionIndex()==0) {
	                refreshDrawers();
	                return;
	            }
	            filterString = filter.getText();	            
	            if(filterString.trim().length() == 0) {
	                refreshDrawers();
	                return;
	            }
	            
	            if(filterString.startsWith(SUB_CATEGORY_INDENT)) {				
	                filterString = filterString.substring(SUB_CATEGORY_INDENT.length());
	                
	                filterPaletteCategories();
	                
	            } else {
	                
	                filterCategoryGroup(); 
	            } 
		    }
		    
		    
		   
		}
	}
	/**
	 * Same "show all" checks as doFilterCategory, then matches the whole combo text against entry
	 * labels.
	 */
	private void doFilter() {
		synchronized(filter) {
		    if (!filter.isDisposed()){
		        if(filter.getSelectionIndex()==0) {
	                refreshDrawers();
	                return;
	            }
	            filterString = filter.getText();	            
	            if(filterString.trim().length() == 0) {
	                refreshDrawers();
	                return;
	            }

	            filterPaletteEntries();			    
		    }
		}
	}
	
	/**
	 * Group filter. Each group's label decides the visibility of the drawers following it until
	 * the next group. Because hideCategory starts true, drawers placed before the first group
	 * header are always hidden. For example, with filter "core", a group labelled "Core Controls"
	 * and its drawers are shown, while the drawers of "Data" are hidden.
	 */
	private void filterCategoryGroup() {
		PaletteRoot root = _paletteViewer.getPaletteRoot();
		List categories = root.getChildren();					
		boolean hideCategory = true;
		
		for (int i = 0; i < categories.size(); i++) {
			PaletteEntry entry = (PaletteEntry) categories.get(i);
			if(entry instanceof DesignPaletteDrawerGroup)  {
				DesignPaletteDrawerGroup drawerGroup = (DesignPaletteDrawerGroup) entry;					
				if (drawerGroup.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) <0) {												
					drawerGroup.setVisible(false);
					hideCategory = true;
				} else {
					drawerGroup.setVisible(true);
					hideCategory = false;
				}
				
			} else if(entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
				if (hideCategory) {
					drawer.setVisible(false);															
				} else {
					drawer.setVisible(true);							
					List paletteItems = drawer.getChildren();
					for (int j = 0; j < paletteItems.size(); j++) {
						DesignPaletteEntry item = (DesignPaletteEntry) paletteItems.get(j);
						
						item.setVisible(true);					
					}
				}
				
				
			
				
			}
		}
		
	}


	/**
	 * Same view object that getViewPart returns, with its concrete type.
	 */
	public CorePaletteView getPaletteView() {
		return _paletteView;
	}
		
}
