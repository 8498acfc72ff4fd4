/*
 * Central login helper for stored devices. It turns a Device into the parameter objects used by
 * the name-solution and login layers, and picks the account domain for fetching device lists. It
 * is also the ILoginListener attached to LoginManager: when a real login is reported,
 * onDeviceRealLogin rejects devices this build must not accept, and otherwise refreshes channel
 * names, the VTO flag and the zero-channel preview flag in the database. Logout and disconnect
 * callbacks are forwarded to the registered ILoginStateChangeListener objects. One lazily created
 * instance holds the listener list, and creating it registers both P2P servers with INameSolution.
 */
package com.mm.buss.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.Api.LoginParam;
import com.mm.Component.Login.ILoginListener;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.oem.OEMMoudle;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Define;
import com.mm.logic.utility.StringUtility;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginModule implements ILoginListener {
	
	/**
	 * Receivers of forwarded logout and disconnect callbacks; null entries are skipped when
	 * forwarding.
	 */
	private ArrayList<ILoginStateChangeListener> mListeners;
	private static LoginModule mModule;

	private static final String P2PURL = "p2pview.example";
	private static final String P2PURL_OVERSEAS = "p2pview.example";
	private static final String P2P_SERVER_CHINA = "p2p.p2pview.example";
	private static final String P2P_SERVER_OVERSEAS = "p2p.p2pview.example";
	private static final String P2P_SERVER_PASSWORD = "YOUR_P2P_SERVER_PASSWORD";
	private static final int P2P_PORT = 8800;
	private static final String DAHUAURL = "www.dahuaddns.com";
	private static final String QUICKURL = "www.quickddns.com";
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards. Listener
	 * attachment and P2P registration in the constructor happen when it is created.
	 */
	public static LoginModule instance(){
		if(mModule == null){
			mModule = new LoginModule();
		}
		
		return mModule;
	}
	
	private LoginModule(){
		LoginManager.instance().attachListener(this);
		mListeners = new ArrayList<>();
		// Both P2P servers are registered with the same password and port, each with its own URL
		// constant.
		INameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SERVER_PASSWORD, P2PURL, P2P_PORT);
		INameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SERVER_PASSWORD, P2PURL_OVERSEAS, P2P_PORT);
	}
	
	public void attachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.add(listener);
	}
	
	public void detachLoginStateChangeListener(ILoginStateChangeListener listener){
		mListeners.remove(listener);
	}
	
	/**
	 * The type picks the account domain: 0, 4 and any unlisted value use P2PURL, 1 uses QUICKURL,
	 * and 2 uses its own domain constant. The raw list string from INameSolution is parsed into
	 * result, and the parser's return value is passed back.
	 */
	public int getDeviceListByAccount(String user, String passWord, int type, List<Device> result){
		String domain = P2PURL;
		switch (type) {
			case 0:
				domain = P2PURL;
				break;
			case 1:
				domain = QUICKURL;
				break;
			case 2:
				domain = DAHUAURL;
				break;
			case 4:
				domain = P2PURL;
				break;
			default:
				break;
		}
		String str = INameSolution.instance().GetDeviceList(user, passWord, domain);
		return DeviceListParse.instance().parseListStr(str, result, type);
	}

	/**
	 * The channel must belong to a stored device, because the overload reads the looked-up
	 * device's fields without a null check.
	 */
	public LoginParam getLoginParam(int channelId){
		Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
		return getLoginParam(device);
	}

	/**
	 * 得到登陆时的参数 有一些特殊的参数由于没有写入数据库，因此需要在登陆之前设主 比如P2P的服务器
	 */
	public LoginParam getLoginParam(Device device) {
		LoginParam loginParam = new LoginParam();
		loginParam.deviceID = String.valueOf(device.getId());
		loginParam.user = device.getUserName();
		loginParam.passWord = device.getPassWord();
		loginParam.port = device.getPort();

		// Types 0 and 4 log in by serial number through the China or the overseas P2P server,
		// listed twice. Types 1 and 2 use login type 1 with the stored address as domain, and type
		// 3 uses login type 2. Other types leave loginType at its default.
		switch (device.getDeviceType()) {
			case 0:
				loginParam.loginType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[] { P2P_SERVER_CHINA, P2P_SERVER_CHINA };
				break;
			case 1:
			case 2:
				loginParam.loginType = 1;
				loginParam.domain = device.getIp();
				break;
			case 3:
				loginParam.loginType = 2;
				loginParam.domain = device.getIp();
				break;
			case 4:
				loginParam.loginType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_OVERSEAS };
				break;
			default:
				break;
		}

		return loginParam;
	}

	/**
	 * Logs in through INameSolution. On a non-zero handle it copies the caller's edited fields
	 * onto the stored copy of the device, sets its type from the P2P server that answered, saves
	 * it and refreshes the pre-login record. A zero handle is returned with nothing saved.
	 */
	public LoginHandle getLoginHandle(Device device) {
		DeviceLoginInfo loginParam = getLoginInfo(device);
		//登陆P2P返回的p2p服务器
		char[] p2pAddr = new char[256];
		LoginHandle loginHandle = INameSolution.instance().GetDeviceHandle(loginParam, p2pAddr);
		if(loginHandle.handle != 0){

			// The buffer is zero-padded to its 256 chars, so the padding is cut off.
			String realServer = new String(p2pAddr).trim();
			Device d = DeviceManager.instance().getDeviceByID(device.getId());
			if (d != null) {
				d.setDeviceName(device.getDeviceName());
				d.setIp(device.getIp());
				d.setPort(device.getPort());
				d.setUserName(device.getUserName());
				d.setPassWord(device.getPassWord());
				d.setPreviewType(device.getPreviewType());
				d.setPlaybackType(device.getPlaybackType());

				// A reply from the China server sets device type 0 and one from the overseas
				// server sets type 4. Any other reply keeps the type already stored.
				if (P2P_SERVER_CHINA.equals(realServer)) {
					d.setDeviceType(0);
				} else if (P2P_SERVER_OVERSEAS.equals(realServer)) {
					d.setDeviceType(4);
				}

				DeviceManager.instance().updateDevice(d);
				// Rebuilt after the type change so that the pre-login record carries the matching
				// server and domain.
				DeviceLoginInfo info = getLoginInfo(d);
				INameSolution.instance().updatePreLoginDevice(info);
			}
		}
		return loginHandle;
	}

	public DeviceLoginInfo getLoginInfo(Device device) {
		DeviceLoginInfo loginParam = new DeviceLoginInfo();
		loginParam.deviceID = String.valueOf(device.getId());
		loginParam.user = device.getUserName();
		loginParam.passWord = device.getPassWord();
		loginParam.port = device.getPort();
		
		// Here type 2 maps to login device type 2, like type 3, whereas getLoginParam gives it
		// type 1. The P2P types also get their P2P URL as domain.
		switch (device.getDeviceType()) {
			case 0:
				loginParam.LoginDeviceType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[] { P2P_SERVER_CHINA, P2P_SERVER_CHINA};
				loginParam.domain = P2PURL;
				break;
			case 1:
				loginParam.LoginDeviceType = 1;
				loginParam.domain = device.getIp();
				break;
			case 2:
			case 3:
				loginParam.LoginDeviceType = 2;
				loginParam.domain = device.getIp();
				break;
			case 4:
				loginParam.LoginDeviceType = 0;
				loginParam.deviceSequence = device.getIp();
				loginParam.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_OVERSEAS };
				loginParam.domain = P2PURL_OVERSEAS;
				break;
			default:
				break;
		}

		return loginParam;
	}

	/**
	 * The id becomes the same decimal string that the login info uses as deviceID.
	 */
	public void logOut(int deviceID) {
		LoginManager.instance().logout(String.valueOf(deviceID));
	}

	public void logOutAll() {
		LoginManager.instance().logoutAllDevice();
	}

	/**
	 * 过滤不是本软件的设备
	 */
	public static boolean filtrateDevice(LoginHandle loginHandle, StringBuffer deviceName) {
		boolean ret = false;
		String identifyStr = OEMMoudle.instance().getIdentifier();
		// Identifier KL turns off all filtering and leaves deviceName empty.
		if ("KL".equals(identifyStr)) {
			return ret;
		}

		SDKDEV_VERSION_INFO info = new SDKDEV_VERSION_INFO();
		// Query 15 fills the version info within 5000 ms. If it fails, nothing is appended and the
		// device passes.
		boolean flag = INetSDK.QueryDevState(loginHandle.handle, 15, info, 5000);
		// 查询成功
		if (flag) {
			// The type text appended here is what updateChannelInfo later searches for VTO.
			deviceName.append(StringUtility.byteArray2String(info.szDevType));

			IN_GetDevConfig inParam = new IN_GetDevConfig();
			inParam.nCommand = 1;
			inParam.nChannelID = 0;
			OUT_GetDevConfig outParam = new OUT_GetDevConfig();
			outParam.outData = new Object[1];
			outParam.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
			boolean result = ConfigManager.instance().getDevConfig(loginHandle.handle, inParam, outParam);
			if(!result){
			}
			// cfg is read even when getDevConfig returned false, so its fields may be those of the
			// freshly created object.
			SDKDEV_SYSTEM_ATTR_CFG cfg = (SDKDEV_SYSTEM_ATTR_CFG)outParam.outData[0];

			byte type = cfg.byDevType;
			// Only these two type codes are recorded on the handle as dvrType.
			if (type == 0x1F || type == 0x2E){
				loginHandle.dvrType = type;
			}
			// Listed types pass unless their version contains KL or, with the OEM identifier flag
			// on, lacks the identifier. 0x1A is always rejected and unlisted types pass. Example:
			// identifier XY, flag "true" and version 2.0.XY pass, while version 2.0 is filtered.
			switch (type) {
				case 0x1F:
				case 0x2E:
				case 0x01:
				case 0x02:
				case 0x04:
				case 0x05:
				case 0x06:
				case 0x07:
				case 0x08:
				case 0x09:
				case 0x0A:
				case 0x0B:
				case 0x0C:
				case 0x0D:
				case 0x0E:
				case 0x0F:
				case 0x19:
				case 0x1B:
				case 0x1C:
				case 0x20:
				case 0x2A:
				case 0x2B: {
					// 版本包含"KL"则过滤
					String versionStr = StringUtility.byteArray2String(info.szSoftWareVersion);
					if (versionStr.contains("KL")) {
						return true;
					}

					if (!"DH".equals(identifyStr)) {// 为DH那么不过滤
						// parseBoolean yields false for null or any text other than true in any
						// letter case, so identifier filtering is off unless the flag reads true.
						boolean isfilter = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
						if (isfilter) {
							ret = !versionStr.contains(identifyStr);
						}
					}
					break;
				}

				case 0x1A: {// 过滤
					ret = true;
					break;
				}

				default:
					break;
			}
		}

		return ret;
	}
	
	@Override
	public void onBeforeLogout(String id) {
		for(ILoginStateChangeListener listener : mListeners){
			if(listener != null){
				listener.onBeforeLogout(id);
			}
		}
	}

	@Override
	public boolean onDeviceRealLogin(LoginInfo loginParams, LoginHandle result, String extendData) {
		boolean ret = true;

		// deviceId must be a decimal integer string, as built from getId in this class; otherwise
		// Integer.valueOf throws.
		Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginParams.deviceId));

		if (device == null || device.getType() != 1) {
			StringBuffer deviceNameBuf = new StringBuffer();
			if (filtrateDevice(result, deviceNameBuf)) {
				result.errorCode = -2147483569;
				ret = false;
			} else {
				updateChannelInfo(result, deviceNameBuf.toString());

				updatePreviewChannel(result);
			}
		}

		return ret;
	}

	/**
	 * Query 257 reports whether multi-play is enabled. The flag is saved and the zero channel
	 * inserted with the stored channel count only when the query succeeds and its answer differs
	 * from the stored flag.
	 */
	private void updatePreviewChannel(LoginHandle result) {
		Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(result.deviceId));
		if (device == null) {
			return;
		}
		
		boolean isSupportPreview = device.isSupportPreview();
		
		int channelNum = device.getChannelCount();
		
		SDK_MULTIPLAY_EN multiPlay = new SDK_MULTIPLAY_EN();
		boolean isQueried = INetSDK.QuerySystemInfo(result.handle, 257, multiPlay, Define.TIME_OUT_5SEC);
		boolean enable = multiPlay.nEnable > 0;
		if (isQueried && (isSupportPreview != enable)) {
			device.setSupportPreview(enable);
			DeviceManager.instance().updateDevice(device);
			ChannelManager.instance().insertZeroChannel(device, channelNum);
		}
	}

	@Override
	public void onDisConnect(String deviceID, int errCode, String desc) {
		for(ILoginStateChangeListener listener : mListeners){
			if(listener != null){
				listener.onDisconnect(deviceID, errCode, desc);
			}
		}
	}

	/**
	 * Names are the default channel name and a two-digit number from 01. Locale.US keeps the
	 * digits ASCII. Names are rewritten only when the count differs from the stored one.
	 */
	private void updateChannelInfo(LoginHandle loginHandle, String deviceName) {
		// 1 when the type name gathered by filtrateDevice contains VTO, otherwise 0.
		int isvto = deviceName.contains("VTO") ? 1 : 0;
		int channelNum = loginHandle.channelNumber;
		// A zero or negative channel count leaves the database untouched.
		if (channelNum > 0) {
			String[] channelNames = new String[channelNum];
			for (int index = 0; index < channelNames.length; index++) {
				channelNames[index] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), (index + 1));
			}
			Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));

			if (device != null) {
				int databaseChannle = device.getChannelCount();
				if (databaseChannle != channelNum) {
					ChannelManager.instance().updateChannelNames(Integer.valueOf(loginHandle.deviceId), channelNames);
				}
				//如果是VTO 那么刷新数据库
				if (channelNum == 1) {
					DeviceManager.instance().updateDeviceAboutVTO(isvto, Integer.valueOf(loginHandle.deviceId));
					ChannelManager.instance().updateChannelVTO(isvto, Integer.valueOf(loginHandle.deviceId), 0);
				}
			}
		}
	}
}
