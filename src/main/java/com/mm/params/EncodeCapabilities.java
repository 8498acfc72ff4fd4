/*
 * Every instance starts with the same default lists. The fields are public and mutable, so callers
 * can replace them for a particular channel.
 */
package com.mm.params;

/** The encode settings a channel offers: its resolutions ("1920x1080"), frame rates and bit rates (Kbit/s). */
public class EncodeCapabilities {
	public String[] resolutions = { "1920x1080", "1280x720", "704x576", "640x480", "352x288" };
	public int[] frameRates = { 1, 5, 10, 15, 20, 25, 30 };
	public int[] bitRates = { 256, 512, 1024, 2048, 4096, 6144, 8192 };
}
