/*
 * Reads the declarative palette contribution extension point once, on the first call to
 * getPaletteContributions, and turns it into a map from contributor ID to palette categories. Each
 * paletteContributor element has its paletteCategory children parsed. Its paletteItem children are
 * then attached to the category with the matching ID, items are sorted by label, and the
 * categories are appended to that contributor's list. Callers get a new list holding the shared
 * category objects.
 */
package com.bea.workshop.common.ui.palette.internal;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.util.ImageUtil;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This singleton class reads from eclipse extension points and provides information on what items to include in
 * Declarative Palettes.
 */
public class DeclarativeContributorEntryRegistry {
	
	/**
	 * Supplies the localized warning texts, looked up by keys such as warning.paletteRedefined
	 * with the offending ID as argument.
	 */
	private static final ResourceLoader _resourceLoader = new ResourceLoader(DeclarativeContributorEntryRegistry.class);
	// extension point and elements
	public static final String PALETTE_CONTRIBUTION_EXTENSION_POINT_ID = "com.bea.workshop.common.ui.palette.DeclarativePaletteContributions";
	public static final String ELEMENT_PALETTECONTRIBUTOR = "paletteContributor";
	public static final String ELEMENTATTR_PALETTECONTRIBUTOR_CONTRIBUTORID = "contributorID";

	public static final String ELEMENT_PALETTECATEGORY = "paletteCategory";
	public static final String ELEMENTATTR_PALETTECATEGORY_ID = "id";
	public static final String ELEMENTATTR_PALETTECATEGORY_LABEL= "label";
	public static final String ELEMENTATTR_PALETTECATEGORY_PRIORITY = "priority";
	public static final String ELEMENTATTR_PALETTECATEGORY_INITIALLYOPEN = "isInitiallyOpen";
	public static final String ELEMENTATTR_PALETTECATEGORY_GROUPNAME = "groupName";
	public static final String ELEMENTATTR_PALETTECATEGORY_GROUPPRIORITY = "groupPriority";

	public static final String ELEMENT_PALETTEITEM = "paletteItem";
	public static final String ELEMENTATTR_PALETTEITEM_ID = "id";
	public static final String ELEMENTATTR_PALETTEITEM_CATEGORYID = "categoryID";
	public static final String ELEMENTATTR_PALETTEITEM_DRAGCOMMANDID = "dragCommandID";
	public static final String ELEMENTATTR_PALETTEITEM_FEEDBACKCLASS = "feedbackClass";
	public static final String ELEMENTATTR_PALETTEITEM_LABEL = "label";
	public static final String ELEMENTATTR_PALETTEITEM_LARGEICON= "largeIcon";
	public static final String ELEMENTATTR_PALETTEITEM_SMALLICON= "smallIcon";
	
	// singleton data
	private static DeclarativeContributorEntryRegistry _instance = null;
	/**
	 * Several paletteContributor elements with the same contributorID append to one shared list
	 * here.
	 */
	private Map<String, List<PaletteCategory>> _contributorIDCategoryMap;


	private DeclarativeContributorEntryRegistry() {

		_contributorIDCategoryMap = new HashMap<String, List<PaletteCategory>>();
		IExtensionRegistry extensionReg = Platform.getExtensionRegistry();
		IConfigurationElement[] contributions = extensionReg
				.getConfigurationElementsFor(PALETTE_CONTRIBUTION_EXTENSION_POINT_ID);

		// Top-level elements with any other name are ignored.
		for (IConfigurationElement nextElement : contributions) {
			if (nextElement.getName().equals(ELEMENT_PALETTECONTRIBUTOR)) {
				parsePaletteContributor(nextElement);
			}
		}

	}

	/**
	 * The first call parses the whole extension registry; every later call returns the same
	 * instance.
	 */
	private static DeclarativeContributorEntryRegistry get() {
		if (_instance == null) {
			_instance = new DeclarativeContributorEntryRegistry();
		}
		return _instance;
	}

	/**
	 * Return the Palette entries for a contributor
	 */
	public static List<PaletteCategory> getPaletteContributions(
			PaletteContributor contributor) {

		String id = contributor.getID();
		List<PaletteCategory> contributions = get()._contributorIDCategoryMap
				.get(id);
		// Nothing is stored for an unknown ID, so each call for it logs the warning again and
		// returns a fresh empty list.
		if (contributions == null) // if null, no contributions for this
									// contributor
		{
			// log warning
			String message = _resourceLoader.resource("warning.noContributionsFoundForCategory", new Object[]{ id });
			LoggingService.logWarning("com.bea.workshop.common.ui.palette", message);
			// but still return an empty list
			contributions = new ArrayList<PaletteCategory>();
		} else {
			// The copy lets callers add, remove or reorder entries without changing the cached
			// list, though the PaletteCategory objects themselves are shared.
			ArrayList<PaletteCategory> copyOfCategories = new ArrayList<PaletteCategory>();
			copyOfCategories.addAll(contributions);
			contributions = copyOfCategories;
		}
		return contributions;
	}

