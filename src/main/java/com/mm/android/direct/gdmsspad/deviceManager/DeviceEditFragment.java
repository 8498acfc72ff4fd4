/*
 * Adds or edits one device record, where the device is reached by serial number, a DDNS name or an
 * IP address depending on an integer type. Arguments give the mode ("update" loads a stored device
 * by id, anything else starts a new Device whose id -1 marks it unsaved) and the title theme;
 * onCreate reads them before onCreateView fills the form. The title's right button validates and
 * writes the form straight to the database. The preview button validates and logs in on a worker
 * thread, going through a password-change activity when the credentials are admin/admin, then
 * syncs time and channel names and asks for live preview. Type 5 instead hands the form on to
 * SmartConfigFragment, and results come back through handleMessege for the stream spinners and
 * onActivityResult for the scanner and password change.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDKDEV_UPGRADE_STATE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Define;
import com.mm.logic.utility.StringUtility;
import com.mm.logic.utility.TimeUtils;
import com.mm.widgets.edittext.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Serves as click listener only for the preview and next buttons; the other views get their own
 * anonymous listeners.
 */
public class DeviceEditFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Maximum device name length in characters after trimming, checked in validate.
     */
    private final static int NAME_LENGHT = 80;
    
    private ClearEditText mDeviceNameEidt;
    
    private ClearEditText mSNEdit;
    
    private ClearEditText mAddressEdit;
    
    private ClearEditText mPortEdit;
    
    private ClearEditText mPasswordEdit;
    
    private ClearEditText mUsernameEdit;
    
    private TextView mDeviceTypeText;
    
    private TextView mLiveStreamText;
    
    private TextView mPlaybackStreamText;
    
    private View mContentLayout;
    
    private View mAddressLayout;
    
    private View mSNLayout;
    
    private View mPortLayout;
    
    private View mLiveStreamLayout;
    
    private View mPlaybackStreamLayout;
    
    private View mStartLiveBtn;
    
    private CommonTitle mTitle;
    
    private int mTitleTheme;
    
    private int mLiveStreamType;
    
    private int mPlaybackStreamType;
    
    private String mType;
    
    private Device mDevice;
    
    private ImageView mQrcodeBtn;
    
    /**
     * Highest accepted port; validate rejects anything above it or at or below zero.
     */
    private final static int PORT_MAX = 65535;
    
    /**
     * Live stream choices: main stream has id 0 and extra stream id 1, so each id equals its list
     * index.
     */
    private List<SpinnerItem> mLiveStreamTypeList = new ArrayList<SpinnerItem>();
    
    /**
     * Playback choices use ids 1 and 2, one above their list index, which setStreamType handles by
     * subtracting one.
     */
    private List<SpinnerItem> mPlayStreamTypeList = new ArrayList<SpinnerItem>();
    
    private View mDeviceTypeLayout;
    
    /**
     * Access type of the device: 0 and 4 use the serial field, 1 to 3 the address field, 5 the
     * smart-config path. It drives the layout, the type label, getIP and validation.
     */
    private int mDeviceType = 0;
    
    /**
     * Device used by the current test login; set on the worker thread after a successful login or
     * reloaded from the id the password change returns, then adopted as mDevice in startOpration.
     */
    private Device mTempDevice = null;
    
    /**
     * Login from the last successful test; startOpration uses its handle for every SDK call it
     * makes.
     */
    private LoginHandle mLoginHanle = null;
    private View mNextBtn;
    /**
     * Address suffixes shown as hint and prefilled on focus by setAddressHint for types 1 and 2.
     */
    private final static  String QUOCK_DDNS_HINT=".quickddns.com";
    private final static  String DAHUA_DDNS_HINT=".amcrestddns.com";
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the form
        // stays reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.device_edit_fragment_layout, container, false);
        initViewElement(view);
        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the stream lists, mType and mDevice are ready when
        // initViewElement calls setData.
        initData();
    }
    
    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    private void initData()
    {
		mTitleTheme = getArguments().getInt("titleTheme", 0);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Both lists are cleared and rebuilt, so a second onCreate does not duplicate entries.
            mLiveStreamTypeList.clear();
            String main_stream = getString(R.string.dev_stream_main);
            String add_stream = getString(R.string.dev_stream_extra);
            SpinnerItem item1 = new SpinnerItem(main_stream, 0);
            SpinnerItem item2 = new SpinnerItem(add_stream, 1);
            mLiveStreamTypeList.add(item1);
            mLiveStreamTypeList.add(item2);
            mPlayStreamTypeList.clear();
            SpinnerItem item3 = new SpinnerItem(main_stream, 1);
            SpinnerItem item4 = new SpinnerItem(add_stream, 2);
            mPlayStreamTypeList.add(item3);
            mPlayStreamTypeList.add(item4);
            // "update" loads the stored device; any other value, including "add" or none, creates
            // a blank device.
            mType = bundle.getString("editType");
	        if ("update".equals(mType))
	        {
	            int devId = bundle.getInt("deviceId", -1);
	            // If no device has this id, mDevice stays null and setData leaves the form empty.
	            mDevice = DeviceManager.instance().getDeviceByID(devId);
	            if (mDevice != null)
	            {
	            	mDeviceType = mDevice.getDeviceType();
	            }
	        }
            else
            {
            	mDeviceType = getArguments().getInt("type");
            	mDevice = new Device();
                // Id -1 is the marker every later step uses to tell an unsaved device from a
                // stored one.
                mDevice.setId(-1);
            }
        }
        
    }
    
    private void initViewElement(View parent)
    {
        if (parent != null)
        {
            mContentLayout = parent.findViewById(R.id.content_layout);
            mDeviceTypeLayout = parent.findViewById(R.id.devicemanager_devicetype_layout);
            mDeviceTypeText = (TextView) parent.findViewById(R.id.devicemanager_devicetype_text);
            mDeviceNameEidt = (ClearEditText) parent.findViewById(R.id.devicemanager_name_edittext);
            mAddressLayout = parent.findViewById(R.id.devicemanager_adress_layout);
            mAddressEdit = (ClearEditText) parent.findViewById(R.id.devicemanager_adress_edittext);
            mSNLayout = parent.findViewById(R.id.devicemanager_sn_layout);
            mSNEdit = (ClearEditText) parent.findViewById(R.id.devicemanager_sn_edittext);
            mQrcodeBtn = (ImageView) parent.findViewById(R.id.devicemanager_qrcode_btn);
            mPortLayout = parent.findViewById(R.id.devicemanager_port_layout);
            mPortEdit = (ClearEditText) parent.findViewById(R.id.devicemanager_port_edittext);
            mUsernameEdit = (ClearEditText) parent.findViewById(R.id.devicemanager_username_edittext);
            mPasswordEdit = (ClearEditText) parent.findViewById(R.id.devicemanager_password_edittext);
            TextView liveTitle = (TextView) parent.findViewById(R.id.devicemanager_livepreview_title);
            liveTitle.setText(StringUtility.addColon(getString(R.string.fun_preview)));
            mLiveStreamText = (TextView) parent.findViewById(R.id.devicemanager_livepreview_text);
            mLiveStreamLayout = parent.findViewById(R.id.devicemanager_livepreview_layout);
            TextView play = (TextView) parent.findViewById(R.id.devicemanager_playback_title);
            play.setText(StringUtility.addColon(getString(R.string.fun_playback)));
            mPlaybackStreamText = (TextView) parent.findViewById(R.id.devicemanager_playback_text);
            mPlaybackStreamLayout = parent.findViewById(R.id.devicemanager_playback_layout);
            mStartLiveBtn = parent.findViewById(R.id.devicemanager_livepreview_btn);
            mNextBtn = parent.findViewById(R.id.devicemanager_next);
            // Only these two buttons go through onClick; the rest get listeners below.
            mStartLiveBtn.setOnClickListener(this);
            mNextBtn.setOnClickListener(this);
            mQrcodeBtn.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    openBarCode();
                    
                }
            });
            mLiveStreamLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Request code 25 comes back as the message code in handleMessege and selects
                    // the live list there; 26 does the same for playback.
                    goToSpinner(mLiveStreamTypeList, getString(R.string.fun_preview), 25);
                    
                }
            });
            mPlaybackStreamLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    goToSpinner(mPlayStreamTypeList, getString(R.string.fun_playback), 26);
                    
                }
            });
            // Title setup reads mType and mDeviceType, so it must follow initData; setData then
            // fills the fields and shows the rows for the device type.
            initTitle(parent);
            setData();
        }
    }

    private void initTitle(View parent)
    {
        mTitle = (CommonTitle) parent.findViewById(R.id.common_title);
        mTitle.setTheme(mTitleTheme);
        // Editing takes priority over the type for the title text, then type 5 gets the
        // smart-config title, and anything else the add title.
        if ("update".equals(mType))
        {
            mTitle.setTitleText(getString(R.string.dev_fun_edit));
        }
        else if(mDeviceType==5)
        {
        	 mTitle.setTitleText(getString(R.string.smartconfig_title));
        }
        else
        {
            mTitle.setTitleText(getString(R.string.dev_add_device));
        }
        mTitle.setLeftVisibility(View.VISIBLE);
		// In add mode the left button is a back arrow that pops this fragment; otherwise it is a
		// close icon that sends message 8 to the main fragment.
		if ("add".equals(mType)) {
			mTitle.setLeftIcon(R.drawable.common_title_back);
		} else {
			mTitle.setLeftIcon(R.drawable.common_title_close);
		}
        mTitle.setLeftListener(new TitleClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
				if ("add".equals(mType)) {
					getFragmentManager().popBackStack();
				} else {
					sendToActivity(8, null, R.id.main_fragment);
				}
            }
        });
        // INVISIBLE rather than GONE hides save for smart config while keeping its space; that
        // flow continues with the next button instead.
        int itemVisivity = View.VISIBLE;
        if(mDeviceType==5)
        {
        	itemVisivity=View.INVISIBLE;
        }
        mTitle.setRightVisibility(itemVisivity);
        mTitle.setRightListener(new TitleClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Saves with reload so the device list is told to refresh.
                saveDevice(true);
                
            }
        });
        // Themes 0 and 1 show the form with no background, 2 and 3 on the popup background; other
        // themes leave it as laid out.
        switch (mTitleTheme)
        {
            case 0:
            case 1:
                mContentLayout.setBackgroundDrawable(null);
                break;
            case 2:
            case 3:
                mContentLayout.setBackgroundResource(R.drawable.common_popup_form_bg);
                break;
            default:
                break;
        }
    }
    
    private void goToSpinner(List<SpinnerItem> list, String title, int requestCode)
    {
        // The adapter is built over the same SpinnerItem list, so the checked flags set by
        // setStreamType show as the current choice.
        CommonSpinnerFragment spinner = CommonSpinnerFragment.createInstance(new SpinnerAdapter(list, false,
                getActivity()));
        Bundle bundle = CommonSpinnerFragment.getBundleByParams(title, false, requestCode);
        // The spinner gets this fragment's theme so its title matches.
        bundle.putInt("titleTheme", mTitleTheme);
        spinner.setArguments(bundle);
        goSpinner(spinner);
    }
    
    private void setData()
    {
		if ("add".equals(mType)) {
			// New devices start with admin/admin; leaving those unchanged makes the test path
			// demand a password change.
			mPasswordEdit.setText("admin");
			mUsernameEdit.setText("admin");
			// Live 1 is index 1 of the live list and playback 2 is index 1 of the playback list,
			// so both rows start on the extra stream.
			setStreamType(1, 2);
		} else if ("update".equals(mType)) {
			if (mDevice == null) {
				return;
			}
			// The stored address goes into the serial or address field chosen by the device type.
			setIP(mDeviceType, mDevice);
			mDeviceNameEidt.setText(mDevice.getDeviceName());
			mPasswordEdit.setText(mDevice.getPort());

			mUsernameEdit.setText(mDevice.getUserName());
			mPortEdit.setText(mDevice.getPort());
			mPasswordEdit.setText(mDevice.getPassWord());
			setStreamType(mDevice.getPreviewType(), mDevice.getPlaybackType());
		}

		// Runs in both modes so the rows and label follow mDeviceType; setAddressHint reads the
		// type too and comes after it.
		setUIByDevType(mDeviceType);
		setAddressHint();

    }
    
    private void setIP(int type, Device device)
    {
        if (device != null)
        {
            // Type 5 and unknown types fill neither field.
            switch (type)
            {
                case 0:
                case 4:
                    mSNEdit.setText(device.getIp());
                    break;
                case 1:
                case 2:
                case 3:
                    mAddressEdit.setText(device.getIp());
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Public so a holder of this fragment can fill the serial field; it does nothing while mSNEdit
     * is still null, before the view exists.
     */
    public void setSN(String sn)
    {
        if (mSNEdit != null)
        {
            mSNEdit.setText(sn);
        }
    }
    
    private void goSpinner(Fragment fragment)
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The right pane is hidden, not removed, and the spinner is added into its own container;
        // popping the back stack entry shows the pane again.
        Fragment right = fm.findFragmentById(R.id.right_fragment);
        ft.hide(right);
        ft.add(R.id.spinner_fragment, fragment);
        ft.addToBackStack(null);
        // Allows the commit even after state is saved, at the cost of losing the transaction if
        // the activity is recreated.
        ft.commitAllowingStateLoss();
    }
    
    @Override
    public void handleMessege(Message msg)
    {
        if (msg.getData() != null)
        {
            int what = msg.what;
            Bundle bundle = msg.getData();
            // position is the index picked in the list; the stored type is that item's id, so
            // picking the second playback entry stores 2.
            int position = bundle.getInt("position");
            SpinnerItem item = null;
            switch (what)
            {
                case 25:
                    item = mLiveStreamTypeList.get(position);
                    mLiveStreamText.setText(item.title);
                    mLiveStreamType = item.id;
                    break;
                case 26:
                    item = mPlayStreamTypeList.get(position);
                    mPlaybackStreamText.setText(item.title);
                    mPlaybackStreamType = item.id;
                    break;
                default:
                    break;
            }
        }
    }
    
    private void setStreamType(int liveSteam, int playbackSteam)
    {
        // Marks exactly one live entry checked, at index liveSteam; for example 0 checks main and
        // unchecks extra.
        for (int i = 0; i < mLiveStreamTypeList.size(); i++)
        {
            if (i == liveSteam)
            {
                mLiveStreamTypeList.get(i).isChecked = true;
            }
            else
            {
                mLiveStreamTypeList.get(i).isChecked = false;
            }
        }
        mLiveStreamType = liveSteam;
        
        for (int i = 0; i < mPlayStreamTypeList.size(); i++)
        {
            // Playback values are 1-based: value 1 checks index 0 and value 2 checks index 1.
            if (i == playbackSteam - 1)
            {
                mPlayStreamTypeList.get(i).isChecked = true;
            }
            else
            {
                mPlayStreamTypeList.get(i).isChecked = false;
            }
        }
        mPlaybackStreamType = playbackSteam;
        
        // Values must be 0 or 1 for live and 1 or 2 for playback, otherwise get throws
        // IndexOutOfBoundsException.
        mLiveStreamText.setText(mLiveStreamTypeList.get(liveSteam).title);
        mPlaybackStreamText.setText(mPlayStreamTypeList.get(playbackSteam - 1).title);
        
    }
    
    private void setUIByDevType(int type)
    {
        // Types 0 and 4 show only the serial row, 1 only the address row, 2 and 3 the address and
        // port rows; unknown types change nothing.
        switch (type)
        {
            case 0:
            case 4:
                {
                    
                    mPortLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.GONE);
                    mSNLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                {
                    mPortLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mSNLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
            {
                mPortLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mSNLayout.setVisibility(View.GONE);
            }
            break;
            case 3:
                {
                    mPortLayout.setVisibility(View.VISIBLE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mSNLayout.setVisibility(View.GONE);
                }
                break;
            case 5:
                {
                    
                    // Type 5 also hides the type row and swaps the preview button for the next
                    // button.
                    mPortLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.GONE);
                    mSNLayout.setVisibility(View.VISIBLE);
                    mDeviceTypeLayout.setVisibility(View.GONE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mStartLiveBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Stores the shown type so later getIP and validate calls match the visible fields.
        mDeviceType = type;
        // The label starts as the IP/domain text, which type 3, type 5 and unknown types keep.
        String texStr = getString(R.string.ip_domian);
        switch (mDeviceType)
        {
            case 0:
            case 4:
                texStr = getString(R.string.p_to_p);
                break;
            case 3:
                texStr = getString(R.string.ip_domian);
                break;
            case 1:
                texStr = getString(R.string.quick_ddns);
                break;
            case 2:
            texStr = getString(R.string.dahua_ddns);
            break;
            default:
                break;
        }
        mDeviceTypeText.setText(texStr);
        
    }
    
    /**
     * 保存设备信息
     * 
     * @param reload
     *            是否刷新列表
     */
    private boolean saveDevice(boolean reload)
    {
        // Returns true when validation passes, whatever the write does; the id decides between add
        // and update.
        if (validate())
        {
            if (mDevice.getId() == -1)
            {
                addNewDevice(reload);
            }
            else
            {
                updateDevice(reload);
            }
            return true;
        }
        return false;
    }
    
    private void openBarCode()
    {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // When nested, the scan is started from the parent fragment so the result is delivered
        // through it.
        if (getParentFragment() == null)
        {
            startActivityForResult(intent, 101);
        }
        else
        {
            getParentFragment().startActivityForResult(intent, 101);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The switch is on resultCode, not requestCode: the password-change screen must finish
        // with 123 and the scanner with 101.
        switch (resultCode)
        {
        	case 123:
            if(data!=null)
            {
            	boolean result = data.getBooleanExtra("ChangePWOK", false);
                int devId= data.getIntExtra("deviceID", -1);
                final String pwd= data.getStringExtra("newPwd");
                // Reloads the device by the returned id so startOpration works on the stored
                // record.
                mTempDevice= DeviceManager.instance().getDeviceByID(devId);
                // On failure the test's login is released, the device inserted during the test is
                // removed and no login work continues.
                if(result&&devId!=-1)//如果修改密码成功,继续操作
                {	
                    // The device calls block, so they run off the UI thread like the test login.
                    showProgressDialog(getString(R.string.common_msg_wait), false);
                    new Thread()
                    {
                        public void run()
                        {
                            startOpration(pwd);
                        }
                    }.start();
                }
                else
                {
                    LoginManager.instance().release(String.valueOf(devId));
                    if (mDevice.getId() == -1)
                    {
                        DeviceManager.instance().delDeviceById(devId);
                    }
                	showToast(R.string.common_msg_pwd_modify_faild);
                }
            }
        	break;
            case 101:
                // The scanner returns its text in the "request" extra, which goes into the serial
                // field.
                setSN(data.getStringExtra("request"));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void showUpdateDialog(final int stringID)
    {
        // Called from startOpration's worker thread, so the dialog is built on the UI thread.
        getActivity().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Not cancelable, so the only way out is confirm, which always goes on to preview.
                new AlertDialog.Builder(getActivity()).setMessage(stringID)
                        .setTitle(R.string.common_msg_title).setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                startPreview();
                                dialog.dismiss();
                            }
                        }).show();
                
            }
        });
    }
    
    private boolean checkWIFI()
    {
    	// Only the Wi-Fi network's state counts; being online over another network does not pass.
    	ConnectivityManager connManager=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo= connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo.getState()!=NetworkInfo.State.CONNECTED)
        {
        	showToast(R.string.smartconfig_msg_no_wifi);
            return false;
        }
        return true;
    }
    
    
    private void onTestClick(final boolean online)
    {
        // Validation runs on the UI thread before any work, so a failure shows no progress dialog.
        if (!validate())
        {
            return;
        }
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread()
        {
            public void run()
            {
                
                Device dev = null;
                // A new device gets a database row with one channel before login, so the login has
                // an id; the row is deleted again if login fails.
                if (mDevice.getId() == -1)
                {
                    dev = insertDevice2DB(1);
                    
                }
                else
                {
                    // For a stored device a separate copy is built from the form, so mDevice keeps
                    // the saved values until startOpration adopts the copy.
                    dev = new Device();
                    dev.setId(mDevice.getId());
                    dev.setDeviceName(mDeviceNameEidt.getText().toString().trim());
                    dev.setIp(getIP(mDeviceType));
                    dev.setPort(mPortEdit.getText().toString().trim());
                    dev.setUserName(mUsernameEdit.getText().toString().trim());
                    dev.setPassWord(mPasswordEdit.getText().toString().trim());
                    dev.setChannelCount(mDevice.getChannelCount());
                    dev.setUid(mDevice.getUid());
                    dev.setPreviewType(mLiveStreamType);
                    dev.setPlaybackType(mPlaybackStreamType);
                    dev.setDeviceType(mDeviceType);
                }
                // Ends the old session when saved connection details differ from the form, so this
                // login uses the new ones.
                logoutIfChanged();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
                // A handle of 0 means the login failed; errorCode is turned into a message for the
                // toast.
                if (loginHandle.handle == 0)
                {
                    String error = ErrorHelper.getError(loginHandle.errorCode, getActivity());
                    showToast(error);
                    if (mDevice.getId() == -1)
                    {
                        DeviceManager.instance().delDeviceById(dev.getId());
                    }
                    hindProgressDialog();
                }
                else
                {
                	long curTime=System.currentTimeMillis();
                	Calendar calendar=Calendar.getInstance();
                	calendar.setTimeInMillis(curTime);
                	// The current local time is converted to the SDK's time structure and written
                	// to the device; failure is only logged.
                	NET_TIME netTime =TimeUtils.Calendar2NetTime( calendar);
                	boolean result=INetSDK.SetupDeviceTime(loginHandle.handle, netTime);
                	if(result)
                	{
                		Log.d("DeviceEdit", "setup time successful");
                	}
                	else
                	{
                		Log.d("DeviceEdit", "setup time fail");
                	}
                    
                    // Stored for startOpration, which may run later from onActivityResult on
                    // another thread.
                    mLoginHanle = loginHandle;
                    mTempDevice = dev;
                    String username= mUsernameEdit.getText().toString().trim();
                    String pwd= mPasswordEdit.getText().toString().trim();
                    // Exactly admin/admin after trimming forces a password change: the progress
                    // dialog closes and PasswordChangeActivity opens with request 123, and work
                    // resumes in onActivityResult.
                    if("admin".equals(username)&&"admin".equals(pwd))
                    {
                    	hindProgressDialog();
                    	   getActivity().runOnUiThread(new Runnable()
                           {
                               public void run()
                               {
                            	   Intent intent=new Intent();   
                            	   intent.setClass(getActivity(), PasswordChangeActivity.class);
                            	   intent.putExtra("device_id", mTempDevice.getId());
                            	   intent.putExtra("device", mTempDevice);
                            	   if(getParentFragment() == null)
                                   {//根据parent自己来判断是由外层容器还是本来启动
                                      startActivityForResult(intent, 123);
                                   }
                                   else
                                   {
                                      getParentFragment().startActivityForResult(intent, 123);
                                   }
                                  
                               }
                           });
                    	  
                    }
                    else
                    {
                    	// Other credentials continue on this worker thread with no new password.
                    	startOpration("");
                    }
                  
            	}
            }
        }.start();
    }
    
    /**
     * Passwords are limited to 32 bytes of UTF-8, not 32 characters. An empty password passes.
     */
    private boolean checkPasswordLen()
    {
        byte[] password = null;
        try
        {
            // Example: eleven CJK characters take 33 bytes in UTF-8 and fail, while 32 ASCII
            // letters pass.
            password = mPasswordEdit.getText().toString().trim().getBytes("utf-8");
            if (password.length <= 32)
            {
                return true;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            
            e.printStackTrace();
        }
        return false;
    }
    
    private boolean updateDevice(boolean reload)
    {
        // Must run before the setters below, because it compares the values still held in mDevice
        // with the form.
        logoutIfChanged();
        
        mDevice.setIp(getIP(mDeviceType));
        mDevice.setPort(mPortEdit.getText().toString().trim());
        mDevice.setDeviceName(mDeviceNameEidt.getText().toString().trim());
        mDevice.setUserName(mUsernameEdit.getText().toString().trim());
        mDevice.setPassWord(mPasswordEdit.getText().toString().trim());
        mDevice.setChannelCount(mDevice.getChannelCount());
        mDevice.setPreviewType(mLiveStreamType);
        mDevice.setPlaybackType(mPlaybackStreamType);
        mDevice.setDeviceType(mDeviceType);
        DeviceManager.instance().updateDevice(mDevice);
        // Refreshes the pre-login data kept by INameSolution so later logins use the new details.
        INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
        if (reload)
        {
            // reload posts message 29 to the main fragment; the title then shows the saved name
            // either way.
            postToActivity(29, null, R.id.main_fragment);
            
        }
        mTitle.setTitleText(mDevice.getDeviceName());
        return true;
    }
    
    private void logoutIfChanged()
    {
        // Only stored devices can have a session to end; unsaved ones with id -1 are skipped.
        if (mDevice.getId() != -1)
        {
            
            // Any difference in type, address, port, username or password logs out; the address
            // goes through getIP, so serial numbers are compared upper-cased as they are stored.
            if (mDevice.getDeviceType() != mDeviceType || !mDevice.getIp().equals(getIP(mDeviceType))
                    || !mDevice.getPort().equals(mPortEdit.getText().toString().trim())
                    || !mDevice.getUserName().equals(mUsernameEdit.getText().toString().trim())
                    || !mDevice.getPassWord().equals(mPasswordEdit.getText().toString().trim()))
            {
                LoginModule.instance().logOut(mDevice.getId());
            }
        }
    }
    
    private Device insertDevice2DB(int channelCount)
    {
        Device dev;
        try
        {
            // Each new device gets a random UUID as its uid.
            UUID uuid = UUID.randomUUID();
            dev = new Device();
            dev.setDeviceName(mDeviceNameEidt.getText().toString().trim());
            dev.setIp(getIP(mDeviceType));
            dev.setPort(mPortEdit.getText().toString().trim());
            dev.setUserName(mUsernameEdit.getText().toString().trim());
            dev.setPassWord(mPasswordEdit.getText().toString().trim());
            dev.setChannelCount(channelCount);
            dev.setUid(uuid.toString().trim());
            dev.setPreviewType(mLiveStreamType);
            dev.setPlaybackType(mPlaybackStreamType);
            dev.setDeviceType(mDeviceType);
            DeviceManager.instance().addDevice(dev);
            // The new row's id is read from the "devices" sequence after the insert; on -1 no
            // channels are added and the device keeps id -1.
            int dev_id = DBHelper.instance().getSequence("devices");
            if (dev_id != -1)
            {//插入默认通道和报警
                // Creates channelCount channels and 20 alarm-out entries, named from the given
                // string resources.
                ChannelManager.instance().insertChannelsByDid(dev_id, channelCount,
                        getActivity().getString(R.string.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(dev_id,
                		20, getActivity().getString(R.string.fun_alarm_out));
            }
            dev.setId(dev_id);
        }
        catch (Exception e)
        {
            // Any exception shows a toast and yields null, which callers treat as no device.
            showToast(R.string.dev_insert_database_error);
            e.printStackTrace();
            dev = null;
        }
        return dev;
    }
    
    /**
     * 新增设备，写入数据库
     */
    private boolean addNewDevice(boolean reload)
    {
        
        // Starts with one channel; the channel count used for the test insert is the same.
        Device dev = insertDevice2DB(1);
        if (dev != null)
        {
            // Adopting the inserted device gives mDevice a real id, so a later save updates
            // instead of inserting again.
            mDevice = dev;
            if (reload)
            {//根据头部theme，判断选择回发哪个fragment
                // Theme 0 posts message 27 to the main fragment, theme 2 posts 27 with the new
                // deviceId to target 0, and themes 1 and 3 notify nothing.
                if (mTitleTheme == 0)
                {
                    postToActivity(27, null, R.id.main_fragment);
                }
                else if (mTitleTheme == 2)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceId", mDevice.getId());
                    postToActivity(27, bundle, 0);
                }
                
            }
            return true;
        }
        return false;
    }
    
    /**
     * 通过设备的类型，获取设备的信息，如果通过域名则返回域名的值，如果通过序列号，就返回序列号的值，如果通过ip地址，就返回ip地址的值，其中序列号获取的时候需要转化成大写
     */
    private String getIP(int type)
    {
        // Unknown types return null.
        String ip = null;
        switch (type)
        {
            case 0:
            case 4:
            case 5:
                // Types 0, 4 and 5 read the serial field upper-cased, so "ab12cd" becomes
                // "AB12CD"; type 1 upper-cases the address and types 2 and 3 keep it as typed.
                ip = mSNEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 1:
                ip = mAddressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 2:
            ip = mAddressEdit.getText().toString().trim();
            break;
            case 3:
                ip = mAddressEdit.getText().toString().trim();
                break;
            default:
                break;
        }
        return ip;
    }
    
    private void onNextClick()
    {
    	// Both checks must pass; validate runs first, so Wi-Fi is only checked for a valid form.
    	if(!validate()||!checkWIFI())//验证通过后
    	{
    		return;
    	}
    	// This fragment's own argument bundle is changed and passed on, so theme 0 becomes 1 for
    	// the next screen.
    	Bundle bundle=getArguments();
		 if(bundle.getInt("titleTheme")== 0)
         {
        	 bundle.putInt("titleTheme", 1);
         }
    	// The device passed on carries no id, port or type; SmartConfigFragment gets it under
    	// "device".
    	Device dev=new Device();
        dev.setDeviceName(mDeviceNameEidt.getText().toString().trim());
        dev.setIp(getIP(mDeviceType));
        dev.setUserName(mUsernameEdit.getText().toString().trim());
        dev.setPassWord(mPasswordEdit.getText().toString().trim());
        dev.setPreviewType(mLiveStreamType);
        dev.setPlaybackType(mPlaybackStreamType);
    	bundle.putSerializable("device", dev);
    	SmartConfigFragment smartConfig=new SmartConfigFragment();
    	smartConfig.setArguments(bundle);
    	switchContent( smartConfig);
    }
    
    private void switchContent(Fragment fragment)
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the right pane with a back stack entry, so back returns to this form.
        ft.replace(R.id.right_fragment, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * 设备输入框输入验证
     */
    private boolean validate()
    {
        // Checks stop at the first failure, which shows a toast and focuses the field: name empty,
        // name characters, name length, duplicate name, address empty, duplicate device, port,
        // username, password length.
        if (mDeviceNameEidt.getText().toString().trim().length() == 0)
        {
            showToast(R.string.dev_msg_name_null);
            mDeviceNameEidt.requestFocus();
            return false;
        }
        else if (!StringUtility.stringFilter(mDeviceNameEidt.getText().toString().trim()))
        {
            showToast(R.string.common_name_invalid);
            mDeviceNameEidt.requestFocus();
            return false;
        }
        else if (mDeviceNameEidt.getText().toString().trim().length() > NAME_LENGHT)
        {
            showToast(R.string.remote_chn_chn_name_too_long);
            mDeviceNameEidt.requestFocus();
            return false;
        }
        else if (mDevice != null
                && !mDeviceNameEidt.getText().toString().trim().equals(mDevice.getDeviceName())
                && DeviceManager.instance().isNameExist(mDeviceNameEidt.getText().toString().trim(),
                        0))
        {
            showToast(R.string.dev_msg_dev_exsit);
            mDeviceNameEidt.requestFocus();
            return false;
        }
        else if (getIP(mDeviceType).length() == 0)
        {
            switch (mDeviceType)
            {
                case 0:
                case 4:
                    showToast(R.string.dev_msg_sn_null);
                    mSNEdit.requestFocus();
                    break;
                default:
                    showToast(R.string.dev_msg_ip_null);
                    mAddressEdit.requestFocus();
                    break;
            }
            
            return false;
        }
        else if (mDevice != null
                && (!getIP(mDeviceType).equals(mDevice.getIp()) || !mPortEdit.getText().toString().trim()
                        .equals(mDevice.getPort()))
                && DeviceManager.instance().isDevExist(mDeviceNameEidt.getText().toString().trim(),
                        getIP(mDeviceType).toUpperCase(Locale.US), mPortEdit.getText().toString().trim(),
                        0))
        {
            switch (mDeviceType)
            {
                case 0:
                case 4:
                    showToast(R.string.dev_msg_dev_exsit);
                    mSNEdit.requestFocus();
                    break;
                default:
                    showToast(R.string.dev_msg_dev_exsit);
                    mAddressEdit.requestFocus();
                    break;
            }
            
            return false;
        }
        else if (mPortEdit.getText().toString().length() == 0)
        {
            showToast(R.string.dev_msg_port_null);
            mPortEdit.requestFocus();
            return false;
        }
        else
        {
            try
            {
                // The port text is parsed as typed, so a space makes parseInt throw and counts as
                // invalid; 65536 and 0 fail, 1 and 65535 pass.
                int port = Integer.parseInt(mPortEdit.getText().toString());
                if (port > PORT_MAX || port <= 0)
                {
                    showToast(R.string.dev_msg_port_invalid);
                    mPortEdit.requestFocus();
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToast(R.string.dev_msg_port_invalid);
                mPortEdit.requestFocus();
                return false;
            }
        }
        if (mUsernameEdit.getText().toString().trim().length() == 0)
        {
            showToast(R.string.dev_msg_username_null);
            mUsernameEdit.requestFocus();
            return false;
        }
        else if (!StringUtility.stringFilter(mUsernameEdit.getText().toString().trim()))
        {
            showToast(R.string.common_name_invalid);
            mUsernameEdit.requestFocus();
            return false;
        }
        else if (!checkPasswordLen())
        {
            showToast(R.string.dev_msg_password_invalid);
            mPasswordEdit.requestFocus();
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.devicemanager_livepreview_btn:
                onTestClick(true);
                break;
            case R.id.devicemanager_next:
                onNextClick();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 启动预览
     */
    private void startPreview()
    {
        
        // Only normal channels of mDevice are sent, as message 5 with "channelIds".
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : channels) {
			// The loop breaks once indexOf reports 256 or more, so with distinct channels only the
			// first 256 ids are sent.
			if (channels.indexOf(channel) >= 256) {
				break;
			}
			ids.add(channel.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("channelIds", ids);
        postToActivity(5, bundle, 0);
        
    }
    
    private void setAddressHint()
    {
    	// Types without a suffix get an empty hint, so the focus listener below fills in nothing
    	// for them.
    	String hint="";
    	switch (mDeviceType)
        {
            case 1:
                hint=QUOCK_DDNS_HINT;
                break;
            case 2:
            	hint=DAHUA_DDNS_HINT;
            	break;
           default:
        	   break;
        }
    	  mAddressEdit.setHint(hint);
    	 String address= mAddressEdit.getText().toString().trim();
    	 // A suffix left in the field as text is cleared when the form loads, so it is not kept as
    	 // the address.
    	 if(DAHUA_DDNS_HINT.equals(address)||QUOCK_DDNS_HINT.equals(address))
    	 {
    		 mAddressEdit.setText("");
    	 }
    	 final String finalHint=hint;
    	 mAddressEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener()
    	 {

			@Override
			public void onFocusChangeEX(View v, boolean hasFocus)
			{
				 // When the empty field gains focus it is filled with the suffix and the cursor
				 // put at its start, so typing "cam1" gives cam1 followed by the suffix.
				 if(mAddressEdit.getText().toString().length()==0)
				 {
					 if(hasFocus)
					 {
						 mAddressEdit.setText(finalHint);
						 mAddressEdit.setSelection(0);
					 }
				 }
			}
    		 
    	 });
    }
    
    
    
    /**
     * Continues after a successful login on a worker thread, either the test thread or the one
     * that onActivityResult starts after a password change. mLoginHanle and mTempDevice must
     * already be set.
     */
    public void startOpration(String newPwd)
    {//登录成功后开始操作
    	if(newPwd!=null&&newPwd!="")
    	{
    		 // This runs on a worker thread, so the field update is posted to the UI thread while
    		 // the stored device is updated here.
    		 getActivity().runOnUiThread(new Runnable()
    		 {
    		     public void run()
    		     {
    		         mPasswordEdit.setText(newPwd);
    		     }
    		 });
             mTempDevice.setPassWord(newPwd);
    		DeviceManager.instance().updateDevice(mTempDevice);            		
    	}
        // mDevice takes the tested device in both cases; for a new one the row already exists, for
        // a stored one the copy is written back and the pre-login data refreshed.
        if (mDevice.getId() == -1)
        {//添加操作
        	 mDevice=mTempDevice;
        }
        else
        {//更新操作
        	mDevice=mTempDevice;
        	DeviceManager.instance().updateDevice(mDevice);
            INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
        }//设置设备时间
        long curTime=System.currentTimeMillis();
    	Calendar calendar=Calendar.getInstance();
    	calendar.setTimeInMillis(curTime);
    	NET_TIME netTime =TimeUtils.Calendar2NetTime( calendar);
    	boolean result=INetSDK.SetupDeviceTime(mLoginHanle.handle, netTime);
    	if(result)
    	{
    		Log.d("DeviceEdit", "setup time successful");
    	}
    	else
    	{
    		Log.d("DeviceEdit", "setup time fail");
    	}
        List<String> aList = new ArrayList<String>();
        // A return of 0 means the names were read; they then replace the stored channel names of
        // the device.
        int ret = ChannelNameModule.instance().getChannelNames(mLoginHanle, -1, aList);
        if (ret == 0)
        {
            ChannelManager.instance().updateChannelNames(mDevice.getId(),
                    aList.toArray(new String[aList.size()]));
        }
        
        SDKDEV_UPGRADE_STATE_INFO info = new SDKDEV_UPGRADE_STATE_INFO();
        // Upgrade-state query with a ten-second timeout. State 0 or any unknown state goes straight
        // to preview. States 1 to 3 first show a dialog, and preview starts after it is confirmed.
        INetSDK.QueryDevState(mLoginHanle.handle, 89,
                info, Define.TIME_OUT_10SEC);// 查询升级状态
        switch (info.nState)
        {
            case 0:
                startPreview();
                break;
            case 1:
                showUpdateDialog(R.string.common_msg_regular_upgrade);// 普通升级
                break;
            case 2:
            	showUpdateDialog(R.string.common_msg_emergency_upgrade);
                break;
            case 3:
            	showUpdateDialog(R.string.common_msg_emergency_upgrade);
                break;
            default:
                startPreview();
                break;
        }
        // The login is released right after the state query, before any upgrade dialog is
        // confirmed, and the progress dialog closes.
        LoginManager.instance().release(String.valueOf(mDevice.getId()));
        hindProgressDialog();
    }

	
}
