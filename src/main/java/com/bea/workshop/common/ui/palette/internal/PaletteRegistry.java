package com.bea.workshop.common.ui.palette.internal;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.AbstractCategoryComparator;
import com.bea.workshop.common.ui.palette.model.IPaletteSelectionAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.util.Pair;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.Bundle;

/**
 * Singleton that reads four extension points (category sort, status provider, selection adapter,
 * contributor) once, on first use, and keeps one PaletteInfo per palette ID. Comparators are
 * instantiated while the registry is built. Selection adapters are instantiated on the first
 * request. Contributors are constructed anew on every getPaletteContributors call.
 */
public class PaletteRegistry {
   private static final ResourceLoader _resourceLoader = new ResourceLoader(PaletteRegistry.class);

   /**
    * adapter extension point
    */
   public static final String PALETTE_SELECTION_ADAPTERS_EXTENSION_POINT_ID = "com.bea.workshop.common.ui.palette.DesignPaletteSelectionAdapter"; //$NON-NLS-1$

   public static final String ELEMENT_SELECTION_ADAPTER = "selectionAdapter"; //$NON-NLS-1$

   public static final String ELEMENTATTR_ADAPTER_CLASS = "adapterClass"; //$NON-NLS-1$

   /**
    * status provider extension point
    */
   public static final String PALETTE_STATUS_PROVIDERS_EXTENSION_POINT_ID = "com.bea.workshop.common.ui.palette.DesignPaletteStatusProvider"; //$NON-NLS-1$

   public static final String ELEMENT_STATUS_PROVIDER = "statusProvider"; //$NON-NLS-1$

   public static final String ELEMENTATTR_PALETTE_ID = "paletteID"; //$NON-NLS-1$

   public static final String ELEMENTATTR_PROVIDER_CLASS = "providerClass"; //$NON-NLS-1$

   /**
    * sort extension point
    */
   public static final String PALETTE_SORT_EXTENSION_POINT_ID = "com.bea.workshop.common.ui.palette.DesignPaletteSort"; //$NON-NLS-1$

   public static final String ELEMENT_SORT = "categorySort"; //$NON-NLS-1$

   public static final String ELEMENTATTR_SORT_PALETTEVIEWID = "paletteViewID"; //$NON-NLS-1$

   public static final String ELEMENTATTR_SORT_COMPARATORCLASS = "comparatorClass"; //$NON-NLS-1$

   /**
    * contributor extension point
    */
   public static final String PALETTE_CONTRIBUTORS_EXTENSION_POINT_ID = "com.bea.workshop.common.ui.palette.DesignPaletteContributors"; //$NON-NLS-1$

   public static final String ELEMENT_CONTRIBUTOR = "contributor"; //$NON-NLS-1$

   public static final String ELEMENTATTR_CONTRIBUTOR_ID = "id"; //$NON-NLS-1$

   public static final String ELEMENTATTR_CONTRIBUTOR_CLASS = "class"; //$NON-NLS-1$

   public static final String ELEMENTATTR_CONTRIBUTOR_PALETTEVIEWID = "paletteViewID"; //$NON-NLS-1$

   public static final String ELEMENTATTR_CONTRIBUTOR_EDITORPARTCLASSNAME = "editorPartClassName"; //$NON-NLS-1$

   private static PaletteRegistry _instance = null;

   /**
    * The paletteInfos associated with each registered palette viewID
    */
   private Map<String,PaletteInfo> _paletteInfos = new HashMap<String,PaletteInfo>();
   
   /**
    * Editor part class name mapped to a ";"-separated list of contributor IDs
    */
   private Map<String, String> _mapEditorPartToContributorList = new HashMap<String, String>();
   
   
   /**
    * Per-palette state. It is an inner (non-static) class so it can read the registry's
    * editor-part map and call parseContributorDefinition.
    */
   private class PaletteInfo {

      /**
       * The active (i.e., visible) palette. May be "null" if no active palette.
       */
      private IPalette _activePalette;

