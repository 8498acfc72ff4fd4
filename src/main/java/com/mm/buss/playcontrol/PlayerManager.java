/*
 * Holds the toolbar marks; LivePreviewManager uses each constant's declaration order as its image
 * index.
 */
package com.mm.buss.playcontrol;

/** The play window's cell toolbar. */
public class PlayerManager {
	/** The marks a cell's toolbar can flash. */
	public enum TOOLBAR_IMAGE {
		RECORD, TALK, EPTZ
	}
}
