/*
 * Lists all devices as checkable rows and turns the chosen devices into a QR-code string that
 * QRCodeActivity receives as "encodeResult". Other buttons open DeviceEditFragment in add mode for
 * a chosen device type, replacing the right_fragment container. onCreate fills mDevices and the
 * parallel mItems from the arguments, then onCreateView builds the title and list. Adapter indices
 * map directly into mDevices because both lists are built in the same order. The title's right
 * button toggles select-all, and the confirm view is enabled only while something is selected.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.CommonCheckAdapter;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.db.Device;
import com.mm.logic.utility.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class DeviceCardFragment extends BaseFragment
{
	/**
	 * Themes 0 and 1 clear the content background; themes 2 and 3 use the popup form background.
	 */
	private int mTitleTheme = 0;
    @InjectView(R.id.parent) private RelativeLayout mRootView;
    @InjectView(R.id.content_layout) private View mContentLayout;
    @InjectView(R.id.common_title) private CommonTitle mTitle;
    /** 右侧按钮，全选、取消全选 */
    @InjectView(R.id.title_right) private View mTitleRightBtn;
    @InjectView(R.id.common_list) private ListView mListView;
    @InjectView(R.id.confirm_parent) private View mConfirm;
    private CommonCheckAdapter mAdapter;
    /**
     * Entry i is built from mDevices entry i. Both lists stay null when the fragment has no
     * arguments.
     */
    private List<CommonItem> mItems;
    private List<Device> mDevices;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }
    
    private void initData()
    {
        Bundle bundle = getArguments();
        if (null != bundle)
        {
            mTitleTheme = bundle.getInt("titleTheme", 0);
            mDevices = DeviceModule.instance().getAllDevice(0, getActivity());
            mItems = new ArrayList<CommonItem>();
            for(Device device : mDevices)
            {
                CommonItem item = new CommonItem(device.getId(), device.getDeviceName());
                mItems.add(item);
            }
        }
    }
    /**
     * Bound to the view with id cancel. Each selected index picks mDevices at that index:
     * selection [0, 2] sends devices 0 and 2. An empty selection does nothing.
     */
    @InjectClickListener(R.id.cancel)
    private void confirmClick(View v)
    {
        List<Integer> selects = mAdapter.getSeletedList();
        if(!selects.isEmpty())
        {
            ArrayList<Device> lists = new ArrayList<Device>();
            for(int i = 0; i < selects.size(); i++)
            {
                lists.add(mDevices.get(selects.get(i)));
            }
            String desc = DeviceModule.instance().creatQRCodeString(lists);
                
            Intent intent =new Intent(getActivity(),QRCodeActivity.class);
            intent.putExtra("encodeResult",desc);
            startActivity(intent);
        }
    }
    @InjectClickListener(value = R.id.add_device, id2 = R.id.device_type_p2p, id3 = R.id.device_type_quick_ddns, id4 = R.id.device_type_dahua_ddns, id5 = R.id.device_type_smart_config)
    private void goDeviceEdit(View v)
    {
        Fragment newContent = new DeviceEditFragment();
        // add_device keeps 3; p2p gives 0, quick DDNS 1, dahua DDNS 2, smart config 5.
        int deviceType = 3;
        switch (v.getId())
        {
            case R.id.device_type_p2p:
                deviceType = 0;
                break;
            case R.id.device_type_quick_ddns:
                deviceType = 1;
                break;
            case R.id.device_type_dahua_ddns:
                deviceType = 2;
                break;
            case R.id.device_type_smart_config:
                deviceType = 5;
                break;
        }
        // Needs arguments to be set. The same Bundle is changed and handed on, so titleTheme
        // travels with it and this fragment's own arguments also gain type and editType.
        Bundle bundle = getArguments();
        bundle.putInt("type", deviceType);
        bundle.putString("editType", "add");
        newContent.setArguments(bundle);
        switchContent(newContent);
    }
    private void switchContent(Fragment newContent)
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.right_fragment, newContent);
        // Adding to the back stack lets Back restore this list. commitAllowingStateLoss lets the
        // commit go through after the state is saved, and the change is lost if that state is
        // restored later.
        transaction.addToBackStack(DeviceCardFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }
    private void initTitle()
    {
        mTitle.setTitleText(getString(R.string.common_dev_list));
        mTitle.setTheme(mTitleTheme);
        mTitle.setLeftVisibility(View.GONE);
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setRightIcon(R.drawable.devicemanager_softkey_selectall);
        mTitle.setRightListener(new TitleClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // The new state is the opposite of the clicked view's current selection. It is
                // applied to the right button, to every adapter row and to whether confirm is
                // enabled.
                boolean isSelected = !v.isSelected();
                mTitleRightBtn.setSelected(isSelected);
                mAdapter.changeAllSelect(isSelected);
                UIUtility.setEnabled(mConfirm, isSelected);
            }
        });
        // Themes outside 0–3 leave the background as the layout defines it.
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
        }
    }
    
    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.common_sectitle_list_btn_layout, container, false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViewElement uses the injected views, so it runs on the view that super.onCreateView
        // returned.
        initViewElement(view);
        return view;
    }
    
    private void initViewElement(View view)
    {
        initTitle();
        // The empty header goes in before setAdapter and shifts every list position by one.
        View header = new View(getActivity());
        mListView.addHeaderView(header);
        mAdapter = new CommonCheckAdapter(mItems, true, true, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // position counts the empty header view
                mAdapter.changeItemSelect(position - 1);
                // Keeps the select-all button in step after a single row changes.
                mTitleRightBtn.setSelected(mAdapter.isAllSelected());
                List<Integer> selects = mAdapter.getSeletedList();
                if(selects.size() == 0)
                {
                    UIUtility.setEnabled(mConfirm,false);
                }
                else
                {
                    UIUtility.setEnabled(mConfirm,true);
                }
            }
        });
        
        // Nothing is selected yet, so confirm starts disabled.
        UIUtility.setEnabled(mConfirm, false);
    }
    /**
     * This fragment handles no messages.
     */
    @Override
    public void handleMessege(Message msg)
    {
        
    }
    
}