      /**
       * PaletteContributor class loaders, keyed by contributorID; each loader is
       * the pair (className, bundle)
       */
      private Map<String,Pair<String,Bundle>> _contributorLoaders = new HashMap<String,Pair<String,Bundle>>();

      /**
       * Class of statusProvider associated with this PaletteInfo
       */
      private Class _statusProviderClass;

      private Class _selectionAdapterClass;

      private IPaletteSelectionAdapter _selectionAdapter;

      private AbstractCategoryComparator _categoryComparator;

      public PaletteInfo() {
         _statusProviderClass = null;
         _activePalette = null;
         _selectionAdapterClass = null;
         _selectionAdapter = null;
         _categoryComparator = null;
      }

      /**
       * Store a contributor class that will be loaded later.
       * 
       * @param contribID
       * @param contribClass
       * @param contributorBundle
       */
      public void addContributor(String contribID, String contribClass, Bundle contributorBundle) {
         // A later declaration with the same contributor ID for this palette replaces the earlier
         // class name and bundle.
         Pair<String,Bundle> classLoadInfo = new Pair<String,Bundle>(contribClass, contributorBundle);
         _contributorLoaders.put(contribID, classLoadInfo);
      }

      /**
       * Get the category comparator associated with this PaletteInfo
       */
      public AbstractCategoryComparator getCategoryComparator() {
         return _categoryComparator;
      }

      /**
       * Get the list of contributors associated with this PaletteInfo
       * 
       * @param palette
       */
      public List<PaletteContributor> getRegisteredContributors(IPalette palette) {
         // Each call builds new contributor instances bound to the given palette. The order
         // follows HashMap key iteration, not declaration order.
         List<PaletteContributor> contributors = new ArrayList<PaletteContributor>();
         Set<String> contributorIDs = _contributorLoaders.keySet();

         for (String nextID : contributorIDs) {
  
            // Requires the palette to have an active editor whenever it has registered
            // contributors. Only the exact runtime class name matches, so a subclass of a declared
            // editor part gets no contributors.
            String editorPartClassName = palette.getActiveEditor().getClass().getName();
            // For example, the list "ab;c" is wrapped to ";ab;c;". ID "a" searches for ";a;" and
            // misses, while ID "c" searches for ";c;" and hits.
            String contributorIDList = _mapEditorPartToContributorList.get(editorPartClassName);

            // Match whole IDs within the ";"-separated list
            if (contributorIDList != null
                  && (";" + contributorIDList + ";").indexOf(";" + nextID + ";") >= 0) {
          	  
               Pair<String,Bundle> nextLoadInfo = _contributorLoaders.get(nextID);
               // addContributor always stores a pair, and preloadContributor asserts both parts
               // non-null before storing.
               assert nextLoadInfo != null;
               String nextClass = nextLoadInfo.getFirst();
               assert nextClass != null;
               Bundle nextBundle = nextLoadInfo.getSecond();
               assert nextBundle != null;

               PaletteContributor contrib = parseContributorDefinition(nextID, nextClass, nextBundle, palette);
               // A class that failed to load was logged and is skipped.
               if (contrib != null)
                  contributors.add(contrib);
            }
         }

         return contributors;
      }

