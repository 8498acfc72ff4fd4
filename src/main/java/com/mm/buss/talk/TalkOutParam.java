/*
 * TalkServer.startTalk writes errorCode only when it returns false.
 */
package com.mm.buss.talk;

/** How a talk start went: a TalkModule code, or the SDK's code when the login failed. */
public class TalkOutParam {
	public int errorCode;
}
