/*
 * Serializable address pair with no parsing of its own: both values arrive through setters, and
 * until then ipaddress is null and port 0.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

/**
 * One room server address; element of Room's server list.
 */
public class TsIpAndPort implements Serializable
{
	private static final long serialVersionUID = -3381945215360214719L;
	private String ipaddress;
	private int port;

	public TsIpAndPort() {
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
