/*
 * Mutable holder for one account's profile, session token and a set of counters, limits, times and
 * flags, filled field by field through setters. Several fields can be set but have no getter here,
 * so they are only read elsewhere, if at all. No setter checks or converts its value; each stores
 * what it is given.
 */
package com.norbetro.dingding.model;

public class AccountInfo {
	private String userId;
	private String name;
	private String avatar;
	private String token;
	private int count;
	private int version;
	private int level;
	private int type;
	private int state;
	private String code;
	/**
	 * startTime and endTime are stored as given; no unit or ordering between them is applied here.
	 */
	private long startTime;
	private long endTime;
	private int index;
	
	private int pending;
	private int retries;
	private String key;
	private String label;
	private boolean enabled;
	private boolean locked;
	private int flags;
	private int phase;
	private boolean visible;
	private int offset;
	private int limit;
	private String remark;

	/**
	 * Only pending and visible get explicit start values. pending's 0 matches the default, and
	 * visible starts true while enabled and locked start false. Other numbers start at zero and
	 * strings at null.
	 */
	public AccountInfo() {
		super();
		
		pending = 0;
		
		visible = true;

	}
	
	
    public String getToken() {
		return token;
	}


	public void setFlags(int flags) {
		this.flags = flags;
	}


	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public void setRetries(int retries) {
		this.retries = retries;
	}


	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setLocked(boolean locked) {
		this.locked = locked;
	}


	public boolean isEnabled() {
		return enabled;
	}


	public String getKey() {
		return key;
	}


	public void setIndex(int index) {
		this.index = index;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public long getStartTime() {
		return startTime;
	}


	public void setOffset(int offset) {
		this.offset = offset;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public long getEndTime() {
		return endTime;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public void setName(String name) {
		this.name = name;
	}


	/**
	 * pending is 0 after construction and changes only through setPending.
	 */
	public int getPending() {
		return pending;
	}


	public void setPhase(int phase) {
		this.phase = phase;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getName() {
		return name;
	}


	public void setVersion(int version) {
		this.version = version;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public int getLevel() {
		return level;
	}


	public void setPending(int pending) {
		this.pending = pending;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public String getUserId() {
		return userId;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public int getCount() {
		return count;
	}


	public void setState(int state) {
		this.state = state;
	}


	public int getState() {
		return state;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getType() {
		return type;
	}


	public String getCode() {
		return code;
	}
}
