package com.mm.uc;

/** Stand-in for the renderer's player callbacks: told on the renderer's thread how a cell's play went. */
public interface IPlayerListener {
	/** errorCode 0 when the cell plays, else the device SDK's error code. */
	void onPlayResult(int winIndex, int errorCode);
}
