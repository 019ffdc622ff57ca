/*
 * Declares the operations a device-data service offers: connecting on a port with a callback,
 * passing received data strings with their socket to byteAnalysis, reading fields back as strings,
 * and setting target ID, MAC and perimeter values. The interface holds no state, so each
 * implementation decides how the getters relate to earlier analysis.
 */
package com.sdk.common;

import java.net.Socket;

public interface ChileafApi {
	public void connectDevice(int port,
			ChileafCallBack messageChangeListener);

	public void setCallBack(ChileafCallBack messageChangeListener);

	public void byteAnalysis(String byteData, Socket socket);

	public String getDataResource();

	public String getDatatype();

	public String getHubid();

	public String getDeviceID();

	public void disConnect();

	public String getOrder();

	public String getVersion();

	public String getActFlag();

	public String getMac();

	public String getCmd();

	public String getDeviceType();

	public String getCalorie();

	/**
	 * Like every getter here it returns a String, so numeric readings reach callers unparsed.
	 */
	public String getBattery();

	public String getBleName();

	public String getStep();

	public String getHeartrate();

	public String getCounter();

	public String getTime();

	public String getFrequency();

	public String getDataSourceSelection();

	public String getRemarks();

	public String getBlethNamelen();

	public String getBleUUIDlen();

	public String getRssi();

	public String getSignals();

	public String getIPLength();

	public String getPortlen();

	public String getHuBversion();

	public String getCadence();

	public String getSpeed();

	public void setPerimeter(int perimeter);

	public void setTargetID(String targetID);

	public void setTargetMac(String targetMac);

	public void isDubug(boolean isdubug);

}
