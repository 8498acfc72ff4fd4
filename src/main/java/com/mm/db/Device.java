/*
 * Serializable row object for the devices table. DeviceManager maps each field to the column of
 * the same name and stores supportPreview as 0 or 1.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * A stored device. deviceType is how it is reached (0 P2P, 1 Quick DDNS, 2 DDNS, 3 IP or domain,
 * 4 P2P overseas, 5 smart config); ip holds the serial for P2P; type is 1 for a door station.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the table's AUTOINCREMENT; a Device built in memory keeps 0 here even after
	 * addDevice.
	 */
	private int id;
	private String deviceName;
	/**
	 * Compared case-insensitively, together with port, by DeviceManager.isDevExist.
	 */
	private String ip;
	private String port;
	private String userName;
	private String passWord;
	/**
	 * Kept equal to the number of normal channels by ChannelManager.updateChannelNames.
	 */
	private int channelCount;
	private String uid;
	private int previewType;
	private int playbackType;
	private int deviceType;
	/**
	 * Written directly by DeviceManager.updateDeviceAboutVTO, as well as through updateDevice.
	 */
	private int type;
	/**
	 * When true, ChannelManager.insertZeroChannel adds a zero channel for the device; when false,
	 * it removes any zero channel the device has.
	 */
	private boolean supportPreview;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPreviewType() {
		return previewType;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public int getPlaybackType() {
		return playbackType;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSupportPreview() {
		return supportPreview;
	}

	public void setSupportPreview(boolean supportPreview) {
		this.supportPreview = supportPreview;
	}
}
