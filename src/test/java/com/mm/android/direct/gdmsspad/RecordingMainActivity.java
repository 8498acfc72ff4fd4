/*
 * Adds a public list that records every message the activity handles.
 */
package com.mm.android.direct.gdmsspad;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** MainActivity that also keeps the messages sent to it, for tests of the screens that send them. */
public class RecordingMainActivity extends MainActivity {
	public final List<Message> messages = new ArrayList<Message>();

	@Override
	protected void handleMessege(Message msg) {
		// A copy is kept so that later reuse of the original can't change what the test reads.
		messages.add(Message.obtain(msg));
		super.handleMessege(msg);
	}
}
