package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.view.View;

import com.mm.db.Group;

/** The favourite groups to add a channel to; it comes with the favourites issue. */
public class FavListPopWindow {
	public interface FavListPopListener {
		void onDismiss();

		void onClick(Group group);
	}

	public FavListPopWindow(Activity activity, int channelId) {
	}

	public void setFavListPopListener(FavListPopListener listener) {
	}

	public boolean showPopWindow(View anchor, int width, int height, int x, int y) {
		return false;
	}

	public void dismiss() {
	}
}
