/*
 * Plain Serializable record of public string fields; with no serialVersionUID declared, adding or
 * removing fields changes the computed one, and stored copies then fail to deserialize.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;

/**
 * Factory data of one device, as read from "factory_info" by FactoryInfoParser. DeviceInfo keeps
 * it, so it is serialized with the device store.
 */
public class FactoryInfo implements Serializable {
	public String mac;
	public String factoryName;
	public String channel;
	public String manufactoryName;
	public String modelNumber;
	public String serialNumber;
	public String createDate;
}
