/*
 * Holds the address and port used to reach an OCP server; the address is always given at
 * construction and the port falls back to a default.
 */
package alriVia;

import java.io.Serializable;

import ocp.ocpServer.manage.OCPCommConfig;

public class OCPConfiguration implements Serializable
{
	/**
	 * Starts as OCPCommConfig.PORT and changes only through setPort, which the two-argument
	 * constructor calls.
	 */
	int port= OCPCommConfig.PORT;
	String address = null;
	
	public OCPConfiguration(String IPAddress, int port)
	{
		this(IPAddress);
		this.setPort(port);
	}

	public OCPConfiguration(String IPAddress)
	{
		this.setIPAddress(IPAddress);
	}
	
	public void setIPAddress(String IPAddress)
	{
		this.address=IPAddress;
	}
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public String getIPAddress()
	{
		return address;
	}
	public int getPort()
	{
		return port;
	}
}
