package app.parser;

import com.brivatia.sunlogin.bean.HeartRaidersBean;
import com.brivatia.sunlogin.bean.HeartRaidersListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for heart raiders list responses.
 */
public class HeartRaidersParser {

    /** JSON key for current time */
    public static final String KEY_TIME = "time";
    
    /** Local URL key */
    public static final String KEY_LOCAL_URL = "localurl";
    
    /** List URL key */
    public static final String KEY_LIST_URL = "listurl";
    
    /** Messages array key */
    public static final String KEY_MESSAGES = "messages";
    
    /** Target/self key */
    public static final String KEY_TARGET_SELF = "target_self";
    
    /** Message title key */
    public static final String KEY_TITLE = "title";
    
    /** Message URL key */
    public static final String KEY_URL = "url";
    
    /** Picture URL key */
    public static final String KEY_PIC_URL = "picurl";
    
    /** Message key (unused) */
    public static final String KEY_MESSAGE = "message";

    /**
     * Parses a heart raiders response into a list bean.
     *
     * @param resultString JSON response string
     * @return HeartRaidersListBean containing the parsed messages and metadata
     */
    public HeartRaidersListBean parseHeartRaiders(String resultString) {
        // On a non-zero code the bean comes back with nothing set. Exceptions are only printed,
        // never rethrown.
        HeartRaidersListBean listBean = new HeartRaidersListBean();
        try {
            JSONObject jsonObject = new JSONObject(resultString);

            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject dataObject = JsonRequests.getDataObject(jsonObject);
                // Metadata is set before the messages loop, so a failure inside the loop leaves
                // these fields filled but no message list.
                listBean.setCurrentTime(JsonRequests.getStringOrEmpty(dataObject, KEY_TIME));
                listBean.setModule(JsonRequests.getStringOrEmpty(dataObject, KEY_LOCAL_URL));
                listBean.setListURl(JsonRequests.getStringOrEmpty(dataObject, KEY_LIST_URL));
                
                ArrayList<HeartRaidersBean> messages = new ArrayList<>();
                JSONArray messageArray = dataObject.getJSONArray(KEY_MESSAGES);
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageObject = messageArray.getJSONObject(i);
                    HeartRaidersBean raidersBean = new HeartRaidersBean();
                    // A missing target_self means 0. A value that getInt cannot read as a number
                    // aborts the whole parse.
                    raidersBean.setTarget(messageObject.has(KEY_TARGET_SELF) ? messageObject.getInt(KEY_TARGET_SELF) : 0);
                    raidersBean.setTitle(JsonRequests.getStringOrEmpty(messageObject, KEY_TITLE));
                    raidersBean.setUniqueId(JsonRequests.getStringOrEmpty(messageObject, KEY_URL));
                    raidersBean.setUrl(JsonRequests.getStringOrEmpty(messageObject, KEY_PIC_URL));
                    messages.add(raidersBean);
                }
                // The list is set only once every message has parsed.
                listBean.setmList(messages);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listBean;
    }
}
