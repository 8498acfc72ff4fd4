package com.company.NetSDK;

/** Stand-in for the device SDK's struct of the same name: only the fields that callers use. */
public class NET_TIME {
	public int dwYear;
	public int dwMonth;
	public int dwDay;
	public int dwHour;
	public int dwMinute;
	public int dwSecond;
}
