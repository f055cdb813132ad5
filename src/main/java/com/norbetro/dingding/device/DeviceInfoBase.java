/*
 * Holds one device's state as read from a server device object and an optional per-user object.
 * parseDeviceInfo is the entry point: it copies each key that is present through the setters and
 * leaves fields for absent keys unchanged, so repeated calls overlay earlier values rather than
 * reset them. Device keys give identity, power, online state, services, and the hardware MAC and
 * serial. User keys give role, acceptance, master, the user's alias and the BLE block. Each BLE
 * value is written twice, once to a flat field and once to a BleInfo built during the same parse.
 */
package com.norbetro.dingding.device;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbetro.dingding.data.BleInfo;

public class DeviceInfoBase implements Serializable {
    private String servertip;
	private String uuid = null;
	private String nickname = null;
	private String parent = null;

	private String serialNumber = null;
	private String mac = null;

	/**
	 * Stays 0 until a user object carrying "accepted" is parsed.
	 */
	private int accepted = 0;
	private int role;
	private String master = null;
	private String type;
	private long createTime;

	private String remark;
	private long modifyTime;
	private String alias;
	
	private int power;
	private int onlineState;
	
	private int threshold;
	
	private int bleId;
	private int bleStatus;
	private int bleOperation;
	private int operationStage;
	private int permissionState;
	private long permissionEnd;
	private long permissionBegin;
	private int permissionStatus;
	private String token;
	
	/**
	 * Replaced by a new instance on each parse whose settings contain "ble", and set to null when
	 * settings exist without "ble".
	 */
	private BleInfo bleInfo;		

	public String getMaster() {
		return master;
	}

	private String deviceModel;
	private String[] services;
	
	private String secret;
	private int bleState;
	/**
	 * True only after a parse whose settings lacked "ble"; a parse with no user object or no
	 * settings leaves it as it was.
	 */
	private boolean bleUnbound = false;
	
	public String getRemark() {
		return remark;
	}

