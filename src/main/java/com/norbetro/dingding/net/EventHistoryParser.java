/*
 * Converts the Events array of a history response into a list of TimedValue objects. Each event's
 * Event code becomes the count, Time the timestamp and Username the label. The envelope is checked
 * first with checkResponse, and a failure in one entry drops only that entry.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.TimedValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventHistoryParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) {
        return parseEvents(jsonStr);
    }

    /**
     * parse the event json string.
     * 
     * @param jsonStr
     */
    public ArrayList parseEvents(String jsonStr) {

        ArrayList selArrList = null;
        if (checkResponse(jsonStr)) {

            JSONArray mArr = null;

            // A body without an Events array returns null, the same as a failed envelope check.
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                mArr = jsonObj.getJSONArray("Events");
            } catch (JSONException e) {
                DebugLog.debug(EventHistoryParser.class.getSimpleName(), "Events error");
                return selArrList;
            }

            // An empty array also returns null; the case is only logged here.
            if (mArr != null && mArr.length() != 0) {
                selArrList = new ArrayList();

                for (int i = 0; i < mArr.length(); i++) {
                    try {
                        // Each field is optional, so an entry with none of them still adds a
                        // default TimedValue. A non-object entry or a wrongly typed field throws,
                        // and that entry is skipped.
                        TimedValue item = new TimedValue();
                        final JSONObject tmpObj = mArr.getJSONObject(i);
                        if (tmpObj.has("Event")) {
                            item.setCount(tmpObj.getInt("Event"));
                        }
                        if (tmpObj.has("Time")) {
                            item.setTimestamp(tmpObj.getLong("Time"));
                        }
                        if (tmpObj.has("Username")) {
                            item.setLabel(tmpObj.getString("Username"));
                        }
                        selArrList.add(item);
                    } catch (JSONException e) {
                    }
                }
            } else {
                DebugLog.debug(EventHistoryParser.class.getSimpleName(),
                        "Events array is empty");
            }
        }

        return selArrList;

    }

}
