/*
 * Turns a user list response into Member objects: the master_user entry comes first with role 1,
 * followed by each slave_users entry with role 0. Each member's id comes from username and its age
 * field from inhome. With checkRegister on, a slave whose register value is 10 gets status 0 and
 * the others keep status 1. With it off, every slave has status 1.
 */
package com.norbetro.dingding.net;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.Member;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回的jsonStr解析器
 * 
 * user info json example:
 * {
 *   "ErrMsg":"Success",
 *   "ErrNo":0,
 *   "master_user": {"username":"..."},
 *   "ReqID":"...",
 *   "slave_users":[{"username":"...","register":10}]
 *   }
 */
public class UserSensorListParser extends BaseParser {

    /**
     * Set only through the constructor; it is false unless the one-argument constructor passes
     * true.
     */
    private boolean checkRegister = false;

    public UserSensorListParser() {
        super();
    }

    public UserSensorListParser(boolean checkRegister) {
        this.checkRegister = checkRegister;
    }

    @Override
    public Object parse(String jsonStr) {
        return parseUserList(jsonStr);
    }

    /**
     * parse user info
     * 
     * @param jsonStr
     * @return list of Member, master user first
     */
    public ArrayList parseUserList(String jsonStr) {
        ArrayList selArrList = null;
        boolean success = checkResponse(jsonStr);
        DebugLog.debug(UserSensorListParser.class.getSimpleName(),
                "get user list jsonStr: " + jsonStr);
        if (success) {
            // The list is created as soon as the envelope check passes, so a successful check with
            // an unreadable body returns an empty list rather than null.
            selArrList = new ArrayList();
            JSONArray jsonArr = null;
            Member member = new Member();
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // A missing master_user throws before anything is added, which also skips the
                // slave list entirely.
                final JSONObject jsonObjMaster = jsonObj.getJSONObject("master_user");

                if (jsonObjMaster.has("inhome")) {
                    int inHome = jsonObjMaster.getInt("inhome");
                    member.age = inHome;
                }

                if (jsonObjMaster.has("username")) {
                    member.id = jsonObjMaster.getString("username");
                }

                // The master member is added before slave_users is read, so a response lacking
                // slave_users still returns the master alone.
                member.role = 1;
                selArrList.add(member);
                jsonArr = jsonObj.getJSONArray("slave_users");
            } catch (JSONException e) {

            }

            if (jsonArr != null && jsonArr.length() != 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    try {
                        JSONObject jsonObjSlave = null;
                        Member slaveMember = new Member();
                        slaveMember.role = 0;
                        // Status defaults to 1 and drops to 0 only when checkRegister is on and
                        // register is exactly 10. The else branch below sets the same value again.
                        slaveMember.status = 1;
                        jsonObjSlave = jsonArr.getJSONObject(i);

                        if (jsonObjSlave.has("inhome")) {
                            int inHome = jsonObjSlave.getInt("inhome");
                            slaveMember.age = inHome;
                        }

                        if (jsonObjSlave.has("username")) {
                            slaveMember.id = jsonObjSlave.getString("username");
                        }

                        if (checkRegister) {
                            if (jsonObjSlave.has("register")
                                    && jsonObjSlave.getInt("register") == 10) {
                                slaveMember.status = 0;
                            }
                        } else {
                            slaveMember.status = 1;
                        }

                        // A slave entry that is not an object or has a wrongly typed field is
                        // skipped, and the remaining entries are still added.
                        selArrList.add(slaveMember);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                DebugLog.debug(UserSensorListParser.class.getSimpleName(),
                        "Device array is empty");
            }
        }
        return selArrList;
    }

}
