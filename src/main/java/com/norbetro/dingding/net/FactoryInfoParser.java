/*
 * Builds a FactoryInfo from the "factory_info" object of a JSON reply once checkResponse passes.
 * Each of seven optional string keys is copied onto its matching field only when present. Unlike
 * the id and token parsers, failures here never touch errNo or errMsg. A missing "factory_info"
 * returns null, and a bad value inside it is printed and leaves a partly filled record.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.FactoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryInfoParser extends BaseParser {
    @Override
    public Object parse(String jsonStr) {
        return parseFactoryInfo(jsonStr);
    }

    public FactoryInfo parseFactoryInfo(String jsonStr) {
        FactoryInfo info = null;

        if(checkResponse(jsonStr)) {
            JSONObject factoryObj = null;

            try {
                JSONObject obj = new JSONObject(jsonStr);
                factoryObj = obj.getJSONObject("factory_info");
            } catch (JSONException e) {
                return info;
            }

            if (factoryObj == null) {
                DebugLog.debug("FactoryInfoParser", "Factory info is empty");
            }else{
                info = new FactoryInfo();

                // Fields are filled in the order below. If one getString throws, the fields before
                // it keep their values, the later ones stay unset, and info is still returned.
                try{
                    if(factoryObj.has("mac")){
                        info.mac = factoryObj.getString("mac");
                    }
                    if(factoryObj.has("factory_name")){
                        info.factoryName = factoryObj.getString("factory_name");
                    }
                    if(factoryObj.has("channel")){
                        info.channel = factoryObj.getString("channel");
                    }
                    if(factoryObj.has("manufactory_name")){
                        info.manufactoryName = factoryObj.getString("manufactory_name");
                    }
                    if(factoryObj.has("model_number")){
                        info.modelNumber = factoryObj.getString("model_number");
                    }
                    if(factoryObj.has("serial_number")){
                        info.serialNumber = factoryObj.getString("serial_number");
                    }
                    if(factoryObj.has("createdate")){
                        info.createDate = factoryObj.getString("createdate");
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return info;
    }
}