      /**
       * Get the selection adapter associate with this PaletteInfo. If no
       * selection adapter has been registered, a default selection adapter is
       * created
       */
      public IPaletteSelectionAdapter getSelectionAdapter(IPalette palette) {
         // Check if the selection adapter has been instantiated, if not then do
         // so.
         if (_selectionAdapter == null && _selectionAdapterClass != null) {
            // Uses the public no-argument constructor. The palette argument is not used. Any
            // failure is logged and falls through to the default below. That default is then
            // cached, so instantiation is tried at most once.
            try {
               Object object = _selectionAdapterClass.newInstance();
               if (object instanceof IPaletteSelectionAdapter) {
                  _selectionAdapter = (IPaletteSelectionAdapter) object;
               } else {
                  LoggingService.logFatal("com.bea.workshop.common.ui.palette", //$NON-NLS-1$
                        _resourceLoader.resource("exception.selectionAdapterShouldImplement", //$NON-NLS-1$  
                        new Object[] { _selectionAdapterClass }));
               }
            } catch (InstantiationException e) {
               LoggingService.logFatal("com.bea.workshop.common.ui.palette", e); //$NON-NLS-1$
            } catch (IllegalAccessException e) {
               LoggingService.logFatal("com.bea.workshop.common.ui.palette", e); //$NON-NLS-1$
            }
         }

         // If no selection adapter was defined create a default one
         if (_selectionAdapter == null) {
            _selectionAdapter = new DefaultPaletteSelectionAdapter();
         }

         return _selectionAdapter;
      }

      /**
       * Clear the active palette associated with this PaletteInfo
       */
      public void removeActivePalette() {
         _activePalette = null;
      }

      /**
       * Remember the active palette associated with this PaletteInfo
       */
      public void setActivePalette(IPalette palette) {
         _activePalette = palette;
      }

      public void setCategoryComparator(AbstractCategoryComparator comparator) {
         _categoryComparator = comparator;
      }

      public void setSelectionAdapterClass(Class selectionAdapterClass) {
         _selectionAdapterClass = selectionAdapterClass;
      }

      /**
       * Set the class of the status provider for this PaletteInfo
       * 
       * @param statusProviderClass
       */
      public void setStatusProviderClass(Class statusProviderClass) {
         _statusProviderClass = statusProviderClass;
      }

   }

   /**
    * Every extension that names a palette ID gets a PaletteInfo through makePaletteInfo, whichever
    * point it came from. Elements whose name does not match the expected one are ignored.
    */
   private PaletteRegistry() {
	   
      // Extract category comparators from extension point
      parseComparators();
      
      // Load in status provider extensions
      IExtensionRegistry extensionReg = Platform.getExtensionRegistry();
      IConfigurationElement[] statusElements = extensionReg.getConfigurationElementsFor(PALETTE_STATUS_PROVIDERS_EXTENSION_POINT_ID);
      for (IConfigurationElement nextStatusElem : statusElements) {
         if (nextStatusElem.getName().equals(ELEMENT_STATUS_PROVIDER)) {
            preloadStatusProvider(nextStatusElem);
         }
      }

      // Load in selection adapter extensions
      IConfigurationElement[] adapterElements = extensionReg.getConfigurationElementsFor(PALETTE_SELECTION_ADAPTERS_EXTENSION_POINT_ID);
      for (IConfigurationElement nextAdapterElem : adapterElements) {
         if (nextAdapterElem.getName().equals(ELEMENT_SELECTION_ADAPTER)) {
            preloadSelectionAdapter(nextAdapterElem);
         }
      }

      // Load in contributor classes
      IConfigurationElement[] contributorElems = extensionReg.getConfigurationElementsFor(PALETTE_CONTRIBUTORS_EXTENSION_POINT_ID);
      for (IConfigurationElement nextContribElem : contributorElems) {
         if (nextContribElem.getName().equals(ELEMENT_CONTRIBUTOR)) {
            preloadContributor(nextContribElem);
         }
      }
   }

   /**
    * The first call builds the registry and reads every extension point. Later calls return the
    * same instance.
    */
   private static PaletteRegistry get() {
      if (_instance == null) {
         _instance = new PaletteRegistry();
      }
      return _instance;
   }

   /**
    * Creates an empty PaletteInfo for an unknown ID. The result is null when no comparator was
    * declared for this palette or its class failed to load.
    */
   public static AbstractCategoryComparator getPaletteCategoryComparator(IPalette palette) {
      PaletteRegistry instance = get();
      PaletteInfo info = instance.makePaletteInfo(palette.getPaletteID());
      return info.getCategoryComparator();
   }

