/*
 * Runs the live video preview screen. It builds the play-window grid, the bottom menu, the pop-up
 * pickers and the PTZ controls, and passes user actions to a LivePreviewManager, which owns the
 * players. Results come back asynchronously, either through the callback interfaces (preview,
 * talk, alarm-out query, video colour, encode and config) or as handler messages read in
 * handleMessege. Those results update menu selection, toasts and the progress dialog. onCreate
 * reads local settings and the push or fast-preview arguments, onCreateView wires the views,
 * onStart and onStop restart or stop the current page, and onDestroy calls exit to detach
 * callbacks and save and close the players.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.DeviceTalkActivity;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.FavListPopWindow;
import com.mm.android.direct.gdmsspad.GuindManager;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.list.ListFragmentManager;
import com.mm.android.direct.gdmsspad.list.ListViewWidget;
import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;
import com.mm.android.direct.gdmsspad.localFile.LocalFilePicFragment;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.android.direct.gdmsspad.localSetting.LocalSettingManager;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.contrast.Contrast;
import com.mm.android.direct.gdmsspad.widget.rudder.CloudFunPan;
import com.mm.android.direct.gdmsspad.widget.rudder.Rudder;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.alarmout.QueryAlarmOutStateTask;
import com.mm.buss.color.ColorModule;
import com.mm.buss.color.QueryVideoColorTask;
import com.mm.buss.color.SetVideoColorTask;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.encode.EncodeManager;
import com.mm.buss.playcontrol.PlayerManager.TOOLBAR_IMAGE;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.preview.PreviewCallback;
import com.mm.buss.push.PushHelper;
import com.mm.buss.talk.TalkModule;
import com.mm.buss.talk.TalkOutParam;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.PushManager;
import com.mm.db.ViewChannel;
import com.mm.db.ViewManager;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.UIUtility;
import com.mm.params.EncodeCapabilities;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.params.VideoStandar;
import com.mm.uc.IWindowComponent.FlashMode;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.EventType;
import com.mm.uc.IWindowListener.ZoomType;
import com.mm.uc.PlayWindow;
import com.mm.uc.WindowPolicy;
import com.mm.widgets.pagetips.PageTips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener interfaces at once, so every asynchronous module reports straight into
 * this fragment. exit detaches the ones registered on shared singletons.
 */
public class LivePreviewFragment extends BasePlayerFragment implements OnClickListener, Contrast.OnSeekChangeListener,
        Contrast.OnResetListener, BaseFragment.onKeyDownLister, PreviewCallback, TalkModule.TalkCallBack,
        QueryAlarmOutStateTask.OnQueryAlarmOutStateListener, QueryVideoColorTask.QueryVideoColorListener,
        SetVideoColorTask.SetVideoColorListener, EncodeManager.EncodeCallback, ConfigManager.ConfigCallback

