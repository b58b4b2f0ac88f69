/*
 * Turns JSON response strings from the device service into device beans, and for list-style
 * responses hands the results to RemoteDeviceStore. The public entry points each parse one whole
 * response: device lists, groups, wake-up hardware, recent entries, KVM info, enterprise function
 * flags, avatar info and box status. Private helpers such as parseRemote and parseRemoteState fill
 * sub-objects and are shared, so the remote JSON shape is read the same way for device lists,
 * single devices, generation hosts and recent entries. All methods are static and keep no state of
 * their own; the only shared state they touch is RemoteDeviceStore. Most parse failures are
 * caught, logged and turned into a default return value instead of being thrown.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteExtend;
import com.brivatia.sunlogin.bean.hostinfo.RemoteHostInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteLicense;
import com.brivatia.sunlogin.bean.hostinfo.RemotePowerPlan;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteUser;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程设备相关数据的解析类，全部为静态方法
 */
public class DeviceInfoParse {

  /**
   * Log tag used by the LogUtil.i and Log.d calls in the failure paths below; parseStick prints
   * its per-item errors without it.
   */
  private static final String TAG = "DeviceInfoParse";

  /**
   * kvms 硬件设备 信息的解析
   *
   * @param jsonWraper
   * @param isRefresh
   * @return int 设备解析的条目
   */
  public static int parseWakeUpDevice(String jsonWraper, boolean isRefresh) {
    // Keyed by serial number, so a later entry with the same sn replaces an earlier one and the
    // returned count is the number of distinct serials, not of array entries. Example: three
    // entries with sns "A", "B", "A" give a result of 2.
    ArrayMap<String, WakeUpDevice> wakeUpDeviceMap = new ArrayMap<>();
    int result = 0;
    try {
      // If jsonWraper is not valid JSON, the JSONException skips everything below, including the
      // store update, and the method returns 0.
      JSONObject jsonObject = new JSONObject(jsonWraper);
      if (jsonObject.has("devices")) {
        JSONArray deviceJsonArray = jsonObject.getJSONArray("devices");
        if (deviceJsonArray.length() > 0) {
          for (int i = 0; i < deviceJsonArray.length(); i++) {
            JSONObject deviceJsonObject = deviceJsonArray.getJSONObject(i);
            String type = JSONUtils.parseJsonString(deviceJsonObject, "type");
            // A missing or empty type defaults to "0", which takes the Stick branch below.
            if (TextUtils.isEmpty(type)) type = "0";
            if (TextUtils.isEmpty(type)) continue;
            WakeUpDevice wakeUpDevice = new WakeUpDevice();
            // Only type "5" is parsed as a smart plug; every other value, including the "0"
            // default, is parsed as a Stick.
            if ("5".equalsIgnoreCase(type)) {
              wakeUpDevice.setSmartPlug(true);
              SmartPlug smartPlug = new SmartPlug();
              // parseSmartPlug throws JSONException when its memos, delays or remotes arrays are
              // malformed; that leaves this loop for the catch below, so one bad plug discards the
              // whole batch and RemoteDeviceStore is not updated.
              parseSmartPlug(deviceJsonObject, smartPlug, wakeUpDevice);
              String sn = smartPlug.getSn();
              // The serial is the map key, so a plug without one is parsed but dropped.
              if (!TextUtils.isEmpty(sn)) {
                wakeUpDeviceMap.put(sn, wakeUpDevice);
              }
            } else {
              wakeUpDevice.setSmartPlug(false);
              Stick stick = new Stick();
              parseStick(deviceJsonObject, stick, wakeUpDevice);
              String sn = stick.getSn();
              // Same rule as for plugs: a Stick with an empty sn never reaches the map.
              if (!TextUtils.isEmpty(sn)) {
                wakeUpDeviceMap.put(sn, wakeUpDevice);
              }
            }
          }
        }
      }
      // Taken before the store call, so the count reflects exactly the map handed to
      // RemoteDeviceStore.
      result = wakeUpDeviceMap.size();
      // Also reached when "devices" is missing or empty, in which case an empty map is passed;
      // isRefresh is forwarded unchanged for the store to interpret.
      RemoteDeviceStore.setWakeUpDevices(wakeUpDeviceMap, isRefresh);
    } catch (JSONException e) {
      LogUtil.i(TAG, "parseWakeUpDevice fail " + e.getMessage());
    }
    return result;
  }

