package com.mm.Component.Login;

/** Stand-in for the login component's result: the SDK handle (0 when the login failed) and its details. */
public class LoginHandle {
	public long handle;
	public int errorCode;
	public int dvrType;
	public int channelNumber;
	public String deviceId;
}
