package com.company.NetSDK;

/** Stand-in for the device SDK's struct of the same name: only the fields that callers use. */
public class USER_INFO_EX {
	public char[] name = new char[32];
	public char[] passWord = new char[32];
}
