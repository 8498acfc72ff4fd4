package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;

/** The screens' error messages; the code-to-message table is com.mm.logic.utility.ErrorHelper. */
public class ErrorHelper {
	public static String getError(int code, Context context) {
		return com.mm.logic.utility.ErrorHelper.getError(code, context);
	}
}
