/*
 * Keeps a 16-entry table from play-window cell to stored channel id, kept in step with the cameras
 * it adds to the PlayWindow, and answers the screen through PreviewCallback and through messages
 * on its Handler. setPlayWindow and setHandler must be called before any play action, because
 * play, post and most actions use the window and the handler directly; the callback is optional
 * and checked each time. In normal mode channels fill the 16 cells across pages. In view mode the
 * window shows one page per saved view, whose channel lists are held and edited here until they
 * are written back. Snapshots, recordings, instant replay and PTZ all find their channel or device
 * through the same cell table, and PTZ commands run on one shared background thread.
 */
package com.mm.buss.preview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.buss.playcontrol.PlayerManager.TOOLBAR_IMAGE;
import com.mm.buss.talk.TalkModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.ViewChannel;
import com.mm.db.ViewManager;
import com.mm.logic.Define;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.uc.IPlayerListener;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The live preview's logic behind its PlayWindow: which channel each cell plays, play results
 * posted to the screen's handler (102/103 with "num", "textName" and "viewId"), the split and
 * pages, the remembered last layout (a view of type 2) and the saved views (type 1) it can play
 * page by page, snapshots, recordings, instant replay (104/105), fisheye, audio, talk and PTZ.
 */
public class LivePreviewManager implements IPlayerListener, ILoginStateChangeListener {
	/**
	 * Cells across all pages: mChannelIds and every cell loop use this size, so 16 cells at split
	 * 4 give pages 0 to 3.
	 */
	private static final int CELLS = 16;
	/**
	 * The splits playChannels may pick, smallest first, so the first one at least as large as the
	 * channel count is the tightest fit.
	 */
	private static final int[] SPLITS = { 1, 4, 9, 16 };
	/** PTZ commands go out one after another, in the order given. */
	private static final Executor PTZ_QUEUE = Executors.newSingleThreadExecutor();

	private final Activity mActivity;
	private PlayWindow mPlayWindow;
	private Handler mHandler;
	private PreviewCallback mCallBack;
	/**
	 * Channel id played in each cell, or -1 for an empty cell; set when a camera is added and
	 * cleared by closeWindow, closeAll and the view-mode re-inits.
	 */
	private final int[] mChannelIds = new int[CELLS];
	/**
	 * Last split of more than one cell, kept so a single-cell view can go back to it; it starts at
	 * 4.
	 */
	private int mBeforeOne = 4;
	/**
	 * Whether the user turned audio on; while it is true the audio follows the selected cell
	 * across split and page changes.
	 */
	private boolean mAudioOpen;

	/**
	 * View-mode state: the three lists below run in parallel with one entry per view, and
	 * mViewPage indexes all of them.
	 */
	private boolean mViewMode;
	private final List<Integer> mViewIds = new ArrayList<Integer>();
	private final List<Integer> mViewSplits = new ArrayList<Integer>();
	private final List<List<ViewChannel>> mViewChannels = new ArrayList<List<ViewChannel>>();
	private int mViewPage;

	private boolean mIsTalking;
	/**
	 * -1 means no cell is talking; mTalkDeviceId uses -1 the same way for no device.
	 */
	private int mTalkIndex = -1;
	private int mTalkDeviceId = -1;

	private String mThumbPath;
	private MusicTool mMusicTool;
	/**
	 * The two delayed shots of a three-shot series, kept so stopSnapShoting can cancel the ones
	 * not yet run.
	 */
	private final Runnable[] mSnapShots = new Runnable[2];
	/**
	 * Cell that is in instant replay, or -1 for none; mPlaybackHandle is the SDK handle of that
	 * replay, or 0 when there is none.
	 */
	private int mPlaybackIndex = -1;
	private long mPlaybackHandle;
	/**
	 * Cell shown in fisheye mode, or -1 when fisheye mode is off.
	 */
	private int mFishIndex = -1;

	public LivePreviewManager(Activity activity) {
		mActivity = activity;
		Arrays.fill(mChannelIds, -1);
		// Registered on construction; unInit must be called to detach it again.
		LoginModule.instance().attachLoginStateChangeListener(this);
	}