  // 解析 Stick 设备
  public static void parseStick(JSONObject kvmInfo, Stick stick, WakeUpDevice wakeUpDevice) {
    // The method declares no checked exception and reads every scalar through JSONUtils, so unlike
    // parseSmartPlug it cannot push a JSONException into the caller's loop.
    stick.setDeviceId(JSONUtils.parseJsonString(kvmInfo, "device_id"));
    stick.setSN(JSONUtils.parseJsonString(kvmInfo, "sn"));
    stick.setMac(JSONUtils.parseJsonString(kvmInfo, "mac"));
    stick.setName(JSONUtils.parseJsonString(kvmInfo, "name"));
    stick.setHardwareSn(JSONUtils.parseJsonString(kvmInfo, "hardware_sn"));
    stick.setType(JSONUtils.parseJsonString(kvmInfo, "type"));
    stick.setModel(JSONUtils.parseJsonString(kvmInfo, "model"));
    stick.setServiceType(JSONUtils.parseJsonString(kvmInfo, "service_type"));
    stick.setServiceId(JSONUtils.parseJsonString(kvmInfo, "service_id"));
    stick.setDeviceLimit(JSONUtils.parseJsonString(kvmInfo, "device_limit"));
    stick.setServiceExpireTime(
        JSONUtils.parseJsonString(kvmInfo, "service_expire_time"));
    stick.setCreateTime(JSONUtils.parseJsonString(kvmInfo, "create_time"));
    stick.setUpServiceUrl(JSONUtils.parseJsonString(kvmInfo, "upserviceurl"));
    stick.setExpireDate(JSONUtils.parseJsonString(kvmInfo, "expiredate"));
    stick.setExpireDays(JSONUtils.parseJsonString(kvmInfo, "expiredays"));
    // The online flag comes from the "isenable" key.
    stick.setOnline(JSONUtils.parseJsonBoolean(kvmInfo, "isenable"));
    stick.setRenewUrl(JSONUtils.parseJsonString(kvmInfo, "renewurl"));
    stick.setUpgradeUrl(JSONUtils.parseJsonString(kvmInfo, "upgradeurl"));
    stick.setHardwareType(JSONUtils.parseJsonString(kvmInfo,"hardware_type"));
    stick.setEntUserId(JSONUtils.parseJsonString(kvmInfo,"ent_userid"));
    stick.setOwnerId(JSONUtils.parseJsonString(kvmInfo,"owner_id"));
    stick.setEntUserId(JSONUtils.parseJsonString(kvmInfo,"ent_userid"));
    // Each remote_ids element is read on its own; one that getString rejects is printed and
    // skipped without affecting the others.
    JSONArray remoteIdArray = JSONUtils.parseJsonArray(kvmInfo, "remote_ids");
    List<String> remoteIds = new ArrayList<>();
    for (int i = 0; remoteIdArray != null && i < remoteIdArray.length(); i++) {
      try {
        remoteIds.add(remoteIdArray.getString(i));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Device ids from macclients are appended after remote_ids, and entries that are not objects
    // or have an empty deviceid are skipped. Example: remote_ids ["r1"] and macclients
    // [{"deviceid":"m1"}, 7] give ["r1", "m1"]; an id named in both sources appears twice.
    JSONArray macClientArray = JSONUtils.parseJsonArray(kvmInfo, "macclients");
    for (int i = 0; macClientArray != null && i < macClientArray.length(); i++) {
      JSONObject macClient = macClientArray.optJSONObject(i);
      if (macClient != null) {
        String deviceId = JSONUtils.parseJsonString(macClient, "deviceid");
        if (!TextUtils.isEmpty(deviceId)) {
          remoteIds.add(deviceId);
        }
      }
    }
    stick.setRemoteIds(remoteIds);
    // The stick is attached only after all fields are filled, so the caller reads the serial from
    // the same Stick instance it passed in.
    wakeUpDevice.setStick(stick);
  }

  // 解析智能插座
  public static void parseSmartPlug(JSONObject kvmInfo, SmartPlug smartPlug,
      WakeUpDevice wakeUpDevice) throws JSONException {
    // Scalar fields go through JSONUtils, but the three arrays below use getJSONArray and
    // getJSONObject, which throw JSONException when a key holds something other than an array or
    // an element is not an object; that exception propagates to the caller.
    smartPlug.setName(JSONUtils.parseJsonString(kvmInfo, "name"));
    smartPlug.setDescription(JSONUtils.parseJsonString(kvmInfo, "description"));
    smartPlug.setDeviceId(JSONUtils.parseJsonString(kvmInfo, "device_id"));
    smartPlug.setSn(JSONUtils.parseJsonString(kvmInfo, "sn"));
    smartPlug.setOwnerId(JSONUtils.parseJsonString(kvmInfo, "owner_id"));
    smartPlug.setDeviceType(JSONUtils.parseJsonString(kvmInfo, "device_type"));
    smartPlug.setCreateTime(JSONUtils.parseJsonString(kvmInfo, "create_time"));
    smartPlug.setVersion(JSONUtils.parseJsonString(kvmInfo, "version"));
    smartPlug.setOnline(JSONUtils.parseJsonBoolean(kvmInfo, "isenable"));
    smartPlug.setModel(JSONUtils.parseJsonString(kvmInfo, "model"));
    smartPlug.setMac(JSONUtils.parseJsonString(kvmInfo,"mac"));
    smartPlug.setEntUserId(JSONUtils.parseJsonString(kvmInfo,"ent_userid"));
    smartPlug.setOutletcount(JSONUtils.parseJsonInt(kvmInfo,"outletcount"));
    // Builds socket number to name. An entry with a name but no number is stored under "0", an
    // entry with no name is skipped, and a repeated number keeps the last name. Example:
    // [{"number":"1","name":"A"},{"name":"B"}] gives {"1":"A", "0":"B"}.
    if (kvmInfo.has("memos")) {
      JSONArray memoArray = kvmInfo.getJSONArray("memos");
      // An empty array leaves the remarks unset rather than setting an empty map; the same holds
      // for delays and remotes below.
      if (memoArray.length() > 0) {
        ArrayMap<String, String> memos = new ArrayMap<>(memoArray.length());
        for (int j = 0; j < memoArray.length(); j++) {
          JSONObject memoObject = memoArray.getJSONObject(j);
          String number = JSONUtils.parseJsonString(memoObject, "number");
          String name = JSONUtils.parseJsonString(memoObject, "name");
          if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
            memos.put(number, name);
          } else if (!TextUtils.isEmpty(name)) {
            memos.put("0", name);
          }
        }
        smartPlug.setRemarks(memos);
      }
    }
    // Socket number to delay, with the same "0" fallback when number is empty and the same skip
    // when delay is empty.
    if (kvmInfo.has("delays")) {
      JSONArray delayArray = kvmInfo.getJSONArray("delays");
      if (delayArray.length() > 0) {
        ArrayMap<String, String> delays = new ArrayMap<>(delayArray.length());
        for (int j = 0; j < delayArray.length(); j++) {
          JSONObject delayObject = delayArray.getJSONObject(j);
          String number = JSONUtils.parseJsonString(delayObject, "number");
          String delay = JSONUtils.parseJsonString(delayObject, "delay");
          if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(delay)) {
            delays.put(number, delay);
          } else if (!TextUtils.isEmpty(delay)) {
            delays.put("0", delay);
          }
        }
        smartPlug.setDelays(delays);
      }
    }
    // Socket number to remote_id; an entry with only a remote_id is stored under "0", so two such
    // entries leave just the last one.
    if (kvmInfo.has("remotes")) {
      JSONArray remoteArray = kvmInfo.getJSONArray("remotes");
      if (remoteArray.length() > 0) {
        ArrayMap<String, String> remoteIds = new ArrayMap<>(remoteArray.length());
        for (int j = 0; j < remoteArray.length(); j++) {
          JSONObject remoteObject = remoteArray.getJSONObject(j);
          String number = JSONUtils.parseJsonString(remoteObject, "number");
          String remoteId = JSONUtils.parseJsonString(remoteObject, "remote_id");
          if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(remoteId)) {
            remoteIds.put(number, remoteId);
          } else if (!TextUtils.isEmpty(remoteId)) {
            remoteIds.put("0", remoteId);
          }
        }
        smartPlug.setRemoteIds(remoteIds);
      }
    }
    // This overload attaches the plug object; the boolean overload called by the caller before
    // parsing marks which kind the device is.
    wakeUpDevice.setSmartPlug(smartPlug);
  }

  /**
   * Acts only on an ApiException whose error message is a JSON body with a "code"; for code
   * 150626314 it clears the stored remote device map by passing null with refresh false. Every
   * path returns false, so the result never depends on the error.
   */
  public static boolean handleDeviceError(Throwable error) {
    if (error instanceof ApiException) {
      String jsonErrorMsg = ((ApiException) error).getErrorMsg();
      if (!TextUtils.isEmpty(jsonErrorMsg)) {
        // The code is read out of the message text itself, so getErrorMsg is expected to hold JSON
        // rather than plain text.
        int errorCode = JSONUtils.parseJsonInt(jsonErrorMsg, "code");
        if (errorCode == 150626314) {
          RemoteDeviceStore.setRemoteDevicesMap(null, false);
        }
      }
    }
    return false;
  }

  /**
   * 解析Devices
   *
   * @param jsonWraper 网络返回的 devices 的jsonWraper
   */
  public static boolean parseDevices(String jsonWraper,
                                     boolean modeRefresh) {
    // True means the response parsed and the map was handed to the store; it says nothing about
    // how many devices were found.
    boolean parseResult = false;
    // Keyed by remote id, so two entries with the same id leave only the later one.
    ArrayMap<String, RemoteDevice> mDevices = new ArrayMap<>();
    try {
      JSONObject jsonObject = new JSONObject(jsonWraper);
      if (jsonObject.has("remotes")) {
        JSONArray remoteArray = jsonObject.getJSONArray("remotes");
        if (remoteArray.length() > 0) {
          for (int i = 0; i < remoteArray.length(); i++) {
            JSONObject remoteObject = remoteArray.getJSONObject(i);
            RemoteDevice remoteDevice = new RemoteDevice();
            // parseRemote throws JSONException when a sub-object such as info, state, user or
            // license is not an object; the catch below then skips the store call and false is
            // returned, so no partial list is stored.
            parseRemote(remoteDevice, remoteObject);
            mDevices.put(remoteDevice.getRemoteId(), remoteDevice);
          }
        }
      }
      // Reached even when "remotes" is missing or empty, in which case an empty map is passed with
      // modeRefresh.
      RemoteDeviceStore.setRemoteDevicesMap(mDevices, modeRefresh);
      // The device count is updated only when "total" is present; otherwise this method leaves the
      // stored count as it was.
      if (jsonObject.has("total")) {
        RemoteDeviceStore.setDeviceCount(
            DataFormatUtils.string2Int(JSONUtils.parseJsonString(jsonObject, "total")));
      }
      parseResult = true;
    } catch (Exception e) {
      LogUtil.i(TAG, "parseDevice" + e.getMessage());
    }
    return parseResult;
  }

  /**
   * 解析device group
   *
   * @param jsonWraper 网络返回的 devices_group 的jsonWraper
   */
  public static Boolean parseDeviceGroup(String jsonWraper,
                                         boolean modeRefresh) {
    // The return value is whether any group has tag_type 1, as decided by parseGroup; it is false
    // on every failure path.
    boolean mobileTag = false;
    try {
      JSONObject jsonObject = new JSONObject(jsonWraper);
      // getInt throws when "total" is not numeric, which jumps to the catch and resets the group
      // list, and in refresh mode the count too.
      if (jsonObject.has("total")) {
        RemoteDeviceStore.setGroupCount(jsonObject.getInt("total"));
      } else if (modeRefresh) {
        RemoteDeviceStore.setGroupCount(0);
      }
      if (jsonObject.has("tags")) {
        JSONArray tagsJsonArray = jsonObject.getJSONArray("tags");
        mobileTag = parseGroup(tagsJsonArray, modeRefresh);
      } else {
        // Without "tags" the list is set to null for this mode, and the method returns false.
        RemoteDeviceStore.setDeviceGroupList(null, modeRefresh);
      }
    } catch (Exception e) {
      LogUtil.i(TAG, "parseDeviceGroup" + e.getMessage());
      // The failure path matches the missing-tags path: null list, and count 0 only when
      // refreshing.
      RemoteDeviceStore.setDeviceGroupList(null, modeRefresh);
      if (modeRefresh) {
        RemoteDeviceStore.setGroupCount(0);
      }
    }
    return mobileTag;
  }

  /**
   * 解析分组信息 返回是否含有“移动端”
   * @param tags 分组数据
   * @param mode 方式
   * @return  boolean  true 包含  false 不包含
   */
  private static Boolean parseGroup(JSONArray tags,
                                boolean mode) {
    // Groups are collected first and handed to the store only after the loop, depending on whether
    // a mobile group was seen.
    List<DeviceGroup> groups = new ArrayList<>();
    boolean mobileTag = false;
    try {
      // Tolerates a null array by never entering the loop.
      for (int i = 0; tags != null && i < tags.length(); i++) {
        DeviceGroup deviceGroup = new DeviceGroup();
        // getJSONObject throws for a non-object element; the catch then ends the loop, keeping the
        // groups parsed so far and the mobile flag found so far.
        JSONObject object = tags.getJSONObject(i);
        // Each field is set only when its key is present, so absent keys leave the DeviceGroup
        // defaults, but getString and getInt still throw when a present key has the wrong type.
        if (object.has("tag_id")) {
          deviceGroup.setId(object.getString("tag_id"));
        }
        if (object.has("user_id")) {
          deviceGroup.setUser_id(object.getString("user_id"));
        }
        if (object.has("name")) {
          deviceGroup.setName(object.getString("name"));
        }
        if (object.has("bg_color")) {
          deviceGroup.setBg_color(object.getString("bg_color"));
        }
        if (object.has("remote_num")) {
          deviceGroup.setRemote_num(object.getInt("remote_num"));
        }
        if (object.has("remote_ids")) {
          JSONArray remoteIdItemsArray = object.getJSONArray("remote_ids");
          List<String> remoteIdItem = new ArrayList<>();
          // Every remote_ids element is read with getString, so one bad element ends the whole
          // group loop through the outer catch.
          for (int k = 0; k < remoteIdItemsArray.length(); k++) {
            remoteIdItem.add(remoteIdItemsArray.getString(k));
          }
          deviceGroup.setRemote_ids(remoteIdItem);
        }
        if (object.has("parent_id")) {
          deviceGroup.setParent_id(object.getString("parent_id"));
        }
        if (object.has("path")) {
          deviceGroup.setPath(object.getString("path"));
        }
        if (object.has("depth")) {
          deviceGroup.setDepth(object.getInt("depth"));
        }
        if (object.has("tag_type")) {
          deviceGroup.setTag_type(object.getInt("tag_type"));
        }
        if (object.has("order_id")) {
          deviceGroup.setOrder_Id(object.getString("order_id"));
        }
        if (deviceGroup.getTag_type() == 1) {//标识是移动端的分组
          mobileTag = true;
        }
        groups.add(deviceGroup);
      }
    } catch (JSONException e) {
      LogUtil.i(TAG, "parseDeviceGroup" + e.getMessage());
    }
    // The list is stored only when a mobile group exists; otherwise a null list is stored when not
    // refreshing, and nothing is stored when refreshing. Example: mode true with only tag_type 0
    // groups leaves the store untouched and returns false.
    if (mobileTag) {
      RemoteDeviceStore.setDeviceGroupList(groups, mode);
    } else if (!mode) {
      RemoteDeviceStore.setDeviceGroupList(null, mode);
    }
    return mobileTag;
  }

  /**
   * 解析DeviceAvatar Resource
   *
   * @param jsonWraper 网络返回的jsonWraper
   * @return DeviceAvatarInfo 解析封装的实体
   */
  public static DeviceAvatarInfo parseAvatarInfo(String jsonWraper) {
    // Always returns a non-null object; invalid JSON yields an info with no fields set.
    DeviceAvatarInfo info = new DeviceAvatarInfo();
    try {
      JSONObject jsonObject = new JSONObject(jsonWraper);
      // Read before the array, so a failure while reading avatar_arr still keeps the avatar value.
      info.setAvatar(JSONUtils.parseJsonString(jsonObject, "avatar_style"));
      if (jsonObject.has("avatar_arr")) {
        JSONArray avatarArray = jsonObject.getJSONArray("avatar_arr");
        // An empty array leaves the style list unset.
        if (avatarArray.length() > 0) {
          ArrayList<String> avatarStyle = new ArrayList<>(avatarArray.length());
          for (int i = 0; i < avatarArray.length(); i++) {
            // Any element that getString rejects ends the parse before setAvatarStyle, so the list
            // is then not set at all.
            avatarStyle.add(avatarArray.getString(i));
          }
          info.setAvatarStyle(avatarStyle);
        }
      }
    } catch (JSONException e) {
      LogUtil.i(TAG, "parseAvatarInfo" + e.getMessage());
    }
    return info;
  }

  /**
   * 解析远程设备数据
   *
   * @param jsonWraper 网络返回的 jsonWraper
   * @return RemoteDevice
   */
  public static RemoteDevice parseDevice(String jsonWraper) {
    // Always returns a non-null device; each top-level section is optional and is parsed only when
    // its key is present.
    RemoteDevice remoteDevice = new RemoteDevice();
    try {
      remoteDevice = new RemoteDevice();
      JSONObject jsonObject = new JSONObject(jsonWraper);
      if (jsonObject.has("remote")) {
        JSONObject remote = jsonObject.getJSONObject("remote");
        // Sections are parsed in a fixed order; an exception in a later one leaves the earlier
        // parts set on the returned device.
        parseRemote(remoteDevice, remote);
      }
      if (jsonObject.has("host_info")) {
        JSONObject host_info = jsonObject.getJSONObject("host_info");
        parseHostInfo(remoteDevice, host_info);
      }
      if (jsonObject.has("wakeup_remote_status")) {
        JSONObject wakeUp = jsonObject.getJSONObject("wakeup_remote_status");
        parseWakeUp(remoteDevice, wakeUp);
      }
      if (jsonObject.has("powerplan")) {
        JSONObject powerPlan = jsonObject.getJSONObject("powerplan");
        parseRemotePowerPlan(remoteDevice, powerPlan);
      }
      if (jsonObject.has("extend")) {
        JSONObject extend = jsonObject.getJSONObject("extend");
        parseRemoteExtend(remoteDevice, extend);
      }
      // Reached only when every present section parsed, so a device returned after an exception
      // does not get its refresh flag set here.
      remoteDevice.setRefreshDevice(true);
    } catch (Exception e) {
      LogUtil.i(TAG, "parseDevice" + e.getMessage());
    }
    return remoteDevice;
  }

  /**
   * 解析remote
   *
   * @param device  解析到的设备
   * @param jsonObject 返回的 remote 数据
   * @throws JSONException 解析异常
   */
  private static void parseRemote(RemoteDevice device,
                                  JSONObject jsonObject) throws JSONException {
    // Time, status code and license level arrive as strings and are converted through
    // DataFormatUtils.
    device.setRemoteId(JSONUtils.parseJsonString(jsonObject, "remote_id"));
    device.setMac(JSONUtils.parseJsonString(jsonObject, "mac"));
    device.setOwnerId(JSONUtils.parseJsonString(jsonObject, "owner_id"));
    device.setCreateTime(DataFormatUtils.string2Long(
        JSONUtils.parseJsonString(jsonObject, "create_time")));
    device.setStatusCode(
            DataFormatUtils.string2Int(
                JSONUtils.parseJsonString(jsonObject, "statuscode")));
    // The info block is optional; getJSONObject throws when "info" is present but not an object,
    // and that propagates to the caller.
    if (jsonObject.has("info")) {
      JSONObject info_JsonObject = jsonObject.getJSONObject("info");
      RemoteInfo info = new RemoteInfo();
      info.setRemoteId(JSONUtils.parseJsonString(info_JsonObject, "remote_id"));
      info.setName(JSONUtils.parseJsonString(info_JsonObject, "name"));
      info.setOsName(JSONUtils.parseJsonString(info_JsonObject, "os_name"));
      info.setVersionCode(JSONUtils.parseJsonString(info_JsonObject, "versioncode"));
      info.setVersion(JSONUtils.parseJsonString(info_JsonObject, "version"));
      info.setDescription(JSONUtils.parseJsonString(info_JsonObject, "description"));
      info.setTagIds(JSONUtils.parseJsonString(info_JsonObject, "tag_ids"));
      info.setConfigNModifiedTime(
          JSONUtils.parseJsonLong(info_JsonObject, "configmodifiedtime"));
      info.setAvatar(JSONUtils.parseJsonString(info_JsonObject, "avatar"));
      info.setOs(JSONUtils.parseJsonString(info_JsonObject, "os"));
      device.setRemoteInfo(info);
    }
    // A status is attached on every path; without "state" only the status code is set, to 0.
    RemoteStatus status = new RemoteStatus();
    if (jsonObject.has("state")) {
      JSONObject state_JsonObject = jsonObject.getJSONObject("state");
      parseRemoteState(state_JsonObject, status);
    } else {
      status.setStatus(0);
    }
    device.setRemoteStatus(status);
    // User and license blocks are attached only when present, so callers may see no user or
    // license on the device.
    if (jsonObject.has("user")) {
      RemoteUser user = new RemoteUser();
      JSONObject userObject = jsonObject.getJSONObject("user");
      user.setUserId(JSONUtils.parseJsonString(userObject, "user_id"));
      user.setRemoteId(JSONUtils.parseJsonString(userObject, "remote_id"));
      device.setRemoteUser(user);
    }
    if (jsonObject.has("license")) {
      JSONObject licenseObject = jsonObject.getJSONObject("license");
      RemoteLicense license = new RemoteLicense();
      license.setKey(JSONUtils.parseJsonString(licenseObject, "key"));
      license.setLevel(
          DataFormatUtils.string2Int(JSONUtils.parseJsonString(licenseObject, "level")));
      license.setRemoteId(JSONUtils.parseJsonString(licenseObject, "remote_id"));
      license.setUserId(JSONUtils.parseJsonString(licenseObject, "user_id"));
      device.setRemoteLicense(license);
    }
    // The mobile-grant flag is set only when the key exists, otherwise the device keeps its
    // default.
    if (jsonObject.has("is_mob_granted")) {
      device.setMobGranted(JSONUtils.parseJsonBoolean(jsonObject, "is_mob_granted"));
    }
    // Limit control is true only for the exact string "1"; any other value, including "true",
    // gives false.
    if (jsonObject.has("limit_control")) {
      device.setLimitControl("1"
              .equals(JSONUtils.parseJsonString(jsonObject, "limit_control")));
    }
  }

  /**
   * Also used for the mitebex_state of recent fast-code entries.
   */
  private static void parseRemoteState(JSONObject state_JsonObject,
                                       RemoteStatus status) {
    // Every value is read through JSONUtils and the method declares no checked exception, so it
    // can be called from the recent-entry parser without extra handling.
    status.setStatus(DataFormatUtils.string2Int(
        JSONUtils.parseJsonString(state_JsonObject, "state")));
    status.setAddr(JSONUtils.parseJsonString(state_JsonObject, "addr"));
    status.setMiteBex(JSONUtils.parseJsonString(state_JsonObject, "mitebex"));
    status.setIp(JSONUtils.parseJsonString(state_JsonObject, "ip"));
    status.setOsName(JSONUtils.parseJsonString(state_JsonObject, "osname"));
    status.setLoginTime(DataFormatUtils.string2Long(
        JSONUtils.parseJsonString(state_JsonObject, "login_time")));
    status.setServerIp(JSONUtils.parseJsonString(state_JsonObject, "serverip"));
    status.setVersion(JSONUtils.parseJsonString(state_JsonObject, "version"));
    status.setOriginServerIp(JSONUtils.parseJsonString(state_JsonObject, "origin_server_ip"));
    // new_server is read as an int, unlike the string fields above.
    status.setNewServer(JSONUtils.parseJsonInt(state_JsonObject, "new_server"));
  }

  /**
   * 解析 host_info
   *
   * @param device remote
   * @throws JSONException 解析异常
   */
  private static void parseHostInfo(RemoteDevice device,
                                    JSONObject jsonObject) throws JSONException {
    // A host info object is attached even when neither envs nor plugins are present.
    RemoteHostInfo remoteHostInfo = new RemoteHostInfo();
    if (jsonObject.has("envs")) {
      JSONArray envs_jsonArray = jsonObject.getJSONArray("envs");
      // An empty envs array leaves the envs holder unset.
      if (envs_jsonArray.length() > 0) {
        ArrayMap<String, RemoteHostInfo.RemoteEnvs.EnvInfo> envArrayMap = new ArrayMap<>();
        RemoteHostInfo.RemoteEnvs remoteEnvs = new RemoteHostInfo.RemoteEnvs();
        for (int i = 0; i < envs_jsonArray.length(); i++) {
          JSONObject envInfoObject = envs_jsonArray.getJSONObject(i);
          String envId = JSONUtils.parseJsonString(envInfoObject, "id");
          // Entries without an id are skipped because the id is the map key; a repeated id keeps
          // the later entry.
          if (TextUtils.isEmpty(envId)) continue;
          RemoteHostInfo.RemoteEnvs.EnvInfo info = new RemoteHostInfo.RemoteEnvs.EnvInfo();
          info.setId(envId);
          info.setName(JSONUtils.parseJsonString(envInfoObject, "name"));
          info.setVersion(JSONUtils.parseJsonString(envInfoObject, "version"));
          envArrayMap.put(envId, info);
        }
        remoteEnvs.setEnvInfoArrayMap(envArrayMap);
        remoteHostInfo.setRemoteEnvs(remoteEnvs);
      }
    }

    if (jsonObject.has("plugins")) {
      JSONArray plugins_jsonArray = jsonObject.getJSONArray("plugins");
      // Plugins follow the same rules as envs: empty array leaves them unset, entries without an
      // id are skipped.
      if (plugins_jsonArray.length() > 0) {
        ArrayMap<String, RemoteHostInfo.RemotePlugins.PluginInfo> pluginInfoArrayMap = new ArrayMap<>();
        RemoteHostInfo.RemotePlugins remotePlugins = new RemoteHostInfo.RemotePlugins();
        for (int i = 0; i < plugins_jsonArray.length(); i++) {
          JSONObject pluginsInfoObject = plugins_jsonArray.getJSONObject(i);
          String pluginsId = JSONUtils.parseJsonString(pluginsInfoObject, "id");
          if (TextUtils.isEmpty(pluginsId)) continue;
          RemoteHostInfo.RemotePlugins.PluginInfo pluginInfo = new RemoteHostInfo.RemotePlugins.PluginInfo();
          pluginInfo.setId(pluginsId);
          pluginInfo.setName(JSONUtils.parseJsonString(pluginsInfoObject, "name"));
          pluginInfo.setVersion(JSONUtils.parseJsonString(pluginsInfoObject, "version"));
          pluginInfoArrayMap.put(pluginsId, pluginInfo);
        }
        remotePlugins.setPluginInfoArrayMap(pluginInfoArrayMap);
        remoteHostInfo.setRemotePlugins(remotePlugins);
      }
    }
    device.setRemoteHostInfo(remoteHostInfo);
  }

  /**
   * @param device remote
   * @param wakeUp info
   */
  private static void parseWakeUp(RemoteDevice device,
                                  JSONObject wakeUp) {
    // Both flags are read through JSONUtils, so this part of parseDevice adds no checked
    // exception.
    WakeUpInfo wakeUpInfo = new WakeUpInfo();
    wakeUpInfo.setNeedPassword(JSONUtils.parseJsonBoolean(wakeUp, "need_pwd"));
    wakeUpInfo.setOnline(JSONUtils.parseJsonBoolean(wakeUp, "is_online"));
    device.setWakeUpInfo(wakeUpInfo);
  }

  /**
   * 解析远程设备的企业功能权限数据
   *
   * @param jsonWraper 后台返回的数据
   * @return EnterpriseFunction   解析的数据，解析失败时为 null
   */
  public static EnterpriseFunction parseEnterpriseFunction(String jsonWraper) {
    // Null is returned only when the JSON cannot be parsed; otherwise a built object is always
    // returned.
    EnterpriseFunction enterpriseFunction = null;
    try {
      // Function name to allow flag, consulted by hasSupportFunction for each capability below.
      HashMap<String, Boolean> stringBooleanHashMap = new HashMap<>();
      JSONObject jsonObject = new JSONObject(jsonWraper);
      if (jsonObject.has("functions")) {
        JSONArray functionsJsonArray = jsonObject.getJSONArray("functions");
        if (functionsJsonArray != null && functionsJsonArray.length() > 0) {
          for (int i = 0; i < functionsJsonArray.length(); i++) {
            JSONObject innerJsonObjectObject = functionsJsonArray.getJSONObject(i);
            String function = JSONUtils.parseJsonString(innerJsonObjectObject, "function");
            boolean hasSupport = JSONUtils.parseJsonBoolean(innerJsonObjectObject,
                "allow");
            // Entries with an empty function name are ignored; a name listed twice keeps its last
            // allow value.
            if (!TextUtils.isEmpty(function)) {
              stringBooleanHashMap.put(function, hasSupport);
            }
          }
        }
      }
      // The enterprise flag is set true whenever the JSON parses, even when "functions" is
      // missing, in which case every capability below resolves to false.
      EnterpriseFunction.Builder builder = new EnterpriseFunction.Builder();
      builder.setEnterPrise(true);
      // 远程命令行
      builder.setSupportCmdSSH(
          hasSupportFunction(stringBooleanHashMap, "CmdSsh"));
      // 远程控制
      builder.setSupportDesktopControl(
          hasSupportFunction(stringBooleanHashMap, "DesktopControl"));
      // 远程查看
      builder.setSupportDesktopView(
          hasSupportFunction(stringBooleanHashMap, "DesktopViewing"));
      // 远程日志
      builder.setSupportRemoteLog(
          hasSupportFunction(stringBooleanHashMap, "RemoteLog"));
      // 远程文件浏览
      builder.setSupportRemoteFile(
          hasSupportFunction(stringBooleanHashMap, "RemoteFile"));
      // 远程摄像头
      builder.setSupportRemoteCamera(
          hasSupportFunction(stringBooleanHashMap, "RemoteCamera"));
      // 远程管理
      builder.setSupportRemoteManager(hasSupportFunction(stringBooleanHashMap,
          "RemoteManagement"));
      // 显示广告
      builder.setSupportAdvertise(
          hasSupportFunction(stringBooleanHashMap, "Advertise"));
      // 反馈系统
      builder.setSupportFeedBack(
          hasSupportFunction(stringBooleanHashMap, "FeedBack"));
      // 远程监控
      builder.setSupportMonitorWall(
          hasSupportFunction(stringBooleanHashMap, "MonitorWall"));

      // 远程分享
      builder.setSupportRemoteShare(
          hasSupportFunction(stringBooleanHashMap, "RemoteShare"));
      // 远程添加设备
      builder.setSupportRemoteAdd(
          hasSupportFunction(stringBooleanHashMap, "RemoteAdd"));
      // 远程删除设备
      builder.setSupportRemoteRemove(
          hasSupportFunction(stringBooleanHashMap, "RemoteRemove"));
      // 日志记录显示
      builder.setSupportRemoteLog(
          hasSupportFunction(stringBooleanHashMap, "RemoteLog"));
      // 智能设备显示
      builder.setSupportHardware(
          hasSupportFunction(stringBooleanHashMap, "IntelligentHardware"));
      // 升级续费
      builder.setSupportUpgradeRenewal(
          hasSupportFunction(stringBooleanHashMap, "UpgradeRenewal"));
      // Each setter takes the allow flag for one server-side function name; a name absent from the
      // response yields false.
      builder.setSupportPilotSeat(
          hasSupportFunction(stringBooleanHashMap, "PilotSeat"));
      // 启用高级功能
      builder.setSupportAdvancedFeature(hasSupportFunction(stringBooleanHashMap,
          "AdvancedFeatures"));
      // 客户端设置
      builder.setSupportClientSetting(
          hasSupportFunction(stringBooleanHashMap, "ClientSettings"));
      // 域名访问
      builder.setSupportDomainVisit(
          hasSupportFunction(stringBooleanHashMap, "DomainVisit"));
      builder.setSupportBindAccount(
          hasSupportFunction(stringBooleanHashMap, "BindAccount"));
      // 远程发送文件
      builder.setSupportRemoteSendFile(
          hasSupportFunction(stringBooleanHashMap, "SendFile"));
      // 远程接收文件
      builder.setSupportRemoteReceiveFile(
          hasSupportFunction(stringBooleanHashMap, "ReceiveFile"));
      // 远程编辑文件
      builder.setSupportRemoteEditFile(
          hasSupportFunction(stringBooleanHashMap, "EditorFile"));
      // 远程剪切粘贴文本
      builder.setSupportRemoteCutPasteText(
          hasSupportFunction(stringBooleanHashMap, "CutAndPasteText"));
      // 远程剪切粘贴文件
      builder.setSupportRemoteCutPasteFile(
          hasSupportFunction(stringBooleanHashMap, "CutAndPasteFile"));
      // 远程聊天
      builder.setSupportRemoteChat(
          hasSupportFunction(stringBooleanHashMap, "Chat"));
      // 远程打印
      builder.setSupportRemotePrint(
          hasSupportFunction(stringBooleanHashMap, "RemotePrint"));
      // 远程录制
      builder.setSupportRemoteRecording(
          hasSupportFunction(stringBooleanHashMap, "Video"));
      // 远程截图
      builder.setSupportRemoteScreenshot(
          hasSupportFunction(stringBooleanHashMap, "Screenshot"));
      // 远程语音
      builder.setSupportRemoteVoice(
          hasSupportFunction(stringBooleanHashMap, "Voice"));
      // 远程重启
      builder.setSupportRemoteRestart(
          hasSupportFunction(stringBooleanHashMap, "Restart"));
      // 远程关机
      builder.setSupportRemoteShutdown(
          hasSupportFunction(stringBooleanHashMap, "ShutDown"));
      // 远程开机
      builder.setSupportRemoteTurnOn(
          hasSupportFunction(stringBooleanHashMap, "StartingUp"));

      // These two flags use the same lookup as the capabilities above and default to false when
      // not listed.
      builder.setAddManageDevice(
          hasSupportFunction(stringBooleanHashMap, "AddManageDevice"));
      builder.setManageRemote(
          hasSupportFunction(stringBooleanHashMap, "ManageRemote"));
      // The builder result is assigned last, so any JSONException earlier leaves the method
      // returning null.
      enterpriseFunction = builder.build();

    } catch (JSONException e) {
      LogUtil.i(TAG, "parseEnterpriseFunction fail " + e.getMessage());
    }
    return enterpriseFunction;
  }

  /**
   * 解析 Q5 设备的状态数据
   *
   * @param jsonWraper 网络返回的 Q5 设备
   * @return Flowable<WakeupDeviceStatus>
   */
  public static Flowable<WakeupDeviceStatus> parseQ5Statue(String jsonWraper) {
    // Always returns a Flowable: a single status on success, or an error carrying an ApiException
    // built from the exception message.
    try {
      WakeupDeviceStatus wakeupDeviceStatus = new WakeupDeviceStatus();
      // JSONUtils.parseJSONObject takes a JSON string and a key, which is why nested objects below
      // are re-serialised with toString before lookup.
      JSONObject jsonObjectRootM = JSONUtils.parseJSONObject(jsonWraper, "device");
      if (jsonObjectRootM != null) {
        // Each port value defaults to 0 when missing; without a "device" object the ports are left
        // at the status object's defaults.
        wakeupDeviceStatus.setHdmiin(JSONUtils.parseJsonInt(jsonObjectRootM, "hdmiin", 0));
        wakeupDeviceStatus.setHdmiout(JSONUtils.parseJsonInt(jsonObjectRootM, "hdmiout", 0));
        wakeupDeviceStatus.setTypeb(JSONUtils.parseJsonInt(jsonObjectRootM, "typeb", 0));
        wakeupDeviceStatus.setTypec(JSONUtils.parseJsonInt(jsonObjectRootM, "typec", 0));
        wakeupDeviceStatus.setUsb1(JSONUtils.parseJsonInt(jsonObjectRootM, "usb1", 0));
        wakeupDeviceStatus.setUsb2(JSONUtils.parseJsonInt(jsonObjectRootM, "usb2", 0));
      }
      JSONObject netWorkRoot = JSONUtils.parseJSONObject(jsonWraper, "network");
      if (netWorkRoot != null) {
        JSONObject cellularObject = JSONUtils.parseJSONObject(netWorkRoot.toString(),
                "cellular");
        NetWorkInfo netWorkInfo = new NetWorkInfo();
        // Status 1 marks the cellular link present; only then is the operator, signal, type and
        // iccid info read.
        if (cellularObject != null && JSONUtils.parseJsonInt(cellularObject,
                "status") == 1) {
          netWorkInfo.setMobileInsert(true);
          JSONObject infoObject = JSONUtils.parseJSONObject(cellularObject.toString(),
                  "info");
          if (infoObject != null) {
            netWorkInfo.setOperator(JSONUtils.parseJsonString(infoObject, "operators"));
            // Signal is read as an int and stored as its decimal string.
            netWorkInfo.setSignal(
                    String.valueOf(JSONUtils.parseJsonInt(infoObject, "signal")));
            netWorkInfo.setType(JSONUtils.parseJsonString(infoObject, "type"));
            netWorkInfo.setIccid(JSONUtils.parseJsonString(infoObject, "iccid"));
          }
        }
        JSONObject wiredObject = JSONUtils.parseJSONObject(netWorkRoot.toString(),
                "wired");
        // Status 1 marks the wired link present; the IP is read through the string overload of
        // parseJsonString.
        if (wiredObject != null && JSONUtils.parseJsonInt(wiredObject, "status") == 1) {
          netWorkInfo.setEther_insert(true);
          JSONObject infoObject = JSONUtils.parseJSONObject(wiredObject.toString(), "info");
          if (infoObject != null) {
            netWorkInfo.setEther_ip(JSONUtils.parseJsonString(infoObject.toString(),
                    "ip"));
          }
        }
        // The Wi-Fi module flag is set true whenever a network block exists, matching
        // generateDefaultDeviceStatus.
        netWorkInfo.setWifiModule(true);
        JSONObject wirelessObject = JSONUtils.parseJSONObject(netWorkRoot.toString(),
                "wireless");
        // Connected is set only for wireless status 1, and only then are SSID and signal read.
        if (wirelessObject != null &&
            JSONUtils.parseJsonInt(wirelessObject, "status") == 1) {
          netWorkInfo.setConnected(true);
          JSONObject infoObject = JSONUtils.parseJSONObject(wirelessObject.toString(),
              "info");
          if (infoObject != null) {
            netWorkInfo.setSsid(JSONUtils.parseJsonString(infoObject, "ssid"));
            netWorkInfo.setMobileSignal(
                String.valueOf(JSONUtils.parseJsonInt(infoObject, "signal")));
          }
        }
        // Attached only when "network" exists; otherwise the returned status carries no network
        // info from this method.
        wakeupDeviceStatus.setNetWorkInfo(netWorkInfo);
      }
      return Flowable.just(wakeupDeviceStatus);
    } catch (Exception e) {
      Log.d(TAG, "parseQ5Statue: >>>>>" + e.getLocalizedMessage());
      // Any exception during parsing becomes an ApiException with this fixed code and the
      // exception's message, delivered through the Flowable rather than thrown.
      return Flowable.error(new ApiException(
          134225920, e.getLocalizedMessage()));
    }
  }

  /**
   * 该方法是 生成一个空的小盒子状态信息
   *
   * @return WakeupDeviceStatus
   */
  public static WakeupDeviceStatus generateDefaultDeviceStatus() {
    // Gives a status object with only the Wi-Fi module flag set, the same baseline parseQ5Statue
    // sets when a network block exists.
    WakeupDeviceStatus wakeupDeviceStatus = new WakeupDeviceStatus();
    NetWorkInfo netWorkInfo = new NetWorkInfo();
    netWorkInfo.setWifiModule(true);
    wakeupDeviceStatus.setNetWorkInfo(netWorkInfo);
    return wakeupDeviceStatus;
  }

  private static boolean hasSupportFunction(HashMap<String, Boolean> stringBooleanHashMap,
                                            String searchFunction) {
    // Returns false when the map is null, the key is missing or the value is false; the null check
    // runs before unboxing, so a missing key never throws. Example: {"Chat": true} gives true for
    // "Chat" and false for "Voice".
    return stringBooleanHashMap != null && stringBooleanHashMap.get(searchFunction) != null
        && stringBooleanHashMap.get(searchFunction);
  }

  /**
   * 解析 remote extend对象
   * 域名访问权限和是否提供离线通知
   */
  private static void parseRemoteExtend(RemoteDevice device, JSONObject jsonObject) {
    // Both flags are read through JSONUtils, and the extend object is attached even when the keys
    // are missing.
    RemoteExtend remoteExtend = new RemoteExtend();
    boolean domain_access_allow = JSONUtils.parseJsonBoolean(jsonObject, "domain_access");
    remoteExtend.setDomainAccess(domain_access_allow);
    boolean notify_enable = JSONUtils.parseJsonBoolean(jsonObject, "notify_enable");
    remoteExtend.setNotifyEnable(notify_enable);
    device.setRemoteExtend(remoteExtend);
  }

  /**
   * 解析 RemotePowerPlan(远程开、关机计划)
   *
   * @param powerPlan 主机返回字段
   * @throws JSONException 解析异常
   */
  private static void parseRemotePowerPlan(RemoteDevice device,
                                           JSONObject powerPlan) throws JSONException {
    // -1 is the fallback next time both when a section is missing and when next_time is absent
    // inside it.
    RemotePowerPlan remotePowerPlan = new RemotePowerPlan();
    if (powerPlan.has("poweron")) {
      JSONObject powerOn = powerPlan.getJSONObject("poweron");
      remotePowerPlan.setNextPowerOnTime(
          JSONUtils.parseJsonLong(powerOn, "next_time", -1L));
    } else {
      remotePowerPlan.setNextPowerOnTime(-1L);
    }
    if (powerPlan.has("shutdown")) {
      JSONObject shutDown = powerPlan.getJSONObject("shutdown");
      remotePowerPlan.setNextShutDownTime(
          JSONUtils.parseJsonLong(shutDown, "next_time", -1L));
    } else {
      remotePowerPlan.setNextShutDownTime(-1L);
    }
    device.setRemotePowerPlan(remotePowerPlan);
  }

  public static RemoteDevice parseGenerationHost(String data) {
    // Expects the remote object itself at the top level rather than under a "remote" key. On a
    // parse failure the partly filled device is returned, not null.
    RemoteDevice remoteDevice = null;
    try {
      remoteDevice = new RemoteDevice();
      JSONObject jsonObject = new JSONObject(data);
      parseRemote(remoteDevice, jsonObject);
    } catch (Exception e) {
      LogUtil.i(TAG, "parseDevice" + e.getMessage());
    }
    return remoteDevice;
  }

  public static boolean parseRecentDevice(String data) {
    ArrayMap<String, RecentDevice> recentDeviceMap = new ArrayMap<>();
    // Starts true and turns false only when an exception stops the parse, in which case the recent
    // map is not stored.
    boolean parseResult = true;
    try {
      JSONObject jsonObject = new JSONObject(data);
      if (jsonObject.has("recents")) {
        JSONArray recentsArray = jsonObject.getJSONArray("recents");
        if (recentsArray.length() > 0) {
          for (int i = 0; i < recentsArray.length(); i++) {
            JSONObject recentObject = recentsArray.getJSONObject(i);
            RecentDevice mMiteBexItem = new RecentDevice();
            // object_type chooses one of three branches; entries of any other type are silently
            // ignored.
            String objectType = JSONUtils.parseJsonString(recentObject, "object_type");
            mMiteBexItem.setObjectType(objectType);
            mMiteBexItem
                .setLast_active_time(
                    JSONUtils.parseJsonLong(recentObject, "last_active_time"));
            mMiteBexItem.setTarget(
                JSONUtils.parseJsonString(recentObject, "target"));

            // Fast-code entries are kept only when target is non-empty, because the target is
            // their map key.
            if (RemoteDeviceUtils.isRemoteMiteBex(objectType)) {
              if (!TextUtils.isEmpty(mMiteBexItem.getTarget())) {
                mMiteBexItem.setMiteBex(true);
                RemoteStatus remoteStatus = new RemoteStatus();
                // The state block is optional; without it the status carries only the fast code
                // set just below.
                if (recentObject.has("mitebex_state")) {
                  JSONObject mitebexState = recentObject.getJSONObject("mitebex_state");
                  parseRemoteState(mitebexState, remoteStatus);
                }
                // The fast code is forced to the target so the map key and the status agree, even
                // when mitebex_state holds another value.
                remoteStatus.setMiteBex(mMiteBexItem.getTarget());
                mMiteBexItem.setRemoteStatus(remoteStatus);
                // All three branches share one map, keyed by target, remote id or serial number;
                // an entry whose key matches an earlier one replaces it.
                recentDeviceMap.put(mMiteBexItem.getTarget(), mMiteBexItem);
              }
            } else if (RemoteDeviceUtils.isRemoteDevice(objectType)) {
              // Remote-device entries need a "remote" object; without it the entry is skipped.
              if (recentObject.has("remote")) {
                mMiteBexItem.setMiteBex(false);
                JSONObject remoteJsonObject = recentObject.getJSONObject("remote");
                RemoteDevice mRemoteDevice = new RemoteDevice();
                parseRemote(mRemoteDevice, remoteJsonObject);
                mMiteBexItem.setRemoteDevice(mRemoteDevice);
                // The map key comes from RemoteDeviceUtils, and an entry whose key is empty is not
                // stored.
                String remoteId = RemoteDeviceUtils.getRemoteId(mRemoteDevice);
                if (!TextUtils.isEmpty(remoteId)) {
                  recentDeviceMap.put(remoteId, mMiteBexItem);
                }
              }
            } else if (RemoteDeviceUtils.isRemoteWakeUp(objectType)) {
              if (recentObject.has("devices")) {
                JSONObject devicesObject = recentObject.getJSONObject("devices");
                String type = JSONUtils.parseJsonString(devicesObject, "type");
                // Only this entry is skipped when the device type is empty; the loop continues
                // with the next one.
                if (TextUtils.isEmpty(type)) continue;
                mMiteBexItem.setMiteBex(false);
                WakeUpDevice wakeUpDevice = new WakeUpDevice();
                if ("5".equalsIgnoreCase(type)) {
                  wakeUpDevice.setSmartPlug(true);
                  SmartPlug smartPlug = new SmartPlug();
                  // A malformed plug array throws here, ends the whole parse through the catch and
                  // leaves the recent map unstored.
                  parseSmartPlug(devicesObject, smartPlug, wakeUpDevice);
                  if (!TextUtils.isEmpty(smartPlug.getSn())) {
                    mMiteBexItem.setWakeUpDevice(wakeUpDevice);
                    recentDeviceMap.put(smartPlug.getSn(), mMiteBexItem);
                  }
                } else {
                  wakeUpDevice.setSmartPlug(false);
                  Stick stick = new Stick();
                  // Same Stick path as parseWakeUpDevice; an entry without a serial is parsed but
                  // not stored.
                  parseStick(devicesObject, stick, wakeUpDevice);
                  if (!TextUtils.isEmpty(stick.getSn())) {
                    mMiteBexItem.setWakeUpDevice(wakeUpDevice);
                    recentDeviceMap.put(stick.getSn(), mMiteBexItem);
                  }
                }
              }
            }
          }
        }
      }
      // Reached also when "recents" is missing or empty, passing an empty map to the store.
      RemoteDeviceStore.setRecentDevices(recentDeviceMap);
    } catch (Exception e) {
      LogUtil.i(TAG, "parseRecentDevice" + e.getMessage());
      parseResult = false;
    }
    return parseResult;
  }

  /**
   * 解析 kvm 的数据信息
   *
   * @param jsonString 初始数据
   */
  public static void parseKvmInfo(String jsonString) {

    // A JSON failure is only logged; nothing is stored and the caller gets no signal.
    try {
      JSONObject kvmInfo = new JSONObject(jsonString);
      RemoteKvmInfo info = new RemoteKvmInfo();
      info.setKvmIndex(JSONUtils.parseJsonString(kvmInfo, "kvm_index"));
      info.setKvmSn(JSONUtils.parseJsonString(kvmInfo, "kvm_sn"));
      info.setKvmVersion(JSONUtils.parseJsonString(kvmInfo, "kvm_version"));
      info.setKvmMac(JSONUtils.parseJsonString(kvmInfo, "kvm_mac"));
      info.setKvmData(JSONUtils.parseJsonString(kvmInfo, "kvm_date"));
      info.setKvmIp(JSONUtils.parseJsonString(kvmInfo, "kvm_ip"));
      info.setKvmMask(JSONUtils.parseJsonString(kvmInfo, "kvm_mask"));
      info.setKvmGateway(JSONUtils.parseJsonString(kvmInfo, "kvm_gateway"));
      info.setKvmDNS(JSONUtils.parseJsonString(kvmInfo, "kvm_dns"));
      info.setKvmStatus(JSONUtils.parseJsonString(kvmInfo, "kvm_status"));
      info.setKvmDHCP(JSONUtils.parseJsonString(kvmInfo, "kvm_dhcp"));
      info.setKvmLanStatus(JSONUtils.parseJsonString(kvmInfo, "kvm_lanstatus"));
      info.setKvmProduct(JSONUtils.parseJsonString(kvmInfo, "kvm_product"));
      info.setKvmWifiModule(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_module"));
      info.setKvmWifiConnect(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_connect"));
      info.setKvmWifiMac(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_mac"));
      info.setKvmWifiSSID(JSONUtils.parseJsonString(kvmInfo, "kvm_wif_ssid"));
      info.setKvmWifiSignal(JSONUtils.parseJsonString(kvmInfo, "kvm_wifi_signal"));
      String remoteId = JSONUtils.parseJsonString(kvmInfo, "remoteid");
      info.setRemoteId(remoteId);
      info.setMiteBex(
          JSONUtils.parseJsonString(kvmInfo, "mitebex"));
      // The binding flag is true exactly when remoteid is non-empty.
      info.setBinding(!TextUtils.isEmpty(remoteId));
      // Bound units are stored under their remote id and unbound ones under the KVM index.
      // Example: remoteid "" with kvm_index "2" stores under "2"; remoteid "r9" stores under "r9".
      RemoteDeviceStore
          .putKvmInfo(TextUtils.isEmpty(remoteId) ? info.getKvmIndex() : remoteId, info);
    } catch (JSONException e) {
      LogUtil.i(TAG, "jniCallNewKvm fail" + e.getMessage());
    }

  }

}
