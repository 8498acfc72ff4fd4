/*
 * A plain holder that the caller fills before TalkServer.startTalk, which reads only
 * loginHandle.handle.
 */
package com.mm.buss.talk;

import com.mm.Component.Login.LoginHandle;

/** What TalkServer talks with: the device's login, and for a door station behind a recorder its id. */
public class TalkInParam {
	public LoginHandle loginHandle;
	public String mTargetID;
	public boolean isTalkWithChannel;
}
