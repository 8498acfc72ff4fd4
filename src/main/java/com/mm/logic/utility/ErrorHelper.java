/*
 * Maps SDK and app error codes to string resources in a static table filled once when the class
 * loads. getError resolves the mapped resource with the caller's Context, so the text follows its
 * locale.
 */
package com.mm.logic.utility;

import android.content.Context;

import com.company.NetSDK.FinalVar;
import com.mm.logic.R;

import java.util.HashMap;
import java.util.Map;

/** Turns the device SDK's and the app's error codes into the messages shown to the user. */
public class ErrorHelper {
	/** The login was refused because the device is not this software's. */
	public static final int DEVICE_NOT_SUPPORTED = -2147483569;

	/** The app's own codes: a device's alarm outputs could not be read, or it has none. */
	public static final int ALARM_OUT_QUERY_FAILED = 20003;
	public static final int NO_ALARM_OUT = 20005;

	private static final Map<Integer, Integer> MESSAGES = new HashMap<Integer, Integer>();

	static {
		MESSAGES.put(FinalVar.NET_LOGIN_ERROR_PASSWORD, R.string.error_password);
		MESSAGES.put(FinalVar.NET_LOGIN_ERROR_USER, R.string.error_user);
		MESSAGES.put(FinalVar.NET_LOGIN_ERROR_CONNECT, R.string.error_connect);
		// Several codes may share one string: an invalid handle reads the same as a failed
		// connection.
		MESSAGES.put(FinalVar.NET_INVALID_HANDLE, R.string.error_connect);
		MESSAGES.put(FinalVar.NET_UNSUPPORTED, R.string.common_msg_dev_not_supported);
		MESSAGES.put(FinalVar.NET_NO_CHANNEL, R.string.error_no_channel);
		MESSAGES.put(FinalVar.NET_NO_RECORD, R.string.error_no_record);
		MESSAGES.put(FinalVar.NET_NETWORK_ERROR, R.string.error_disconnected);
		MESSAGES.put(ALARM_OUT_QUERY_FAILED, R.string.common_msg_get_cfg_failed);
		MESSAGES.put(NO_ALARM_OUT, R.string.error_no_alarm_out);
		MESSAGES.put(DEVICE_NOT_SUPPORTED, R.string.error_device_not_supported);
	}

	/** The message for the code; an unknown code gives the plain login failure. */
	public static String getError(int code, Context context) {
		// Checking for null before use avoids unboxing a missing entry; any code not in the table
		// gets login_error.
		Integer message = MESSAGES.get(code);
		return context.getString(message != null ? message : R.string.login_error);
	}
}
