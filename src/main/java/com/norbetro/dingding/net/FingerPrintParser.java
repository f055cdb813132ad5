/*
 * Converts the "fingerprints" object of a JSON reply into a raw ArrayList of EventRecord. Each
 * member of that object is one entry, whose printid, description and time go into the record's
 * type, name and timestamp. Null comes back when checkResponse fails or "fingerprints" is missing,
 * and errors never set errNo.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.EventRecord;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseFingerPrints(jsonStr);
    }

    public ArrayList parseFingerPrints(String jsonStr) {
        ArrayList arrayList = null;

        if(checkResponse(jsonStr)) {
            JSONObject fpObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                fpObj = obj.getJSONObject("fingerprints");
            } catch (JSONException e) {
                // A missing key or malformed JSON returns null rather than an empty list.
                return arrayList;
            }

            if (fpObj == null) {
                DebugLog.debug("FingerPrintParser", "fpObj info is empty");
            }else{
                arrayList = new ArrayList<>();

                try{
                    // The list order follows the JSONObject's key iteration order. The member
                    // names themselves are not kept.
                    Iterator<String> iterator = fpObj.keys();
                    while (iterator.hasNext()){

                        String tempKey = iterator.next();
                        JSONObject tempObj = fpObj.getJSONObject(tempKey);

                        EventRecord info = new EventRecord();

                        if(tempObj.has("printid")){
                            info.type = tempObj.getInt("printid");
                        }
                        if(tempObj.has("description")){
                            info.name = tempObj.getString("description");
                        }
                        if(tempObj.has("time")){
                            info.timestamp = tempObj.getLong("time");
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
