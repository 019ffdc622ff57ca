package com.sdk.common;

/**
 * 数据回调: called once a packet is parsed; read the readings from ChileafApi's getters inside it.
 */
public interface ChileafCallBack {

	public void onComplete(String cmd);

}
