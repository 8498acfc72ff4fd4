/*
 * Builds the QR image in one pass during onCreate. The ZXing writer turns the extra into a bit
 * matrix, each bit becomes a black or white pixel, and the pixel array fills a bitmap that is set
 * on the layout's image view.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.direct.gdmsspad.R;

import java.util.Collections;

/** Shows the text of the "encodeResult" extra as a QR code. */
public class QRCodeActivity extends Activity {
	/**
	 * Width and height in pixels of both the requested matrix and the bitmap; the pixel loops and
	 * the setPixels stride all assume the two sides are equal.
	 */
	private static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_activity);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("encodeResult"), BarcodeFormat.QR_CODE,
					SIZE, SIZE, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major index, so pixel (x, y) sits at y * SIZE + x; for example (3, 2) is
					// index 803. Note that matrix.get takes x first.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			// A WriterException closes the screen instead of leaving it with an empty image.
			finish();
		}
	}
}
