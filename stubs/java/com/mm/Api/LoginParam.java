package com.mm.Api;

/** Stand-in for the camera API's login parameters: how a camera reaches its device. */
public class LoginParam {
	public String deviceID;
	public String user;
	public String passWord;
	public String port;
	public int loginType;
	public String deviceSequence;
	public String[] p2pServer;
	public String domain;
}
