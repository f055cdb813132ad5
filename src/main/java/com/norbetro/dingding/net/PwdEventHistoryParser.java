/*
 * Turns the "events" array of a JSON reply into an ArrayList of PwdHistoryRecord, one per readable
 * element. The keys time, eventid, source, sourceid, source_name and extra are copied when
 * present. The list is null when checkResponse fails, "events" is missing or the array is empty,
 * and errNo is not touched.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.PwdHistoryRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdEventHistoryParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parsePwdEvents(jsonStr);
    }

    public ArrayList parsePwdEvents(String jsonStr) {
        ArrayList arrayList = null;

        if(checkResponse(jsonStr)) {
            JSONArray deviceObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                deviceObj = obj.getJSONArray("events");
            } catch (JSONException e) {
                return arrayList;
            }

            // An empty array also returns null, unlike SubDeviceListParser and UserListParser,
            // which return an empty list in that case.
            if (deviceObj == null || deviceObj.length() == 0) {
                DebugLog.debug("PwdEventHistoryParser", "Events array is empty");
            }else{
                arrayList = new ArrayList<>();

                for (int i = 0; i < deviceObj.length(); i++) {
                    // The try covers one element at a time, so a bad element is skipped with
                    // continue and the rest are still parsed. For example, with three elements
                    // where the second has a non-numeric time, the list holds the first and third.
                    try{
                        PwdHistoryRecord info = new PwdHistoryRecord();

                        JSONObject temp = deviceObj.getJSONObject(i);

                        if(temp.has("time")){
                            info.setEventTime(temp.getLong("time"));
                        }
                        if(temp.has("eventid")){
                            info.setEventId(temp.getInt("eventid"));
                        }
                        if(temp.has("source")){
                            info.setSource(temp.getInt("source"));
                        }
                        if(temp.has("sourceid")){
                            info.setSourceId(temp.getInt("sourceid"));
                        }
                        if(temp.has("source_name")){
                            info.setSourceName(temp.getString("source_name"));
                        }


                        // "extra" is stored as the note and is also written to the debug log.
                        if(temp.has("extra")){
                            info.setNote(temp.getString("extra"));
                            DebugLog.debug("PwdEventHistoryParser", "extra:" + temp.getString("extra"));
                        }

                        arrayList.add(info);
                    }catch (JSONException e) {
                        continue;
                    }
                }
            }
        }

        return arrayList;
    }
}