	/**
	 * @param categoryElem
	 * @return Parse the 'paletteCategory' tag and return a PaletteCategory
	 */
	private PaletteCategory parseCategory(IConfigurationElement categoryElem) {
		String id = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_ID);
		String label = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_LABEL);
		String priorityString = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_PRIORITY);
		// The priority is -1 when the attribute is absent or not an integer. For example "5" gives
		// 5, while "high" logs the exception, trips the assertion only when assertions are
		// enabled, and keeps -1.
		int priority = -1;
		if (priorityString != null) {
			try {
				priority = Integer.parseInt(priorityString);
			} catch (NumberFormatException nfe) {
				// make sure we get an error in dev
				LoggingService.logException("com.bea.workshop.common.ui.palette", nfe);
				assert (false);
			}
		}
		String openString = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_INITIALLYOPEN);
		// Boolean.parseBoolean is true only for "true" in any letter case; a missing attribute
		// (null) gives false.
		boolean initiallyOpen = Boolean.parseBoolean(openString);
		PaletteCategory category = new PaletteCategory(id, label, priority, initiallyOpen);
		
		// category group
		String groupName = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_GROUPNAME);
		// A group is attached only when groupName is present; its priority defaults to 0 under the
		// same parsing rules as the category priority.
		if (groupName != null) {
			String groupPriorityString = categoryElem.getAttribute(ELEMENTATTR_PALETTECATEGORY_GROUPPRIORITY);
			int groupPriority = 0;
			if (groupPriorityString != null) {
				try {
					groupPriority = Integer.parseInt(groupPriorityString);
				} catch (NumberFormatException nfe) {
					// make sure we get an error in dev
					LoggingService.logException("com.bea.workshop.common.ui.palette", nfe);
					assert (false);
				}
			}
			// A new group object is made for each category, so two categories naming the same
			// group hold distinct group instances.
			PaletteCategoryGroup group = new PaletteCategoryGroup(groupName, groupPriority, null);
			category.setGroup(group);
		}
			
		return category;
	}

	/**
	 * Parse the <paletteContributor> tag and add to the contributor map
	 */
	private void parsePaletteContributor(IConfigurationElement contributor) {
		String contributorID = contributor.getAttribute(ELEMENTATTR_PALETTECONTRIBUTOR_CONTRIBUTORID);
		//logging
		StringBuilder debugInfo = new StringBuilder();
		debugInfo.append("Adding palette categories for contributor: ");
		debugInfo.append(contributorID);
		LoggingService.logDebug("com.bea.workshop.common.ui.palette", debugInfo.toString());

		List<PaletteCategory> contributorEntries = _contributorIDCategoryMap
				.get(contributorID);
		if (contributorEntries == null) {
			contributorEntries = new ArrayList<PaletteCategory>();
			_contributorIDCategoryMap.put(contributorID, contributorEntries);
		}

		// subset of PaletteCategory to be sorted
		Map<String, PaletteCategory> drawers = new HashMap<String, PaletteCategory>();

		// add categories
		IConfigurationElement[] categoryElements = contributor.getChildren(ELEMENT_PALETTECATEGORY);
		for (IConfigurationElement nextElement : categoryElements) {
			PaletteCategory parsedCat = parseCategory(nextElement);
			if (parsedCat != null) {
				String parsedCatID = parsedCat.getID();
				// The first definition of an ID wins and later ones are dropped with a warning.
				// Items naming that ID attach to the first one.
				if (drawers.get(parsedCatID) == null) {
					drawers.put(parsedCatID, parsedCat);
				} else {
					String message = _resourceLoader.resource("warning.paletteRedefined", new Object[]{ parsedCatID });
					LoggingService.logWarning("com.bea.workshop.common.ui.palette", message);
				}
			}
		}

		// add palette items
		IConfigurationElement[] itemElements = contributor.getChildren(ELEMENT_PALETTEITEM);
		// Items must be direct children of the same paletteContributor element as their category,
		// since lookup uses only this element's categories.
		for (IConfigurationElement nextElement : itemElements) {
			//pull out categoryID to look up appropriate PaletteCategory
			String categoryID = nextElement.getAttribute(ELEMENTATTR_PALETTEITEM_CATEGORYID);
			PaletteCategory category = drawers.get(categoryID);
			// An item whose categoryID matches no category here is never parsed, only warned
			// about.
			if (category != null) {
				PaletteItem item = parsePaletteItem(nextElement);
				category.addPaletteItem(item);
			} else {//log a warning if a category doesn't exist
				String message = _resourceLoader.resource("warning.paletteCategoryNotFound", new Object[]{ categoryID });
				LoggingService.logWarning("com.bea.workshop.common.ui.palette", message);
			}
		}

		// sort palette items by label for each category
		Collection<PaletteCategory> categories = drawers.values();
		for (PaletteCategory nextToSort : categories) {
			nextToSort.sortItemsByLabel();
		}
		// The categories come from HashMap values, so their order in the list is unspecified
		// rather than declaration order.
		contributorEntries.addAll(categories);
	}

	/**
	 * @param item 
	 * @return Parse the 'paletteItem' tag and return a PaletteItem object
	 */
	private PaletteItem parsePaletteItem(IConfigurationElement item) {
		String itemID = item.getAttribute(ELEMENTATTR_PALETTEITEM_ID);
		String label = item.getAttribute(ELEMENTATTR_PALETTEITEM_LABEL);
		String commandID = item.getAttribute(ELEMENTATTR_PALETTEITEM_DRAGCOMMANDID);
		// Both icons are resolved by passing the attribute name and the configuration element to
		// ImageUtil.
		ImageDescriptor smallIcon = ImageUtil.getImageFromPlugin(ELEMENTATTR_PALETTEITEM_SMALLICON, item);
		ImageDescriptor largeIcon = ImageUtil.getImageFromPlugin(ELEMENTATTR_PALETTEITEM_LARGEICON, item);
		return new PaletteItem(itemID, label, smallIcon, largeIcon, commandID);
	}
	
}
