/*
 * Turns the "passwords" object of a JSON reply into an ArrayList of LockPassword. Each member of
 * that object is one password entry whose optional keys are copied field by field. A nested
 * "permission" object becomes a TimeRange attached to the entry. The list is null when
 * checkResponse fails or "passwords" is missing, and errNo is never set here.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.device.LockPassword;
import com.norbetro.dingding.device.TimeRange;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordListParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parsePasswords(jsonStr);
    }

    public ArrayList parsePasswords(String jsonStr) {
        ArrayList arrayList = null;

        if(checkResponse(jsonStr)) {
            JSONObject fpObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                fpObj = obj.getJSONObject("passwords");
            } catch (JSONException e) {
                // Malformed JSON or a missing "passwords" key returns null, not an empty list.
                return arrayList;
            }

            if (fpObj == null) {
                DebugLog.debug("PasswordParser", "fpObj info is empty");
            }else{
                // The list is created only after the key is found, so an empty "passwords" object
                // gives an empty list while a missing one gives null.
                arrayList = new ArrayList<>();

                try{
                    // The list order follows the JSONObject's key iteration order. Only the values
                    // under each member are kept, not the member names.
                    Iterator<String> iterator = fpObj.keys();
                    while (iterator.hasNext()){

                        String tempKey = iterator.next();
                        JSONObject tempObj = fpObj.getJSONObject(tempKey);

                        LockPassword info = new LockPassword();

                        // Each key is checked with has first, so an absent key leaves its field
                        // unset. A key that is present but of the wrong type throws and ends the
                        // loop.
                        if(tempObj.has("id")){
                            info.id = tempObj.getInt("id");
                        }
                        if(tempObj.has("name")){
                            info.name = tempObj.getString("name");
                        }
                        if(tempObj.has("time")){
                            info.createTime = tempObj.getLong("time");
                        }
                        if(tempObj.has("description")){
                            // "description" is stored as the password text and "notify" below as
                            // lockType. The JSON names differ from the field names, so keep this
                            // mapping when renaming either side.
                            info.password = tempObj.getString("description");
                        }
                        if(tempObj.has("is_default")){
                            info.isDefault = tempObj.getInt("is_default");
                        }
                        if(tempObj.has("status")){
                            info.status = tempObj.getInt("status");
                        }
                        if(tempObj.has("operation")){
                            info.operation = tempObj.getInt("operation");
                        }
                        if(tempObj.has("operation_stage")){
                            info.operationStage = tempObj.getInt("operation_stage");
                        }
                        if(tempObj.has("permission_state")){
                            info.permissionState = tempObj.getInt("permission_state");
                        }
                        if(tempObj.has("pwd_state")){
                            info.pwdState = tempObj.getInt("pwd_state");
                        }
                        if(tempObj.has("notify")){
                            info.lockType = tempObj.getInt("notify");
                        }
                        // Inside permission, status goes to type, begin to startTime and end to
                        // endTime. A permission value that is not an object throws JSONException.
                        if(tempObj.has("permission")){
                            TimeRange range = new TimeRange();
                            JSONObject tempObj2 = tempObj.getJSONObject("permission");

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

                                info.permission = range;
                            }
                        }

                        arrayList.add(info);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return arrayList;
    }
}
