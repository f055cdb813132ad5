/*
 * Holds the state of one lock device: location, lock and door status, battery, online state,
 * coordinates in two systems, reminder settings and a list of RemindTime entries. Some int fields
 * pack one setting per decimal digit. getHintWayAt, getNoDisturbAt and getHintWayLabel read the
 * digit at a power-of-ten position, and replaceDigit builds a new packed value with one digit
 * changed. setRemindTimes keeps the list ordered by position through EventComparator, and toString
 * dumps most fields for logging.
 */
package com.norbetro.dingding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class DeviceInfo implements Serializable{
	private int position;  //安装位置
	private int status;    //锁状态
	private int power;    //电量
	private int online;     //在线状态
	private int protectMode; //安防模式
	private int lastEvent; // 最新事件
	private int lastEventTime; //最新事件发生时间
	
	private int doorStatus; //门状态
	
	private double bdLng; // 百度坐标系 经度值
	private double bdLat; //百度坐标系 纬度值
	private double gpsLng; //GPS坐标系 经度值
	private double gpsLat; //GPS坐标系 纬度值
	
	private int ownerAtHome;
	private int hintAtHome;
	/**
	 * noDisturb packs one digit per position, read through getNoDisturbAt.
	 */
	private int noDisturb;
	
	private String macAddr;
	private String ssid;
	private int createTime;

	private boolean owner; // 是否为创建者
	private boolean enabled;
	private FactoryInfo deviceStatus;
	/**
	 * Packs one notification method per decimal digit; getHintWayLabel turns a digit into text.
	 */
	private int hintWay;

	private String id;
    private String des;
    
    private ArrayList<RemindTime> remindTimes;
    
    private int mode;
    
    private long updateTime;
    
    /**
     * remindTimes starts as an empty list and setRemindTimes ignores null, so the list is never
     * null, which toString relies on. A new device counts as owned and enabled.
     */
    public DeviceInfo() {
    	deviceStatus = null;
    	id = null;
    	des = null;
    	
    	doorStatus = 0;

    	remindTimes = new ArrayList<RemindTime>();

		owner = true;
		enabled = true;
		mode = 0;
		
		updateTime = 0;
    }
    
    /**
     * pos is the place value, a power of ten, and must be nonzero. Example: replaceDigit(1234, 7,
     * 10) takes d = 123 and old = 3, then returns 1234 - 30 + 70 = 1274. digit is not
     * range-checked, so a value above 9 carries into the next place.
     */
    public static int replaceDigit(int src, int digit, int pos) {
    	int newdata = src;
    	int d = src / pos;
    	int old = d % 10;
		newdata = newdata - old * pos + digit * pos;
		
		return newdata;
    }
    

	public long getUpdateTime() {
		return updateTime;
	}


	public int getMode() {
		return mode;
	}

	public FactoryInfo getDeviceStatus() {
		return deviceStatus;
	}

	public int getLastEvent() {
		return lastEvent;
	}

	public void setBdLng(double bdLng) {
		this.bdLng = bdLng;
	}

	public void setLastEvent(int lastEvent) {
		this.lastEvent = lastEvent;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setDeviceStatus(FactoryInfo deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * A null list is ignored and the current one is kept. A non-null list is sorted in place by
	 * RemindTime.position and then stored as it is, not copied.
	 */
	public void setRemindTimes(ArrayList<RemindTime> remindTimes) {
		if (remindTimes != null) {
			Collections.sort(remindTimes, new EventComparator(this));
			this.remindTimes = remindTimes;
		}
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}
    

	public int getProtectMode() {
		return protectMode;
	}

	public void setGpsLng(double gpsLng) {
		this.gpsLng = gpsLng;
	}

	public void setProtectMode(int protectMode) {
		this.protectMode = protectMode;
	}
    

	public void setId(String id) {
		this.id = id;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
    

	public String getDes() {
		return des;
	}

	public void setBdLat(double bdLat) {
		this.bdLat = bdLat;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public int getPower() {
		return power;
	}

	public void setGpsLat(double gpsLat) {
		this.gpsLat = gpsLat;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	

	public int getStatus() {
		return status;
	}

	public void setLastEventTime(int lastEventTime) {
		this.lastEventTime = lastEventTime;
	}

	public int getLastEventTime() {
		return lastEventTime;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	

	public String getId() {
		return id;
	}

	public void setHintWay(int hintWay) {
		this.hintWay = hintWay;
	}
	

	public int getPosition() {
		return position;
	}
	
	/**
	 * Example: with hintWay 312, pos 10 gives (312 / 10) % 10 = 1. A zero pos throws
	 * ArithmeticException.
	 */
	public int getHintWayAt(int pos) {
		return (hintWay / pos) % 10;
	}
	

	public ArrayList<RemindTime> getRemindTimes() {
		return remindTimes;
	}

	public void setOwnerAtHome(int ownerAtHome) {
		this.ownerAtHome = ownerAtHome;
	}
	

	public int getHintWay() {
		return hintWay;
	}
	
	/**
	 * Reads the same digit as getHintWayAt. Digits 1, 2 and 3 give the labels for notification,
	 * SMS and phone call; any other digit, including 0, gives the label for none.
	 */
	public String getHintWayLabel(int pos) {
		String label;
		int h = (hintWay / pos) % 10;
		switch (h) {
		case 1:
			label = "通知";
			break;
		case 2:
			label = "短信";
			break;
		case 3:
			label = "电话";
			break;
		default:
			label = "无";
			break;
		}
		
		return label;
	}
	

	public double getBdLng() {
		return bdLng;
	}
	
	/**
	 * Same digit extraction as getHintWayAt, applied to noDisturb.
	 */
	public int getNoDisturbAt(int pos) {
		return (noDisturb / pos) % 10;
	}
	

	public double getGpsLng() {
		return gpsLng;
	}
	

	public void setNoDisturb(int noDisturb) {
		this.noDisturb = noDisturb;
	}
	

	public double getBdLat() {
		return bdLat;
	}
	

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	

	public double getGpsLat() {
		return gpsLat;
	}

	public void setOnline(int online) {
		this.online = online;
	}
	

	public void setDoorStatus(int doorStatus) {
		this.doorStatus = doorStatus;
	}
	

	/**
	 * True only for the value 1; any other stored value counts as not at home.
	 */
	public boolean isOwnerAtHome() {
		return (ownerAtHome == 1);
	}
	
	public int getOwnerAtHome() {
		return ownerAtHome;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Position 1 is door, 2 window and 3 drawer. Any other value, including the default 0, gives
	 * the label for other.
	 */
	public String getPositionLabel() {
		String positionName;
		switch(position){
		case 1:
			positionName="门";
			break;
		case 2:
			positionName="窗";
			break;
		case 3:
			positionName="抽屉";
			break;
		default:
			positionName="其它";
			break;
		}
		return positionName;
	}

	public int getHintAtHome() {
		return hintAtHome;
	}

	public int getNoDisturb() {
		return noDisturb;
	}

	public String getMacAddr() {
		return macAddr;
	}
    
	/**
	 * Leaves out enabled, deviceStatus, mode and updateTime.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer()
		.append("Device: id=").append(id)
		.append(" des=").append(des)
		.append(" position=").append(position)
		.append(" power=").append(power)
		.append(" status=").append(status)
		.append(" online=").append(online)
		.append(" protectmode=").append(protectMode)
		.append(" LastEvent=").append(lastEvent)
		.append(" LastEventTime=").append(lastEventTime)
		
		.append(" doorStatus=").append(doorStatus)

		.append(" hintWay=").append(hintWay)
		.append(" remindTime=(").append(remindTimes.toString()).append(")")
		
		.append(" gpsGeo=(").append(gpsLng).append(", ").append(gpsLat).append(")")
		.append(" bdGeo=(").append(bdLng).append(", ").append(bdLat).append(")")
		
		.append(" isOwnerAtHome=").append(ownerAtHome)
		.append(" hintAtHome=").append(hintAtHome)
		.append(" noDisturb=").append(noDisturb)
		
		.append(" macAddr=").append(macAddr)
		.append(" ssid=").append(ssid)
		.append(" createTime=").append(createTime)
		
		.append(" isOwner=").append(owner)
		;
		return sb.toString();
	}

    
    public int getCreateTime() {
		return createTime;
	}


	public int getOnline() {
		return online;
	}

	public int getDoorStatus() {
		return doorStatus;
	}

	public boolean isOwner() {
		return owner;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSsid() {
		return ssid;
	}
}
