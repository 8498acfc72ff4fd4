/*
 * Implemented by the preview screen: LivePreviewManager calls onBeforPlay and onAfterPlay around
 * each batch of plays, and reports audio, snapshot, record, replay-end and disconnect outcomes
 * through the other methods.
 */
package com.mm.buss.preview;

/** What LivePreviewManager tells its screen. */
public interface PreviewCallback {
	/** Channels are about to play, on a page of that split. */
	void onBeforPlay(int split, boolean isViewMode);

	void onAfterPlay(boolean isViewMode);

	void onCloseAll();

	/**
	 * LivePreviewManager calls this with false when a cell's replay ends.
	 */
	void onChangeMenuState(boolean isPlayback, int channelIndex);

	void onAudioChange(boolean openState);

	void onMemoryBtnChange(boolean isOpen);

	void onDisConnect(String deviceName, int deviceId, int reason);

	void notifyFishBtn(boolean isFishMode);

	void onAutoTalkFalid(long snapDeviceId);

	void onAutoTalkStop(long snapDeviceId);

	void onVTOHangUp();

	void onRecordResult(int windowIndex, boolean isSuccess, String errorString);

	void onSnapResult(boolean isSuccess, String message);

	/** stopType 0 stopped by the user, else stopped because the card is full. */
	void onRecordStop(int index, int stopType);
}
