/*
 * Supplies a default that leaves drag targets unmarked.
 */
package com.mm.uc;

/** Stand-in for the play window's look policy. */
public abstract class WindowPolicy {
	/** Whether the cell under a dragged cell is marked as its swap target. */
	public boolean isShowSwapWindowColor() {
		return false;
	}
}
