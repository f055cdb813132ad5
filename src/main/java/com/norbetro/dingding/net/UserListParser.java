/*
 * Turns the "users" array of a JSON reply into an ArrayList of Member, one per readable element.
 * Top-level keys fill role, avatar, id, status, flags, deviceName and gender. A nested
 * "permission" object becomes a TimeRange stored in command, and a nested "ble" object fills sort,
 * lastSeen, joinTime, count and extra. A missing or empty array gives an empty list, null comes
 * only from a failed checkResponse, and errNo is never set.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.device.TimeRange;
import com.norbetro.dingding.model.Member;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseUsers(jsonStr);
    }

    public ArrayList parseUsers(String jsonStr) {
        ArrayList arrayList = null;

        if(checkResponse(jsonStr)) {
            // The list is created before the array is read, so callers see an empty list, not
            // null, for an accepted reply without users.
            arrayList = new ArrayList<>();
            JSONArray deviceObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                deviceObj = obj.getJSONArray("users");
            } catch (JSONException e) {
            }

            if (deviceObj == null || deviceObj.length() == 0) {
                DebugLog.debug("UserListParser", "Users array is empty");
            }else{
                for (int i = 0; i < deviceObj.length(); i++) {
                    try{
                        Member info = new Member();

                        JSONObject temp = deviceObj.getJSONObject(i);

                        if(temp.has("role")){
                            info.role = temp.getInt("role");
                        }
                        // Several JSON keys land in fields with other names: description goes to
                        // avatar, username to id, notify to flags, slavename to deviceName and
                        // accepted to gender. Keep this mapping in step with the code that reads
                        // Member.
                        if(temp.has("description")){
                            info.avatar = temp.getString("description");
                        }
                        if(temp.has("username")){
                            info.id = temp.getString("username");
                        }
                        if(temp.has("status")){
                            info.status = temp.getInt("status");
                        }
                        if(temp.has("notify")){
                            info.flags = temp.getInt("notify");
                        }
                        if(temp.has("slavename")){
                            info.deviceName = temp.getString("slavename");
                        }
                        if(temp.has("accepted")){
                            info.gender = temp.getInt("accepted");
                        }

                        // Inside permission, status, begin and end go to the TimeRange's type,
                        // startTime and endTime, and the range is then stored in command.
                        if(temp.has("permission")){
                            TimeRange range = new TimeRange();
                            JSONObject tempObj2 = temp.getJSONObject("permission");

                            if(tempObj2 != null){
                                if(tempObj2.has("status")){
                                    range.type = tempObj2.getInt("status");
                                }
                                if(tempObj2.has("begin")){
                                    range.startTime = tempObj2.getLong("begin");
                                }
                                if(tempObj2.has("end")){
                                    range.endTime = tempObj2.getLong("end");
                                }

                                info.command = range;
                            }
                        }

                        // All ble values are read with getInt, so operation and operation_stage
                        // land as ints in lastSeen and joinTime. A non-numeric value throws and
                        // drops the whole user.
                        if(temp.has("ble")){
                            JSONObject tempObj2 = temp.getJSONObject("ble");

                            if(tempObj2 != null){
                                if(tempObj2.has("id")){
                                    info.sort = tempObj2.getInt("id");
                                }
                                if(tempObj2.has("operation")){
                                    info.lastSeen = tempObj2.getInt("operation");
                                }
                                if(tempObj2.has("operation_stage")){
                                    info.joinTime = tempObj2.getInt("operation_stage");
                                    // Logs the stage separately, reading the key a second time.
                                    DebugLog.debug("UserListParser", "operation stage:" + tempObj2.getInt("operation_stage"));
                                }
                                if(tempObj2.has("ble_state")){
                                    info.count = tempObj2.getInt("ble_state");
                                }
                                if(tempObj2.has("permission_state")){
                                    info.extra = tempObj2.getInt("permission_state");
                                }

                            }
                        }

                        arrayList.add(info);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return arrayList;
    }
}
