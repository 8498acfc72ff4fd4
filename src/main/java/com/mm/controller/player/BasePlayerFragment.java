/*
 * Base for player screens, adding a helper that posts cell messages to the fragment's own handler
 * and a helper that measures drawables.
 */
package com.mm.controller.player;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.mm.common.baseClass.BaseFragment;
import com.mm.uc.IWindowListener;

/** A screen that shows a PlayWindow and is its listener. */
public abstract class BasePlayerFragment extends BaseFragment implements IWindowListener {

	/** Posts a message about a cell to this fragment: "num" the cell, "textName" the text. */
	protected void postHandle(int index, String text, int what) {
		Bundle bundle = new Bundle();
		bundle.putInt("num", index);
		bundle.putString("textName", text);
		// Goes through mHandler, so handleMessege receives it on the main thread even when this is
		// called from another thread.
		sendMessage(mHandler, what, bundle);
	}

	/** The width and height of a drawable's picture. */
	protected int[] getImageSize(int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no bitmap is allocated. If decoding fails, both sizes
		// come back as -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), drawableId, options);
		return new int[] { options.outWidth, options.outHeight };
	}
}
