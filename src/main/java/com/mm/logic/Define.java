/*
 * Shared constants for the app: intent extra keys, custom event ids, storage subfolder names, push
 * alarm type strings, player flag keys, client types, pool size, timeouts and a buffer length.
 * Timeouts are passed straight to SDK calls such as the call-state query.
 */
package com.mm.logic;

public class Define
{
	/**
	 * 启动Smart智能设置界面传递过来的参数
	 */
	public interface IntentKey
	{
		/**
		 * Sender and receiver of the settings intent must use these same key strings, or the
		 * extras are not found.
		 */
		public static final String SSID = "ssid";
		public static final String SSID_PWD = "ssidPassword";
		public static final String TITLE_THEME = "titleTheme";
		public static final String CHANNEL_IDS = "channelIds";
		public static final String DEVICE = "device";
	}

	/**
	 * 自定义事件ID
	 */
	private static final int EVENT_ID_BASE = 1000;

	/**
	 * Each id is EVENT_ID_BASE plus an offset, so LOGIC_SMART_STEP_ONE is 1001 and
	 * LOGIC_DISENABLE_FREEZE_MODE is 1007.
	 */
	public interface EventId
	{
		public static final int LOGIC_SMART_STEP_ONE = EVENT_ID_BASE + 1;
		public static final int LOGIC_SMART_STEP_TWO = EVENT_ID_BASE + 2;
		public static final int LOGIC_SMART_STEP_THREE = EVENT_ID_BASE + 3;
		public static final int LOGIC_STRAT_PREVIEW = EVENT_ID_BASE + 4;
		public static final int LOGIC_ADD_SMARTCONFIG = EVENT_ID_BASE + 5;
		public static final int LOGIC_ENABLE_FREEZE_MODE = EVENT_ID_BASE + 6;
		public static final int LOGIC_DISENABLE_FREEZE_MODE = EVENT_ID_BASE + 7;
		/**
		 * Not offset from the base.
		 */
		public static final int LOGIC_STRAT_CHANGE_PASSWROD = 45;
	}

	/**
	 * 录像、抓拍文件地址定义
	 */
	public interface FilePathDefine
	{
		/**
		 * Both values end in a slash, so a file name can be appended directly.
		 */
		public static final String VIDEO = "video/";
		public static final String SNAPSHOT = "snapshot/";
	}

	/**
	 * 推送类型
	 */
	public interface PushType
	{
		// 移动侦测
		public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
		// 视频遮挡
		public static final String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
		// 音频异常
		public static final String PUSH_TYPE_AUDIO_DETECTION = "AudioAnomaly";
		// 穿越警戒线
		public static final String PUSH_TYPE_CROSS_LINE_DETECTION = "CrossLineDetection";
		// 穿越警戒区
		public static final String PUSH_TYPE_CROSS_REFION_DETECTION = "CrossRegionDetection";
		// 遗留侦测
		public static final String PUSH_TYPE_LEFT_DETECTION = "LeftDetection";
		// 拿取侦测
		public static final String PUSH_TYPE_TAKEAWAY_DETECTION = "TakenAwayDetection";
		public static final String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";
		// 视频失焦
		public static final String PUSH_TYPE_UNFOCUS_DETECTION = "VideoUnFocus";
		// 场景变更
		public static final String PUSH_TYPE_SCENE_CHANGE = "SceneChange";
		// 人脸检测
		public static final String PUSH_TYPE_FACE_DETECTION = "FaceDetection";
		// 本地报警
		public static final String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
		// 视频异常诊断
		public static final String PUSH_TYPE_VIDEO_ABNORMAL_DETECTION = "VideoAbnormalDetection";
		// 未接来电推送
		public static final String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";
		// 外呼未接
		public static final String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";
		// 存储故障
		public static final String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
		// 存储空间不足
		public static final String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
		// 存储卡未找到
		public static final String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
		// 火警报警
		public static final String PUSH_TYPE_FIRE_WARNING = "FireWarning";
		//温度警报
		public static final String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";
		//体温过高
		public static final String PUSH_TYPE_HIGH_TEMPERATURE = "HighTemperature";
		//体温过低
		public static final String PUSH_TYPE_LOW_TEMPERATURE = "LowTemperature";
	}

	/**
	 * 播放器FLAG定义
	 */
	public interface PlayerFlagDefine
	{
		// 标记状态帧、回放窗口号、回放录像开始时间
		public static final String STATUS_FRAME = "framePlay";
		/**
		 * Keys that tag the playback window number and the recording start time alongside the
		 * status frame flag.
		 */
		public static final String PLAYBACK_WINCELL = "winCell";
		public static final String RECORD_START_TIME = "startTime";
	}

	/**
	 * 终端类型
	 */
	public static final int CLIENT_PHONE = 0;
	/**
	 * Client types are 0 for phone and 1 for pad.
	 */
	public static final int CLIENT_PAD = 1;
	/**
	 * Fixed at 3, independent of CPU_NUMS.
	 */
	public static final int POOL_SIZE = 3;

	/**
	 * Read once when the class is initialised, so later changes in available processors are not
	 * seen.
	 */
	public static final int CPU_NUMS = Runtime.getRuntime().availableProcessors();

	public static final String C2DM_TAG = "C2DM";
	/**
	 * Timeouts are in milliseconds.
	 */
	public static final int TIME_OUT_5SEC = 5000;
	/**
	 * Ten seconds, twice TIME_OUT_5SEC.
	 */
	public static final int TIME_OUT_10SEC = 10000;

	/**
	 * 10240 is 10 × 1024.
	 */
	public static final int BUFFER_LEN = 10240;
}
