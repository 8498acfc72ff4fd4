package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;

/** The camera scanner; its scanning comes with the device-card issue. */
public class CaptureActivity extends Activity {
}
