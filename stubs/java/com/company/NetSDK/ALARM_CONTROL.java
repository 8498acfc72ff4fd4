package com.company.NetSDK;

/** Stand-in for the device SDK's alarm output state: its number and 1 on, 0 off. */
public class ALARM_CONTROL {
	public int index;
	public int state;
}