{
    private static final String TAG = "LivePreview";

    /**
     * Set in initData and cleared at the end of exit, so it points at the live fragment only
     * between creation and destruction. Other code that reads it must allow for null.
     */
    public static LivePreviewFragment instance = null;

    /**
     * Snapshot directory under the SD card root, built once when the class loads.
     */
    private static final String PICTUREPATH = SDCardUtil.getSDCardPath() + "/snapshot/";

    /**
     * Thumbnail folder inside the snapshot directory. It is handed to the preview manager in
     * initData as the thumbnail capture path.
     */
    private static final String CHNPICTURE_THM = PICTUREPATH + ".chnthumb/";

    /**
     * MIRROR_SET, FLIP_SET and INFRARED_SET are stored in mConfigType by setConfig.
     * onGetNewDevConfigResult reads them later to pick which flag of the fetched video-input
     * options to invert.
     */
    private static final int MIRROR_SET = 1;

    private static final int FLIP_SET = 2;

    private static final int INFRARED_SET = 3;

    /**
     * Cached in initData from getActivity(). All view lookups, activity launches and window flag
     * changes go through it.
     */
    private Activity mActivity;

    private LivePreviewManager mPreviewManager;

    private PlayWindow mPlayWindow;

    private GuindManager mGuindManager;

    private RelativeLayout mTitleView;

    private TextView mTitleCenter;

    private ListViewWidget mListView;

    private View mListViewLy;

    private Contrast mContrast;

    private LinearLayout mBottomMenuView;

    private HorizontalScrollView mMenuView;

    private RelativeLayout mPortraitCloud;

    private RelativeLayout mPlayWindowParent;

    private CloudFunPan mCloudFunView;

    private Rudder mCloudRudder;

    private FavListPopWindow mPopFavListView;

    /**
     * Each picker is created once in initHorMenu and reused. The dismiss listeners of the split,
     * rotate, favorite, stream and contrast pickers clear the menu button's selected state,
     * restart the menu hide countdown and hide the shared dim background. The delete popup only
     * resets its own selected flag.
     */
    private PopupWindow mPopSplitView, mPopRotateView, mPopFavoriteView, mPopStreamView, mPopContrastView, mPopDeleteView;

    private TextView mStreamHDMenu, mStreamSDMenu;

    private PageTips mPageTips;

    /**
     * Kept between the asynchronous get and the set of the video-input configuration, because the
     * result callback needs to know which toggle was asked for.
     */
    private int mConfigType;

    private View mRootView, mPushDividerView;

    @InjectView(flurryId = "livepreview_softkey_snapshot_n", value = R.id.livepreview_snapshot_btn)
    private ImageView mMenuSnap;

    @InjectView(flurryId = "livepreview_softkey_record_n", value = R.id.livepreview_record_btn)
    private ImageView mMenuRecord;

    @InjectView(flurryId = "livepreview_softkey_encoding_n", value = R.id.livepreview_encoding_btn)
    private ImageView mMenuStream;

    @InjectView(flurryId = "livepreview_softkey_talkoff_n", value = R.id.livepreview_talk_btn)
    private ImageView mMenuTalk;

    private ImageView mMenuFullScreen, mMenuSplit4, mMenuSplit6, mMenuSplit9, mMenuSplit16;

    @InjectView(flurryId = "livepreview_softkey_realtimefive_n", value = R.id.livepreview_realtime_btn)
    private ImageView mMenuRealTime;

    @InjectView(flurryId = "livepreview_softkey_ptz_n", value = R.id.livepreview_ptz_btn)
    private ImageView mMenuCloud;

    private View mMenuCloudLy;

    @InjectView(flurryId = "livepreview_softkey_audiooff_n", value = R.id.livepreview_audio_btn)
    private ImageView mMenuSound;

    @InjectView(flurryId = "livepreview_softkey_irredsetting_n", value = R.id.livepreview_irredsetting_btn)
    private ImageView mMenuIRLight;

    @InjectView(flurryId = "livepreview_softkey_foursplit_n", value = R.id.livepreview_split_btn)
    private ImageView mMenuSplit;

    @InjectView(flurryId = "livepreview_softkey_imageadjustment_n", value = R.id.livepreview_imageadjustment_btn)
    private ImageView mMenuColor;

    @InjectView(flurryId = "livepreview_softkey_rotate_n", value = R.id.livepreview_rotate_btn)
    private ImageView mMenuRotate;

    @InjectView(flurryId = "livepreview_softkey_alarmout_n", value = R.id.livepreview_alarmout_btn)
    private ImageView mMenuAlarm;

    @InjectView(flurryId = "livepreview_softkey_closeall_n", value = R.id.livepreview_closeall_btn)
    private ImageView mMemorySwitch;

    @InjectView(flurryId = "livepreview_softkey_favorite_n", value = R.id.livepreview_favorite_btn)
    private ImageView mMenuFavorite;

    @InjectView(flurryId = "livepreview_softkey_fisheye_n", value = R.id.livepreview_fish_btn)
    private ImageView mMenuFish;

    /**
     * Refreshed by getScreenSize. The portrait flag is derived from these two values (width <=
     * height), so both must be updated before any layout step reads mIsPortrait.
     */
    private int mScreenWidth, mScreenHeight;

    /**
     * mCurrentPage is 1-based once setPageTips has run. mTotalPages is the page count that the
     * page tips are drawn from.
     */
    private int mCurrentPage = 0, mTotalPages = 1;

    /**
     * mCurrentIndex is the selected window. PTZ, snapshot, stream switching and colour reset all
     * act on it. It is updated on selection change, page change and split change.
     */
    private int mPageCellnum = 0, mCurrentIndex = 0;

    private String mPushMsg = null;

    /**
     * 4 for normal preview. With a push launch it comes from the "pushType" argument (default 2).
     * In this class it is only logged.
     */
    private int mFragmentMode = 4;

    private int mCaptureMode = 0;

    /**
     * mPTZStep is sent as the step byte of every PTZ command. mPrePlaybackTime is the
     * instant-playback length in seconds, and mPrePlaybackRes is the matching menu icon. initData
     * sets all three from local settings.
     */
    private int mPTZStep = 5, mPrePlaybackTime = 15, mPrePlaybackRes;

    /**
     * Seconds counted by HideHorMenuThread since the last reset. The landscape full-screen menu
     * hides when it reaches 3.
     */
    private int mShowSecond = 0;

    /**
     * -1 until openStreamCustom records 2 or 3. That value is forwarded to StreamCustomActivity
     * once the encode configuration arrives.
     */
    private int mStreamType = -1;

    /**
     * Non-null while a hide countdown thread is treated as running. startHideHorMenu starts a new
     * thread only when this is null.
     */
    private HideHorMenuThread mHideMenuThread = null;

    /**
     * Last rudder direction whose move was sent. The rudder listener uses it to send the matching
     * command for the direction being left.
     */
    private Direction mPTZPreDirection = Direction.Unkown_Value;

    /**
     * mIsPushEvent comes from the launch arguments and switches the screen to a single-window push
     * layout. mIsShowDeviceList stops a second device-list launch until request 100 returns.
     * mIsCloudMode tracks whether the PTZ panels are switched on in landscape.
     */
    private boolean mIsPortrait = true, mIsPushEvent = false, mIsShowDeviceList = false, mIsCloudMode = false;

    /**
     * mIsOpenDialog blocks launching a second dialog activity (talk device chooser or view name
     * dialog). onActivityResult clears it for every result.
     */
    private boolean mIsFullMode = false, mIsOpenDialog = false;

    /**
     * Last video colour configuration read from the device. Seek and reset handlers edit its first
     * colour entry in place and send the whole object back.
     */
    private AV_CFG_ChannelVideoColor mVideoColorInfo;

    private Animation mHideHorMenuAnimation, mShowHorMenuAnimation;

    private Animation mHideListViewAnimation, mShowListViewAnimation;

    /**
     * Loop condition of HideHorMenuThread. Clearing it lets a running countdown leave its loop
     * after the current one-second sleep.
     */
    private boolean mbHideHorMenu = false;

    /**
     * True only until the first onStart. From then on each onStart replays the current page that
     * onStop stopped.
     */
    private boolean mIsFirst = true;

    /**
     * Toggled by the audio button. After a talk starts or stops, a true value reopens audio on the
     * selected window.
     */
    private boolean mIsOpenAudio = false;

    /**
     * Starts true. gotoGuide sets it to false once the guide message has been sent.
     */
    private Boolean mIsShowGuid = true;

    /**
     * Computed by getSurfaceSize. It is either a pixel size or MATCH_PARENT for both sides, and
     * resetPlayWindow applies it to the play window.
     */
    private int mSurfaceRootWidth, mSurfaceRootHeight;

    /**
     * initData runs here, before any view exists. The flags it sets (mIsPushEvent, mIsPortrait,
     * screen size) decide how onCreateView builds the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Sets up the preview manager with this fragment as callback, the shared handler and the
     * thumbnail path. It then loads the animations, reads the screen size and local settings, and
     * finally reads the arguments. Argument parsing comes last because checkPush and
     * checkFastPreview post work that uses the manager.
     */
    private void initData()
    {
        mCurrentIndex = 0;
        instance = this;
        mActivity = getActivity();
        mPreviewManager = new LivePreviewManager(mActivity);
        mPreviewManager.setCallBack(this);
        // The manager reports play, talk and record events to this handler as messages.
        mPreviewManager.setHandler(mHandler);
        mPreviewManager.setThumbCapturePath(CHNPICTURE_THM);
        mGuindManager = GuindManager.instance(mActivity);
        // FLAG_KEEP_SCREEN_ON stays set for the whole life of the fragment. exit clears it again.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each animation is loaded once and reused on every show and hide of the bottom menu and
        // list.
        mHideHorMenuAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_top_to_bottom);
        mShowHorMenuAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.slide_bottom_to_top);

        mHideListViewAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.menu_slide_left);
        mShowListViewAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.menu_slide_right);

        // Must run before setConfiguration, because the layout code branches on mIsPortrait and
        // the screen size.
        getScreenSize();
        LocalSettingManager localSettingManager = LocalSettingManager.instance(
                mActivity.getSharedPreferences("dss_config", Context.MODE_PRIVATE),
                mActivity.getSharedPreferences("dss_password", Context.MODE_PRIVATE));

        mCaptureMode = localSettingManager.getCaptureMode();
        mPTZStep = localSettingManager.getPTZStep();
        // Setting index n from 0 to 11 gives a playback length of (n + 1) * 5 seconds, with the
        // icon of the same number. For example, index 3 gives 20 s with the 20 icon. Any other
        // value falls back to 15 s.
        switch (localSettingManager.getRealTime())
        {
            case 0:
                mPrePlaybackTime = 5;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime5;
                break;
            case 1:
                mPrePlaybackTime = 10;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime10;
                break;
            case 2:
                mPrePlaybackTime = 15;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime15;
                break;
            case 3:
                mPrePlaybackTime = 20;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime20;
                break;
            case 4:
                mPrePlaybackTime = 25;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime25;
                break;
            case 5:
                mPrePlaybackTime = 30;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime30;
                break;
            case 6:
                mPrePlaybackTime = 35;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime35;
                break;
            case 7:
                mPrePlaybackTime = 40;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime40;
                break;
            case 8:
                mPrePlaybackTime = 45;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime45;
                break;
            case 9:
                mPrePlaybackTime = 50;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime50;
                break;
            case 10:
                mPrePlaybackTime = 55;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime55;
                break;
            case 11:
                mPrePlaybackTime = 60;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime60;
                break;
            default:
                mPrePlaybackTime = 15;
                mPrePlaybackRes = R.drawable.livepreview_menu_realtime15;
                break;
        }

        // The capture sound is registered in slot 0 and given to the manager, which plays it on
        // snapshots.
        MusicTool musicTool = new MusicTool(mActivity);
        musicTool.SetRes(0, R.raw.capture);
        mPreviewManager.setCaptureMusicTool(musicTool);

        // Runs on every creation. checkRepush itself makes sure the prompt shows at most once.
        checkRepush();

        // With no arguments, neither a push launch nor a fast preview starts, and mFragmentMode
        // keeps its field default of 4.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            checkPush(bundle);
            checkFastPreview(bundle);
        }
    }

    private void checkFastPreview(Bundle bundle)
    {
        // A null or empty "channelIds" list does nothing. Otherwise playChannels is posted to the
        // handler, so it runs after the current lifecycle call returns. It is also reached from
        // onActivityResult when the add-device screen returns 110.
        final ArrayList<Integer> channelIds = bundle.getIntegerArrayList("channelIds");
        if (channelIds != null && !channelIds.isEmpty())
        {
            //播放快速预览中的通道
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mPreviewManager.playChannels(channelIds);
                }
            });
        }
    }

    /**
     * 监测是否推送进来
     * 
     * @param bundle
     */
    private void checkPush(Bundle bundle)
    {
        // Reads the push flag first, because initPlayView and initHorMenu later use it to pick the
        // single-window layout. The push message and type are kept, and openPushRealPlay is posted
        // to run later. initPushData is called in both branches so the manager always knows the
        // mode.
        mIsPushEvent = bundle.getBoolean("isPushEvent", false);
        if (mIsPushEvent)
        {
            mPushMsg = bundle.getString("msg");
            mFragmentMode = bundle.getInt("pushType", 2);
            LogHelper.d("pushType", "pushType:" + mFragmentMode, null);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    openPushRealPlay();
                }
            });
        } else
        {
            mFragmentMode = 4;
        }
        mPreviewManager.initPushData(mIsPushEvent, false, null, null);
    }

    private void checkRepush()
    {
        // 是否要弹出对话框
        boolean isNeedRepush = PushHelper.instance().isNoticeRePush(mActivity);
        // 只通知一次
        PushHelper.instance().setHasNoticedRePush(mActivity);
        if (isNeedRepush && PushManager.instance().hasRecord())
        {
            showRePushDialog();
        }
    }

    /**
     * Skipped in push mode. The title bar belongs to the activity, so it is found through
     * mActivity and not through the fragment's root view.
     */
    private void initTitle()
    {
        mTitleView = (RelativeLayout) mActivity.findViewById(R.id.title_layout);
        mTitleCenter = (TextView) mTitleView.findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.fun_preview);

        ImageView rightBtn = (ImageView) mTitleView.findViewById(R.id.title_right);
        rightBtn.setImageResource(R.drawable.common_title_list);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                MainActivity.getInstance().hideMainMenu();
                // The list button toggles the device list. Before opening it, the IDs of the
                // channels currently shown are gathered and passed to showDeviceList: from every
                // saved view page in view mode, otherwise from the manager's open channels.
                if (mListViewLy.getVisibility() == View.VISIBLE)
                {
                    hideListView();
                } else
                {
                    MainActivity.getInstance().hideMainMenu();
                    mPlayWindow.getAllCameras();
                    ArrayList<Integer> channels = new ArrayList<Integer>();
                    if (mPreviewManager.isViewMode())
                    {
                        for (List<ViewChannel> viewChannels : mPreviewManager.getViewChnArrays())
                        {
                            for (ViewChannel viewChannel : viewChannels)
                            {
                                channels.add(viewChannel.getChannelId());
                            }
                        }
                    } else
                    {
                        channels = mPreviewManager.getOpenChannels();
                    }

                    // The overlay is made clickable and brought to front so that a tap outside the
                    // list reaches its hide handler.
                    mListViewLy.setClickable(true);
                    mListViewLy.startAnimation(mShowListViewAnimation);
                    mListViewLy.setVisibility(View.VISIBLE);
                    mListViewLy.bringToFront();
                    mListView.showDeviceList(channels);
                }
            }
        });

        ImageView rightExBtn = (ImageView) mTitleView.findViewById(R.id.title_right_ex);
        rightExBtn.setImageResource(R.drawable.common_title_help);
        rightExBtn.setVisibility(View.VISIBLE);
        rightExBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The help button closes the main menu and the list before calling
                // setLiveGuide(false).
                MainActivity.getInstance().hideMainMenu();
                hideListView();
                MainActivity.getInstance().setLiveGuide(false);
            }
        });
    }

    /**
     * Order matters. setConfiguration runs last because it reads the play window, the rudder, the
     * function panel, the PTZ menu layout and the page tips created by the steps before it.
     */
    private void initViewElement(View rootView)
    {
        if (!mIsPushEvent)
        {
            initTitle();
        }

        initPlayView(rootView);
        initCloudView(rootView);
        initHorMenu(rootView);
        initListFragment(rootView);
        initPageTips(rootView);
        setConfiguration();
    }

    private void initCloudView(View rootView)
    {
        mCloudRudder = (Rudder) rootView.findViewById(R.id.rudder);
        // Direction Unkown_Value means the stick was released, so the last direction is sent with
        // isPress true and cleared. A new direction sends the old one with true and the new one
        // with false. The first move after release sends nothing for the old direction, because
        // controlPTZ has no case for Unkown_Value. Repeating the same direction sends nothing.
        mCloudRudder.setRudderListener(new Rudder.RudderListener()
        {
            @Override
            public void onSteeringWheelChanged(int id, Direction direction)
            {
                if (direction == Direction.Unkown_Value)
                {
                    controlPTZ(mPTZPreDirection, true);
                    mPTZPreDirection = Direction.Unkown_Value;
                } else if (direction != mPTZPreDirection)
                {
                    mPlayWindow.notifyPTZEvent(mCurrentIndex, direction);
                    controlPTZ(mPTZPreDirection, true);
                    mPTZPreDirection = direction;
                    controlPTZ(direction, false);
                }
            }
        });

        mCloudFunView = (CloudFunPan) rootView.findViewById(R.id.cloud_fun_layout);
        mCloudFunView.setOnPTZControlClickListener(new CloudFunPan.OnPTZControlClickListener()
        {
            // One-shot press from the function panel, acted on only while something is playing.
            // Each panel type maps to a numeric command, and an unmatched type leaves -1. The step
            // is cast to byte, so only its low 8 bits reach the manager.
            @Override
            public void onControlClick(CloudFunPan.PTZCtrlType pTZCtrlType)
            {
                if (mPreviewManager.isPlaying())
                {
                    int ptzCmd = -1;
                    switch (pTZCtrlType)
                    {
                        case ZOOM_INCREASE:
                            ptzCmd = 4;
                            break;
                        case ZOOM_DECREASE:
                            ptzCmd = 5;
                            break;
                        case FOCUS_INCREASE:
                            ptzCmd = 6;
                            break;
                        case FOCUS_DECREASE:
                            ptzCmd = 7;
                            break;
                        case APERTURE_INCREASE:
                            ptzCmd = 8;
                            break;
                        case APRETURE_DECREASE:
                            ptzCmd = 9;
                            break;
                    }
                    mPreviewManager.onPTZControl(mCurrentIndex, ptzCmd, (byte) 0, (byte) mPTZStep);
                }
            }

            // Press and release version of the same mapping. isPress is passed through, so holding
            // a button can be handled as start and stop.
            @Override
            public void onControlClick(CloudFunPan.PTZCtrlType pTZCtrlType, boolean isPress)
            {
                if (mPreviewManager.isPlaying())
                {
                    int ptzCmd = -1;
                    switch (pTZCtrlType)
                    {
                        case ZOOM_INCREASE:
                            ptzCmd = 4;
                            break;
                        case ZOOM_DECREASE:
                            ptzCmd = 5;
                            break;
                        case FOCUS_INCREASE:
                            ptzCmd = 6;
                            break;
                        case FOCUS_DECREASE:
                            ptzCmd = 7;
                            break;
                        case APERTURE_INCREASE:
                            ptzCmd = 8;
                            break;
                        case APRETURE_DECREASE:
                            ptzCmd = 9;
                            break;
                    }
                    mPreviewManager.onPTZControl(mCurrentIndex, ptzCmd, (byte) 0, (byte) mPTZStep, isPress);
                }
            }

            // Sends command 10 with the chosen point as the byte parameter. Unlike the other panel
            // actions, it does not check that anything is playing.
            @Override
            public void onLocateConfirmClick(int point)
            {
                mPreviewManager.onPTZControl(mCurrentIndex, 10, (byte) 0, (byte) point, false);
            }
        });
    }

    /**
     * Finds the layout containers and sets up the play window, then gives it to the preview
     * manager. After this call the manager drives all playback through it.
     */
    private void initPlayView(View rootView)
    {
        mRootView = rootView.findViewById(R.id.root_layout);
        mPushDividerView = rootView.findViewById(R.id.preview_didiver_layout);
        mPlayWindowParent = (RelativeLayout) rootView.findViewById(R.id.preview_window_parent);
        mPortraitCloud = (RelativeLayout) rootView.findViewById(R.id.preview_portrait_cloud_layout);

        mPlayWindow = (PlayWindow) rootView.findViewById(R.id.preview_window);
        mPlayWindow.setToolbarHeight(getResources().getDimensionPixelOffset(R.dimen.common_window_toolbar_height));
        mPlayWindow.setWindowPolicy(new WindowPolicy()
        {
            // The policy turns on the swap-window colour, used while a cell is dragged onto
            // another.
            @Override
            public boolean isShowSwapWindowColor()
            {
                return true;
            }
        });
        // The first argument is 1 in push mode and 16 otherwise. 16 matches the largest split
        // offered in initSplitView.
        if (mIsPushEvent)
            mPlayWindow.init(1, 1, 0);
        else
            mPlayWindow.init(16, 1, 0);

        // Cell 0 is selected so that the window selection matches the initial mCurrentIndex of 0.
        mPlayWindow.setCellSelected(0);
        mPlayWindow.setWindowListener(this);
        mPreviewManager.setPlayWindow(mPlayWindow);
    }

    /**
     * Builds every picker popup first, because the menu buttons open them. Then it sets the start
     * icons, hides the groups that have no meaning for a single pushed channel, and gives the talk
     * button a long-press action.
     */
    private void initHorMenu(View rootView)
    {
        mBottomMenuView = (LinearLayout) rootView.findViewById(R.id.preview_bottom_menu_layout);
        mMenuView = (HorizontalScrollView) mBottomMenuView.findViewById(R.id.hscroll_layout);
        initSplitView(rootView);
        initRotateView(rootView);
        initStreamView(rootView);
        initFavoriteView(rootView);
        initConstratView(rootView);
        initDeleteView();

        mMenuRealTime.setImageResource(mPrePlaybackRes);
        mMenuCloudLy = rootView.findViewById(R.id.livepreview_ptz_btn_ly);
        mMenuFullScreen = (ImageView) rootView.findViewById(R.id.livepreview_fullscreen_btn);
        // The memory switch shows "open all" only when at least one saved view of type 2 exists.
        // Otherwise it shows "close all".
        if (ViewManager.instance().getViewsByType(2).size() > 0)
        {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_openall);
        } else
        {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        }
        mMenuFullScreen.setOnClickListener(this);

        // A push launch hides the split, instant-playback, favorite, colour, close-all and
        // full-screen groups.
        if (mIsPushEvent)
        {
            rootView.findViewById(R.id.split_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.realtime_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.favorite_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.color_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.closeall_parent).setVisibility(View.GONE);
            rootView.findViewById(R.id.fullscreen_parent).setVisibility(View.GONE);
        }
        mMenuTalk.setOnLongClickListener(new OnLongClickListener()
        {

            // Returns true, so the long press is consumed and the release delivers no click.
            @Override
            public boolean onLongClick(View arg0)
            {
                if (!mIsPushEvent)
                    onLongTalkClick();
                return true;
            }
        });
    }

    private void initFavoriteView(View rootView)
    {
        View favoriteView = View.inflate(mActivity, R.layout.livepreview_choose_favorite_layout, null);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // close the popup. The same three settings are used for each picker below.
        mPopFavoriteView = new PopupWindow(favoriteView, getResources().getDimensionPixelOffset(R.dimen.popup_up_favorite_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_favorite_height));
        mPopFavoriteView.setBackgroundDrawable(new BitmapDrawable());
        mPopFavoriteView.setOutsideTouchable(true);
        mPopFavoriteView.setFocusable(true);
        mPopFavoriteView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMenuFavorite.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });

        ImageView favChnBtn = (ImageView) favoriteView.findViewById(R.id.livepreview_favchn_btn);
        favChnBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The channel favorite works on the channel of the current window. With no channel
                // there, the tap does nothing.
                Channel channel = mPreviewManager.getChannelByCurWindow();
                if (channel != null)
                {
                    mPopFavListView = new FavListPopWindow(mActivity, channel.getId());
                    mPopFavListView.setFavListPopListener(new FavListPopWindow.FavListPopListener()
                    {

                        @Override
                        public void onDismiss()
                        {
                            MainActivity.getInstance().hindPopBg();
                            mMenuFavorite.setSelected(false);
                        }

                        @Override
                        public void onClick(Group group)
                        {

                        }

                    });
                    // Sized to half of each screen side, long side first. The chooser closes only
                    // if the list actually opened.
                    if (mPopFavListView.showPopWindow(mRootView, mIsPortrait ? mScreenHeight / 2 : mScreenWidth / 2,
                            mIsPortrait ? mScreenWidth / 2 : mScreenHeight / 2, 0, 0))
                    {
                        mPopFavoriteView.dismiss();
                        MainActivity.getInstance().showPopBg();
                        mMenuFavorite.setSelected(true);
                    }
                }
            }
        });

        ImageView favViewBtn = (ImageView) favoriteView.findViewById(R.id.livepreview_favview_btn);
        favViewBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Saving a view collection needs at least one player on the current page.
                // Otherwise the tap is ignored and the picker stays open.
                if (mPreviewManager.hasPlayerInCurrentPage())
                {
                    mPopFavoriteView.dismiss();
                    addViewCollection();
                }
            }
        });
    }

    private void initListFragment(View rootView)
    {
        mListViewLy = rootView.findViewById(R.id.listview_layout);
        mListView = (ListViewWidget) rootView.findViewById(R.id.listview);
        // Add device closes the list and opens the add screen with request 109. A result of 110
        // from it triggers a fast preview of the returned channels.
        mListView.setOnAddDeviceListener(new ListViewWidget.OnAddDeviceListener()
        {
            @Override
            public void onAddDevice()
            {
                hideListView();
                Intent it = new Intent();
                it.setClass(mActivity, AddDeviceActivity.class);
                startActivityForResult(it, 109);
            }
        });
        mListView.setOnClickListener(this);
        // The list layout is a full overlay, so a tap on it outside the list hides the list.
        mListViewLy.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                hideListView();
            }
        });
    }

    private void initStreamView(View rootView)
    {
        View streamView = View.inflate(mActivity, R.layout.livepreview_choose_stream_layout, null);
        int streamWidth = getResources().getDimensionPixelOffset(R.dimen.popup_up_stream_width);
        int streamHeight = getResources().getDimensionPixelOffset(R.dimen.popup_up_stream_height);

        mPopStreamView = new PopupWindow(streamView, streamWidth, streamHeight);
        mPopStreamView.setBackgroundDrawable(new BitmapDrawable());
        mPopStreamView.setOutsideTouchable(true);
        mPopStreamView.setFocusable(true);
        mPopStreamView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMenuStream.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });

        mStreamHDMenu = (TextView) streamView.findViewById(R.id.livepreview_HD_btn);
        mStreamHDMenu.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // HD maps to stream type 2 and SD to 3. changeStreamType reconnects the window
                // only when the type differs.
                changeStreamType(mCurrentIndex, 2, view);
            }
        });

        ImageView streamHDCustomBtn = (ImageView) streamView.findViewById(R.id.livepreview_HD_custom_btn);
        streamHDCustomBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The custom buttons do not switch the stream. They record the type and fetch the
                // encode configuration, and the result opens the custom stream screen.
                openStreamCustom(2);
            }
        });

        mStreamSDMenu = (TextView) streamView.findViewById(R.id.livepreview_SD_btn);
        mStreamSDMenu.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeStreamType(mCurrentIndex, 3, view);
            }
        });

        ImageView streamSDCustomBtn = (ImageView) streamView.findViewById(R.id.livepreview_SD_custom_btn);
        streamSDCustomBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                openStreamCustom(3);
            }
        });
    }

    private void initRotateView(View rootView)
    {
        View rotateView = View.inflate(mActivity, R.layout.livepreview_choose_rotate_layout, null);
        int rotateWidth = getResources().getDimensionPixelOffset(R.dimen.popup_up_rotate_width);
        // The rotate picker takes its height from the stream picker dimension.
        int rotateHeight = getResources().getDimensionPixelOffset(R.dimen.popup_up_stream_height);
        mPopRotateView = new PopupWindow(rotateView, rotateWidth, rotateHeight);
        mPopRotateView.setBackgroundDrawable(new BitmapDrawable());
        mPopRotateView.setOutsideTouchable(true);
        mPopRotateView.setFocusable(true);
        mPopRotateView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMenuRotate.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });

        ImageView rotateMirrorBtn = (ImageView) rotateView.findViewById(R.id.livepreview_mirror_btn);
        rotateMirrorBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mirror and flip both go through setConfig, which reads the device's video-input
                // options before inverting the chosen flag.
                setConfig(MIRROR_SET);
            }
        });

        ImageView rotateFlipBtn = (ImageView) rotateView.findViewById(R.id.livepreview_flip_btn);
        rotateFlipBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setConfig(FLIP_SET);
            }
        });
    }

    private void initSplitView(View rootView)
    {
        View splitView = View.inflate(mActivity, R.layout.livepreview_choose_split_layout, null);
        mPopSplitView = new PopupWindow(splitView, getResources().getDimensionPixelOffset(R.dimen.popup_up_split_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_split_height));
        mPopSplitView.setBackgroundDrawable(new BitmapDrawable());
        mPopSplitView.setOutsideTouchable(true);
        mPopSplitView.setFocusable(true);
        mPopSplitView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMenuSplit.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });

        // Each split button shows its tip and then applies the split. setSplitMode also closes the
        // picker and updates the menu icon.
        mMenuSplit4 = (ImageView) splitView.findViewById(R.id.livepreview_foursplit_btn);
        mMenuSplit4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showToast(R.string.preview_windows4_tip);
                setSplitMode(4);
            }
        });

        mMenuSplit6 = (ImageView) splitView.findViewById(R.id.livepreview_sixsplit_btn);
        mMenuSplit6.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showToast(R.string.preview_windows6_tip);
                setSplitMode(6);
            }
        });

        mMenuSplit9 = (ImageView) splitView.findViewById(R.id.livepreview_ninesplit_btn);
        mMenuSplit9.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showToast(R.string.preview_windows9_tip);
                setSplitMode(9);
            }
        });

        mMenuSplit16 = (ImageView) splitView.findViewById(R.id.livepreview_sixteensplit_btn);
        mMenuSplit16.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showToast(R.string.preview_windows16_tip);
                setSplitMode(16);
            }
        });
    }

    private void initDeleteView()
    {
        View deleteView = View.inflate(mActivity, R.layout.delete_window_popupwindow_layout, null);
        // The delete strip spans the width and is not focusable, so it does not take touches away
        // from the dragged window. Its content view's selected state is the drop-on-delete flag
        // that onMovingWindow sets and onMoveWindowEnd reads.
        mPopDeleteView = new PopupWindow(deleteView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopDeleteView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mPopDeleteView.getContentView().setSelected(false);
            }
        });
    }

    private void initConstratView(View rootView)
    {
        View contrastView = View.inflate(mActivity, R.layout.livepreview_choose_color_layout, null);
        // The colour panel reports seek releases and reset presses back to this fragment, which
        // sends them to the device.
        mContrast = (Contrast) contrastView.findViewById(R.id.contrast);
        mContrast.setParentView(rootView);
        mContrast.setOnSeekChangeListener(this);
        mContrast.setOnResetListener(this);

        mPopContrastView = new PopupWindow(contrastView, getResources()
                .getDimensionPixelOffset(R.dimen.popup_contrast_width), getResources().getDimensionPixelOffset(
                R.dimen.popup_contrast_height));
        mPopContrastView.setBackgroundDrawable(new BitmapDrawable());
        mPopContrastView.setOutsideTouchable(true);
        mPopContrastView.setFocusable(true);
        mPopContrastView.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mMenuColor.setSelected(false);
                startHideHorMenu();
                MainActivity.getInstance().hindPopBg();
            }
        });
    }

    private void initPageTips(View rootView)
    {
        mPageTips = (PageTips) rootView.findViewById(R.id.preview_pageTips);
        // setPageTips(false) sets the start count from the play window's pages.
        mPageTips.setMaxConntInDrawType(1);
        setPageTips(false);
    }

    /**
     * Maps a direction to a numeric PTZ command for the current window. Straight moves send 0 as
     * the first byte and mPTZStep as the second. Diagonal moves send mPTZStep for both.
     * Unkown_Value and any other direction match no case and send nothing.
     */
    private void controlPTZ(Direction dir, boolean isPress)
    {
        switch (dir)
        {
            case Left:
                mPreviewManager.onPTZControl(mCurrentIndex, 2, (byte) 0, (byte) mPTZStep, isPress);
                break;
            case Right:
                mPreviewManager.onPTZControl(mCurrentIndex, 3, (byte) 0, (byte) mPTZStep, isPress);
                break;
            case Up:
                mPreviewManager.onPTZControl(mCurrentIndex, 0, (byte) 0, (byte) mPTZStep, isPress);
                break;
            case Down:
                mPreviewManager.onPTZControl(mCurrentIndex, 1, (byte) 0, (byte) mPTZStep, isPress);
                break;

            case Left_up:
                mPreviewManager.onPTZControl(mCurrentIndex, 32, (byte) mPTZStep, (byte) mPTZStep, isPress);
                break;
            case Left_down:
                mPreviewManager
                        .onPTZControl(mCurrentIndex, 34, (byte) mPTZStep, (byte) mPTZStep, isPress);
                break;
            case Right_up:
                mPreviewManager.onPTZControl(mCurrentIndex, 33, (byte) mPTZStep, (byte) mPTZStep, isPress);
                break;
            case Right_down:
                mPreviewManager.onPTZControl(mCurrentIndex, 35, (byte) mPTZStep, (byte) mPTZStep,
                        isPress);
                break;
        }
    }

    /**
     * Splits cannot be changed in view mode, so the picker opens only outside it. The hide
     * countdown is stopped so the full-screen menu does not slide away under the open picker. The
     * offset of minus half the width centres the popup on the button.
     */
    @InjectClickListener(R.id.livepreview_split_btn)
    private void onSplitClick(View splitView)
    {
        if (!mPreviewManager.isViewMode())
        {
            stopHideHorMenu();
            showAsPullUp(mPopSplitView, mMenuSplit, mBottomMenuView,
                    -(mPopSplitView.getWidth() / 2),
                    -4);
        }
    }

    /**
     * Stops the talk if one is active. Otherwise it starts a talk on the selected window when
     * something plays. The progress dialog is cleared later by onStartTalkResult,
     * onStopTalkResult, or handler message 108 or 110.
     */
    @InjectClickListener(R.id.livepreview_talk_btn)
    private void onTalkClick(View talkView)
    {
        if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_talk_tip);
        }
        int index = mPlayWindow.getSelectedWindowIndex();
        if (mPreviewManager.isTalking())
        {
            showProgressDialog(R.string.common_msg_wait, false);
            mPreviewManager.stopTalk(false);
        } else if (mPreviewManager.isPlaying())
        {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            mPreviewManager.startTalk(index);
        }

    }

    /**
     * Opens the talk device chooser with the current talk device ID under request 112.
     * mIsOpenDialog keeps a repeated long press from opening a second chooser.
     */
    private void onLongTalkClick()
    {
        if (!mIsOpenDialog)
        {
            Intent intent = new Intent();
            intent.putExtra("talkId", mPreviewManager.getTalkDeviceId());
            intent.setClass(mActivity, DeviceTalkActivity.class);
            startActivityForResult(intent, 112);
            mIsOpenDialog = true;
        }
    }

    /**
     * mIsOpenAudio is toggled here for the toast and for the talk handlers. The manager's audioFun
     * does the switching, and onAudioChange sets the button from the state it reports.
     */
    @InjectClickListener(R.id.livepreview_audio_btn)
    private void onAudioClick(View audioView)
    {
        if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_audio_tip);
        } else
        {
            if (mIsOpenAudio)
            {
                showToast(R.string.preview_audio_off);
                mIsOpenAudio = false;
            } else
            {
                showToast(R.string.preview_audio_on);
                mIsOpenAudio = true;
            }
            mPreviewManager.audioFun(mPlayWindow.getSelectedWindowIndex());
        }
    }

    /**
     * PTZ and fisheye modes exclude each other. Entering PTZ exits fisheye here, and
     * onFishEyeClick exits PTZ before entering fisheye.
     */
    @InjectClickListener(R.id.livepreview_ptz_btn)
    private void onPTZClick(View ptzView)
    {
        if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_cloud_tip);
        } else
        {
            if (mIsCloudMode)
            {
                showToast(R.string.preview_cloud_off);
                exitPTZMode();
            } else
            {
                showToast(R.string.preview_cloud_on);
                mPreviewManager.exitFishEyeMode(true);
                mIsCloudMode = true;
                ptzView.setSelected(true);
                mCloudRudder.setVisibility(View.VISIBLE);
                mCloudRudder.bringToFront();
                mCloudFunView.setVisibility(View.VISIBLE);
                mCloudFunView.bringToFront();
            }
        }
    }

    /**
     * Rotation needs a camera on the current window and active playback. Both failures show the
     * same tip.
     */
    @InjectClickListener(R.id.livepreview_rotate_btn)
    private void onRoateClick(View rotateView)
    {
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(mCurrentIndex);
        if (camera == null)
        {
            showToast(R.string.preview_rotate_tip);
        } else if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_rotate_tip);
        } else
        {
            stopHideHorMenu();
            showAsPullUp(mPopRotateView, mMenuRotate, mBottomMenuView,
                    -(mPopRotateView.getWidth() / 2),
                    -4);
        }
    }

    @InjectClickListener(R.id.livepreview_encoding_btn)
    private void onStreamSwitchClick(View streamView)
    {
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(mCurrentIndex);
        if (camera == null)
        {
            showToast(R.string.preview_stream_tip);
        } else if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_stream_tip);
        } else
        {
            mStreamHDMenu.setSelected(false);
            mStreamSDMenu.setSelected(false);
            // Preselects the entry for the current stream: HD for type 2, SD for any other type.
            if (camera.getStreamType() == 2)
            {
                mStreamHDMenu.setSelected(true);
            } else
            {
                mStreamSDMenu.setSelected(true);
            }
            stopHideHorMenu();
            showAsPullUp(mPopStreamView, mMenuStream, mBottomMenuView,
                    -(mPopStreamView.getWidth() / 2),
                    -4);
        }
    }

    @InjectClickListener(R.id.livepreview_snapshot_btn)
    private void onSnapClick(View snapView)
    {
        if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_capture_tip);
        } else
        {
            // mCaptureMode comes from local settings. onSnapResult reports the outcome.
            mPreviewManager.capture(mCaptureMode, mCurrentIndex);
        }
    }

    @InjectClickListener(R.id.livepreview_record_btn)
    private void onRecordClick(View recordView)
    {
        if (!mPreviewManager.isPlaying())
        {
            showToast(R.string.preview_record_tip);
        } else
        {
            // The "record on" toast is shown before recordFun runs. onRecordResult reports failure
            // or success.
            showToast(R.string.preview_record_on);
            mPreviewManager.recordFun();
        }
    }

    /**
     * Unlike the other handlers, this checks playback on mCurrentIndex with IsPlaying(index). The
     * panel opens at once with its old values, and onQueryVideoColorListener fills it when the
     * configuration arrives. A failed read closes it again.
     */
    @InjectClickListener(R.id.livepreview_imageadjustment_btn)
    private void onColorClick(View colorView)
    {
        if (mPreviewManager != null && !mActivity.isFinishing())
        {
            if (!mPreviewManager.IsPlaying(mCurrentIndex))
            {
                showToast(R.string.preview_color_tip);
            } else
            {
                stopHideHorMenu();
                showProgressDialog(getString(R.string.common_msg_wait), false);
                DirectRTCamera camera = (DirectRTCamera) mPlayWindow.getCamera(mPlayWindow
                        .getSelectedWindowIndex());
                Device device = mPreviewManager.getDevcieByCurWindow();
                ColorModule.instance().getColorConfig(device, camera.getChannel(), LivePreviewFragment.this);
                showAsPullUp(mPopContrastView, colorView, mBottomMenuView,
                        -(mPopContrastView.getWidth() / 2),
                        -4);
            }
        }
    }

    @InjectClickListener(R.id.livepreview_realtime_btn)
    private void onRealTimeClick(View realTimeView)
    {
        // Ignored when no window exists. Otherwise it starts instant playback of mPrePlaybackTime
        // seconds. Message 104 or 105 reports the result.
        if (!mPreviewManager.isZeroWindow())
        {
            if (!mPreviewManager.isPlaying())
            {
                showToast(R.string.preview_replay_tip);
            } else
            {
                mPreviewManager.realTimeFun(mPrePlaybackTime);
            }
        }
    }

    @InjectClickListener(R.id.livepreview_irredsetting_btn)
    private void onIRLightClick(View IRLightView)
    {
        if (mPreviewManager != null && !mActivity.isFinishing())
        {
            if (!mPreviewManager.IsPlaying(mCurrentIndex))
            {
                showToast(R.string.preview_infred_tip);
            } else
            {
                stopHideHorMenu();
                // Infrared goes through the same get, toggle and set sequence as mirror and flip.
                setConfig(INFRARED_SET);
            }
        }
    }

    @InjectClickListener(R.id.livepreview_favorite_btn)
    private void onFavoriteClick(View view)
    {
        // Shown without a playback check. Each option inside the picker makes its own check.
        showAsPullUp(mPopFavoriteView, view, mBottomMenuView,
                -(mPopFavoriteView.getWidth() / 2),
                -4);
        stopHideHorMenu();
    }

    private void addViewCollection()
    {
        // Opens the name dialog (type 1) with request 103. onActivityResult saves the collection
        // under the returned "viewname".
        if (!mIsOpenDialog)
        {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.setClass(mActivity, DialogActivity.class);
            startActivityForResult(intent, 103);
            mMenuFavorite.setSelected(true);
            mIsOpenDialog = true;
        }
    }

    /**
     * Toggles full screen. Landscape is forced when entering it, and the sensor orientation is
     * restored when leaving. The screen size is read again before the layout is rebuilt.
     */
    private void onFullScreenClick()
    {
        if (mIsFullMode)
        {
            mIsFullMode = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            getScreenSize();
            setNormalScreen();
        } else
        {
            mIsFullMode = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getScreenSize();
            setfullScreen();
        }
    }

    @InjectClickListener(R.id.livepreview_closeall_btn)
    private void onMemorySwitchClick(View closeAll)
    {
        // The toast is picked by the state before the switch: an empty window map means the switch
        // will reopen the saved cameras.
        if (mPlayWindow.isCameraMapEmpty())
        {
            showToast(R.string.preview_open_last_camera_tip);
        } else
        {
            showToast(R.string.preview_close_last_camera_tip);
        }
        mPreviewManager.memorySwitchFun();
    }

    @InjectClickListener(R.id.livepreview_fish_btn)
    private void onFishEyeClick(View fishEyeBtn)
    {
        // Fisheye toggles through the manager. notifyFishBtn then enables or disables the menu
        // items that conflict with it.
        if (mPreviewManager.isFishEyeMode())
        {
            mPreviewManager.exitFishEyeMode(true);
        } else
        {
            exitPTZMode();
            mPreviewManager.enterFishMode();
        }
    }

    @InjectClickListener(R.id.livepreview_alarmout_btn)
    private void onAlarmOutClick(View alarmView)
    {
        // The tip toast always shows. The query runs only when the current window plays, and
        // onQueryResult opens the alarm-out screen.
        showToast(R.string.preview_alarm_tip);
        if (mPreviewManager != null && !mActivity.isFinishing())
        {
            if (mPreviewManager.IsPlaying(mCurrentIndex))
            {
                showProgressDialog(getString(R.string.common_msg_wait), false);
                Device device = mPreviewManager.getDevcieByCurWindow();
                AlarmOutModule.instance().queryStates(device, LivePreviewFragment.this);
            }
        }
    }

    /**
     * First half of a read, modify and write. The video-input options of the selected window's
     * channel are fetched asynchronously, and onGetNewDevConfigResult inverts the flag chosen by
     * mConfigType and writes the options back. The device ID in the login parameters is a string
     * and is parsed to an int. Nothing happens if the stream is not playing.
     */
    private void setConfig(int configType)
    {
        mConfigType = configType;
        int curwindowIndex = mPlayWindow.getSelectedWindowIndex();
        if (mPlayWindow.isStreamPlayed(curwindowIndex))
        {
            showProgressDialog(R.string.common_msg_wait, false);
            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(curwindowIndex);
            int deviceId = Integer.parseInt(camera.loginParam.deviceID);
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            CFG_VIDEO_IN_OPTIONS videoInOption = new CFG_VIDEO_IN_OPTIONS();
            ConfigManager.instance().setCallback(LivePreviewFragment.this);
            ConfigManager.instance().getNewDevConfigAsync(device, camera.channel, FinalVar.CFG_CMD_VIDEOINOPTIONS,
                    videoInOption);
        }
    }

    /**
     * Shows a picker above windowView, centred on anchorView plus xoff. If the anchor is clipped,
     * the horizontal menu scrolls it into view. The picker's pointer triangle is then moved under
     * the anchor.
     */
    public void showAsPullUp(PopupWindow popup, View anchorView, View windowView, int xoff, int yoff)
    {
        anchorView.setSelected(true);
        View view = popup.getContentView().findViewById(R.id.poptriangle);
        int[] imgResolution = getImageSize(R.drawable.common_body_poptriangle_bg);
        int taskWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        int[] absPopupXY = new int[2];
        int[] absRightBarArr = new int[2];
        anchorView.getLocationOnScreen(absRightBarArr);

        // An anchor cut off on the left makes the menu scroll left by that negative x, and the
        // anchor is then treated as starting at 0.
        if (absRightBarArr[0] < 0)
        {
            int angLeft = mMenuView.getScrollX();
            mMenuView.smoothScrollTo(angLeft + absRightBarArr[0], 0);
            absRightBarArr[0] = 0;
        }

        // An anchor cut off on the right is scrolled left by the overflow.
        if (absRightBarArr[0] + anchorView.getWidth() > taskWidth)
        {
            int scrollRight = mMenuView.getScrollX();
            int dif = absRightBarArr[0] + anchorView.getWidth() - taskWidth;
            mMenuView.smoothScrollTo(scrollRight + dif, 0);
            absRightBarArr[0] = absRightBarArr[0] - dif;
        }

        int[] absbottomPos = new int[2];
        windowView.getLocationOnScreen(absbottomPos);

        // Worked example: screen width 1280, anchor at 1250 with width 64. It overflows by 34, so
        // the menu scrolls 34 and the anchor moves to 1216, giving a centre of 1216 + 32 = 1248.
        absPopupXY[0] = absRightBarArr[0] + anchorView.getWidth() / 2;

        // In push mode in landscape, the reference point moves down by the time bar panel height.
        if (mIsPushEvent && !mIsPortrait)
        {
            absPopupXY[1] = absbottomPos[1]
                    + getResources().getDimensionPixelOffset(R.dimen.landscape_timebar_pannel_height);
        } else
        {
            absPopupXY[1] = absbottomPos[1];
        }

        // y is the window view's top minus the popup height plus yoff, so the popup's bottom sits
        // on the menu. The -4 used by callers lifts it 4 px.
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, absPopupXY[0] + xoff, absPopupXY[1]
                - popup.getHeight() + yoff);

        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // The triangle margin is relative to the popup's own left edge. Near the right edge this
        // assumes the popup ends flush with the screen.
        if (absPopupXY[0] < popup.getWidth() / 2)
        {
            // Continuing the example with popup width 300 and a 20 px triangle: 1280 - 1248 = 32
            // is less than 150, so leftMargin = 300 - 32 - 10 = 258. In the middle of the screen
            // the triangle sits at 150 - 10 = 140.
            layoutParams.leftMargin = absPopupXY[0] - imgResolution[0] / 2;
        } else if ((taskWidth - absPopupXY[0]) < (popup.getWidth() / 2))
        {
            layoutParams.leftMargin = popup.getWidth() - (taskWidth - absPopupXY[0]) - imgResolution[0] / 2;
        } else
        {
            layoutParams.leftMargin = popup.getWidth() / 2 - imgResolution[0] / 2;
        }
        view.setLayoutParams(layoutParams);

        MainActivity.getInstance().showPopBg();
    }

    /**
     * Does nothing when PTZ mode is off, so it is safe to call from fisheye entry whatever the
     * current state.
     */
    private void exitPTZMode()
    {
        if (mIsCloudMode)
        {
            mMenuCloud.setSelected(false);
            mCloudRudder.setVisibility(View.GONE);
            mCloudFunView.setVisibility(View.GONE);
            mIsCloudMode = false;
        }
    }

    /**
     * The portrait flag comes from the raw display size, so a square display counts as portrait.
     */
    private void getScreenSize()
    {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        mIsPortrait = mScreenWidth <= mScreenHeight;
    }

    /**
     * Full screen uses the whole display. Portrait uses a 13:10 box: a 1300 px wide screen gives a
     * 1000 px high window. In push portrait, the width first loses the push margin. Landscape
     * without full screen leaves both sides to MATCH_PARENT.
     */
    private void getSurfaceSize()
    {
        if (mIsFullMode)
        {
            mSurfaceRootWidth = mScreenWidth;
            mSurfaceRootHeight = mScreenHeight;
        } else if (mIsPushEvent)
        {
            if (mIsPortrait)
            {
                mSurfaceRootWidth = mScreenWidth - getResources().getDimensionPixelOffset(R.dimen.push_mode_margin_left);
                mSurfaceRootHeight = mSurfaceRootWidth * 10 / 13;
            } else
            {
                mSurfaceRootWidth = LayoutParams.MATCH_PARENT;
                mSurfaceRootHeight = LayoutParams.MATCH_PARENT;
            }
        } else if (mIsPortrait)
        {
            mSurfaceRootHeight = mScreenWidth * 10 / 13;
            mSurfaceRootWidth = mScreenWidth;
        } else
        {
            mSurfaceRootHeight = LayoutParams.MATCH_PARENT;
            mSurfaceRootWidth = LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Replaces the layout params instead of editing them, so rules from an earlier orientation do
     * not carry over. Centring is added only in portrait.
     */
    private void resetPlayWindow()
    {
        getSurfaceSize();
        LayoutParams params = new LayoutParams(mSurfaceRootWidth, mSurfaceRootHeight);
        if (mIsPortrait)
        {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mPlayWindow.setLayoutParams(params);
        mPlayWindow.requestLayout();
    }

    /**
     * Portrait hides the PTZ menu button and keeps the rudder and function panel always visible
     * below the play window. Landscape shows the PTZ button and shows the panels only while that
     * button is selected. The page tips are placed for each case.
     */
    private void setConfiguration()
    {
        resetPlayWindow();
        if (mIsPortrait)
        {
            int cloudLeft = 25;
            int cloudEmptyHeight = getPortraitEmptyHeight(mSurfaceRootHeight);
            mMenuCloud.setVisibility(View.GONE);
            mMenuCloudLy.setVisibility(View.GONE);

            if (mIsPushEvent)
            {
                // cloudLeft is 3% of the width, at least 25 px. Push mode uses 3% of
                // (width - 100dp), at least 20.
                cloudLeft = 3 * (mScreenWidth - UIUtility.dip2px(getActivity(), 100)) / 100;
                if (cloudLeft < 20)
                {
                    cloudLeft = 20;
                }
            } else
            {
                // Example: a 1200 px wide screen gives 36, and a 700 px one gives 21, which is
                // raised to 25.
                cloudLeft = 3 * mScreenWidth / 100;
                if (cloudLeft < 25)
                {
                    cloudLeft = 25;
                }
            }
            LayoutParams ruddrLayoutParams = (LayoutParams) mCloudRudder.getLayoutParams();
            if (mIsPushEvent)
            {
                ruddrLayoutParams.setMargins(UIUtility.dip2px(getActivity(), 20), ruddrLayoutParams.topMargin,
                        ruddrLayoutParams.rightMargin, UIUtility.dip2px(getActivity(), 10));
            } else
            {
                ruddrLayoutParams.setMargins(cloudLeft, ruddrLayoutParams.topMargin, ruddrLayoutParams.rightMargin,
                        UIUtility.dip2px(getActivity(), 10));
            }
            mCloudRudder.setLayoutParams(ruddrLayoutParams);
            mCloudRudder.setVisibility(View.VISIBLE);
            mCloudRudder.bringToFront();

            LayoutParams funLayoutParams = (LayoutParams) mCloudFunView.getLayoutParams();
            int width;
            // The function panel width is the screen width minus both side margins and 250 dp (320
            // dp in push mode), capped at 380 dp. Example at density 2 with 1200 px and cloudLeft
            // 36: 1200 - 72 - 500 = 628, under the 760 cap.
            if (mIsPushEvent)
            {
                width = mScreenWidth - cloudLeft * 2 - UIUtility.dip2px(getActivity(), 320);
            } else
            {
                width = mScreenWidth - cloudLeft * 2 - UIUtility.dip2px(getActivity(), 250);
            }
            if (width > UIUtility.dip2px(getActivity(), 380))
            {
                width = UIUtility.dip2px(getActivity(), 380);
            }
            funLayoutParams.setMargins(funLayoutParams.leftMargin, funLayoutParams.topMargin,
                    cloudLeft, UIUtility.dip2px(getActivity(), 10));
            funLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mCloudRudder.getId());
            funLayoutParams.width = width;
            funLayoutParams.height = UIUtility.dip2px(getActivity(), 250);

            mCloudFunView.setLayoutParams(funLayoutParams);
            mCloudFunView.setVisibility(View.VISIBLE);
            mCloudFunView.bringToFront();

            LayoutParams tipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            int margintop = UIUtility.dip2px(getActivity(), 12);
            // The tips sit 12 dp below the play window when the free space is taller than the tips
            // plus that gap. Otherwise they are pinned to the parent bottom, raised by the free
            // space plus 27 dp.
            if (cloudEmptyHeight > mPageTips.getViewHeight() + margintop)
            {
                tipsLayoutParams.addRule(RelativeLayout.BELOW, R.id.preview_window);
                tipsLayoutParams.setMargins(0, margintop, 0, 0);
            } else
            {
                tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                int bottom = UIUtility.dip2px(getActivity(), 27);
                tipsLayoutParams.setMargins(0, 0, 0, cloudEmptyHeight + bottom);
            }
            mPageTips.setLayoutParams(tipsLayoutParams);
            mPortraitCloud.setVisibility(View.VISIBLE);
            mCloudFunView.setCloudType(CloudFunPan.CloudType.Ver_Cloud);
            if (mIsPushEvent)
                mPushDividerView.setVisibility(View.GONE);
        } else
        {
            mMenuCloud.setVisibility(View.VISIBLE);
            mMenuCloudLy.setVisibility(View.VISIBLE);
            LayoutParams ruddrLayoutParams = (LayoutParams) mCloudRudder.getLayoutParams();
            ruddrLayoutParams.setMargins(ruddrLayoutParams.leftMargin, ruddrLayoutParams.topMargin,
                    ruddrLayoutParams.rightMargin, UIUtility.dip2px(getActivity(), 50));
            mCloudRudder.setLayoutParams(ruddrLayoutParams);

            LayoutParams funLayoutParams = (LayoutParams) mCloudFunView.getLayoutParams();
            funLayoutParams.height = UIUtility.dip2px(getActivity(), 200);
            funLayoutParams.width = UIUtility.dip2px(getActivity(), 200);
            funLayoutParams.setMargins(funLayoutParams.leftMargin, funLayoutParams.topMargin,
                    funLayoutParams.rightMargin, UIUtility.dip2px(getActivity(), 50));
            mCloudFunView.setLayoutParams(funLayoutParams);

            // In landscape the panels follow the PTZ button's selected state, so a rotation keeps
            // PTZ mode if it was on.
            if (mMenuCloud.isSelected())
            {
                mCloudRudder.setVisibility(View.VISIBLE);
                mCloudRudder.bringToFront();
                mCloudFunView.setVisibility(View.VISIBLE);
                mCloudFunView.bringToFront();
            } else
            {
                mCloudRudder.setVisibility(View.GONE);
                mCloudFunView.setVisibility(View.GONE);
            }

            LayoutParams tipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            int bottom = UIUtility.dip2px(getActivity(), 27);
            tipsLayoutParams.setMargins(0, 0, 0, bottom);
            mPageTips.setLayoutParams(tipsLayoutParams);
            mPortraitCloud.setVisibility(View.GONE);
            mCloudFunView.setCloudType(CloudFunPan.CloudType.Hor_Cloud);

            if (mIsPushEvent)
            {
                mPushDividerView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Example: screen 2000, status bar 50, title 100, window 1000, cloud panel 500, menu 150
     * leaves 200, so the result is 100. A negative remainder gives 0.
     */
    private int getPortraitEmptyHeight(int windowHeight)
    {
        int statusBarHeight = UIUtility.getStatusBarHeight(getActivity());
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height);
        int bottomMenuHeight = getResources().getDimensionPixelOffset(R.dimen.common_bottom_menu_height);
        int cloudBottomHeight = getResources().getDimensionPixelOffset(R.dimen.portrait_cloud_pannel_height);

        // Half the height left after status bar, title, play window, cloud panel and bottom menu,
        // floored at 0.
        int result = (mScreenHeight - statusBarHeight - titleHeight - windowHeight - cloudBottomHeight - bottomMenuHeight) / 2;
        result = result < 0 ? 0 : result;
        return result;
    }

    /**
     * Supplies the layout. The base class's onCreateView inflates it through this hook.
     */
    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.livepreview_fragment_layout, container, false);
    }

    /**
     * Views are wired right after the base class returns the root. The talk callback is registered
     * here, and exit clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViewElement(rootView);
        TalkModule.instance().setCallback(this);
        return rootView;
    }

    @Override
    public void onStart()
    {
        // The first start is skipped, because the first playback comes from arguments, push or the
        // user. Later starts replay the page that onStop stopped, posted so it runs after the
        // start completes.
        if (mIsFirst)
            mIsFirst = false;
        else
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mPlayWindow.playCurPageAsync();
                }
            });
        }
        super.onStart();
    }

    /**
     * Stops everything tied to being visible: snapshot, fisheye (exited with false), talk, the
     * current page's streams, and all pickers including the favorite list.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        mPreviewManager.stopSnapShoting();
        mPreviewManager.exitFishEyeMode(false);
        mPreviewManager.stopTalk(true);
        mPlayWindow.stopCurPageAsync();
        dismissAllPopWindows();
        if (mPopFavListView != null)
            mPopFavListView.dismiss();
    }

    /**
     * The back-key hook is not installed in push mode. The encode callback is registered on every
     * resume, because EncodeManager is shared and exit clears it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!mIsPushEvent)
            setOnBackKeyLister(this);
        EncodeManager.instance().setCallback(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * All teardown happens in exit, after the base class's onDestroy.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogHelper.d(TAG, toString() + ":onDestroy", null);
        exit();
    }

    /**
     * Callbacks on shared singletons and the play window are detached first, so late results no
     * longer reach this fragment. Then audio is stopped, all players are saved and closed, the
     * lists and manager are released, pending handler work is dropped and the static instance is
     * cleared.
     */
    public void exit()
    {
        EncodeManager.instance().setCallback(null);
        // 解除对讲绑定
        TalkModule.instance().setCallback(null);
        if (mPlayWindow != null)
        {
            mPlayWindow.setWindowListener(null);
        }
        mPreviewManager.setCallBack(null);
        mPreviewManager.stopAudio();
        mPreviewManager.saveAndcloseAll_pad();
        if (mListView != null)
        {
            mListView.clearDataAndFragment();
        }
        ListFragmentManager.getInstance((FragmentActivity) mActivity).unInit();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DBHelper.instance().close();
        setOnBackKeyLister(null);
        mPreviewManager.unInit();
        if (mCloudRudder != null)
            mCloudRudder.unit();
        mHandler.removeCallbacksAndMessages(null);
        instance = null;
        System.gc();
    }

    /**
     * Messages are dropped while the fragment is not visible. Window index ("num"), view ID
     * ("viewId", default -1) and text ("textName") are read from the data bundle for every
     * message. Any exception from a case is caught and printed, so one bad message cannot break
     * the handler.
     */
    @Override
    public void handleMessege(Message msg)
    {
        if (!isVisible())
            return;
        Bundle bundle = msg.getData();
        int winIndex = msg.getData().getInt("num");
        int viewId = msg.getData().getInt("viewId", -1);
        String channelName = msg.getData().getString("textName");
        try
        {
            switch (msg.what)
            {
                // Codes 0 and 1 play a list of channel IDs or saved view IDs taken from the
                // bundle.
                case 0:
                    if (bundle != null)
                    {
                        mPreviewManager.playChannels(bundle.getIntegerArrayList("playchannels"));
                    }
                    break;
                case 1:
                    if (bundle != null)
                    {
                        mPreviewManager.playViewChannels(bundle.getIntegerArrayList("playviews"));
                    }
                    break;
                // Codes 43 and 44 only clear the alarm or stream button and hide the dim
                // background.
                case 43:
                    mMenuAlarm.setSelected(false);
                    MainActivity.getInstance().hindPopBg();
                    break;
                case 44:
                    mMenuStream.setSelected(false);
                    MainActivity.getInstance().hindPopBg();
                    break;
                // 播放成功
                case 102:
                    // Each play result is checked against the current view page, so results for a
                    // window on a page no longer shown are dropped.
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId))
                    {
                        mPlayWindow.enableEZoom(winIndex);
                        mPreviewManager.playSuccess(winIndex, channelName);
                    }
                    break;
                // 播放失败
                case 103:
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId))
                    {
                        mPreviewManager.playFaild(winIndex, channelName);
                    }
                    break;
                // 即时回放成功
                case 104:
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId))
                    {
                        mPlayWindow.enableEZoom(winIndex);
                        mPreviewManager.playSuccess(winIndex, channelName);
                        LogHelper.d("playback", "即时回放成功", null);
                        // Unlike a normal play success, instant-playback success records the
                        // window as the playback window and switches the menu to the playback set.
                        mPreviewManager.setPlaybackIndex(winIndex);
                        changleMenuState(true, winIndex);
                    }
                    break;
                // 即时回放失败
                case 105:
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId))
                    {
                        mPreviewManager.playFaild(winIndex, channelName);
                        showToast(bundle.getString("error"));
                        // A failed instant playback shows the error text from the bundle and
                        // returns the window to live preview.
                        mPreviewManager.stopPlaybackAndStartPreView(winIndex, true);
                        LogHelper.d("playback", "即时回放失败，跳转到监视----" +
                                channelName, null);
                    }
                    break;
                // 开始对讲失败
                case 108:
                    hindProgressDialog();
                    // A failed talk start clears the talk device ID. arg1 carries the talk error
                    // code.
                    mPreviewManager.setTalkDeviceId(-1);
                    int error = msg.arg1;
                    showToast(ErrorHelper.getTalkError(error, mActivity));
                    LogHelper.d(TAG,
                            "对讲失败  原因：" + ErrorHelper.getTalkError(error, mActivity) + "errorCode:"
                                    + ErrorHelper.getError(INetSDK.GetLastError(), mActivity), null);
                    mMenuTalk.setSelected(false);
                    break;
                // 停止对讲失败
                case 110:
                    hindProgressDialog();
                    LogHelper.d(TAG, "停止对讲失败", null);
                    break;
                case 114:
                    hindProgressDialog();
                    showToast(R.string.common_msg_save_cfg_failed);
                    dismissPopWindow(mPopContrastView);
                    break;
                case 123:
                    // If the failing window was in instant playback, it is switched back to
                    // preview and its player swapped before the failure is shown.
                    if (mPreviewManager.isInCurrentViewPage(winIndex, viewId))
                    {
                        if (mPreviewManager.isPlayback() && winIndex == mPreviewManager.getPlaybackIndex())
                        {
                            mPreviewManager.stopPlaybackAndStartPreView(winIndex, false);
                            mPlayWindow.switchPlayer(winIndex, false);
                        }
                        mPreviewManager.playFaild(winIndex, channelName);
                    }
                    break;
                // 录像停止
                case 124:
                    // The record icon stops flashing, and the "textName" field is shown as the
                    // toast text. onRecordStop posts this code with the stop reason.
                    mPlayWindow.stopToolbarBtnFlash(winIndex,
                            mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), FlashMode.Normal);
                    showToast(channelName);
                    break;
                case 200:
                    // The generic message code shows "msg" and closes the progress dialog, but
                    // only when the text is not empty.
                    String msgContent = msg.getData().getString("msg");
                    if (msgContent != null && !msgContent.isEmpty())
                    {
                        showToast(msgContent);
                        hindProgressDialog();
                    }
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cleared for every result, so any return from a dialog activity allows a new one to open.
        mIsOpenDialog = false;
        // Request codes used by this fragment: 100 device list, 102 custom stream, 103 view name,
        // 109 add device, 112 talk device chooser, 119 alarm out. A result code of 1 from any
        // request other than 100 is read as a list of group IDs to play.
        if (requestCode == 100)
        {
            mIsShowDeviceList = false;
            if (resultCode == 100)
            {
                // A single channel picked from the device list is played in the current window and
                // added to the view. All players are saved, and the memory switch is set back to
                // "close all".
                gotoGuide();
                int channelId = data.getIntExtra("channelId", -1);
                mPreviewManager.playChannel(mCurrentIndex, channelId);
                mPreviewManager.addViewChannel(mCurrentIndex, channelId);
                mPreviewManager.saveAllPlayers_pad(false);
                mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
            }
        } else if (resultCode == 1)
        {
            ArrayList<Integer> groupIds = data.getIntegerArrayListExtra("gIds");
            mPreviewManager.playChannels(groupIds);
        } else if (requestCode == 103)
        {
            if (data != null)
            {
                String viewName = data.getStringExtra("viewname");
                if (viewName != null)
                {
                    mPreviewManager.saveViewCollection(viewName);
                }
            }
            mMenuFavorite.setSelected(false);
        } else if (requestCode == 109)
        {
            if (resultCode == 110)
            {
                checkFastPreview(data.getExtras());
            }
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK)
        {
            showProgressDialog(getString(R.string.common_msg_connecting), false);
            mPreviewManager.stopAudio();
            int talkId = data.getIntExtra("talkId", -1);
            Device device = DeviceManager.instance().getDeviceByID(talkId);
            // With a talk already running, the module switches to the chosen device. Otherwise a
            // new device-level talk starts with index -1, which onStartTalkResult handles as a
            // talk with no window.
            if (mPreviewManager.isTalking())
            {
                TalkModule.instance().stopAndStartTalk(device, -1);
            } else
            {
                IN_StartTalkParam param = new IN_StartTalkParam();
                param.mCallStateCallBack = null;
                param.mIndex = -1;
                param.mLoginDevice = device;
                param.mTalkWithChannel = false;
                param.mIsVTO = false;
                param.mTargetID = null;
                TalkModule.instance().startTalk(param);
            }
        } else if (requestCode == 119)
        {
            mMenuAlarm.setSelected(false);
            MainActivity.getInstance().hindPopBg();
        } else if (requestCode == 102)
        {
            mMenuStream.setSelected(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the manager before it plays a set of channels. It closes the list and syncs the
     * memory icon, the page tips and the split icon to what is about to play.
     */
    @Override
    public void onBeforPlay(int viewId, boolean isViewMode)
    {
        gotoGuide();
        hideListView();
        mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        setPageTips(isViewMode);
        setSpliteImg(viewId);
    }

    /**
     * Saves the player layout after a play batch, then refreshes the page tips.
     */
    @Override
    public void onAfterPlay(boolean isViewMode)
    {
        mPreviewManager.saveAllPlayers_pad(false);
        setPageTips(isViewMode);
    }

    /**
     * Shows "open all" only when saved views of type 2 exist, so it can reopen them. The page tips
     * go back to play-window pages.
     */
    @Override
    public void onCloseAll()
    {
        if (ViewManager.instance().getViewsByType(2).size() > 0)
        {
            mMemorySwitch.setImageResource(R.drawable.livepreview_menu_openall);
        }
        setPageTips(false);
    }

    @Override
    public void onChangeMenuState(boolean isPlayback, int channelIndex)
    {
        changleMenuState(isPlayback, channelIndex);
    }

    @Override
    public void onAudioChange(boolean openState)
    {
        mMenuSound.setSelected(openState);
    }

    @Override
    public void onMemoryBtnChange(boolean isOpen)
    {

    }

    @Override
    public void onDisConnect(String deviceName, int deviceId, int reason)
    {
        LogHelper.d(TAG, "回调到界面层：设备已掉线：" + deviceName, null);
    }

    /**
     * Fisheye disables the menu items that conflict with it. In portrait the PTZ panels are always
     * on screen, so they are disabled as well.
     */
    @Override
    public void notifyFishBtn(boolean isFishMode)
    {
        mMenuFish.setSelected(isFishMode);
        UIUtility.setEnabled(mMenuRealTime, !isFishMode);
        UIUtility.setEnabled(mMenuStream, !isFishMode);
        UIUtility.setEnabled(mMenuRotate, !isFishMode);
        UIUtility.setEnabled(mMenuColor, !isFishMode);
        UIUtility.setEnabled(mMenuIRLight, !isFishMode);
        UIUtility.setEnabled(mMenuCloud, !isFishMode);
        UIUtility.setEnabled(mMenuSplit, !isFishMode);

        if (mIsPortrait)
        {
            mCloudFunView.enable(!isFishMode);
            mCloudRudder.enable(!isFishMode);
        }
    }

    /**
     * seq is an error code, with 0 meaning success. A result that is not CFG_VIDEO_IN_OPTIONS
     * means the device lacks the feature. On success the flag chosen by mConfigType is inverted
     * and written back for nChannelID. OnSetNewDevConfigResult then closes the progress dialog.
     */
    @Override
    public void onGetNewDevConfigResult(int seq, int nChannelID, Object object)
    {
        if (seq != 0)
        {
            hindProgressDialog();
            showToast(ErrorHelper.getError(seq, mActivity));
        } else
        {
            if (!(object instanceof CFG_VIDEO_IN_OPTIONS))
            {
                hindProgressDialog();
                showToast(ErrorHelper.getError(R.string.common_msg_dev_not_supported, mActivity));
            } else
            {
                CFG_VIDEO_IN_OPTIONS videoInOption = (CFG_VIDEO_IN_OPTIONS) object;
                switch (mConfigType)
                {
                    case MIRROR_SET:
                        if (videoInOption.bMirror)
                        {
                            videoInOption.bMirror = false;
                        } else
                        {
                            videoInOption.bMirror = true;
                        }
                        break;
                    case FLIP_SET:
                        if (videoInOption.bFlip)
                        {
                            videoInOption.bFlip = false;
                        } else
                        {
                            videoInOption.bFlip = true;
                        }
                        break;
                    case INFRARED_SET:
                        // The infrared toast reflects the value before the toggle.
                        if (videoInOption.bInfraRed)
                        {
                            showToast(R.string.preview_light_auto_tip);
                            videoInOption.bInfraRed = false;
                        } else
                        {
                            showToast(R.string.preview_light_off_tip);
                            videoInOption.bInfraRed = true;
                        }
                        break;
                }
                int curwindowIndex = mPlayWindow.getSelectedWindowIndex();
                DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(curwindowIndex);
                int deviceId = Integer.parseInt(camera.loginParam.deviceID);
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                ConfigManager.instance().setCallback(LivePreviewFragment.this);
                ConfigManager.instance().setNewDevConfigAsync(device, nChannelID, FinalVar.CFG_CMD_VIDEOINOPTIONS,
                        videoInOption);
            }
        }
    }

    /**
     * Any non-zero code is mapped to an error text. Success shows nothing, because the toggle
     * result is not read back.
     */
    @Override
    public void OnSetNewDevConfigResult(int kSuccess)
    {
        hindProgressDialog();
        if (kSuccess != 0)
        {
            showToast(ErrorHelper.getError(kSuccess, mActivity));
        }
    }

    @Override
    public void OnQueryIOControlResult(int seq, int nChannelID, Object object)
    {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int seq, int nChannelID, Object object)
    {

    }

    @Override
    public void onAutoTalkFalid(long snapDeviceId)
    {

    }

    @Override
    public void onAutoTalkStop(long snapDeviceId)
    {

    }

    @Override
    public void onVTOHangUp()
    {

    }

    /**
     * Sends a default stop request, only while the manager reports a talk.
     */
    private void stopTalk()
    {
        if (mPreviewManager.isTalking())
        {
            IN_StopTalkParam param = new IN_StopTalkParam();
            TalkModule.instance().stopTalk(param);
        }
    }

    /**
     * Results are ignored while the fragment is hidden. On success, a talk with channelIndex -1 is
     * device-level, so any window talk icon still flashing is stopped. A channel talk marks its
     * cell and flashes it. If audio was on, it is reopened on the selected window. On failure, all
     * talk state goes back to -1.
     */
    @Override
    public void onStartTalkResult(int result, int channelIndex, int deviceId, TalkOutParam talkOutParam)
    {
        if (isVisible())
        {
            LogHelper.d("door", "onStartTalkResult:" + result, null);
            hindProgressDialog();
            if (result == TalkModule.TALK_OK)
            {
                showToast(R.string.preview_talk_on);
                mPreviewManager.setIsTalking(true);
                mMenuTalk.setSelected(true);
                if (channelIndex == -1)
                {
                    if (mPreviewManager.getTalkIndex() != -1)
                    {
                        mPlayWindow.stopToolbarBtnFlash(mPreviewManager.getTalkIndex(),
                                mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), FlashMode.Normal);
                    }
                } else
                {
                    mPreviewManager.getPreviewWinCell(channelIndex).setTalking(true);
                    mPlayWindow.startToolbarBtnFlash(channelIndex,
                            mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), FlashMode.Normal);
                }
                mPreviewManager.setTalkIndex(channelIndex);
                mPreviewManager.setTalkDeviceId(deviceId);
                if (mIsOpenAudio)
                {
                    mPlayWindow.closeAllAudio();
                    mPlayWindow.playAudio(mPlayWindow.getSelectedWindowIndex());
                }
            } else
            {
                mPreviewManager.setIsTalking(false);
                mMenuTalk.setSelected(false);
                if (mPreviewManager.getTalkIndex() != -1)
                {
                    mPlayWindow.stopToolbarBtnFlash(mPreviewManager.getTalkIndex(),
                            mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), FlashMode.Normal);
                }
                // A failed login maps through the general error table; other failures use the talk
                // error table.
                if (result == TalkModule.LOGIN_FAIL)
                {
                    showToast(ErrorHelper.getError(talkOutParam.errorCode, mActivity));
                } else
                {
                    showToast(ErrorHelper.getTalkError(talkOutParam.errorCode, mActivity));
                }
                mPreviewManager.setTalkIndex(-1);
                mPreviewManager.setTalkDeviceId(-1);
            }
        }
    }

    /**
     * The "talk off" toast shows whatever the result. Only result 0 clears the talking state,
     * stops the window icon and reopens audio if it was on.
     */
    @Override
    public void onStopTalkResult(int result)
    {
        if (isVisible())
        {
            LogHelper.d("door", "onStopTalkResult:" + result, null);
            hindProgressDialog();
            showToast(R.string.preview_talk_off);
            if (result == 0)
            {
                mPreviewManager.setIsTalking(false);
                mMenuTalk.setSelected(false);
                int talkingIndex = mPreviewManager.getTalkIndex();
                if (talkingIndex != -1)
                {
                    mPreviewManager.getPreviewWinCell(talkingIndex).setTalking(false);
                    mPlayWindow.stopToolbarBtnFlash(talkingIndex,
                            mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), FlashMode.Normal);
                }
                mPreviewManager.setTalkDeviceId(-1);
                mPreviewManager.setTalkIndex(-1);
                if (mIsOpenAudio)
                {
                    mPlayWindow.closeAllAudio();
                    mPlayWindow.playAudio(mPlayWindow.getSelectedWindowIndex());
                }
            }
        }

    }

    /**
     * On success, the device's alarm outputs are stored in the database and read back, and the
     * screen position for the alarm-out screen is computed. The screen opens with request 119. An
     * empty or null output list shows a "no alarm out" error instead.
     */
    @Override
    public void onQueryResult(int ret, int deviceId, ALARM_CONTROL[] stuControls)
    {
        hindProgressDialog();
        if (ret == 0)
        {
            hindProgressDialog();
            if (stuControls == null || stuControls.length == 0)
            {
                showToast(ErrorHelper.getError(com.mm.logic.utility.ErrorHelper.NO_ALARM_OUT, mActivity));
            } else
            {
                List<AlarmChannel> alarmChannelList = new ArrayList<AlarmChannel>();
                for (int index = 0; index < stuControls.length; index++)
                {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(stuControls[index].index);
                    channel.setState(stuControls[index].state);
                    alarmChannelList.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmChannelList,
                        mActivity.getString(R.string.remote_alarm_out));
                List<AlarmChannel> dbalarmChannelList = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
                int[] absMenuXY = new int[2];
                int[] absBottomMenuXY = new int[2];
                mMenuAlarm.getLocationOnScreen(absMenuXY);
                mBottomMenuView.getLocationOnScreen(absBottomMenuXY);

                int taskWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                // Only a right-side overflow is handled. The menu scrolls by the overflow and the
                // x position is moved back by the same amount.
                if (absMenuXY[0] + mMenuAlarm.getWidth() > taskWidth)
                {
                    int angLeft = mMenuView.getScrollX();
                    int off = absMenuXY[0] + mMenuAlarm.getWidth() - taskWidth;
                    mMenuView.smoothScrollTo(angLeft + off, 0);
                    absMenuXY[0] = absMenuXY[0] - off;
                }

                int winX = absMenuXY[0] + mMenuAlarm.getWidth() / 2;
                // winY sits 4 px above the menu top, less half the popup height. Outside full
                // screen, half the status bar is also taken off. For example, menu top 1700, popup
                // height 400 and status bar 50 give 1700 - 4 - 200 - 25 = 1471.
                int winY = absBottomMenuXY[1] - 4 - getResources().getDimensionPixelOffset(R.dimen.popup_alarmout_height)
                        / 2;

                if (!mIsFullMode)
                    winY -= UIUtility.getStatusBarHeight(mActivity) / 2;

                if (mIsPushEvent && !mIsPortrait)
                {
                    winY += getResources().getDimensionPixelOffset(R.dimen.landscape_timebar_pannel_height);
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmChannels", (Serializable) dbalarmChannelList);
                bundle.putInt("deviceId", deviceId);
                bundle.putInt("titleTheme", 2);
                bundle.putInt("winX", winX);
                bundle.putInt("winY", winY);

                intent.putExtras(bundle);
                intent.setClass(mActivity, AlarmOutActivity.class);
                startActivityForResult(intent, 119);
                mMenuAlarm.setSelected(true);
                MainActivity.getInstance().showPopBg();
            }
        } else
        {
            showToast(ErrorHelper.getError(com.mm.logic.utility.ErrorHelper.ALARM_OUT_QUERY_FAILED, mActivity));
        }
    }

    /**
     * A successful read is kept and loaded into the panel sliders. A failed one closes the panel.
     */
    @Override
    public void onQueryVideoColorListener(int result, AV_CFG_ChannelVideoColor videoColor)
    {
        hindProgressDialog();
        if (result == 0)
        {
            mVideoColorInfo = videoColor;
            setContrastState();
        } else
        {
            showToast(R.string.common_msg_get_cfg_failed);
            dismissPopWindow(mPopContrastView);
        }
    }

    /**
     * After a successful write, the panel is reloaded from the same in-memory object.
     */
    @Override
    public void onSetVideoColorListener(int result)
    {
        hindProgressDialog();
        if (result == 0)
        {
            setContrastState();
        } else
        {
            showToast(R.string.common_msg_save_cfg_failed);
            dismissPopWindow(mPopContrastView);
        }
    }

    /**
     * Only the first colour entry is shown and edited.
     */
    private void setContrastState()
    {
        if (mVideoColorInfo != null)
        {
            AV_CFG_VideoColor color = mVideoColorInfo.stuColor[0];
            mContrast.setCurState(color.nBrightness, color.nContrast, color.nHue, color.nSaturation);
        }
    }

    /**
     * Resets all four values to 50 in the cached configuration and writes the whole object for the
     * selected window's channel. Nothing happens before the configuration has been read.
     */
    @Override
    public void onReset()
    {
        if (mPreviewManager.IsPlaying(mCurrentIndex) && mVideoColorInfo != null)
        {
            showProgressDialog(getString(R.string.common_msg_wait), false);

            AV_CFG_VideoColor color = mVideoColorInfo.stuColor[0];
            color.nBrightness = 50;
            color.nContrast = 50;
            color.nHue = 50;
            color.nSaturation = 50;

            int curwindowIndex = mPlayWindow.getSelectedWindowIndex();
            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(curwindowIndex);
            int channel = camera.channel;
            ColorModule.instance().setColorConfig(mPreviewManager.getDeviceByIndex(curwindowIndex), channel,
                    mVideoColorInfo, this);
        }
    }

    @Override
    public void onStartTrackingTouch(int viewId, SeekBar seekbar)
    {

    }

    /**
     * Runs once per slider release, so one drag sends one write. choosen selects the field, and
     * any other value writes the configuration unchanged.
     */
    @Override
    public void onStopTrackingTouch(int choosen, SeekBar seekbar)
    {
        if (mPreviewManager.isPlaying() && mVideoColorInfo != null)
        {
            showProgressDialog(getString(R.string.common_msg_wait), false);

            AV_CFG_VideoColor color = mVideoColorInfo.stuColor[0];
            int progress = seekbar.getProgress();
            // 1：亮度，2：对比度，3：色调，4：饱和度
            switch (choosen)
            {
                case 1:
                    color.nBrightness = progress;
                    break;
                case 2:
                    color.nContrast = progress;
                    break;
                case 3:
                    color.nHue = progress;
                    break;
                case 4:
                    color.nSaturation = progress;
                    break;
            }

            int curwindowIndex = mPlayWindow.getSelectedWindowIndex();
            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(curwindowIndex);
            int channel = camera.channel;
            ColorModule.instance().setColorConfig(mPreviewManager.getDeviceByIndex(curwindowIndex), channel,
                    mVideoColorInfo, this);
        }
    }

    @Override
    public void onProgressChanged(int viewId, SeekBar seekbar, int progress, boolean fromUser)
    {

    }

    /**
     * Stores the stream type for onGetEncodeConfig, then requests the selected window's encode
     * configuration. The result comes through the EncodeManager callback registered in onResume.
     */
    protected void openStreamCustom(int streamType)
    {
        mStreamType = streamType;
        if (mPreviewManager != null && !mActivity.isFinishing() && mPreviewManager.isPlaying())
        {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            DirectRTCamera camera = (DirectRTCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
            Device device = mPreviewManager.getDevcieByCurWindow();
            EncodeManager.instance().getEncodeConfig(device, camera.channel);
        }
    }

    /**
     * Only a successful read matters. The stream picker is closed and StreamCustomActivity opens
     * with the stream type, channel number and device ID. The fetched encode data is not passed
     * on.
     */
    @Override
    public void onGetEncodeConfig(int msgId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
            VideoStandar videoStandar)
    {
        if (isVisible())
        {
            hindProgressDialog();
            if (msgId != 0)
            {
                showToast(R.string.common_msg_get_cfg_failed);
            } else
            {
                dismissPopWindow(mPopStreamView);
                int curwindowIndex = mPlayWindow.getSelectedWindowIndex();
                DirectRTCamera camera = (DirectRTCamera) mPlayWindow.getCamera(curwindowIndex);
                if (camera != null)
                {
                    int streamType = mStreamType;
                    int chanNum = camera.channel;
                    int devId = Integer.parseInt(camera.loginParam.deviceID);
                    mMenuStream.setSelected(true);
                    Intent it = new Intent();
                    it.putExtra("streamType", streamType);
                    it.putExtra("channelNum", chanNum);
                    it.putExtra("deviceId", devId);
                    it.setClass(mActivity, StreamCustomActivity.class);
                    startActivityForResult(it, 102);
                }
            }
        }
    }

    @Override
    public void onSetEncodeConfig(int msgId)
    {

    }

    @Override
    public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
            VideoStandar videoStandar, ArrayList<String> arrayList)
    {
    }

    @Override
    public void onSetEncodeConfigEX(int msgId)
    {
    }

    /**
     * Pickers are dismissed because their positions were worked out for the old layout. Portrait
     * turns PTZ mode off, since the portrait panels are always shown there, and keeps the panels
     * disabled while fisheye is on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        dismissAllPopWindows();
        getScreenSize();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mIsPortrait = false;
            mCloudFunView.enable(true);
            mCloudRudder.enable(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mIsPortrait = true;
            mIsCloudMode = false;
            mMenuCloud.setSelected(false);
            if (mPreviewManager.isFishEyeMode())
            {
                mCloudFunView.enable(false);
                mCloudRudder.enable(false);
            }
        }
        setConfiguration();
    }

    /**
     * The delete strip is not included. Its drag handlers manage it.
     */
    private void dismissAllPopWindows()
    {
        dismissPopWindow(mPopSplitView);
        dismissPopWindow(mPopFavoriteView);
        dismissPopWindow(mPopStreamView);
        dismissPopWindow(mPopContrastView);
        dismissPopWindow(mPopRotateView);
    }

    private void dismissPopWindow(PopupWindow popupWindow)
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Enters landscape full screen. Window flags switch to full screen, the title hides, the play
     * window's parent is pinned to the bottom with no margin, and the bottom menu slides in above
     * it with the hide countdown running.
     */
    private void setfullScreen()
    {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mBottomMenuView.setVisibility(View.GONE);
        LayoutParams playWindowParentParams = (LayoutParams) mPlayWindowParent.getLayoutParams();
        playWindowParentParams.setMargins(playWindowParentParams.leftMargin, playWindowParentParams.topMargin,
                playWindowParentParams.rightMargin, 0);
        playWindowParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mPlayWindowParent.setLayoutParams(playWindowParentParams);
        mTitleView.setVisibility(View.GONE);
        mBottomMenuView.startAnimation(mShowHorMenuAnimation);
        mBottomMenuView.setVisibility(View.VISIBLE);
        mMenuFullScreen.setImageResource(R.drawable.livepreview_menu_normalscreen);

        LayoutParams rudderParams = (LayoutParams) mCloudRudder.getLayoutParams();
        rudderParams.setMargins(rudderParams.leftMargin, rudderParams.topMargin,
                rudderParams.rightMargin, UIUtility.dip2px(mActivity, 50));
        mCloudRudder.setLayoutParams(rudderParams);

        LayoutParams funLayoutParams = (LayoutParams) mCloudFunView.getLayoutParams();
        funLayoutParams.setMargins(funLayoutParams.leftMargin, funLayoutParams.topMargin,
                funLayoutParams.rightMargin, UIUtility.dip2px(mActivity, 50));
        mCloudFunView.setLayoutParams(funLayoutParams);

        startHideHorMenu();
        mBottomMenuView.bringToFront();

        resetPlayWindow();
    }

    /**
     * Reserves the bottom menu's current height below the play window and shows the title again
     * before resizing the play window.
     */
    private void setNormalScreen()
    {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutParams playWindowParentParams = (LayoutParams) mPlayWindowParent.getLayoutParams();
        playWindowParentParams.setMargins(playWindowParentParams.leftMargin, playWindowParentParams.topMargin,
                playWindowParentParams.rightMargin, mBottomMenuView.getHeight());
        playWindowParentParams.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_menu_layout);
        mPlayWindowParent.setLayoutParams(playWindowParentParams);
        mTitleView.setVisibility(View.VISIBLE);
        mBottomMenuView.startAnimation(mShowHorMenuAnimation);
        mBottomMenuView.setVisibility(View.VISIBLE);
        mMenuFullScreen.setImageResource(R.drawable.livepreview_menu_fullscreen);

        stopHideHorMenu();
        resetPlayWindow();
    }

    /**
     * Sends message 39 to the activity at most once, and only when a guide manager exists.
     */
    private void gotoGuide()
    {
        synchronized (mIsShowGuid)
        {
            if (mGuindManager != null && mIsShowGuid)
            {
                mIsShowGuid = false;
                sendToActivity(39, null, 0);
            }
        }
    }

    private void showRePushDialog()
    {
        // The prompt is delayed 500 ms. Confirming opens the push settings screen with "isRepush"
        // set.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showConfirmAndCancelDialog(getActivity(), R.string.push_update_prompt, new MyAlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(MyAlertDialog dialog, int which)
                    {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isRepush", true);
                                MainActivity.getInstance().goPushConfigFragment(bundle);
                            }
                        });
                    }
                });
            }
        }, 500);
    }

    /**
     * Only the new cell count and page reach the manager. Fisheye is exited first unless a window
     * is maximized.
     */
    public void initWindowComponent(int oldCellNum, int oldPageIndex, int newCellNum, int newPageIndex)
    {
        if (!mPlayWindow.isWindowMaximized())
            mPreviewManager.exitFishEyeMode(false);
        mPreviewManager.initWindowComponent(newCellNum, newPageIndex);
    }

    @Override
    public void onPageChange(int nowPageIndex, int prePageIndex, int number)
    {
        // A real page change stops any running snapshot. The page and cell counts are then taken
        // from the play window, and the tips show view pages only in view mode with no window
        // maximized.
        LogHelper.d("changepage", "onpaggeChange： newPage：" + nowPageIndex + " ,  oldPage:" + prePageIndex, null);
        if (nowPageIndex != prePageIndex)
            mPreviewManager.stopSnapShoting();
        mCurrentPage = mPlayWindow.getCurrentPage();
        mPageCellnum = mPlayWindow.getPageCellNumber();
        initWindowComponent(mPageCellnum, prePageIndex, mPageCellnum, nowPageIndex);
        if (mPreviewManager.isViewMode() && !mPlayWindow.isWindowMaximized())
        {
            setPageTips(true);
        } else
        {
            setPageTips(false);
        }
        mCurrentIndex = mPlayWindow.getSelectedWindowIndex();
    }

    /**
     * Swiping past the first or last grid page moves to the previous or next saved view page.
     */
    @Override
    public void onNoMorePage(boolean isLast)
    {
        mPreviewManager.switchViewPage(isLast);
    }

    /**
     * Maximizing or restoring a window saves the player layout with true, as a swap does.
     */
    @Override
    public void onMaximineWindowSize(int width, int height, int winIndex)
    {
        setPageTips(false);
        mPreviewManager.saveAllPlayers_pad(true);
    }

    @Override
    public void onResumeWindowSize(int cellNum, int pageIndex, int windowIndex)
    {
        if (mPreviewManager.isViewMode())
        {
            setPageTips(true);
        } else
        {
            setPageTips(false);
        }
        mPreviewManager.saveAllPlayers_pad(true);
    }

    /**
     * Returning true consumes the double tap. A zoomed window resets its zoom. Push mode and a
     * one-split view page do nothing. A single split outside view mode goes back to the split used
     * before. In any other case the play window's own handling runs.
     */
    @Override
    public boolean onWindowDBClick(int winIndex, int cellNum)
    {
        if (mPlayWindow.getScale(winIndex) > 1)
        {
            mPlayWindow.setIdentity(winIndex);
            mPlayWindow.stopToolbarBtnFlash(winIndex, mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ),
                    FlashMode.Normal);
            return true;
        } else if (mIsPushEvent)
        {
            return true;
        } else if (mPreviewManager.isViewMode()
                && mPreviewManager.getViewSplits().get(mPreviewManager.getCurrentViewPage()) == 1)
        {
            return true;
        } else if (mPlayWindow.getSplitNumber() == 1 && !mPreviewManager.isViewMode())
        {
            mPlayWindow.setSplitMode(mPreviewManager.getBeforViewModeOne());
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Long presses are consumed in push mode and passed on otherwise.
     */
    @Override
    public boolean onWindowLongPressed(int winIndex)
    {
        if (mIsPushEvent)
            return true;
        else
            return false;
    }

    @Override
    public void onSelectWinIndexChange(int nowSelectWindow, int oldSelectWindow)
    {
        LogHelper.d(TAG, "oldWinIndex:" + oldSelectWindow + ",newWinIndex:" + nowSelectWindow, null);
        // Tapping the already selected window in landscape full screen shows or hides the bottom
        // menu. Selecting another window restarts a visible menu's countdown and rebuilds the menu
        // state for it. Audio follows the selection in both cases.
        mCurrentIndex = nowSelectWindow;

        if (nowSelectWindow == oldSelectWindow)
        {
            if (!mIsPortrait && mIsFullMode)
            {
                if (mBottomMenuView.getVisibility() == View.VISIBLE)
                {
                    mBottomMenuView.startAnimation(mHideHorMenuAnimation);
                    mBottomMenuView.setVisibility(View.GONE);
                    stopHideHorMenu();
                } else
                {
                    mBottomMenuView.startAnimation(mShowHorMenuAnimation);
                    mBottomMenuView.setVisibility(View.VISIBLE);
                    startHideHorMenu();
                }
            }
        } else
        {
            if (!mIsPortrait && mIsFullMode)
            {
                if (mBottomMenuView.getVisibility() == View.VISIBLE)
                {
                    resetHideHorMenu();
                }
            }
            changleMenuState(mPreviewManager.isPlayback(), nowSelectWindow);
        }
        mPreviewManager.openAudio(nowSelectWindow);
    }

    @Override
    public void onWindowUnSelected(int index)
    {

    }

    @Override
    public void onSplitNumber(int nowCellNum, int pageIndex, int prevCellNum, int prevPageIndex)
    {
        LogHelper.d(TAG, "onSplitNumber", null);
        initWindowComponent(prevCellNum, prevPageIndex, nowCellNum, pageIndex);
        if (!mPreviewManager.isViewMode() || mPlayWindow.isWindowMaximized())
        {
            setPageTips(false);
        }
        mCurrentIndex = mPlayWindow.getSelectedWindowIndex();
    }

    @Override
    public void onSlippingEnd(Direction dir)
    {

    }

    @Override
    public void onEZooming(int winIndex, float ratio)
    {
        if (mPreviewManager.IsPlaying(winIndex))
        {
            if (ratio <= 1)
            {
                mPlayWindow.stopToolbarBtnFlash(winIndex,
                        mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
            } else
            {
                mPlayWindow.startToolbarBtnFlash(winIndex,
                        mPreviewManager.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), FlashMode.Normal);
            }
        }
    }

    @Override
    public void onPTZZoomEnd(int winIndex, ZoomType zoomType)
    {

    }

    /**
     * Ending a drag over the delete strip (selected content view) removes the window's channel
     * from the view. It also stops a talk on that window, closes it, ends its instant playback and
     * saves. A view left with no channels exits view mode. The return value is always false.
     */
    @Override
    public boolean onMoveWindowEnd(int moveWinIndex, float xRatio, float yRatio)
    {
        if (mPreviewManager != null && !mActivity.isFinishing())
        {
            if (!mPlayWindow.isCameraExist(moveWinIndex))
            {
                dismissPopWindow(mPopDeleteView);
            } else
            {
                if (mPopDeleteView != null)
                {
                    if (mPopDeleteView.getContentView().isSelected())
                    {
                        mPreviewManager.removeViewChannel(moveWinIndex);
                        if (mPreviewManager.getTalkIndex() == moveWinIndex)
                        {
                            stopTalk();
                        }
                        mPreviewManager.closeWindow(moveWinIndex, "");
                        if (mPreviewManager.isPlayback() && mPreviewManager.getPlaybackIndex() == moveWinIndex)
                        {
                            mPreviewManager.stopPlaybackAndStartPreView(moveWinIndex, false);
                        }
                        mPreviewManager.saveAllPlayers_pad(false);
                        if (mPreviewManager.isViewMode() && !mPreviewManager.hasViewChannel())
                        {
                            mPreviewManager.exitViewMode();
                            onCloseAll();

                        }
                    }
                    dismissPopWindow(mPopDeleteView);
                }
            }
        } else
        {
            dismissPopWindow(mPopDeleteView);
        }
        return false;
    }

    @Override
    public void onMovingWindow(int winIndex, float xRatio, float yRatio)
    {
        // yRatio is compared directly with the screen y of the play window's top plus the strip
        // height. Dropping at or above that line marks the drop for deletion.
        int[] deleteWindowLocation = new int[2];
        mPlayWindow.getLocationOnScreen(deleteWindowLocation);
        if (yRatio <= deleteWindowLocation[1] + mPopDeleteView.getContentView().getHeight())
        {
            mPopDeleteView.getContentView().setSelected(true);
        } else
        {
            mPopDeleteView.getContentView().setSelected(false);
        }
    }

    @Override
    public void onSwapCell(int moveWinIndex, int desWinIndex)
    {
        // The positions are crossed: the moved channel takes the destination's position. For
        // example, moving the window at position 2 onto position 5 stores 5 for the moved channel
        // and 2 for the other.
        int moveWinPosition = mPlayWindow.getWinPosition(desWinIndex);
        int desWinPosition = mPlayWindow.getWinPosition(moveWinIndex);
        LogHelper.d(TAG, "moveWinIndex:" + moveWinIndex + ",desWinIndex:" + desWinIndex, null);
        LogHelper.d(TAG, "moveWinPosition:" + moveWinPosition + ",desWinPosition:" + desWinPosition, null);
        if (mPreviewManager.isViewMode())
        {
            ViewChannel moveViewChannel = mPreviewManager.getViewChannelByIndex(moveWinIndex);
            if (moveViewChannel != null)
            {
                LogHelper.d(TAG, "设置老窗口位置：" + desWinPosition, null);
                moveViewChannel.setWindowNum(desWinPosition);
            }

            ViewChannel desViewChannel = mPreviewManager.getViewChannelByIndex(desWinIndex);
            if (desViewChannel != null)
            {
                LogHelper.d(TAG, "设置被交换窗口位置：" + moveWinPosition, null);
                desViewChannel.setWindowNum(moveWinPosition);
            }
        }
        mPreviewManager.saveAllPlayers_pad(true);

    }

    @Override
    public boolean onEvent(EventType eventType, String eventParam1, String eventParam2)
    {
        // Removing all cameras only refreshes the page tips.
        if (eventType == EventType.Event_Remove_All_Camera)
        {
            if (mPreviewManager.isViewMode())
            {
                setPageTips(true);
            } else
            {
                setPageTips(false);
            }
        }
        return false;
    }

    @Override
    public void onMoveWindowBegin(int moveWinIndex)
    {
        if (mPreviewManager != null && !mActivity.isFinishing() && mPlayWindow.isCameraExist(moveWinIndex))
        {
            // A negative y offset equal to the play window's height puts the strip over the top of
            // the play window. It appears only when the dragged window holds a camera.
            mPopDeleteView.showAsDropDown(mPlayWindow, 0, -mPlayWindow.getHeight());
        }
    }

    @Override
    public void onControlClick(int index, ControlType type)
    {
        // The open control launches the device list once. The flag is cleared when request 100
        // returns, and push mode never opens it. The refresh control replays that window.
        if (type == ControlType.Control_Open)
        {
            if (!mIsPushEvent && !mIsShowDeviceList)
            {
                mIsShowDeviceList = true;
                openDeviceList("single");
            }
        } else if (type == ControlType.Control_Reflash)
        {
            mPlayWindow.playAsync(index);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Back closes the device list if it is open. Otherwise it is passed on.
        if (mListViewLy.getVisibility() == View.VISIBLE)
        {
            hideListView();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onRecordResult(int windowIndex, boolean isSuccess, String errorString)
    {
        if (!isSuccess)
        {
            showToast(errorString);
        } else
        {
            // A successful recording refreshes the local video file list in the background.
            new QueryFilesTask(LocalFileManager.get(mActivity), "video", null).execute();
        }
    }

    @Override
    public void onSnapResult(boolean isSuccess, String message)
    {
        if (!isSuccess)
        {
            showToast(message);
        } else
        {
            showToast(R.string.preview_capture_on);
            // Sets a static flag so the local picture page reloads next time it shows.
            LocalFilePicFragment.mIsNeedRefresh = true;
        }
    }

    @Override
    public void onRecordStop(int index, int stopType)
    {
        LogHelper.d(TAG, "录像停止，窗口：" + index + ",停止原因：" + (stopType == 0 ? "正常停止" : "SD卡异常停止"), null);
        // The window index is mapped to its real index. Stop type 0 gives "record off", and any
        // other type gives the SD card message. Both are sent as message 124.
        int realIndex = mPreviewManager.getRealIndex(index);
        postHandle(realIndex, stopType == 0 ? getString(R.string.preview_record_off)
                : getString(R.string.common_msg_sdcard_full), 124);
    }

    /**
     * Closes the picker, applies the split, and resets the tips to play-window pages.
     */
    private void setSplitMode(int splitMode)
    {
        dismissPopWindow(mPopSplitView);
        mPreviewManager.setSplitMode(splitMode);
        setSpliteImg(splitMode);
        setPageTips(false);
    }

    /**
     * A value of 1 keeps the current icon, and any unknown value shows the four-split icon.
     * onBeforPlay and playChannelsByViewId pass a view ID here, and the same mapping applies to
     * it.
     */
    private void setSpliteImg(int viewIndex)
    {
        int resId;
        switch (viewIndex)
        {
            case 1:
                return;
            case 6:
                resId = R.drawable.livepreview_menu_window6;
                break;
            case 9:
                resId = R.drawable.livepreview_menu_window9;
                break;
            case 16:
                resId = R.drawable.livepreview_menu_window16;
                break;
            default:
                resId = R.drawable.livepreview_menu_window4;
                break;
        }
        mMenuSplit.setImageResource(resId);
    }

    /**
     * Sets the same screen state as onBeforPlay, then lets the manager play the given view's
     * channels.
     */
    private void playChannelsByViewId(int viewId, List<ViewChannel> viewChannels, boolean isViewMode)
    {
        gotoGuide();
        setSpliteImg(viewId);
        mMemorySwitch.setImageResource(R.drawable.livepreview_menu_closeall);
        setPageTips(isViewMode);
        mPreviewManager.playChannelsByViewId(viewId, isViewMode, viewChannels);
    }

    /**
     * Acts only in landscape full screen. The counter resets, so a running thread restarts its 3 s
     * count, and a new thread starts only when none is recorded.
     */
    private void startHideHorMenu()
    {
        if (!mIsPortrait && mIsFullMode)
        {
            mShowSecond = 0;
            mbHideHorMenu = true;
            if (mHideMenuThread == null)
            {
                mHideMenuThread = new HideHorMenuThread();
                mHideMenuThread.start();
            }
        }
    }

    /**
     * Restarts the 3 s count without starting a thread.
     */
    private void resetHideHorMenu()
    {
        if (!mIsPortrait && mIsFullMode)
        {
            mHideHorMenuAnimation.reset();
            mShowSecond = 0;
        }
    }

    /**
     * Clearing the flag makes the running loop end after its current sleep. Dropping the reference
     * lets the next start create a new thread.
     */
    private void stopHideHorMenu()
    {
        if (!mIsPortrait && mIsFullMode)
        {
            mbHideHorMenu = false;
            mShowSecond = 0;
            mHideMenuThread = null;
        }
    }

    /*
     * 异步方式隐藏虚拟菜单栏
     */
    private class HideHorMenuThread extends Thread
    {
        /**
         * Background countdown for the full-screen menu. Each pass adds 1 and sleeps one second.
         * After the third sleep the count is 3, so the hide is posted to the handler and the loop
         * ends. A reset to 0 in the meantime pushes the hide back by the time already counted.
         */
        @Override
        public void run()
        {
            while (mbHideHorMenu)
            {
                mShowSecond++;
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (mShowSecond == 3)
                {
                    mbHideHorMenu = false;
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The loop has ended, so the next startHideHorMenu starts a new one.
                            mHideMenuThread = null;
                            // The hide step checks the mode again on the handler, so a countdown
                            // still running after full screen ends leaves the menu visible.
                            if (!mIsPortrait && mIsFullMode)
                            {
                                mBottomMenuView.startAnimation(mHideHorMenuAnimation);
                                mBottomMenuView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Clearing the list data when it hides means the next open rebuilds it from the channel IDs
     * passed in.
     */
    public void hideListView()
    {
        if (mListViewLy.getVisibility() == View.VISIBLE)
        {
            mListViewLy.setVisibility(View.GONE);
            mListViewLy.setClickable(false);
            mListView.clearDataAndFragment();
        }
    }

    /**
     * The currently open channels are passed with the chosen mode. A pick comes back to
     * onActivityResult as request 100.
     */
    private void openDeviceList(String what)
    {
        ArrayList<Integer> array = mPreviewManager.getOpenChannels();
        Intent it = new Intent();
        it.putExtra("type", what);
        it.putIntegerArrayListExtra("openChannels", array);
        it.setClass(mActivity, DeviceListActivity.class);
        startActivityForResult(it, 100);
    }

    private void openPushRealPlay()
    {
        LogHelper.d("pushReaPlay", "监视推送信息：" + mPushMsg, null);
        // The push message is split on "::". Field 1 is the device ID and field 2 the channel
        // number, both parsed as integers.
        String[] parseMsg = mPushMsg.split("::");
        String did = parseMsg[1];
        int chnNo = Integer.parseInt(parseMsg[2]);
        List<Channel> chnList = ChannelManager.instance().getNormalChannelsByDid(Integer.parseInt(did));
        // A channel number past the end is clamped to the last channel. A device with no normal
        // channels gives null and takes the failure path below.
        Channel channel = chnList == null || chnList.isEmpty() ? null
                : chnList.get(chnNo > chnList.size() - 1 ? chnList.size() - 1 : chnNo);
        if (channel == null)
        {
            // With no channel to play, a play failure (message 103) is posted for the current
            // window, carrying the "channel does not exist" text.
            Bundle bundle = new Bundle();
            bundle.putInt("num", mCurrentIndex);
            bundle.putString("textName", mActivity.getString(R.string.push_chn_not_exist));
            sendMessage(mHandler, 103, bundle);
        } else
        {
            gotoGuide();
            int channelId = channel.getId();
            mPreviewManager.playChannel(mCurrentIndex, channelId);
        }
    }

    /**
     * During instant playback, the playback window when selected leaves only the realtime button
     * enabled among those listed. Any other window disables realtime and enables the rest. Outside
     * playback, everything is enabled, but realtime stays unchanged while fisheye is on.
     */
    private void changleMenuState(boolean isPlayback, int channelIndex)
    {
        if (isPlayback)
        {
            if (mPreviewManager.getPlaybackIndex() == channelIndex && mCurrentIndex == channelIndex)
            {
                mMenuRealTime.setSelected(true);
                UIUtility.setEnabled(mMenuRealTime, true);
                UIUtility.setEnabled(mMenuStream, false);
                UIUtility.setEnabled(mMenuRotate, false);
                UIUtility.setEnabled(mMenuAlarm, false);
                UIUtility.setEnabled(mMenuColor, false);
                UIUtility.setEnabled(mMenuIRLight, false);
                UIUtility.setEnabled(mMenuFish, false);
            } else
            {
                mMenuRealTime.setSelected(false);
                UIUtility.setEnabled(mMenuRealTime, false);
                UIUtility.setEnabled(mMenuStream, true);
                UIUtility.setEnabled(mMenuRotate, true);
                UIUtility.setEnabled(mMenuAlarm, true);
                UIUtility.setEnabled(mMenuColor, true);
                UIUtility.setEnabled(mMenuIRLight, true);
                UIUtility.setEnabled(mMenuFish, true);
            }
        } else
        {
            mMenuRealTime.setSelected(false);
            if (!mPreviewManager.isFishEyeMode())
            {
                UIUtility.setEnabled(mMenuRealTime, true);
            }
            UIUtility.setEnabled(mMenuStream, true);
            UIUtility.setEnabled(mMenuRotate, true);
            UIUtility.setEnabled(mMenuAlarm, true);
            UIUtility.setEnabled(mMenuColor, true);
            UIUtility.setEnabled(mMenuIRLight, true);
            UIUtility.setEnabled(mMenuFish, true);
        }
    }

    /**
     * Does nothing when there is no camera or the type is unchanged. Otherwise it stops the
     * window, adds the same camera object back with the new type and replays it. The type is also
     * stored on the view channel in view mode, and everything is saved.
     */
    private void changeStreamType(int index, int streamType, View streamView)
    {
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
        if (camera != null && camera.getStreamType() != streamType)
        {
            mStreamHDMenu.setSelected(false);
            mStreamSDMenu.setSelected(false);
            streamView.setSelected(true);

            camera.setStreamType(streamType);
            mPlayWindow.stop(index);
            mPlayWindow.addCamera(index, camera);
            mPlayWindow.playAsync(index);
            if (mPreviewManager.isViewMode())
            {
                ViewChannel viewChannel = mPreviewManager.getViewChannelByIndex(index);
                if (viewChannel != null)
                {
                    viewChannel.setStream(streamType);
                }
            }
            mPreviewManager.saveAllPlayers_pad(false);
        }
    }

    /**
     * Example: view mode on view page 0 of 3 shows 1/3. A single page hides the tips.
     */
    private void setPageTips(boolean isViewMode)
    {
        if (isViewMode)
        {
            // Pages are shown 1-based. A single page hides the tips.
            mCurrentPage = mPreviewManager.getCurrentViewPage() + 1;
            mTotalPages = mPreviewManager.getViewIds().size();
        } else
        {
            mCurrentPage = mPlayWindow.getCurrentPage() + 1;
            mTotalPages = mPlayWindow.getPageCount();
        }
        mPageTips.setCurrentTip(mTotalPages, mCurrentPage);
        if (mTotalPages == 1)
        {
            mPageTips.setVisibility(View.GONE);
        } else
        {
            mPageTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Taps that come too close together are dropped. Besides the menu buttons, the full-screen
        // button and the list widget use this listener, and the list's ID falls to the default
        // case.
        if (UIUtility.isFastDoubleClick())
            return;
        switch (v.getId())
        {
            case R.id.livepreview_split_btn:
                onSplitClick(v);
                break;
            case R.id.livepreview_talk_btn:
                onTalkClick(v);
                break;
            case R.id.livepreview_audio_btn:
                onAudioClick(v);
                break;
            case R.id.livepreview_ptz_btn:
                onPTZClick(v);
                break;
            case R.id.livepreview_encoding_btn:
                onStreamSwitchClick(v);
                break;
            case R.id.livepreview_snapshot_btn:
                onSnapClick(v);
                break;
            case R.id.livepreview_record_btn:
                onRecordClick(v);
                break;
            case R.id.livepreview_imageadjustment_btn:
                onColorClick(v);
                break;
            case R.id.livepreview_realtime_btn:
                // The instant-playback toast is prefixed with the configured length, for example
                // "15s-" followed by the tip text.
                String str = getResources().getString(R.string.preview_replay_tip);
                showToast(mPrePlaybackTime + "s-" + str);
                onRealTimeClick(v);
                break;
            case R.id.livepreview_alarmout_btn:
                onAlarmOutClick(v);
                break;
            case R.id.livepreview_favorite_btn:
                onFavoriteClick(v);
                break;
            case R.id.livepreview_closeall_btn:
                onMemorySwitchClick(v);
                break;
            case R.id.livepreview_fullscreen_btn:
                onFullScreenClick();
                break;
            case R.id.livepreview_fish_btn:
                onFishEyeClick(v);
                break;
            default:
                break;
        }

        // Every tap that passes the double-tap filter restarts the full-screen hide count.
        resetHideHorMenu();
    }

}
