package com.mm.Component.Login;

/** Stand-in for the login component's login request: which device, with which account. */
public class LoginInfo {
	public String deviceId;
	public String user;
	public String passWord;
}
