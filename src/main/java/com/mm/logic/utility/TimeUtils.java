/*
 * Copies a Calendar's fields into the SDK's NET_TIME. Calendar counts months from 0, hence the +1,
 * so January becomes 1, and hours come from the 0-23 HOUR_OF_DAY field.
 */
package com.mm.logic.utility;

import com.company.NetSDK.NET_TIME;

import java.util.Calendar;

public class TimeUtils {
	public static NET_TIME Calendar2NetTime(Calendar calendar) {
		NET_TIME time = new NET_TIME();
		time.dwYear = calendar.get(Calendar.YEAR);
		time.dwMonth = calendar.get(Calendar.MONTH) + 1;
		time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
		time.dwMinute = calendar.get(Calendar.MINUTE);
		time.dwSecond = calendar.get(Calendar.SECOND);
		return time;
	}
}
