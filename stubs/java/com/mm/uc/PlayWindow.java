/*
 * Keeps every cell's camera, state, play handle, message, marks, zoom and scale in parallel arrays
 * that init sizes, so init must run before any other call that takes a cell index. After each
 * change, refresh rebuilds every cell's text and colour from these arrays and requests a layout,
 * which places the cells through cellRect. playAsync logs in and starts the stream on a worker
 * thread, then posts the handle back to the main thread. There the handle is kept only if the cell
 * still holds that camera and is still opening; otherwise the stream is stopped. The play result
 * reaches the player listener from the worker thread. A drag that ends on another cell swaps the
 * two cells' entries, and any recording or audio moves with its camera.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.uc.IWindowComponent.FlashMode;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video renderer's play window. No video is decoded: each cell is a solid colour
 * with its channel name and state as text. It holds a camera per cell and plays it through the
 * device SDK stand-in (a cell plays only when the device logs in and has the channel), lays the
 * cells out for the split (1, 4, 6, 9 or 16) in pages, and tells its IWindowListener when the
 * user selects, double-taps, pages, drags and drops a cell, or pinches to zoom it. Snapshots are the
 * cell as drawn, saved as JPEG; a recording is a text file of the cell's stream, from start to stop.
 */
public class PlayWindow extends ViewGroup {
	private static final int EMPTY = 0, OPENING = 1, PLAYING = 2, FAILED = 3, STOPPED = 4;
	private static final int[] COLOURS = { 0xFF303030, 0xFF4A4A20, 0xFF1E4D2B, 0xFF6B1E1E, 0xFF404040 };
	private static final String[] STATES = { "+", "opening", "playing", "failed", "stopped" };

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final GestureDetector mGestures;
	private final ScaleGestureDetector mScaleGestures;
	private final Map<Integer, OutputStream> mRecords = new HashMap<Integer, OutputStream>();
	private boolean[] mZoomable = new boolean[0];
	private TextView[] mCells = new TextView[0];
	private Object[] mCameras = new Object[0];
	private int[] mState = new int[0];
	private long[] mPlayHandles = new long[0];
	private String[] mMessage = new String[0];
	private String[] mFlash = new String[0];
	private float[] mScale = new float[0];
	private int mSplit = 1;
	private int mPage;
	private int mSelected;
	private int mSplitBeforeMax;
	private boolean mMaximized;
	private int mAudioIndex = -1;
	private int mDragIndex = -1;
	private int mDropIndex = -1;
	private IWindowListener mListener;
	private IPlayerListener mPlayer;
	private WindowPolicy mPolicy = new WindowPolicy() {
	};

	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestures = new GestureDetector(context, new Gestures());
		mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (!mZoomable[mSelected]) {
					return false;
				}
				mScale[mSelected] = Math.max(1, mScale[mSelected] * detector.getScaleFactor());
				if (mListener != null) {
					mListener.onEZooming(mSelected, mScale[mSelected]);
				}
				return true;
			}
		});
	}

	/** cellCount cells, shown split by splitNumber, from the page pageIndex. */
	public void init(int cellCount, int splitNumber, int pageIndex) {
		removeAllViews();
		mCells = new TextView[cellCount];
		mCameras = new Object[cellCount];
		mState = new int[cellCount];
		mPlayHandles = new long[cellCount];
		mMessage = new String[cellCount];
		mFlash = new String[cellCount];
		mScale = new float[cellCount];
		mZoomable = new boolean[cellCount];
		for (int i = 0; i < cellCount; i++) {
			mCells[i] = new TextView(getContext());
			mCells[i].setGravity(Gravity.CENTER);
			mCells[i].setTextColor(Color.WHITE);
			mFlash[i] = "";
			mScale[i] = 1;
			addView(mCells[i]);
		}
		mSplit = splitNumber;
		mPage = pageIndex;
		mSelected = pageIndex * splitNumber;
		refresh();
	}

	public void setToolbarHeight(int height) {
	}

	public void setWindowPolicy(WindowPolicy policy) {
		mPolicy = policy;
	}

	public void setWindowListener(IWindowListener listener) {
		mListener = listener;
	}

	public void setPlayerListener(IPlayerListener listener) {
		mPlayer = listener;
	}

	// ---- cells, split and pages

	public int getSelectedWindowIndex() {
		return mSelected;
	}

	public void setCellSelected(int index) {
		int old = mSelected;
		mSelected = index;
		if (index / mSplit != mPage) {
			int oldPage = mPage;
			mPage = index / mSplit;
			refresh();
			if (mListener != null) {
				mListener.onPageChange(mPage, oldPage, mSplit);
			}
		}
		refresh();
		if (mListener != null) {
			mListener.onSelectWinIndexChange(index, old);
		}
	}

	public void setSplitMode(int split) {
		int oldSplit = mSplit;
		int oldPage = mPage;
		mMaximized = false;
		mSplit = split;
		mPage = mSelected / split;
		refresh();
		if (mListener != null) {
			mListener.onSplitNumber(split, mPage, oldSplit, oldPage);
		}
	}

	public int getSplitNumber() {
		return mSplit;
	}

	public int getPageCellNumber() {
		return mSplit;
	}

	public int getCurrentPage() {
		return mPage;
	}

	public int getPageCount() {
		return (mCells.length + mSplit - 1) / mSplit;
	}

	public boolean isWindowMaximized() {
		return mMaximized;
	}

	/** The position of the cell in the grid; cells keep their positions, swaps move the cameras. */
	public int getWinPosition(int winIndex) {
		return winIndex;
	}

	private void changePage(int page) {
		if (page < 0 || page >= getPageCount()) {
			if (mListener != null) {
				mListener.onNoMorePage(page >= getPageCount());
			}
			return;
		}
		int old = mPage;
		mPage = page;
		mSelected = page * mSplit;
		refresh();
		if (mListener != null) {
			mListener.onPageChange(page, old, mSplit);
		}
	}

	// ---- cameras and play

	public void addCamera(int index, Object camera) {
		mCameras[index] = camera;
		mState[index] = STOPPED;
		mMessage[index] = null;
		refresh();
	}

	public Object getCamera(int index) {
		return index >= 0 && index < mCameras.length ? mCameras[index] : null;
	}

	public boolean isCameraExist(int index) {
		return getCamera(index) != null;
	}

	public boolean isCameraMapEmpty() {
		return getAllCameras().isEmpty();
	}

	/** The cells that hold a camera, by index. */
	public Map<Integer, Object> getAllCameras() {
		Map<Integer, Object> cameras = new HashMap<Integer, Object>();
		for (int i = 0; i < mCameras.length; i++) {
			if (mCameras[i] != null) {
				cameras.put(i, mCameras[i]);
			}
		}
		return cameras;
	}

	public void removeCamera(int index) {
		stop(index);
		mCameras[index] = null;
		mState[index] = EMPTY;
		mFlash[index] = "";
		refresh();
	}

	public void removeAllCameras() {
		for (int i = 0; i < mCameras.length; i++) {
			removeCamera(i);
		}
		if (mListener != null) {
			mListener.onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
		}
	}

	/** Logs in to the cell's device and opens its channel on a worker thread; the player listener hears how it went. */
	public void playAsync(final int index) {
		final DirectBaseCamera camera = (DirectBaseCamera) getCamera(index);
		if (camera == null) {
			return;
		}
		stop(index);
		mState[index] = OPENING;
		refresh();
		new Thread() {
			@Override
			public void run() {
				DeviceLoginInfo info = new DeviceLoginInfo();
				info.deviceID = camera.loginParam.deviceID;
				info.user = camera.loginParam.user;
				info.passWord = camera.loginParam.passWord;
				info.port = camera.loginParam.port;
				info.LoginDeviceType = camera.loginParam.loginType;
				info.deviceSequence = camera.loginParam.deviceSequence;
				info.p2pServer = camera.loginParam.p2pServer;
				info.domain = camera.loginParam.domain;
				LoginHandle login = INameSolution.instance().GetDeviceHandle(info, new char[256]);
				int error = login.errorCode;
				long play = 0;
				if (login.handle != 0) {
					play = INetSDK.StartRealPlay(login.handle, camera.channel, camera.getStreamType());
					error = play == 0 ? INetSDK.GetLastError() : 0;
				}
				final long handle = play;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						if (getCamera(index) == camera && mState[index] == OPENING) {
							mPlayHandles[index] = handle;
							mState[index] = handle != 0 ? PLAYING : FAILED;
							refresh();
						} else if (handle != 0) {
							INetSDK.StopRealPlay(handle);
						}
					}
				});
				if (mPlayer != null) {
					mPlayer.onPlayResult(index, error);
				}
			}
		}.start();
	}

	public void playCurPageAsync() {
		for (int i = mPage * mSplit; i < Math.min(mCells.length, (mPage + 1) * mSplit); i++) {
			playAsync(i);
		}
	}

	public void stopCurPageAsync() {
		for (int i = mPage * mSplit; i < Math.min(mCells.length, (mPage + 1) * mSplit); i++) {
			stop(i);
		}
	}

	/** Stops the cell's stream and recording; its camera stays. */
	public void stop(int index) {
		stopRecord(index);
		if (mPlayHandles[index] != 0) {
			INetSDK.StopRealPlay(mPlayHandles[index]);
			mPlayHandles[index] = 0;
		}
		if (mState[index] != EMPTY) {
			mState[index] = STOPPED;
		}
		if (mAudioIndex == index) {
			mAudioIndex = -1;
		}
		refresh();
	}

	public boolean isStreamPlayed(int index) {
		return index >= 0 && index < mState.length && mState[index] == PLAYING;
	}

	/** Shows a line of text on the cell, such as its channel name or why it failed. */
	public void showMessage(int index, String text) {
		mMessage[index] = text;
		refresh();
	}

	/** Switches the cell between its live and its playback player; the camera stays. */
	public void switchPlayer(int index, boolean playback) {
		mFlash[index] = playback ? "REPLAY" : "";
		refresh();
	}

	// ---- audio, toolbar marks, zoom and PTZ

	public boolean playAudio(int index) {
		if (!isStreamPlayed(index)) {
			return false;
		}
		mAudioIndex = index;
		refresh();
		return true;
	}

	public void closeAllAudio() {
		mAudioIndex = -1;
		refresh();
	}

	public boolean isAudioPlaying(int index) {
		return mAudioIndex == index;
	}

	public void startToolbarBtnFlash(int index, int imageIndex, FlashMode mode) {
		if (!mFlash[index].contains("#" + imageIndex)) {
			mFlash[index] += "#" + imageIndex;
		}
		refresh();
	}

	public void stopToolbarBtnFlash(int index, int imageIndex, FlashMode mode) {
		mFlash[index] = mFlash[index].replace("#" + imageIndex, "");
		refresh();
	}

	/** Lets the cell be zoomed by pinching. */
	public void enableEZoom(int index) {
		mZoomable[index] = true;
		mScale[index] = 1;
	}

	public float getScale(int index) {
		return mScale[index];
	}

	public void setIdentity(int index) {
		mScale[index] = 1;
		refresh();
	}

	public void notifyPTZEvent(int index, Direction direction) {
		mMessage[index] = "PTZ " + direction;
		refresh();
	}

	// ---- snapshots and recordings

	/** Saves the cell as it is drawn to a JPEG file; false when it does not play or can't be written. */
	public boolean snapShot(int index, String path) {
		View cell = mCells[index];
		if (!isStreamPlayed(index) || cell.getWidth() == 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}

	/** Records the cell's stream into the file until stopRecord; false when it does not play or can't be written. */
	public boolean startRecord(int index, String path) {
		DirectBaseCamera camera = (DirectBaseCamera) getCamera(index);
		if (!isStreamPlayed(index) || mRecords.containsKey(index)) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			out.write(("recording of " + camera.name + ", channel " + camera.channel + ", stream " + camera.getStreamType()
					+ "\nstart " + new Date() + "\n").getBytes("UTF-8"));
			mRecords.put(index, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Ends the cell's recording; false when none runs. */
	public boolean stopRecord(int index) {
		OutputStream out = mRecords.remove(index);
		if (out == null) {
			return false;
		}
		try {
			out.write(("end " + new Date() + "\n").getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- drawing

	private void refresh() {
		for (int i = 0; i < mCells.length; i++) {
			boolean shown = i / mSplit == mPage;
			mCells[i].setVisibility(shown ? VISIBLE : GONE);
			DirectBaseCamera camera = (DirectBaseCamera) mCameras[i];
			StringBuilder text = new StringBuilder();
			if (camera != null) {
				text.append(camera.name).append('\n');
			}
			text.append(STATES[mState[i]]);
			if (mMessage[i] != null) {
				text.append('\n').append(mMessage[i]);
			}
			if (mAudioIndex == i) {
				text.append("\nAUDIO");
			}
			text.append(mFlash[i].isEmpty() ? "" : "\n" + mFlash[i]);
			mCells[i].setText(text);
			int colour = COLOURS[mState[i]];
			if (i == mDropIndex && mPolicy.isShowSwapWindowColor()) {
				colour = 0xFF7A5C00;
			} else if (i == mSelected) {
				colour = 0xFF1F4E8C;
			}
			mCells[i].setBackgroundColor(colour);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			int[] r = cellRect(i);
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(r[2] - r[0], 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(r[3] - r[1], 0), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int[] rect = cellRect(i);
			getChildAt(i).layout(rect[0], rect[1], rect[2], rect[3]);
		}
	}

	/** The cell's rectangle on its page: a square grid, or for 6 one large cell and five small ones. */
	private int[] cellRect(int index) {
		int pos = index % mSplit;
		int side = mSplit == 6 ? 3 : (int) Math.round(Math.sqrt(mSplit));
		int w = getMeasuredWidth() / side;
		int h = getMeasuredHeight() / side;
		int col;
		int row;
		int span = 1;
		if (mSplit == 6) {
			int[][] cells = { { 0, 0 }, { 2, 0 }, { 2, 1 }, { 0, 2 }, { 1, 2 }, { 2, 2 } };
			col = cells[pos][0];
			row = cells[pos][1];
			span = pos == 0 ? 2 : 1;
		} else {
			col = pos % side;
			row = pos / side;
		}
		return new int[] { col * w + 1, row * h + 1, (col + span) * w - 1, (row + span) * h - 1 };
	}

	private int indexAt(float x, float y) {
		for (int i = mPage * mSplit; i < Math.min(mCells.length, (mPage + 1) * mSplit); i++) {
			View cell = mCells[i];
			if (x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	// ---- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDragIndex >= 0) {
			int target = indexAt(event.getX(), event.getY());
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				mDropIndex = target;
				refresh();
				if (mListener != null) {
					mListener.onMovingWindow(mDragIndex, event.getRawX(), event.getRawY());
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP
					|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				int from = mDragIndex;
				mDragIndex = -1;
				mDropIndex = -1;
				boolean handled = mListener != null && mListener.onMoveWindowEnd(from, event.getRawX(), event.getRawY());
				if (!handled && target >= 0 && target != from && mCameras[from] != null) {
					swap(from, target);
				}
				refresh();
			}
			return true;
		}
		mScaleGestures.onTouchEvent(event);
		if (!mScaleGestures.isInProgress()) {
			mGestures.onTouchEvent(event);
		}
		return true;
	}

	private void swap(int a, int b) {
		Object camera = mCameras[a];
		mCameras[a] = mCameras[b];
		mCameras[b] = camera;
		int state = mState[a];
		mState[a] = mState[b];
		mState[b] = state;
		long handle = mPlayHandles[a];
		mPlayHandles[a] = mPlayHandles[b];
		mPlayHandles[b] = handle;
		String message = mMessage[a];
		mMessage[a] = mMessage[b];
		mMessage[b] = message;
		String flash = mFlash[a];
		mFlash[a] = mFlash[b];
		mFlash[b] = flash;
		boolean zoomable = mZoomable[a];
		mZoomable[a] = mZoomable[b];
		mZoomable[b] = zoomable;
		OutputStream recordA = mRecords.remove(a);
		OutputStream recordB = mRecords.remove(b);
		if (recordA != null) {
			mRecords.put(b, recordA);
		}
		if (recordB != null) {
			mRecords.put(a, recordB);
		}
		if (mAudioIndex == a || mAudioIndex == b) {
			mAudioIndex = mAudioIndex == a ? b : a;
		}
		if (mListener != null) {
			mListener.onSwapCell(a, b);
		}
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int index = indexAt(e.getX(), e.getY());
			if (index < 0) {
				return false;
			}
			setCellSelected(index);
			if (mListener != null && (mState[index] == EMPTY || mState[index] == FAILED)) {
				mListener.onControlClick(index, mState[index] == EMPTY ? ControlType.Control_Open : ControlType.Control_Reflash);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			int index = indexAt(e.getX(), e.getY());
			if (index < 0 || mListener == null || mListener.onWindowDBClick(index, mSplit)) {
				return true;
			}
			if (mMaximized) {
				mMaximized = false;
				mSplit = mSplitBeforeMax;
				mPage = index / mSplit;
				refresh();
				mListener.onResumeWindowSize(mSplit, mPage, index);
			} else {
				mSplitBeforeMax = mSplit;
				mMaximized = true;
				mSplit = 1;
				mSelected = index;
				mPage = index;
				refresh();
				mListener.onMaximineWindowSize(getWidth(), getHeight(), index);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = indexAt(e.getX(), e.getY());
			if (index < 0 || mCameras[index] == null || (mListener != null && mListener.onWindowLongPressed(index))) {
				return;
			}
			mDragIndex = index;
			if (mListener != null) {
				mListener.onMoveWindowBegin(index);
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				changePage(velocityX < 0 ? mPage + 1 : mPage - 1);
				return true;
			}
			return false;
		}
	}
}