   /**
    * Get the list of contributor associated with a palette
    * 
    * @param palette
    */
   public static List<PaletteContributor> getPaletteContributors(IPalette palette) {
      return get().getRegisteredContributors(palette);
   }
   
   
   /**
    * True when any contributor declaration names this editor's exact runtime class. Palette IDs
    * are not checked, and neither is whether the contributor classes load.
    */
   public static boolean hasPaletteContributor(EditorPart editorPart) {
	   boolean ret = false;
	   if( get()._mapEditorPartToContributorList.get(editorPart.getClass().getName()) != null ){
		   ret = true;
	   }
	   return ret;
   }

   /**
    * Get the list of contributor associated with a palette
    * 
    * @param palette
    */
   private List<PaletteContributor> getRegisteredContributors(IPalette palette) {

      // An unknown palette ID yields an empty list and, unlike makePaletteInfo, creates no entry.
      List<PaletteContributor> contributors = new ArrayList<PaletteContributor>();
      PaletteInfo info = _paletteInfos.get(palette.getPaletteID());
      if (info != null) {
         contributors.addAll(info.getRegisteredContributors(palette));
      }

      return contributors;
   }

   /**
    * Get the registered PaletteSelectionAdapter.
    */
   private IPaletteSelectionAdapter getRegisteredSelectionAdapter(IPalette palette) {
      // Null only when no extension named this palette ID. Once an entry exists, the default
      // adapter is the fallback.
      PaletteInfo info = _paletteInfos.get(palette.getPaletteID());
      IPaletteSelectionAdapter adapter = null;
      if (info != null) {
         adapter = info.getSelectionAdapter(palette);
      }
      return adapter;
   }

   /**
    * Get the registered PaletteSelectionAdapter.
    */
   public static IPaletteSelectionAdapter getPaletteSelectionAdapter(IPalette palette) {
      return get().getRegisteredSelectionAdapter(palette);
   }

   /**
    * If a PaletteInfo object doesn't already exist for the given viewID then
    * create one. Return the PaletteInfo associated with the given viewID.
    * 
    * @param viewID
    */
   private PaletteInfo makePaletteInfo(String viewID) {
      // Creates entries on demand, so the first extension naming an ID creates it and later ones
      // add to it.
      PaletteInfo info = _paletteInfos.get(viewID);

      if (info == null) {
         info = new PaletteInfo();
         _paletteInfos.put(viewID, info);
      }

      return info;
   }

   /**
    * Called when a palette is activated.
    */
   public static void paletteActivated(IPalette palette) {
      assert palette != null;

      // Notify the PaletteInfo object for the given palette that it has become
      // the active palette
      PaletteRegistry instance = get();
      // Precondition: some extension declared this palette ID, because this lookup does not create
      // an entry.
      PaletteInfo info = instance._paletteInfos.get(palette.getPaletteID());

      // Inform this viewInfo object that it is now active
      info.setActivePalette(palette);
   }

   /**
    * Called when a palette becomes deactivated.
    */
   public static void paletteDeactivated(IPalette palette) {
      assert palette != null;

      // Notify the PaletteInfo object for the given palette that it longer is
      // the active palette
      PaletteRegistry instance = get();
      // Same precondition as paletteActivated: the entry must already exist.
      PaletteInfo info = instance._paletteInfos.get(palette.getPaletteID());

      // Inform this viewInfo object that it is no longer.
      info.removeActivePalette();

   }

