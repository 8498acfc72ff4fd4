/*
 * Turns numeric error codes into localized messages. TalkModule's talk codes are mapped to their
 * own strings here, and every other code is handed to the SDK-side helper.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.talk.TalkModule;

/** The screens' error messages; the SDK's code-to-message table is com.mm.logic.utility.ErrorHelper. */
public class ErrorHelper {
	/** The message for a TalkModule talk code. */
	public static String getTalkError(int code, Context context) {
		switch (code) {
			case TalkModule.TALK_TIME_OUT:
				return context.getString(R.string.talk_time_out);
			case TalkModule.TALK_NOT_SUPPORT:
				return context.getString(R.string.talk_not_support);
			case TalkModule.TALK_FORMAT_NOT_SUPPORT:
				return context.getString(R.string.talk_format_not_support);
			case TalkModule.TALK_OPENED:
				return context.getString(R.string.talk_busy);
			// Any code not listed above, including unknown ones, falls back to the generic
			// talk-failed message.
			default:
				return context.getString(R.string.talk_failed);
		}
	}

	public static String getError(int code, Context context) {
		return com.mm.logic.utility.ErrorHelper.getError(code, context);
	}
}
