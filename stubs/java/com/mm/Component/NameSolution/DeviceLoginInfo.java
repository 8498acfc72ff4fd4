package com.mm.Component.NameSolution;

/**
 * Stand-in for the name resolver's login request. LoginDeviceType 0 is P2P (deviceSequence and
 * p2pServer), 1 Quick DDNS (domain), 2 an address or DDNS name with a port (domain, port).
 */
public class DeviceLoginInfo {
	public String deviceID;
	public String user;
	public String passWord;
	public String port;
	public int LoginDeviceType;
	public String deviceSequence;
	public String[] p2pServer;
	public String domain;
}
