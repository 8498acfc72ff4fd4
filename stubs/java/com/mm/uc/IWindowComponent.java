package com.mm.uc;

/** Stand-in for the play window's cell components. */
public interface IWindowComponent {
	/** How a cell's toolbar mark flashes. */
	enum FlashMode {
		Normal
	}
}
