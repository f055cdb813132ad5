/*
 * Reads device status and version strings from the "device" object of a JSON reply into a
 * UserInfo2. power and lqi go to role and status. The five version strings under
 * hardware_info.versions go to nickname, mobile, avatarUrl, address and email. The checkResponse
 * result is ignored, any JSON error yields null with a debug log, and errNo is never set here.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.UserInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerInfoParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parsePowerInfo(jsonStr);
    }

    public UserInfo2 parsePowerInfo(String jsonStr) {
        UserInfo2 info = null;

        // The result is ignored, so a reply that fails the check can still produce a UserInfo2 if
        // it contains "device".
        checkResponse(jsonStr);

        try {
            JSONObject obj = new JSONObject(jsonStr);
            // A missing "device" key throws and lands in the catch, which returns null.
            JSONObject deviceObj = obj.getJSONObject("device");

            if (deviceObj == null) {
                DebugLog.debug("PowerInfoParser", "Device array is empty");
            }else{
                // The object is built in a local and assigned to info only at the end, so a throw
                // midway returns null instead of a half-filled object.
                UserInfo2 powerInfo = new UserInfo2();

                if (deviceObj.has("power")) {
                    powerInfo.setRole(deviceObj.getInt("power"));
                }

                if (deviceObj.has("lqi")) {
                    powerInfo.setStatus(deviceObj.getInt("lqi"));
                }

                if (deviceObj.has("hardware_info")){
                    JSONObject deViceNameObj = deviceObj.getJSONObject("hardware_info");
                    if(deViceNameObj != null){
                        // versions is read only through hardware_info. Each version key is
                        // optional, and an absent key leaves its setter uncalled.
                        if(deViceNameObj.has("versions")){
                            deViceNameObj = deViceNameObj.getJSONObject("versions");

                            if(deViceNameObj != null){
                                if(deViceNameObj.has("zigbee_version")){
                                    powerInfo.setNickname(deViceNameObj.getString("zigbee_version"));
                                }
                                if(deViceNameObj.has("kernel_version")){
                                    powerInfo.setMobile(deViceNameObj.getString("kernel_version"));
                                }
                                if(deViceNameObj.has("app_version")){
                                    powerInfo.setAvatarUrl(deViceNameObj.getString("app_version"));
                                }
                                if(deViceNameObj.has("media_version")){
                                    powerInfo.setAddress(deViceNameObj.getString("media_version"));
                                }
                                if(deViceNameObj.has("hardware_version")){
                                    powerInfo.setEmail(deViceNameObj.getString("hardware_version"));
                                }
                            }
                        }
                    }
                }

                info = powerInfo;
            }
        } catch (JSONException e) {
            DebugLog.debug("PowerInfoParser", "Device is empty");
        }

        return info;
    }
}
