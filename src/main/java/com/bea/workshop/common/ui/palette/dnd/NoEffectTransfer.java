/*
 * Registers a drag-and-drop type under its own name and reports it as its only type, adding no
 * conversion beyond ByteArrayTransfer's byte-array handling.
 */
package com.bea.workshop.common.ui.palette.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;

public final class NoEffectTransfer extends ByteArrayTransfer {
	final String NO_EFFECT_TRANSFER_NAME = "com.bea.workshop.common.ui.palette.NoEffectTransfer";
	final int NO_EFFECT_TRANSFER_ID = registerType(NO_EFFECT_TRANSFER_NAME);

	protected int[] getTypeIds() {
		return new int[]{NO_EFFECT_TRANSFER_ID};
	}

	protected String[] getTypeNames() {
		return new String[]{NO_EFFECT_TRANSFER_NAME};
	}

}
