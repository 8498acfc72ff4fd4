package com.mm.uc;

/** Stand-in for the play window's listener: told when the user splits, pages, selects, taps, drags or swaps cells. */
public interface IWindowListener {
	enum ControlType {
		/** An empty cell was tapped: choose a channel for it. */
		Control_Open,
		/** A cell that failed was tapped: play it again. */
		Control_Reflash
	}

	enum Direction {
		Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down, Unkown_Value
	}

	enum EventType {
		Event_Remove_All_Camera
	}

	enum ZoomType {
		ZoomIn, ZoomOut
	}

	void onPageChange(int nowPageIndex, int prePageIndex, int number);

	void onNoMorePage(boolean isLast);

	void onMaximineWindowSize(int width, int height, int winIndex);

	void onResumeWindowSize(int cellNum, int pageIndex, int windowIndex);

	/** Answers true when it handled the double tap; else the cell is maximised or restored. */
	boolean onWindowDBClick(int winIndex, int cellNum);

	/** Answers true when it handled the long press; else a cell with a camera starts to be dragged. */
	boolean onWindowLongPressed(int winIndex);

	void onSelectWinIndexChange(int nowSelectWindow, int oldSelectWindow);

	void onWindowUnSelected(int index);

	void onSplitNumber(int nowCellNum, int pageIndex, int prevCellNum, int prevPageIndex);

	void onSlippingEnd(Direction dir);

	void onEZooming(int winIndex, float ratio);

	void onPTZZoomEnd(int winIndex, ZoomType zoomType);

	/** A dragged cell was dropped at screen point (x, y); answers true to keep it from being swapped. */
	boolean onMoveWindowEnd(int moveWinIndex, float x, float y);

	/** A dragged cell is at screen point (x, y). */
	void onMovingWindow(int winIndex, float x, float y);

	void onSwapCell(int moveWinIndex, int desWinIndex);

	boolean onEvent(EventType eventType, String eventParam1, String eventParam2);

	void onMoveWindowBegin(int moveWinIndex);

	void onControlClick(int index, ControlType type);
}
