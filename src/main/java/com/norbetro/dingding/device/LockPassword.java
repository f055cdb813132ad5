/*
 * Serializable record of one lock password, with its name, label, creator, creation time, default
 * flag, validity range and several state codes, plus toString output for logs.
 */
package com.norbetro.dingding.device;

import java.io.Serializable;

/**
 * 密码参数描述类 
 *
 */
public class LockPassword implements Serializable {
	public int id;
	public String name;			//密码名
	public String label;
	public long createTime;		//创建时间
	public String authBy;		//密码授权人
	public String password;
	public int isDefault = 0;	//是否默认
	public int lockType;
	
	public int status  = 0 ;
	public int stayTime  = 0;
	public int operationStage;
	public int operation;
	public int pwdState;
	public int permissionState;
	
	public TimeRange permission; 		//密码有效期
	
	/**
	 * Prints the fields as a bracketed list followed by the operation and state codes. The
	 * password and lockType fields are left out of the text.
	 */
	public String toString() {
		return "LockPassword [id=" + this.id + ", name=" + this.name
				+ ", myLabel=" + this.label + ", createTime="
				+ this.createTime + ", authBy=" + this.authBy
				+ ", isDefault=" + this.isDefault + ", status="
				+ this.status + ", stayTime=" + this.stayTime
				+ ", permission=" + this.permission + "]"
				+ ", operation=" + this.operation
				+ ", operation_stage=" + this.operationStage
				+ ", permission_state=" + this.permissionState
				+ ", pwd_state=" + this.pwdState; 
	}
}
