/*
 * Tests saving the preview as favourites: the current page as a named view, and one channel in a
 * new group. Each is then played back from the side list after close all. The favourite button
 * opens a popup, whose views are found through the application's latest popup window. The view
 * name is typed in a DialogActivity, whose result is handed back to the main activity by hand.
 */
package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.ViewChannel;
import com.mm.db.ViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class PreviewFavouritesTest extends PreviewTestBase {

	/**
	 * Reads from the popup window shown most recently, so it must be called after the popup is
	 * opened.
	 */
	private View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Checks the side list's row of that text, under its heading, and plays the checked rows. */
	private void playFromSideList(String heading, String text) {
		click(R.id.title_right);
		ListView list = (ListView) mMain.findViewById(R.id.list_widget_list);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A match also requires the row just above to be the heading, which checks that the
			// view or group sits in the right section.
			if (text.equals(((TextView) row).getText().toString())) {
				assertEquals(heading, ((TextView) list.getAdapter().getView(i - 1, null, list)).getText().toString());
				list.performItemClick(row, i, i);
			}
		}
		click(R.id.list_widget_play);
	}

	@Test
	public void thePageIsSavedAsAViewAndPlaysBackInViewMode() {
		preview(channelIds(2));
		click(R.id.livepreview_favorite_btn);
		popup(R.id.livepreview_favview_btn).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		DialogActivity name = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
		((EditText) name.findViewById(R.id.dialog_edit)).setText("Gate");
		name.findViewById(R.id.dialog_positive).performClick();
		// The dialog's own result code and intent are passed back by hand, since Robolectric
		// returns no result on its own.
		shadowOf(mMain).receiveResult(ask.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

		List<Integer> views = ViewManager.instance().getViewsByType(1);
		assertEquals(1, views.size());
		assertEquals("Gate", ViewManager.instance().getViewName(views.get(0)));
		List<ViewChannel> saved = ViewManager.instance().getViewChannels(views.get(0));
		assertEquals(channelIds(2).get(1).intValue(), saved.get(1).getChannelId());
		assertEquals(4, ViewManager.instance().getViewSplit(views.get(0)));

		click(R.id.livepreview_closeall_btn);
		playFromSideList("Saved views", "Gate");
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(1)));
		assertEquals(4, window().getSplitNumber());
		assertEquals(1, window().getPageCount());
		assertEquals(2, window().getAllCameras().size());
	}

	@Test
	public void aChannelIsAddedToANewGroupThatTheSideListPlays() {
		preview(channelIds(2));
		click(R.id.livepreview_favorite_btn);
		popup(R.id.livepreview_favchn_btn).performClick();
		((EditText) popup(R.id.fav_group_name)).setText("Night");
		popup(R.id.fav_new_group).performClick();

		List<Group> groups = GroupManager.instance().getAllGroups();
		assertEquals("Night", groups.get(0).getName());
		assertEquals(channelIds(1), GroupManager.instance().getChannelIds(groups.get(0).getId()));

		click(R.id.livepreview_closeall_btn);
		playFromSideList("Favourite groups", "Night");
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0)));
		assertEquals(1, window().getAllCameras().size());
	}
}
