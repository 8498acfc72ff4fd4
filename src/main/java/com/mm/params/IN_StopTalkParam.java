package com.mm.params;

/** A talk to stop: the one running. */
public class IN_StopTalkParam {
}