	public void setCallBack(PreviewCallback callBack) {
		mCallBack = callBack;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setPlayWindow(PlayWindow playWindow) {
		mPlayWindow = playWindow;
		playWindow.setPlayerListener(this);
	}

	/** The manager keeps nothing of a push entry: the screen plays the pushed channel itself. */
	public void initPushData(boolean isPushEvent, boolean isViewMode, String pushMsg, String pushType) {
	}

	public void unInit() {
		LoginModule.instance().detachLoginStateChangeListener(this);
		mPlayWindow.setPlayerListener(null);
	}

	// ---- playing channels

	/** Plays the channel in the cell; a channel that is not stored fails there at once. */
	public void playChannel(int index, int channelId) {
		playChannel(index, channelId, -1);
	}

	/**
	 * A streamType of -1 uses the device's preview type plus 2, so preview type 1 opens stream 3;
	 * saved layouts pass their stored stream instead.
	 */
	private void playChannel(int index, int channelId, int streamType) {
		Channel channel = ChannelManager.instance().getChannelByID(channelId);
		Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
		// Reported as a 103 like any play failure; the cell's earlier camera and id are left as
		// they were.
		if (channel == null || device == null) {
			post(103, index, mActivity.getString(R.string.push_chn_not_exist));
			return;
		}
		DirectRTCamera camera = new DirectRTCamera(LoginModule.instance().getLoginParam(device), channel.getNum(),
				streamType != -1 ? streamType : device.getPreviewType() + 2, channel.getName());
		mPlayWindow.addCamera(index, camera);
		// The id is stored before playAsync so onPlayResult, which finds the name by cell, can
		// look it up.
		mChannelIds[index] = channelId;
		mPlayWindow.playAsync(index);
	}

	/** Plays the channels from the selected cell on, across pages, in a split that holds them when it can. */
	public void playChannels(List<Integer> channelIds) {
		if (channelIds == null || channelIds.isEmpty()) {
			return;
		}
		if (mViewMode) {
			exitViewMode();
		}
		// With split 4 and 6 channels, 6 is more than 4 and SPLITS gives 9; with 20 channels none
		// fits and the split becomes 16. A count the current split already holds keeps that split.
		int split = mPlayWindow.getSplitNumber();
		if (channelIds.size() > split) {
			split = CELLS;
			for (int fit : SPLITS) {
				if (fit >= channelIds.size()) {
					split = fit;
					break;
				}
			}
		}
		// The screen learns the chosen split before it is applied.
		if (mCallBack != null) {
			mCallBack.onBeforPlay(split, false);
		}
		if (split != mPlayWindow.getSplitNumber()) {
			setSplitMode(split);
		}
		// Filling starts at the selected cell, and channels past cell 15 are dropped: 6 channels
		// from cell 12 play only 4.
		int start = mPlayWindow.getSelectedWindowIndex();
		for (int i = 0; i < channelIds.size() && start + i < CELLS; i++) {
			playChannel(start + i, channelIds.get(i));
		}
		if (mCallBack != null) {
			mCallBack.onAfterPlay(false);
		}
	}

	public void closeWindow(int index, String text) {
		mPlayWindow.removeCamera(index);
		mPlayWindow.showMessage(index, text);
		// Clearing the id keeps getOpenChannels and the layout save from counting this cell.
		mChannelIds[index] = -1;
	}

	private void closeAll() {
		mPlayWindow.removeAllCameras();
		Arrays.fill(mChannelIds, -1);
		if (mCallBack != null) {
			mCallBack.onCloseAll();
		}
	}

	public ArrayList<Integer> getOpenChannels() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < CELLS; i++) {
			// A cell counts only when both the id table and the window hold it.
			if (mChannelIds[i] != -1 && mPlayWindow.isCameraExist(i)) {
				ids.add(mChannelIds[i]);
			}
		}
		return ids;
	}

	/** Whether the selected cell plays. */
	public boolean isPlaying() {
		return IsPlaying(mPlayWindow.getSelectedWindowIndex());
	}

	public boolean IsPlaying(int index) {
		return mPlayWindow.isStreamPlayed(index);
	}

	/** The renderer's play result, posted to the screen as 102 or 103. */
	@Override
	public void onPlayResult(int winIndex, int errorCode) {
		// The name comes from the cell's stored id; when no channel is found it is empty.
		Channel channel = ChannelManager.instance().getChannelByID(mChannelIds[winIndex]);
		String name = channel == null ? "" : channel.getName();
		// Error 0 posts 102 with the bare name; any other code posts 103 with the name, a colon
		// and the error text.
		post(errorCode == 0 ? 102 : 103, winIndex,
				errorCode == 0 ? name : name + ": " + ErrorHelper.getError(errorCode, mActivity));
	}

	private void post(int what, int index, String text) {
		Bundle bundle = new Bundle();
		bundle.putInt("num", index);
		bundle.putString("textName", text);
		// Tags the message with the view on screen, or -1 outside view mode, so
		// isInCurrentViewPage can drop results that belong to a page already left.
		bundle.putInt("viewId", mViewMode ? mViewIds.get(mViewPage) : -1);
		Message msg = mHandler.obtainMessage(what);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/** The cell plays: its message goes, and its picture is kept as the channel's thumbnail. */
	public void playSuccess(int index, String name) {
		mPlayWindow.showMessage(index, null);
		// The thumbnail is written straight to mThumbPath followed by the channel id, so the path
		// must end with a separator; the folder is created each time in case it is missing.
		if (mThumbPath != null) {
			new File(mThumbPath).mkdirs();
			mPlayWindow.snapShot(index, mThumbPath + mChannelIds[index] + ".jpg");
		}
	}

	public void playFaild(int index, String text) {
		mPlayWindow.showMessage(index, text);
	}

	/** Whether a result for the cell belongs to what is on screen: always outside view mode. */
	public boolean isInCurrentViewPage(int index, int viewId) {
		// In view mode on page 1 of views 5 and 8, only results tagged 8 count.
		return !mViewMode || viewId == mViewIds.get(mViewPage);
	}

	public Channel getChannelByCurWindow() {
		return ChannelManager.instance().getChannelByID(mChannelIds[mPlayWindow.getSelectedWindowIndex()]);
	}

	public Device getDevcieByCurWindow() {
		return getDeviceByIndex(mPlayWindow.getSelectedWindowIndex());
	}

	public Device getDeviceByIndex(int index) {
		return DeviceManager.instance().getDeviceByChannelID(mChannelIds[index]);
	}

	/** The cell index that a cell callback means; cells are numbered over all pages already. */
	public int getRealIndex(int index) {
		return index;
	}

	/** Whether the selected cell shows a device's zero channel (all its channels in one picture). */
	public boolean isZeroWindow() {
		Channel channel = getChannelByCurWindow();
		return channel != null && channel.isZero();
	}

	public int getToolBarImageIndex(TOOLBAR_IMAGE image) {
		// RECORD is 0, TALK 1 and EPTZ 2; reordering the enum changes these indices.
		return image.ordinal();
	}

	// ---- split, pages and the remembered layout

	public void setSplitMode(int split) {
		int current = mPlayWindow.getSplitNumber();
		// The split being left is remembered only on a move to one cell: going from 9 to 1 stores
		// 9, while going from 1 to 1 keeps the earlier value.
		if (split == 1 && current != 1) {
			mBeforeOne = current;
		}
		mPlayWindow.setSplitMode(split);
	}

	/** The split to go back to from a single cell. */
	public int getBeforViewModeOne() {
		return mBeforeOne;
	}

	/** Keeps the audio on the selected cell when the split or page changes, and the last split of several cells to go back to. */
	public void initWindowComponent(int cellNum, int pageIndex) {
		if (cellNum > 1) {
			mBeforeOne = cellNum;
		}
		if (mAudioOpen) {
			// openAudio closes all audio before playing, so this moves the sound to the selected
			// cell.
			openAudio(mPlayWindow.getSelectedWindowIndex());
		}
	}

	/**
	 * Remembers the open cells as the last layout (the view of type 2). In view mode the view
	 * itself keeps its cells instead, stored again when positions is set.
	 */
	public void saveAllPlayers_pad(boolean positions) {
		// In view mode the type-2 layout is not touched, so the last normal layout survives
		// browsing views.
		if (mViewMode) {
			if (positions) {
				ViewManager.instance().updateViewChannels(mViewIds.get(mViewPage), mViewChannels.get(mViewPage));
			}
			return;
		}
		List<ViewChannel> open = new ArrayList<ViewChannel>();
		// Cells keep their absolute index here, 0 to 15, unlike saveViewCollection, which stores
		// positions relative to the page.
		for (int i = 0; i < CELLS; i++) {
			DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(i);
			if (camera != null && mChannelIds[i] != -1) {
				open.add(viewChannel(i, mChannelIds[i], camera.getStreamType()));
			}
		}
		// With no open cell nothing is saved, so the layout stored before stays.
		if (!open.isEmpty()) {
			ViewManager.instance().saveView(2, "", mPlayWindow.getSplitNumber(), open);
		}
	}

	private static ViewChannel viewChannel(int index, int channelId, int stream) {
		ViewChannel channel = new ViewChannel();
		channel.setChannelId(channelId);
		channel.setWindowNum(index);
		channel.setStream(stream);
		return channel;
	}

	public void saveAndcloseAll_pad() {
		// The save must come first because closeAll clears the ids it reads.
		saveAllPlayers_pad(false);
		closeAll();
	}

	/** Closes the open cells, remembering them; with none open, reopens the remembered layout. */
	public void memorySwitchFun() {
		// Whether cells are open decides the direction, so the same action toggles between closing
		// and restoring.
		if (!mPlayWindow.isCameraMapEmpty()) {
			saveAndcloseAll_pad();
			return;
		}
		// Only the first type-2 view is used; its split is set before its channels play into their
		// stored absolute cells.
		List<Integer> last = ViewManager.instance().getViewsByType(2);
		if (!last.isEmpty()) {
			int split = ViewManager.instance().getViewSplit(last.get(0));
			if (mCallBack != null) {
				mCallBack.onBeforPlay(split, false);
			}
			setSplitMode(split);
			for (ViewChannel channel : ViewManager.instance().getViewChannels(last.get(0))) {
				playChannel(channel.getWindowNum(), channel.getChannelId(), channel.getStream());
			}
			if (mCallBack != null) {
				mCallBack.onAfterPlay(false);
			}
		}
	}

	// ---- saved views

	public boolean isViewMode() {
		return mViewMode;
	}

	public boolean hasPlayerInCurrentPage() {
		// First cell of the page on screen: page 2 at split 4 starts at cell 8, and the min keeps
		// the last page inside the 16 cells.
		int first = mPlayWindow.getCurrentPage() * mPlayWindow.getSplitNumber();
		for (int i = first; i < Math.min(CELLS, first + mPlayWindow.getSplitNumber()); i++) {
			if (mPlayWindow.isCameraExist(i)) {
				return true;
			}
		}
		return false;
	}

	/** Stores the cells of the page on screen as a view of that name. */
	public void saveViewCollection(String name) {
		int split = mPlayWindow.getSplitNumber();
		// Positions are stored relative to the page, so cell 9 on page 2 of split 4 is stored as
		// 1; playChannelsByViewId later plays a view into one page that starts at cell 0.
		int first = mPlayWindow.getCurrentPage() * split;
		List<ViewChannel> channels = new ArrayList<ViewChannel>();
		for (int i = first; i < Math.min(CELLS, first + split); i++) {
			DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(i);
			if (camera != null && mChannelIds[i] != -1) {
				channels.add(viewChannel(i - first, mChannelIds[i], camera.getStreamType()));
			}
		}
		// The view is saved even when the page holds no channel.
		ViewManager.instance().saveView(1, name, split, channels);
	}

	/** Enters view mode with a page per view, showing the first. */
	public void playViewChannels(List<Integer> viewIds) {
		if (viewIds == null || viewIds.isEmpty()) {
			return;
		}
		// Each view's split and channels are read once here; addViewChannel and removeViewChannel
		// later change these lists, and only saveAllPlayers_pad(true) writes the current page's
		// list back.
		mViewIds.clear();
		mViewSplits.clear();
		mViewChannels.clear();
		for (int id : viewIds) {
			mViewIds.add(id);
			mViewSplits.add(ViewManager.instance().getViewSplit(id));
			mViewChannels.add(ViewManager.instance().getViewChannels(id));
		}
		mViewMode = true;
		mViewPage = 0;
		playChannelsByViewId(mViewIds.get(0), true, mViewChannels.get(0));
	}

	/** Shows one view: a single page of its split with its channels in their cells. */
	public void playChannelsByViewId(int viewId, boolean isViewMode, List<ViewChannel> viewChannels) {
		int split = ViewManager.instance().getViewSplit(viewId);
		if (mCallBack != null) {
			mCallBack.onBeforPlay(split, isViewMode);
		}
		// In view mode the window gets exactly split cells, one page; otherwise it gets all 16.
		// The ids are cleared next, so ids from the previous page don't point at the new cells.
		mPlayWindow.init(isViewMode ? split : CELLS, split, 0);
		Arrays.fill(mChannelIds, -1);
		for (ViewChannel channel : viewChannels) {
			playChannel(channel.getWindowNum(), channel.getChannelId(), channel.getStream());
		}
		if (mCallBack != null) {
			mCallBack.onAfterPlay(isViewMode);
		}
	}

	/** Past the last (or before the first) page of a view: the next (or previous) view. */
	public void switchViewPage(boolean isLast) {
		if (!mViewMode) {
			return;
		}
		// A step past either end is ignored: "next" on the last of 3 views does nothing.
		int page = mViewPage + (isLast ? 1 : -1);
		if (page >= 0 && page < mViewIds.size()) {
			mViewPage = page;
			playChannelsByViewId(mViewIds.get(page), true, mViewChannels.get(page));
		}
	}

	public void exitViewMode() {
		mViewMode = false;
		mViewIds.clear();
		mViewSplits.clear();
		mViewChannels.clear();
		int split = mPlayWindow.getSplitNumber();
		// The window is reset to 16 cells at the split in use, and every cell id is forgotten.
		mPlayWindow.init(CELLS, split, 0);
		Arrays.fill(mChannelIds, -1);
	}

	/**
	 * These getters return the live lists, so a caller's changes change the manager's state.
	 */
	public List<Integer> getViewIds() {
		return mViewIds;
	}

	public List<Integer> getViewSplits() {
		return mViewSplits;
	}

	public int getCurrentViewPage() {
		return mViewPage;
	}

	public List<List<ViewChannel>> getViewChnArrays() {
		return mViewChannels;
	}

	/**
	 * Looks up by stored window number, which in view mode is the cell's place on the single page;
	 * it returns null outside view mode or for a cell with no entry.
	 */
	public ViewChannel getViewChannelByIndex(int index) {
		if (mViewMode) {
			for (ViewChannel channel : mViewChannels.get(mViewPage)) {
				if (channel.getWindowNum() == index) {
					return channel;
				}
			}
		}
		return null;
	}

	public void addViewChannel(int index, int channelId) {
		if (mViewMode) {
			// The cell's old entry goes first, so a cell never holds more than one channel.
			removeViewChannel(index);
			DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
			// The stream comes from the cell's camera, or is 3 when the cell has none yet.
			mViewChannels.get(mViewPage).add(viewChannel(index, channelId, camera == null ? 3 : camera.getStreamType()));
		}
	}

	public void removeViewChannel(int index) {
		ViewChannel channel = getViewChannelByIndex(index);
		if (channel != null) {
			mViewChannels.get(mViewPage).remove(channel);
		}
	}

	/** Whether the view on screen still has a channel. */
	public boolean hasViewChannel() {
		return mViewMode && !mViewChannels.get(mViewPage).isEmpty();
	}

	// ---- audio

	/** Turns the cell's audio on, or off when it is on. */
	public void audioFun(int index) {
		// The cell's state is read before all audio closes, so a second press turns it off; on a
		// silent cell mAudioOpen becomes true only if playAudio succeeds.
		boolean on = mPlayWindow.isAudioPlaying(index);
		mPlayWindow.closeAllAudio();
		mAudioOpen = !on && mPlayWindow.playAudio(index);
		if (mCallBack != null) {
			mCallBack.onAudioChange(mAudioOpen);
		}
	}

	/** Moves the audio, when it is on, to the cell. */
	public void openAudio(int index) {
		if (mAudioOpen) {
			mPlayWindow.closeAllAudio();
			mPlayWindow.playAudio(index);
		}
		if (mCallBack != null) {
			// The screen is told the audio is on only when it is wanted and the cell really plays
			// it.
			mCallBack.onAudioChange(mAudioOpen && mPlayWindow.isAudioPlaying(index));
		}
	}

	public void stopAudio() {
		mAudioOpen = false;
		mPlayWindow.closeAllAudio();
	}

	// ---- snapshot, recording, instant replay and fisheye

	public void setThumbCapturePath(String path) {
		mThumbPath = path;
	}

	public void setCaptureMusicTool(MusicTool musicTool) {
		mMusicTool = musicTool;
	}

	/**
	 * The file is named time, underscore, channel id and suffix under the SD card folder; a clash
	 * within the same second adds _2, _3 and so on. Two shots of channel 7 in one second give
	 * names ending _7.jpg and _7_2.jpg.
	 */
	private static String newFile(String folder, int channelId, String suffix) {
		File dir = new File(SDCardUtil.getSDCardPath() + "/" + folder);
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File file = new File(dir, time + "_" + channelId + suffix);
		for (int i = 2; file.exists(); i++) {
			file = new File(dir, time + "_" + channelId + "_" + i + suffix);
		}
		return file.getPath();
	}

	/** Saves the cell's picture into the snapshot folder with the shutter sound; mode 1 takes three, a second apart. */
	public void capture(int mode, final int index) {
		// The first shot is taken at once; mode 1 schedules two more, at 1000 and 2000 ms, on the
		// handler. A new series overwrites the stored runnables, so stopSnapShoting reaches only
		// the latest series.
		snap(index);
		for (int i = 1; mode == 1 && i < 3; i++) {
			mHandler.postDelayed(mSnapShots[i - 1] = new Runnable() {
				@Override
				public void run() {
					snap(index);
				}
			}, i * 1000L);
		}
	}

	private void snap(int index) {
		String path = newFile(Define.FilePathDefine.SNAPSHOT, mChannelIds[index], ".jpg");
		boolean saved = mPlayWindow.snapShot(index, path);
		if (saved && mMusicTool != null) {
			mMusicTool.Play(0);
		}
		if (mCallBack != null) {
			// On success the callback gets the saved path; on failure it gets the tip text
			// instead.
			mCallBack.onSnapResult(saved, saved ? path : mActivity.getString(R.string.preview_capture_tip));
		}
	}

	/** Stops the snapshots still to come of a series. */
	public void stopSnapShoting() {
		for (Runnable snap : mSnapShots) {
			if (snap != null) {
				mHandler.removeCallbacks(snap);
			}
		}
	}

	/** Starts recording the selected cell into the video folder, or stops its recording. */
	public void recordFun() {
		int index = mPlayWindow.getSelectedWindowIndex();
		int mark = getToolBarImageIndex(TOOLBAR_IMAGE.RECORD);
		// stopRecord is tried first: if it succeeds the cell was recording and this press stops
		// it. Otherwise a new .dav file is started and the record mark flashes.
		if (mPlayWindow.stopRecord(index)) {
			if (mCallBack != null) {
				// Stop type 0 means the user stopped it.
				mCallBack.onRecordStop(index, 0);
				mCallBack.onRecordResult(index, true, null);
			}
		} else if (mPlayWindow.startRecord(index, newFile(Define.FilePathDefine.VIDEO, mChannelIds[index], ".dav"))) {
			mPlayWindow.startToolbarBtnFlash(index, mark, IWindowComponent.FlashMode.Normal);
		} else if (mCallBack != null) {
			mCallBack.onRecordResult(index, false, mActivity.getString(R.string.preview_record_tip));
		}
	}

	/** Plays the device's recording of the last seconds in the selected cell: 104, or 105 with "error"; on the replaying cell, plays live again. */
	public void realTimeFun(final int seconds) {
		final int index = mPlayWindow.getSelectedWindowIndex();
		final Device device = getDeviceByIndex(index);
		final DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
		if (device == null || camera == null) {
			return;
		}
		// A press on the cell that is already replaying goes back to live instead of starting
		// another replay.
		if (mPlaybackIndex == index) {
			stopPlaybackAndStartPreView(index, true);
			return;
		}
		// Login and PlayBackByTime run on a new thread, and the outcome returns through the
		// handler as 104 or 105.
		new Thread() {
			@Override
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				int error = login.errorCode;
				// A failed login reports its own error code, and the replay is tried only when a
				// login handle exists.
				if (login.handle != 0) {
					Calendar end = Calendar.getInstance();
					Calendar start = (Calendar) end.clone();
					// With seconds 30 at 12:00:30, the request covers 12:00:00 to 12:00:30.
					start.add(Calendar.SECOND, -seconds);
					mPlaybackHandle = INetSDK.PlayBackByTime(login.handle, camera.channel, TimeUtils.Calendar2NetTime(start),
							TimeUtils.Calendar2NetTime(end));
					error = mPlaybackHandle != 0 ? 0 : INetSDK.GetLastError();
				}
				Bundle bundle = new Bundle();
				bundle.putInt("num", index);
				bundle.putString("textName", camera.name);
				bundle.putString("error", error == 0 ? null : ErrorHelper.getError(error, mActivity));
				// Tagged with the view on screen, the same way post tags its messages.
				bundle.putInt("viewId", mViewMode ? mViewIds.get(mViewPage) : -1);
				Message msg = mHandler.obtainMessage(error == 0 ? 104 : 105);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public boolean isPlayback() {
		return mPlaybackIndex != -1;
	}

	public int getPlaybackIndex() {
		return mPlaybackIndex;
	}

	/** The cell now plays back. */
	public void setPlaybackIndex(int index) {
		mPlaybackIndex = index;
		// The cell is switched to its playback player; stopPlaybackAndStartPreView switches it
		// back.
		mPlayWindow.switchPlayer(index, true);
	}

	/** Ends the cell's playback; with play its live stream starts again. */
	public void stopPlaybackAndStartPreView(int index, boolean play) {
		// The SDK replay is stopped and its handle zeroed, so a second call makes no SDK call.
		if (mPlaybackHandle != 0) {
			INetSDK.StopPlayBack(mPlaybackHandle);
			mPlaybackHandle = 0;
		}
		mPlaybackIndex = -1;
		mPlayWindow.switchPlayer(index, false);
		if (play) {
			mPlayWindow.playAsync(index);
		}
		if (mCallBack != null) {
			mCallBack.onChangeMenuState(false, index);
		}
	}

	/** Shows the selected cell's fisheye picture unrolled. */
	public void enterFishMode() {
		// Only a cell that is playing can enter fisheye mode; the cell shows a "fisheye" message
		// until exitFishEyeMode clears it.
		if (isPlaying()) {
			mFishIndex = mPlayWindow.getSelectedWindowIndex();
			mPlayWindow.showMessage(mFishIndex, "fisheye");
			if (mCallBack != null) {
				mCallBack.notifyFishBtn(true);
			}
		}
	}

	public void exitFishEyeMode(boolean notify) {
		if (mFishIndex != -1) {
			mPlayWindow.showMessage(mFishIndex, null);
			mFishIndex = -1;
			if (notify && mCallBack != null) {
				mCallBack.notifyFishBtn(false);
			}
		}
	}

	public boolean isFishEyeMode() {
		return mFishIndex != -1;
	}

	// ---- PTZ

	/** A one-step PTZ command: started, then stopped. */
	public void onPTZControl(int index, int cmd, byte arg1, byte arg2) {
		// Start and stop go through the same single-thread queue, so the stop always runs after
		// the start.
		onPTZControl(index, cmd, arg1, arg2, false);
		onPTZControl(index, cmd, arg1, arg2, true);
	}

	/** Sends the PTZ command to the cell's device and channel, in order, off the main thread; a preset takes its number from arg2. */
	public void onPTZControl(final int index, final int cmd, final byte arg1, final byte arg2, final boolean stop) {
		final Device device = getDeviceByIndex(index);
		final DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
		// Negative commands, and cells without a device or camera, are dropped.
		if (device == null || camera == null || cmd < 0) {
			return;
		}
		PTZ_QUEUE.execute(new Runnable() {
			@Override
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				if (login.handle != 0) {
					// & 0xFF turns the signed bytes into 0 to 255, so byte -1 is sent as 255.
					INetSDK.PTZControlEx(login.handle, camera.channel, cmd, arg1 & 0xFF, arg2 & 0xFF, 0, stop);
				}
			}
		});
	}

	// ---- talk

	/** Talks with the device of the cell's channel. */
	public void startTalk(int index) {
		Device device = getDeviceByIndex(index);
		if (device == null) {
			return;
		}
		IN_StartTalkParam param = new IN_StartTalkParam();
		param.mLoginDevice = device;
		param.mIndex = index;
		// Device type 1 is flagged as mIsVTO. The outcome is not recorded here; mIsTalking and
		// mTalkIndex change only through their setters.
		param.mIsVTO = device.getType() == 1;
		param.mTalkWithChannel = true;
		TalkModule.instance().startTalk(param);
	}

	public void stopTalk(boolean quiet) {
		// TalkModule is asked to stop only when mIsTalking is set, and the flag itself is left for
		// setIsTalking to clear.
		if (mIsTalking) {
			TalkModule.instance().stopTalk(new IN_StopTalkParam());
		}
	}

	public boolean isTalking() {
		return mIsTalking;
	}

	public void setIsTalking(boolean talking) {
		mIsTalking = talking;
	}

	public int getTalkIndex() {
		return mTalkIndex;
	}

	public void setTalkIndex(int index) {
		mTalkIndex = index;
	}

	public int getTalkDeviceId() {
		return mTalkDeviceId;
	}

	public void setTalkDeviceId(int deviceId) {
		mTalkDeviceId = deviceId;
	}

	/** The cell's talk state. */
	public WinCell getPreviewWinCell(int index) {
		// Returns a new WinCell on each call; it holds only the index and writes the manager's
		// mTalkIndex.
		return new WinCell(index);
	}

	/** A cell of the play window, as the talk buttons see it. */
	public class WinCell {
		private final int mIndex;

		WinCell(int index) {
			mIndex = index;
		}

		public void setTalking(boolean talking) {
			// Setting false clears mTalkIndex whichever cell it pointed at.
			mTalkIndex = talking ? mIndex : -1;
		}
	}

	// ---- login state

	@Override
	public void onBeforeLogout(String id) {
	}

	/** The device went off the network: its cells stop and fail with the reason. */
	@Override
	public void onDisconnect(final String deviceID, final int errCode, String desc) {
		// deviceID must be a decimal number string, or parseInt throws.
		final Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceID));
		if (device == null) {
			return;
		}
		// The cell loop and the callback are posted to the screen's handler, so the window is
		// changed on that handler's thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < CELLS; i++) {
					Device cellDevice = getDeviceByIndex(i);
					// Every cell of the device that still holds a camera stops and shows the same
					// error text.
					if (cellDevice != null && cellDevice.getId() == device.getId() && mPlayWindow.isCameraExist(i)) {
						mPlayWindow.stop(i);
						playFaild(i, ErrorHelper.getError(errCode, mActivity));
					}
				}
				if (mCallBack != null) {
					mCallBack.onDisConnect(device.getDeviceName(), device.getId(), errCode);
				}
			}
		});
	}
}