   /**
    * Iterate through all the category comparator defintions found in the
    * extension point and load them into the cache
    */
   private void parseComparators() {
	   
      // Store categoryComparatorServices in a hashmap with viewID as the keys
      IExtensionRegistry extensionReg = Platform.getExtensionRegistry();
      // The comparator class is resolved through the bundle of the plug-in that declared the
      // element. When several comparators name the same palette ID, the last one loaded wins.
      IConfigurationElement[] comparatorElems = extensionReg.getConfigurationElementsFor(PALETTE_SORT_EXTENSION_POINT_ID);
      for (IConfigurationElement nextComparatorElem : comparatorElems) {
         if (nextComparatorElem.getName().equals(ELEMENT_SORT)) {

            // extract viewID
            String paletteID = nextComparatorElem.getAttribute(ELEMENTATTR_SORT_PALETTEVIEWID);
            assert (paletteID != null);

            // extract comparator classname
            String comparatorClassString = nextComparatorElem.getAttribute(ELEMENTATTR_SORT_COMPARATORCLASS);
            assert (comparatorClassString != null);

            Bundle comparatorBundle = Platform.getBundle(nextComparatorElem.getNamespaceIdentifier());
            assert (comparatorBundle != null);

            try {
               Class comparatorClass = comparatorBundle.loadClass(comparatorClassString);

               // Instantiate comparator definition class
               Object object = comparatorClass.newInstance();
               
               // With assertions disabled, a wrong type reaches the cast below and is logged
               // through the ClassCastException handler.
               assert (object instanceof AbstractCategoryComparator);
               
               // The entry is created only after instantiation succeeds, so a failed comparator
               // adds nothing here.
               PaletteInfo info = makePaletteInfo(paletteID);
               info.setCategoryComparator((AbstractCategoryComparator) object);
               
            } catch (ClassNotFoundException cnfe) {
               LoggingService.logException("com.bea.workshop.common.ui.palette", cnfe); //$NON-NLS-1$
            } catch (InstantiationException ie) {
               LoggingService.logException("com.bea.workshop.common.ui.palette", ie); //$NON-NLS-1$
            } catch (IllegalAccessException iae) {
               LoggingService.logException("com.bea.workshop.common.ui.palette", iae); //$NON-NLS-1$
            } catch (ClassCastException cce) {
               LoggingService.logException("com.bea.workshop.common.ui.palette", cce); //$NON-NLS-1$
            }
         }
      }

   }

   /**
    * For the given classname, load the class, and return a new contributor
    * instance associated with the given ID and palette by invoking its
    * (String, IPalette) constructor.
    */
   private PaletteContributor parseContributorDefinition(String contributorID, String className, Bundle parentBundle, IPalette palette) {
      // The class must have a public (String, IPalette) constructor. On any failure the error is
      // logged and null is returned. An object that is not a PaletteContributor also yields null
      // once the assertion is off.
      PaletteContributor contributor = null;
      try {
         Class contribClass = parentBundle.loadClass(className);
         Constructor cTor = contribClass.getConstructor(new Class[] { String.class, IPalette.class });
         Object contributorAsObj = cTor.newInstance(new Object[] { contributorID, palette });
         if (contributorAsObj instanceof PaletteContributor) {
            contributor = (PaletteContributor) contributorAsObj;
         } else {
            assert false : className + " is not an instance of " + PaletteContributor.class.getName();
         }
      } catch (Exception e) {
         // Every Exception is caught, runtime ones included. A throw inside the contributor's
         // constructor arrives wrapped in InvocationTargetException.
         String msg = _resourceLoader.resource("exception.failedToLoadPaletteContributorClass", //$NON-NLS-1$
               new Object[] { className });
         LoggingService.logException("com.bea.workshop.common.ui.palette", e, msg); //$NON-NLS-1$
         // Make sure that all expected exceptions are handled
         assert e instanceof ClassNotFoundException || e instanceof NoSuchMethodException
               || e instanceof IllegalAccessException || e instanceof InstantiationException
               || e instanceof InvocationTargetException : "Unexpected exception type: " + e.getClass().getName();
         // ignore the exception; we won't throw. However, an explicit error
         // message is written to the log.
      }
      return contributor;
   }

