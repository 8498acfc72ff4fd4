/*
 * Holds the camera only while resumed: onResume opens it, attaches the preview surface and
 * registers for frames, and onPause undoes all three. Each frame goes through zxing's QR reader,
 * and the first successful decode ends the activity with the decoded text.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.direct.gdmsspad.R;

import java.io.IOException;

/**
 * The camera scanner: reads QR codes in the back camera's preview frames and finishes with result
 * code 101 and the text in "request".
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open with no argument opens the first back-facing camera.
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		} catch (IOException e) {
			// Without a display surface the scanner closes. The camera opened above is still
			// released in onPause, which follows finish.
			finish();
			return;
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is removed before stopping so no more frames arrive for a camera about
			// to be released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	/** Decodes a preview frame (NV21, its luminance first); a frame without a code is passed over. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame size is read from the current parameters so the luminance source matches the
		// buffer's dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame, starting at (0, 0) with full width and height, and it is
		// not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("request", result.getText());
			// 101 is the result code that DeviceManagerFragment checks together with its request
			// code.
			setResult(101, intent);
			finish();
		} catch (ReaderException e) {
			// No code in this frame: the next one is tried.
		}
	}
}
