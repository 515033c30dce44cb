package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * An item in the <code>Palette</code>.  A palette item contains an ID, label, tooltip,
 * icons and a drag command ID.
 */
public class PaletteItem {

	//
	// Fields
	//

	private String _id;

	private String _description;

	private String _dragCommandID;

	private String _label;

	private String _toolTipText;
	
	private String _helpId;

	private ImageDescriptor _smallIcon;
	private ImageDescriptor _largeIcon;

	private PaletteContributor _contributor;

	/**
	 * Construct a new PaletteItem without a tooltip.
	 * @param id the ID, cannot be null.
	 * @param label the label of the item.
	 * @param smallIcon the image descriptor of the small icon, can be null.
	 * @param largeIcon the image descriptor of the large icon, can be null.
	 * @param dragCommandID the drag command ID, can be null.
	 */
	public PaletteItem(String id,
			String label,
                       ImageDescriptor smallIcon, ImageDescriptor largeIcon, String dragCommandID) {
		// Leaves the tooltip null; the help id and contributor also stay null until set.
		this(id, label, null, smallIcon, largeIcon, dragCommandID);
	}

	/**
	 * Construct a new PaletteItem.
	 * @param id the ID, cannot be null.
	 * @param label the label of the item.
	 * @param toolTipText the tooltip text, can be null.
	 * @param smallIcon the image descriptor of the small icon, can be null.
	 * @param largeIcon the image descriptor of the large icon, can be null.
	 * @param dragCommandID the drag command ID, can be null.
	 */
	public PaletteItem(String id,
			String label, String toolTipText,
                       ImageDescriptor smallIcon, ImageDescriptor largeIcon, String dragCommandID) {
		// The id is only checked when assertions are enabled; without them a null id is stored.
		assert (id != null);

		_id = id;
		_toolTipText = toolTipText;
		// Only set here, so getDescription returns null for every item built through these
		// constructors.
		_description = null;

		_dragCommandID = dragCommandID;
		_smallIcon = smallIcon;
		_largeIcon = largeIcon;

		_label = label;
	}

	//
	// Methods
	//

	public String getDescription() {
		return _description;
	}

	/**
	 * Returns the drag command ID, or null if none is set.
	 */
	public String getDragCommandID() {
		return _dragCommandID;
	}

	public String getID() {
		return _id;
	}

	/**
	 * Returns the palette item's label for this palette item.
	 * @return the palette item's label.
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * @return the large icon for the palette item, can return null
	 */
	public ImageDescriptor getLargeIcon() {
		return _largeIcon;
	}

	/**
	 * @return the small icon for the palette item, can return null
	 */
	public ImageDescriptor getSmallIcon() {
		return _smallIcon;
	}

	public String getToolTipText() {
		return _toolTipText;
	}

	public void setDragCommandID(String newCommandID) {
		_dragCommandID = newCommandID;
	}

	/**
	 * Set the palette item's label for this palette item.
	 * @param newLabel the new label.
	 */
	public void setLabel(String newLabel) {
		_label = newLabel;
	}

	/**
	 * Sets the palette item's large icon for this palette item.
	 * @param newIcon an icon image.
	 */
	public void setLargeIcon(ImageDescriptor newIcon) {
		_largeIcon = newIcon;
	}

	/**
	 * Sets the palette item's small icon for this palette item.
	 * @param newIcon an icon image.
	 */
	public void setSmallIcon(ImageDescriptor newIcon) {
		_smallIcon = newIcon;
	}

	/**
	 * A plain item has no Swing transfer data; this returns null to match hasSwingTransferableData
	 * returning false.
	 */
	public Object getSwingTransferableData() {
		return null;
	}

	public boolean hasSwingTransferableData() {
		return false;
	}

	public void setToolTipText(String toolTipText) {
		_toolTipText = toolTipText;
	}

	/**
	 * Associate a help document ID to this item.
	 */
	public void setHelpId(String helpId) {
		_helpId = helpId;
	}

	/**
	 * Get the help document ID associated with this item.
	 */
	public String getHelpId() {
		return _helpId;
	}

	/**
	 * Stores a back reference; the contributor is not told about the item.
	 */
	public void setPaletteContributor(PaletteContributor contributor) {
		_contributor = contributor;
	}

	public PaletteContributor getPaletteContributor() {
		return _contributor;
	}
}
