/*
 * A PTZ camera control panel with two layouts, and only one is visible at a time. The horizontal
 * layout has a menu column of four buttons, and each button slides in its own control row. The
 * vertical layout has its own buttons plus a popup of digit wheels. Holding any of the twelve
 * increase or decrease buttons starts a background loop that keeps sending start and stop command
 * pairs to the listener until the finger lifts. Confirming a wheel set sends a three-digit number
 * through onLocateConfirmClick. State shared between the UI thread and the loop lives in isDown,
 * mPTZThread and mType, and callers must register a listener through setOnPTZControlClickListener
 * before any input arrives.
 */
package com.mm.android.direct.gdmsspad.widget.rudder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.logic.utility.UIUtility;
import com.mm.widgets.wheel.NumericWheelAdapter;
import com.mm.widgets.wheel.WheelView;

/**
 * The panel is its own click listener for the menu buttons, the inline confirm button and the
 * vertical locate button. It is also the touch listener for the six horizontal and six vertical
 * press-and-hold buttons.
 */
public class CloudFunPan extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Commands passed to the listener, in increase/decrease pairs for zoom, focus and aperture.
     * The horizontal and vertical buttons map onto the same six values.
     */
    public enum PTZCtrlType {
        ZOOM_INCREASE,
        ZOOM_DECREASE,
        FOCUS_INCREASE,
        FOCUS_DECREASE,
        APERTURE_INCREASE,
        APRETURE_DECREASE,
    }

    /**
     * Chooses which of the two layouts setCloudType shows.
     */
    public enum CloudType {
        Hor_Cloud,
        Ver_Cloud
    }

    private WheelView wv_l;
    private WheelView wv_m;
    private WheelView wv_h;
    private WheelView ver_wv_l;
    private WheelView ver_wv_m;
    private WheelView ver_wv_h;
    /**
     * Each adapter offers the digits 0 to 9. The same adapter instances back both the inline
     * wheels and the popup wheels.
     */
    private NumericWheelAdapter adapterL1 = new NumericWheelAdapter(0, 9);
    private NumericWheelAdapter adapterM1 = new NumericWheelAdapter(0, 9);
    private NumericWheelAdapter adapterH = new NumericWheelAdapter(0, 9);
    /**
     * Built once in the constructor around the second wheel set, and shown only from the vertical
     * locate button.
     */
    private PopupWindow mVerLocateWindow;

    private Context mContext;
    private OnPTZControlClickListener mListener;

    private Animation mAnimRight;
    private Animation mAnimLeft;

    private View mHorCloudView;
    private View mVerCloudView;

    private Button mConfirm;

    private ImageView mZoom;
    private ImageView mFocus;
    private ImageView mAperture;
    private ImageView mLocate;

    private View mZoomControl;
    private View mFocusControl;
    private View mApertureControl;
    private View mLocateControl;

    private ImageView mZoomIns;
    private ImageView mZoomDes;
    private ImageView mFocusIns;
    private ImageView mFocusDes;
    private ImageView mApertureIns;
    private ImageView mApertureDes;

    private ImageView mVerZoomIns;
    private ImageView mVerZoomDes;
    private ImageView mVerFocusIns;
    private ImageView mVerFocusDes;
    private ImageView mVerApertureIns;
    private ImageView mVerApertureDes;
    private ImageView mVerLocate;

    /**
     * The menu button whose control row is open, or null when none is. setLeftViewVisible compares
     * against it to toggle a row closed on a second tap.
     */
    private View mCurrentView;
    private CloudType mCloudType = CloudType.Hor_Cloud;

    /**
     * Written on the UI thread in onTouch and read by the hold loop on its own thread. The loop
     * compares mPTZThread with itself, so only the most recent press keeps running.
     */
    private volatile Thread mPTZThread;
    private volatile boolean isDown = false;
    /**
     * Set in onTouch before the loop starts, and read again on every pass of the loop.
     */
    private PTZCtrlType mType = PTZCtrlType.ZOOM_INCREASE;

    public CloudFunPan(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        // Loaded once and reused for every show (slide right) and hide (slide left) of a control
        // row.
        mAnimRight = AnimationUtils.loadAnimation(context, R.anim.menu_slide_right);
        mAnimLeft = AnimationUtils.loadAnimation(context, R.anim.menu_slide_left);
        // 加载视图
        View view = LayoutInflater.from(context).inflate(R.layout.livepreview_cloud_fun_layout, this);
        mHorCloudView = findViewById(R.id.menu_hor_layout_cloud);
        mVerCloudView = findViewById(R.id.menu_ver_layout_cloud);

        mConfirm = (Button) findViewById(R.id.conform);

        mZoom = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        mFocus = (ImageView) findViewById(R.id.menu_hor_ptz_focus);
        mAperture = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);
        mLocate = (ImageView) findViewById(R.id.menu_hor_ptz_locate);

        mZoomControl = findViewById(R.id.zoom_control);
        mFocusControl = findViewById(R.id.focus_control);
        mApertureControl = findViewById(R.id.aperture_control);
        mLocateControl = findViewById(R.id.locate_control);

        mZoomIns = (ImageView) findViewById(R.id.zoom_increase);
        mZoomDes = (ImageView) findViewById(R.id.zoom_decrease);
        mFocusIns = (ImageView) findViewById(R.id.focus_increase);
        mFocusDes = (ImageView) findViewById(R.id.focus_decrease);
        mApertureIns = (ImageView) findViewById(R.id.aperture_increase);
        mApertureDes = (ImageView) findViewById(R.id.aperture_decrease);

        mVerZoomIns = (ImageView) findViewById(R.id.cloud_zoom_out_height);
        mVerZoomDes = (ImageView) findViewById(R.id.cloud_zoom_in_height);
        mVerFocusIns = (ImageView) findViewById(R.id.cloud_focus_out_height);
        mVerFocusDes = (ImageView) findViewById(R.id.cloud_focus_in_height);
        mVerApertureIns = (ImageView) findViewById(R.id.cloud_aperture_out_height);
        mVerApertureDes = (ImageView) findViewById(R.id.cloud_aperture_in_height);
        mVerLocate = (ImageView) findViewById(R.id.cloud_point_height);


        mConfirm.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mFocus.setOnClickListener(this);
        mAperture.setOnClickListener(this);
        mLocate.setOnClickListener(this);


        mZoomIns.setOnTouchListener(this);
        mZoomDes.setOnTouchListener(this);
        mFocusIns.setOnTouchListener(this);
        mFocusDes.setOnTouchListener(this);
        mApertureIns.setOnTouchListener(this);
        mApertureDes.setOnTouchListener(this);


        mVerZoomIns.setOnTouchListener(this);
        mVerZoomDes.setOnTouchListener(this);
        mVerFocusIns.setOnTouchListener(this);
        mVerFocusDes.setOnTouchListener(this);
        mVerApertureIns.setOnTouchListener(this);
        mVerApertureDes.setOnTouchListener(this);

        mVerLocate.setOnClickListener(this);

        // The inline wheels are found in the layout just inflated, and getCurrentNum(false)
        // depends on them being set here.
        initNumWheel(view, false);
        // Applies the default Hor_Cloud, so the vertical layout starts hidden.
        setCloudType(mCloudType);
        // The popup gets its own inflated copy of the wheel layout, so its wheels are separate
        // views from the inline ones even though they share adapters.
        initVerLocate(context);

        // Draws the horizontal menu column above its sibling views inside this layout.
        findViewById(R.id.menu_hor_cloud_function).bringToFront();
    }

    private void initVerLocate(Context context) {
        // Inflated with no parent because it becomes the popup's content view.
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_locate_three_wheel, null);
        view.setBackgroundResource(R.drawable.verticallivepreview_body_locationbg_h);
        Button conform = (Button) view.findViewById(R.id.conform);
        // The popup's confirm button sends the popup wheels' number, not the inline one, and then
        // closes the popup.
        conform.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLocateConfirmClick(getCurrentNum(true));
                }
                dismissPopWindow(mVerLocateWindow);
            }
        });

        initNumWheel(view, true);

        mVerLocateWindow = new PopupWindow(view, getResources().getDimensionPixelOffset(R.dimen
                .popup_up_locate_width), getResources().getDimensionPixelOffset(R.dimen.popup_up_locate_height));

        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, dismiss it.
        mVerLocateWindow.setBackgroundDrawable(new BitmapDrawable());
        mVerLocateWindow.setOutsideTouchable(true);
        mVerLocateWindow.setFocusable(true);
        // Every route that closes the popup clears the selected state that onClick put on the
        // vertical locate button.
        mVerLocateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVerLocate.setSelected(false);
            }
        });

    }

    /**
     * Does nothing for a null popup or one that is not showing, so it can be called at any time.
     */
    private void dismissPopWindow(PopupWindow pop) {
        if (null != pop && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Example: popup wheels at l=7, m=4, h=2 give 7 + 4*10 + 2*100 = 247.
     */
    private int getCurrentNum(boolean isVer) {

        // Each wheel holds one decimal digit from 0 to 9, so the result ranges from 0 to 999.
        // isVer selects the wheels in the popup instead of the ones in this layout.
        return (isVer ? ver_wv_l.getCurrentItem() + ver_wv_m.getCurrentItem() * 10 + ver_wv_h
                .getCurrentItem() * 100
                : wv_l
                        .getCurrentItem() + wv_m.getCurrentItem() * 10 + wv_h
                        .getCurrentItem() * 100);
    }

    /**
     * Text size comes from a quarter of ptz_view_height minus 30, scaled by 0.8 and truncated. For
     * example, 400 px gives 400/4 - 30 = 70, then 56. Both wheel sets use the ids wheel1, wheel10
     * and wheel100, so the view argument decides which set is found. Cyclic wheels wrap from 9 to
     * 0.
     */
    private void initNumWheel(View view, boolean isVer) {
        int heightDimen = mContext.getResources().getDimensionPixelOffset(R.dimen.ptz_view_height) / 4 - 30;
        int textSize = (int) (heightDimen * 0.8);
        if (isVer) {
            ver_wv_l = (WheelView) view.findViewById(R.id.wheel1);
            ver_wv_m = (WheelView) view.findViewById(R.id.wheel10);
            ver_wv_h = (WheelView) view.findViewById(R.id.wheel100);
            ver_wv_l.setAdapter(adapterL1);
            ver_wv_m.setAdapter(adapterM1);
            ver_wv_h.setAdapter(adapterH);
            ver_wv_l.setCyclic(true);
            ver_wv_m.setCyclic(true);
            ver_wv_h.setCyclic(true);

            ver_wv_l.setTextSize(textSize);
            ver_wv_m.setTextSize(textSize);
            ver_wv_h.setTextSize(textSize);
        } else {
            wv_l = (WheelView) view.findViewById(R.id.wheel1);
            wv_m = (WheelView) view.findViewById(R.id.wheel10);
            wv_h = (WheelView) view.findViewById(R.id.wheel100);
            wv_l.setAdapter(adapterL1);
            wv_m.setAdapter(adapterM1);
            wv_h.setAdapter(adapterH);
            wv_l.setCyclic(true);
            wv_m.setCyclic(true);
            wv_h.setCyclic(true);

            wv_l.setTextSize(textSize);
            wv_m.setTextSize(textSize);
            wv_h.setTextSize(textSize);
        }

    }

    /**
     * The values 1 to 4 stand for zoom, focus, aperture and locate. The open row is always hidden
     * first. For example, with zoom open, tapping focus hides zoom and shows focus. Tapping focus
     * again hides it and leaves mCurrentView null. Any other value hides all four rows but leaves
     * mCurrentView and the selected states as they were.
     */
    private void setLeftViewVisible(int res) {
        hidePreFun();
        switch (res) {
            case 1:
                if (mCurrentView != null && mCurrentView == mZoom) {
                    mCurrentView = null;
                } else {
                    showZoomFun();
                    mCurrentView = mZoom;
                }
                break;
            case 2:
                if (mCurrentView != null && mCurrentView == mFocus) {
                    mCurrentView = null;
                } else {
                    showFocusFun();
                    mCurrentView = mFocus;
                }
                break;
            case 3:
                if (mCurrentView != null && mCurrentView == mAperture) {
                    mCurrentView = null;
                } else {
                    showApertureFun();
                    mCurrentView = mAperture;
                }

                break;
            case 4:
                if (mCurrentView != null && mCurrentView == mLocate) {
                    mCurrentView = null;
                } else {
                    showLocateFun();
                    mCurrentView = mLocate;
                }

                break;
            default:
                mZoomControl.setVisibility(GONE);
                mFocusControl.setVisibility(GONE);
                mApertureControl.setVisibility(GONE);
                mLocateControl.setVisibility(GONE);
                break;
        }
    }

    /**
     * Hides only the row recorded in mCurrentView, and does nothing when no row is open.
     */
    private void hidePreFun() {
        if (mCurrentView != null) {

            if (mCurrentView == mZoom) {
                hideZoomFun();
            } else if (mCurrentView == mFocus) {
                hideFocusFun();

            } else if (mCurrentView == mAperture) {
                hideApertureFun();
            } else if (mCurrentView == mLocate) {
                hideLocateFun();
            }

        }
    }

    /**
     * The animation is started before the visibility change, and the four hide methods follow the
     * same order with the opposite slide.
     */
    private void showZoomFun() {
        mZoomControl.startAnimation(mAnimRight);
        mZoomControl.setVisibility(VISIBLE);
        mZoom.setSelected(true);
    }

    private void showFocusFun() {
        mFocusControl.startAnimation(mAnimRight);
        mFocusControl.setVisibility(VISIBLE);
        mFocus.setSelected(true);
    }

    private void showApertureFun() {
        mApertureControl.startAnimation(mAnimRight);
        mApertureControl.setVisibility(VISIBLE);
        mAperture.setSelected(true);
    }

    /**
     * The locate row is clickable only while shown, and hideLocateFun turns that off again.
     */
    private void showLocateFun() {
        mLocateControl.startAnimation(mAnimRight);
        mLocateControl.setVisibility(VISIBLE);
        mLocateControl.setClickable(true);
        mLocate.setSelected(true);
    }

    private void hideZoomFun() {
        mZoomControl.startAnimation(mAnimLeft);
        mZoomControl.setVisibility(GONE);
        mZoom.setSelected(false);

    }

    private void hideFocusFun() {
        mFocusControl.startAnimation(mAnimLeft);
        mFocusControl.setVisibility(GONE);
        mFocus.setSelected(false);
    }

    private void hideApertureFun() {
        mApertureControl.startAnimation(mAnimLeft);
        mApertureControl.setVisibility(GONE);
        mAperture.setSelected(false);
    }

    private void hideLocateFun() {
        mLocateControl.startAnimation(mAnimLeft);
        mLocateControl.setVisibility(GONE);
        mLocateControl.setClickable(false);
        mLocate.setSelected(false);
    }

    /**
     * Applies the flag both to this panel and to its child controls through UIUtility.
     */
    public void enable(boolean isEnable) {
        UIUtility.setEnabled(this, isEnable);
        UIUtility.setEnabledSubControls(this, isEnable);

    }

    /**
     * 设置PTZ控制视图的类型
     */
    public void setCloudType(CloudType cloudType) {
        mCloudType = cloudType;
        // Only the layouts switch. Open control rows and the popup keep their state.
        if (mCloudType == CloudType.Hor_Cloud) {
            mHorCloudView.setVisibility(VISIBLE);
            mVerCloudView.setVisibility(GONE);
        } else {
            mHorCloudView.setVisibility(GONE);
            mVerCloudView.setVisibility(VISIBLE);
        }
    }

    /**
     * 控制界面上按钮的单击点击进行一次操作
     */
    @Override
    public void onClick(View view) {
        // Without a listener even the menu toggles and toasts are ignored, not just the commands.
        if (mListener == null || view == null) {
            return;
        }

        int resId = view.getId();

        if (resId == R.id.menu_hor_ptz_zoom) {
            // The menu branches cast mContext to Activity, so this panel must be created with an
            // Activity context or these casts throw ClassCastException.
            UIUtility.showToast(((Activity) mContext), R.string.preview_zoom_tip);
            setLeftViewVisible(1);
        } else if (resId == R.id.menu_hor_ptz_focus) {
            UIUtility.showToast(((Activity) mContext), R.string.preview_focus_tip);
            setLeftViewVisible(2);
        } else if (resId == R.id.menu_hor_ptz_aperture) {
            UIUtility.showToast(((Activity) mContext), R.string.preview_iris_tip);
            setLeftViewVisible(3);
        } else if (resId == R.id.menu_hor_ptz_locate) {
            UIUtility.showToast(((Activity) mContext), R.string.preview_preset_tip);
            setLeftViewVisible(4);
        } else if (resId == R.id.conform) {
            // The inline confirm button sends the number from the inline wheels.
            mListener.onLocateConfirmClick(getCurrentNum(false));
        } else if (resId == R.id.zoom_increase) {
            mListener.onControlClick(PTZCtrlType.ZOOM_INCREASE);
        } else if (resId == R.id.zoom_decrease) {
            mListener.onControlClick(PTZCtrlType.ZOOM_DECREASE);
        } else if (resId == R.id.focus_increase) {
            mListener.onControlClick(PTZCtrlType.FOCUS_INCREASE);
        } else if (resId == R.id.focus_decrease) {
            mListener.onControlClick(PTZCtrlType.FOCUS_DECREASE);
        } else if (resId == R.id.aperture_increase) {
            mListener.onControlClick(PTZCtrlType.APERTURE_INCREASE);
        } else if (resId == R.id.aperture_decrease) {
            mListener.onControlClick(PTZCtrlType.APRETURE_DECREASE);
        } else if (resId == R.id.conform) {
            mListener.onLocateConfirmClick(getCurrentNum(false));
        } else if (resId == R.id.cloud_zoom_out_height) {
            mListener.onControlClick(PTZCtrlType.ZOOM_INCREASE);
        } else if (resId == R.id.cloud_zoom_in_height) {
            mListener.onControlClick(PTZCtrlType.ZOOM_DECREASE);
        } else if (resId == R.id.cloud_focus_out_height) {
            mListener.onControlClick(PTZCtrlType.FOCUS_INCREASE);
        } else if (resId == R.id.cloud_focus_in_height) {
            mListener.onControlClick(PTZCtrlType.FOCUS_DECREASE);
        } else if (resId == R.id.cloud_aperture_out_height) {
            mListener.onControlClick(PTZCtrlType.APERTURE_INCREASE);
        } else if (resId == R.id.cloud_aperture_in_height) {
            mListener.onControlClick(PTZCtrlType.APRETURE_DECREASE);
        } else if (resId == R.id.cloud_point_height) {
            // The selected state stays until the popup is dismissed, when its dismiss listener
            // clears it.
            view.setSelected(true);
            int[] location = new int[2];
            // Example: a button at screen x=900, y=300 and 80 px tall, with a popup 400 px wide,
            // puts the popup at x=500, y=260.
            mVerLocate.getLocationOnScreen(location);
            // Places the popup so its right edge meets the button's left edge, and its top sits
            // half a button height above the button's top.
            mVerLocateWindow.showAtLocation(mVerLocate, Gravity.NO_GRAVITY, location[0] - mVerLocateWindow.getWidth(),
                    location[1] - mVerLocate.getHeight() / 2);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The popup's position was computed from screen coordinates when it was shown, so it is
        // closed here and the locate button's selection is cleared to match.
        super.onConfigurationChanged(newConfig);
        dismissPopWindow(mVerLocateWindow);
        mVerLocate.setSelected(false);
    }

    /**
     * 在云台控制界面上，操作按钮的按下和抬起的消息处理
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Maps the touched view to its command first. An id not listed leaves mType at its
        // previous value.
        switch (view.getId()) {
            case R.id.zoom_increase:
                mType = PTZCtrlType.ZOOM_INCREASE;
                break;
            case R.id.zoom_decrease:
                mType = PTZCtrlType.ZOOM_DECREASE;
                break;
            case R.id.focus_increase:
                mType = PTZCtrlType.FOCUS_INCREASE;
                break;
            case R.id.focus_decrease:
                mType = PTZCtrlType.FOCUS_DECREASE;
                break;
            case R.id.aperture_increase:
                mType = PTZCtrlType.APERTURE_INCREASE;
                break;
            case R.id.aperture_decrease:
                mType = PTZCtrlType.APRETURE_DECREASE;
                break;
            case R.id.cloud_zoom_out_height:
                mType = PTZCtrlType.ZOOM_INCREASE;
                break;
            case R.id.cloud_zoom_in_height:
                mType = PTZCtrlType.ZOOM_DECREASE;
                break;
            case R.id.cloud_focus_out_height:
                mType = PTZCtrlType.FOCUS_INCREASE;
                break;
            case R.id.cloud_focus_in_height:
                mType = PTZCtrlType.FOCUS_DECREASE;
                break;
            case R.id.cloud_aperture_out_height:
                mType = PTZCtrlType.APERTURE_INCREASE;
                break;
            case R.id.cloud_aperture_in_height:
                mType = PTZCtrlType.APRETURE_DECREASE;
                break;
        }

        // Masking drops the pointer index bits so that only the action kind is matched.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LogHelper.d("cloud", "ACTION_DOWN", null);
                // Set before the thread starts so that the loop's first check passes.
                isDown = true;
                // 按住期间循环发送开始/停止命令
                mPTZThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // isDown is checked only after a full start/stop pair. Once it is cleared,
                        // the loop always ends on a stop command, at most about 100 ms after
                        // release. A loop that a new press has replaced ends at the same check.
                        while (isDown && mPTZThread == Thread.currentThread()) {
                            // Each pass sends a start (isStop false) and then, 50 ms later, a stop
                            // (isStop true). Holding for one second sends about ten such pairs.
                            mListener.onControlClick(mType, false);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mListener.onControlClick(mType, true);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                mPTZThread.start();
                break;
            case MotionEvent.ACTION_MOVE:
                LogHelper.d("cloud", "ACTION_MOVE", null);
                break;
            // Lift, cancel and outside touches all end the hold in the same way, by clearing
            // isDown for the loop to see.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                LogHelper.d("cloud", "ACTION_UP", null);
                isDown = false;
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * onControlClick(type, isStop) is called from the hold loop's background thread, not the UI
     * thread. onLocateConfirmClick receives a wheel value from 0 to 999.
     */
    public interface OnPTZControlClickListener {
        void onControlClick(PTZCtrlType type);

        void onControlClick(PTZCtrlType type, boolean isStop);

        void onLocateConfirmClick(int presetId);
    }

    /**
     * Replaces any earlier listener. Setting null makes onClick ignore every click.
     */
    public void setOnPTZControlClickListener(OnPTZControlClickListener listener) {
        mListener = listener;
    }

}