   /**
    * Parse the contributor definition from the extension point.
    * 
    * @param contribElem
    */
   private void preloadContributor(IConfigurationElement contribElem) {
      // Extract view ID
      String viewID = contribElem.getAttribute(ELEMENTATTR_CONTRIBUTOR_PALETTEVIEWID);
      // The entry is created before the remaining attributes are read.
      PaletteInfo info = makePaletteInfo(viewID);

      // Extract contibutor ID
      String contribID = contribElem.getAttribute(ELEMENTATTR_CONTRIBUTOR_ID);
      assert (contribID != null);

      // Extract contributor classname
      String contribClass = contribElem.getAttribute(ELEMENTATTR_CONTRIBUTOR_CLASS);
      assert (contribClass != null);

      // Find the bundle in which the class resides
      Bundle contributorBundle = Platform.getBundle(contribElem.getNamespaceIdentifier());
      assert (contributorBundle != null);
      
      // Optional attribute. A contributor declared without it is stored but never returned,
      // because getRegisteredContributors only yields IDs listed for the active editor's class.
      String editorPartClassName = contribElem.getAttribute(ELEMENTATTR_CONTRIBUTOR_EDITORPARTCLASSNAME);
      if (editorPartClassName != null) {
    	  if (_mapEditorPartToContributorList.get(editorPartClassName) == null) {
    		  _mapEditorPartToContributorList.put(editorPartClassName, contribID);
    	  }
    	  else {
   			  // IDs are appended in declaration order; "x" and then "y" give "x;y".
   			  String contributors = _mapEditorPartToContributorList.get(editorPartClassName) + ";" + contribID;
   			  _mapEditorPartToContributorList.put(editorPartClassName, contributors);
   		  }
	   }

      // Tell PaletteInfo to remember this contributor as it will need to be
      // loaded later
      info.addContributor(contribID, contribClass, contributorBundle);
   }

   /**
    * Figure out the selection adapter class for each palette.
    * 
    * @param adapterElem
    */
   private void preloadSelectionAdapter(IConfigurationElement adapterElem) {
      // Extract viewID
      String paletteID = adapterElem.getAttribute(ELEMENTATTR_PALETTE_ID);

      // Extract selection adapter classname
      String adapterClassName = adapterElem.getAttribute(ELEMENTATTR_ADAPTER_CLASS);
      assert (adapterClassName != null);

      Bundle adapterBundle = Platform.getBundle(adapterElem.getNamespaceIdentifier());
      assert (adapterBundle != null);

      try {
         Class adapterClass = adapterBundle.loadClass(adapterClassName);
         PaletteInfo paletteInfo = makePaletteInfo(paletteID);
         paletteInfo.setSelectionAdapterClass(adapterClass);
      } catch (ClassNotFoundException cnfe) {
         LoggingService.logFatal("com.bea.workshop.common.ui.palette", cnfe); //$NON-NLS-1$
      }
   }

   /**
    * Prepare a mapping from viewID to statusProvider class.
    * 
    * @param statusElem
    */
   private void preloadStatusProvider(IConfigurationElement statusElem) {
      // Extract viewID
      String paletteID = statusElem.getAttribute(ELEMENTATTR_PALETTE_ID);

      // Extract status provider classname
      String providerClassName = statusElem.getAttribute(ELEMENTATTR_PROVIDER_CLASS);
      assert (providerClassName != null);

      Bundle providerBundle = Platform.getBundle(statusElem.getNamespaceIdentifier());
      assert (providerBundle != null);

      try {
         Class providerClass = providerBundle.loadClass(providerClassName);
         PaletteInfo paletteInfo = makePaletteInfo(paletteID);
         paletteInfo.setStatusProviderClass(providerClass);
      } catch (ClassNotFoundException cnfe) {
         LoggingService.logFatal("com.bea.workshop.common.ui.palette", cnfe); //$NON-NLS-1$
      }
   }

   /**
    * Default palette selection adapter that is used if no alternate selection
    * adapter has been specified
    */
   private static class DefaultPaletteSelectionAdapter implements IPaletteSelectionAdapter {

      public DefaultPaletteSelectionAdapter() {
      }

      /**
       * The selection holds just the one clicked item.
       */
      public IStructuredSelection getSelection(PaletteItem selected) {
         return new StructuredSelection(selected);
      }
   }

}
