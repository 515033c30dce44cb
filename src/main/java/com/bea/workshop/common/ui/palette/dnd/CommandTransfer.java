/*
 * Converts a palette command drop payload to and from SWT's native drag-and-drop bytes.
 * javaToNative accepts only a CommandTransferType with a non-empty command ID, and writes its
 * command ID, palette ID and palette item ID as three length-prefixed blocks. nativeToJava reads
 * the blocks back in the same order and builds a new CommandTransferType. It then attaches the
 * palette item currently active in PalettePlugin, because only IDs cross the native boundary.
 */
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

public class CommandTransfer extends ByteArrayTransfer {

	private static final String COMMAND_TRANSFER_NAME = "com.bea.workshop.common.ui.palette.dnd.CommandTransfer";
	/**
	 * Registered once when the class loads; getTypeIds reports it so SWT can match native data to
	 * this transfer.
	 */
	private static final int COMMAND_TRANSFER_ID = registerType(COMMAND_TRANSFER_NAME);
	private static CommandTransfer _instance = null;
	
	/**
	 * Shared by javaToNative and validate: anything other than a CommandTransferType with a
	 * non-empty command ID is rejected, and the palette and item IDs are not checked.
	 */
	boolean checkTransferType(Object object) {
		if( !(object instanceof CommandTransferType) ) return false;
        CommandTransferType transfer = (CommandTransferType)object;
        String testString = transfer.getCommandID();
        if( testString == null || testString.length() == 0 ) return false;
		return true;
	}
	
	public static CommandTransfer getInstance() {
		if( _instance == null ) {
			_instance = new CommandTransfer();
		}
		return _instance;
	}
	
	protected int[] getTypeIds() {
		return new int[] {COMMAND_TRANSFER_ID};
	}

	protected String[] getTypeNames() {
		return new String[] {COMMAND_TRANSFER_NAME};
	}

	public void javaToNative(Object object, TransferData transferData ) {
		// DND.error throws an SWTException, so nothing is written for invalid data or an
		// unsupported native type.
		if( !checkTransferType(object) || !isSupportedType(transferData) ) {
			DND.error(DND.ERROR_INVALID_DATA);
		} else {
            CommandTransferType transfer = (CommandTransferType)object;
            try {
                // Write out the transfer to native data
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
            	DataOutputStream writeOut = new DataOutputStream(out);
           	
            	// Get command handler ID
            	byte[] buffer = transfer.getCommandID().getBytes();
            	// Each field is a four-byte big-endian length followed by its default-charset
            	// bytes; for example, an ASCII command ID "abc" becomes length 3 plus three bytes,
            	// seven bytes in all.
            	writeOut.writeInt(buffer.length);
            	writeOut.write(buffer);
            	
            	// Get palette ID
            	byte[] idBuffer = transfer.getPaletteID().getBytes();
            	writeOut.writeInt(idBuffer.length);
            	writeOut.write(idBuffer);
            	
            	// Get palette item ID
            	idBuffer = transfer.getPaletteItemID().getBytes();
            	writeOut.writeInt(idBuffer.length);
            	writeOut.write(idBuffer);
            	
            	// Taken before close because DataOutputStream writes straight through to the
            	// ByteArrayOutputStream, so all three fields are already in it.
            	byte[] byteBuffer = out.toByteArray();
            	writeOut.close();

            	// Now call the super class to do the actual writing
            	super.javaToNative(byteBuffer, transferData);
                
            } catch (IOException ioe) {
                LoggingService.logException("com.bea.workshop.common.ui.palette", ioe);
            }
		}

	}

	public Object nativeToJava(TransferData transferData) {
		CommandTransferType transfer = null;
		// An unsupported type, a null payload or any exception while reading makes this method
		// return null.
		if( isSupportedType(transferData)) {
			try {
				// Stream the command bits in
            	byte[] buffer = (byte[])super.nativeToJava(transferData);
            	if (buffer == null) {
            		return null;
            	}
            	ByteArrayInputStream in =  new ByteArrayInputStream(buffer);
            	DataInputStream readIn = new DataInputStream(in);
            	
            	// Read the command handler ID
            	int commandSize = readIn.readInt();
	            byte commandString[] = new byte[commandSize];
	            readIn.read(commandString);
	            
	            // Read the palette ID
	            String paletteIDString = null;
            	int idSize = readIn.readInt();
            	byte paletteIDStringBytes[] = new byte[idSize];
            	readIn.read(paletteIDStringBytes);
            	paletteIDString = new String(paletteIDStringBytes);
            	
            	// Read the palette item ID
            	String paletteItemIDString = null;
            	idSize = readIn.readInt();
            	byte paletteItemIDStringBytes[] = new byte[idSize];
            	readIn.read(paletteItemIDStringBytes);
            	paletteItemIDString = new String(paletteItemIDStringBytes);
            	
	            CommandTransferType datum = new CommandTransferType(new String(commandString), paletteIDString, paletteItemIDString);
	            // Attach the palette item that is currently active in the palette
	            datum.setPaletteItem(PalettePlugin.getDefault().getActivePaletteItem());
	            readIn.close();
	            transfer = datum;
			} catch (Exception ex) {
			LoggingService.logException("com.bea.workshop.common.ui.palette", ex);
			}
		}
		return transfer;
	}

	protected boolean validate(Object object) {
		return checkTransferType(object);
	}

}