	public String getAlias() {
		return alias;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public void setBleInfo(BleInfo bleInfo) {
		this.bleInfo = bleInfo;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public void setBleUnbound(boolean state) {
		bleUnbound = state;
	}

	public void setServices(String[] services) {
		this.services = services;
	}

	/**
	 * Needs a non-null devobj, since its has() is called directly; userobj may be null. Returns
	 * false on the first JSONException. Fields set before the failing key are kept, so a failure
	 * can leave a partly updated record.
	 */
	public boolean parseDeviceInfo(JSONObject devobj, JSONObject userobj) {
		JSONArray jresServices = null;
		JSONObject jresHd = null;
		JSONObject jresSt = null;
		JSONObject jresBle = null;
		JSONObject jresPm = null;
		
		// the user object carries the BLE token and secret, so only its presence is logged
		Log.d("DeviceInfoBase", "parseDeviceInfo devobj=" + devobj + " hasUserobj=" + (userobj != null));
		try {
			if (devobj.has("uuid")) {
				setUuid(devobj.getString("uuid"));
			}
			if (devobj.has("model_id")) {
				setModelId(devobj.getInt("model_id"));
			}

			if (devobj.has("parent")) {
				setParent(devobj.getString("parent"));
			}

			if (devobj.has("power")) {
				setPower(devobj.getInt("power"));
			}
			if (devobj.has("onoff_line")) {
				// The "onoff_line" key feeds onlineState.
				setOnlineState(devobj.getInt("onoff_line"));
			}
			
			if (devobj.has("nickname")) {
				setNickname(devobj.getString("nickname"));
			}
						
			if (devobj.has("services")) {
				jresServices = devobj.getJSONArray("services");
				// Sized from the JSON array, with one slot per entry in the same order.
				String[] services = new String[jresServices.length()];
				for (int i = 0; i < jresServices.length(); i++) {
					try {
						services[i] = jresServices.getString(i);
					} catch (JSONException e) {
						// A failing entry leaves its slot null, and the loop goes on with the next
						// index.
						e.printStackTrace();
					}
				}
				setServices(services);
			}
			
			if (devobj.has("hardware_info")) {
				jresHd = devobj.getJSONObject("hardware_info");
				if (jresHd != null) {
					if (jresHd.has("mac")) {
						setMac(jresHd.getString("mac"));
					}
					if (jresHd.has("sn")) {
						setSerialNumber(jresHd.getString("sn"));
					}
				}
			}
			
			// Without a user object, role, master, alias, every BLE field and bleUnbound keep
			// their previous values.
			if (userobj != null) {
				if (userobj.has("role")) {
					setRole(userobj.getInt("role"));
				}
				if (userobj.has("accepted")) {
					setAccepted(userobj.getInt("accepted"));
				}
				
				if (userobj.has("master")) {
					setMaster(userobj.getString("master"));
				}
								
				if (userobj.has("settings")) {
					jresSt = userobj.getJSONObject("settings");
					
					if (jresSt != null) {
						if (jresSt.has("nickname")) {
							// The user's own name for the device goes to alias, separate from the
							// device-level nickname read from devobj.
							setAlias(jresSt.getString("nickname"));
						}
						
						if (jresSt.has("ble")) {
							jresBle = jresSt.getJSONObject("ble");
							if (jresBle != null) {
								setBleUnbound(false);
								// A fresh BleInfo holds only the keys present in this block,
								// whereas the flat fields keep earlier values for missing keys.
								// For example, if a previous parse set token and this block has
								// none, getToken() still returns the old token.
								bleInfo = new BleInfo();
								
								if (jresBle.has("id")) {
									setBleId(jresBle.getInt("id"));
									bleInfo.setId(jresBle.getInt("id"));
								}							
								
								if (jresBle.has("status")) {
									setBleStatus(jresBle.getInt("status"));
									bleInfo.setStatus(jresBle.getInt("status"));
								}
								
								if (jresBle.has("operation")) {
									setBleOperation(jresBle.getInt("operation"));
									bleInfo.setOperation(jresBle.getInt("operation"));
								}
								
								if (jresBle.has("operation_stage")) {
									setOperationStage(jresBle.getInt("operation_stage"));
									bleInfo.setOperationStage(jresBle.getInt("operation_stage"));
								}
								
								if (jresBle.has("permission_state")) {
									setPermissionState(jresBle.getInt("permission_state"));
									bleInfo.setPermissionState(jresBle.getInt("permission_state"));
								}
								
								if (jresBle.has("token")) {
									setToken(jresBle.getString("token"));
									bleInfo.setToken(jresBle.getString("token"));
								}
								
								if (jresBle.has("secret")) {
									setSecret(jresBle.getString("secret"));
									bleInfo.setSecret(jresBle.getString("secret"));
								}
								
								if (jresBle.has("ble_state")) {
									setBleState(jresBle.getInt("ble_state"));
									bleInfo.setBleState(jresBle.getInt("ble_state"));
									// Only the numeric state is logged here, never the token or
									// secret.
									Log.d("DeviceInfoBase", "Ble_state:" + jresBle.getInt("ble_state"));
								}
								
								
								if (jresBle.has("permission")) {
									// The nested permission object supplies begin and end as longs
									// plus an int status.
									jresPm = jresBle.getJSONObject("permission");
									
									if (jresPm != null) {
										if (jresPm.has("end")) {
											setPermissionEnd(jresPm.getLong("end"));
											bleInfo.setPermissionEnd(jresPm.getLong("end"));
										}
										if (jresPm.has("begin")) {
											setPermissionBegin(jresPm.getLong("begin"));
											bleInfo.setPermissionBegin(jresPm.getLong("begin"));
										}
										
										if (jresPm.has("status")) {
											setPermissionStatus(jresPm.getInt("status"));
											bleInfo.setPermissionStatus(jresPm.getInt("status"));
										}
									}
								}
								
								if (jresBle.has("mtime")) {
									// The block's "mtime" is the only source of modifyTime in this
									// class.
									setModifyTime(jresBle.getLong("mtime"));
									bleInfo.setModifyTime(jresBle.getLong("mtime"));
								}
								
								if (jresBle.has("threshold")) {
									setThreshold(jresBle.getInt("threshold"));
									bleInfo.setThreshold(jresBle.getInt("threshold"));
								}								
							}
							// Stores the same object already assigned to bleInfo above, so the
							// field ends up holding this parse's BleInfo.
							setBleInfo(bleInfo);
						} else {
							// A settings object with no "ble" marks the device as unbound and
							// drops any earlier BleInfo, while the flat BLE fields keep their old
							// values.
							setBleUnbound(true);
							setBleInfo(null);
						}
					}
				}
			}
			
		} catch (JSONException e) {
			// Any type mismatch, such as a "power" value that getInt cannot convert, stops parsing
			// at that key.
			Log.e("DeviceInfoBase","parseDeviceInfo JSONException: " + e);
			return false;
		}
				
		// Also returned when devobj holds none of the expected keys, which leaves the record
		// unchanged.
		return true;
	}

	public BleInfo getBleInfo() {
		return bleInfo;
	}
	
	public void setPermissionStatus(int permissionStatus) {
		this.permissionStatus = permissionStatus;
	}

	public void setPermissionEnd(long permissionEnd) {
		this.permissionEnd = permissionEnd;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getThreshold() {
		return threshold;
	}
	
	public void setBleId(int bleId) {
		this.bleId = bleId;
	}
	
	public void setPermissionBegin(long permissionBegin) {
		this.permissionBegin = permissionBegin;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public int getBleId() {
		return bleId;
	}
	
	public void setBleStatus(int bleStatus) {
		this.bleStatus = bleStatus;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getPermissionEnd() {
		return permissionEnd;
	}

	public void setBleOperation(int bleOperation) {
		this.bleOperation = bleOperation;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public long getPermissionBegin() {
		return permissionBegin;
	}

	public void setOperationStage(int operationStage) {
		this.operationStage = operationStage;
	}

	/**
	 * Called by subclass constructors to fix the type code.
	 */
	public void setType(String type) {
		this.type = type;
	}

	
	public int getPermissionStatus() {
		return permissionStatus;
	}
	
	
	public void setPermissionState(int permissionState) {
		this.permissionState = permissionState;
	}
	
	/**
	 * Filled by the factory from the type string's sub-code, not by parseDeviceInfo.
	 */
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	
	public int getBleStatus() {
		return bleStatus;
	}




	public void setBleState(int bleState) {
		this.bleState = bleState;
	}




	public void setParent(String parent) {
		this.parent = parent;
	}

	

	public int getBleOperation() {
		return bleOperation;
	}


	public void setPower(int power) {
		this.power = power;
	}


	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	public int getOperationStage() {
		return operationStage;
	}


	public void setRole(int role) {
		this.role = role;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}
	

	public int getPermissionState() {
		return permissionState;
	}
	
	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public void setMaster(String master) {
		this.master = master;
	}
	
	public String getToken() {
		return token;
	}




	public void setModelId(int modelId) {
		this.modelId = modelId;
	}




	public String getSecret() {
		return secret;
	}

	public void setAccepted(int accepted) {
		this.accepted = accepted;
	}


	public int getBleState() {
		return bleState;
	}




	/**
	 * Written only from devobj's "model_id" through setModelId.
	 */
	private int modelId;



	public String getUuid() {
		return uuid;
	}


	public String getNickname() {
		return nickname;
	}


	public int getPower() {
		return power;
	}


	public int getRole() {
		return role;
	}


	public long getCreateTime() {
		return createTime;
	}


	public int getOnlineState() {
		return onlineState;
	}


	public String getType() {
		return type;
	}


	public String getDeviceModel() {
		return deviceModel;
	}



	public boolean isBleUnbound() {
		return bleUnbound;
	}


	public String getParent() {
		return parent;
	}


	public String getSerialNumber() {
		return serialNumber;
	}


	public int getAccepted() {
		return accepted;
	}


	public String toString() {
		// Only uuid, type, nickname, role and createTime are printed, so the BLE token and secret
		// stay out of any string built from this.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Device:")
		.append(" uuid=").append(uuid)
		.append(" type=").append(type)
		.append(" name=").append(nickname)
		.append(" role=").append(role)
		.append(" createTime=").append(createTime);
		return stringBuffer.toString();
	}
}
