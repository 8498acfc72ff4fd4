/*
 * A plain holder for the command and channel that a configuration call reads.
 */
package com.mm.params;

public class IN_GetDevConfig {
	public int nCommand;
	public int nChannelID;
}
