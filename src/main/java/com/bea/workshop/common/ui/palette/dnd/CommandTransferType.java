/*
 * Holds one dragged palette command. The command ID, originating palette ID and palette item ID
 * are fixed at construction. The palette item object is attached afterwards, by CommandTransfer
 * when it reads the data back from a native drop.
 */
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

public class CommandTransferType {
	private String _commandID = null;
	/**
	 * _paletteID is the ID of the palette this transfer type originated from.
	 */
	private String _paletteID = null;
	private String _paletteItemID = null;
	private PaletteItem _paletteItem = null;

	public CommandTransferType(String commandID, String paletteID, String paletteItemID) {
		_commandID = commandID;
		_paletteID = paletteID;
		_paletteItemID = paletteItemID;
	}
	
	public String getCommandID() {
		return _commandID;
	}
	
	public String getPaletteID() {
		return _paletteID;
	}
	
	public String getPaletteItemID() {
		return _paletteItemID;
	}
	
	public void setPaletteItem(PaletteItem item) {
		_paletteItem = item;
	}
	
	public PaletteItem getPaletteItem() {
		return _paletteItem;
	}

}
