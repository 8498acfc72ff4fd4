package com.mm.params;

/** The video standard a channel runs: PAL (25 frames a second at most) or NTSC (30). */
public class VideoStandar {
	public static final int PAL = 0;
	public static final int NTSC = 1;
	public int standard = PAL;
}
