/*
 * Wraps the home SDK's scene, condition, task-device, timer and city calls in methods that report
 * back through IBaseDataListener. Each method starts one asynchronous SDK request. Its anonymous
 * callback either forwards errorCode and errorMessage unchanged or passes the result to onSuccess,
 * usually after wrapping it in the app's own bean types. The class keeps no fields, so calls share
 * no state and the class imposes no call order. With a null listener the request still runs, but
 * its outcome is dropped.
 */
package com.iot.home.util;

import android.text.TextUtils;

import com.iot.home.bean.ConditionItemBean;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.bean.PlaceFacadeBeanContainer;
import com.iot.home.bean.SceneBeanContainer;
import com.iot.home.bean.SceneItemBean;
import com.iot.home.bean.TaskItemBean;
import com.iot.home.listener.IBaseDataListener;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless, so one instance can serve every caller: each method keeps its data only in parameters
 * and the callback closure.
 */
public class SceneHelper {
    /**
     * Fetches every scene of homeId and wraps each SceneBean in its own SceneItemBean, keeping the
     * SDK's order.
     */
    public void getSceneList(long homeId, final IBaseDataListener<List<SceneItemBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(homeId, new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result) {
                // The list is built before the listener check, so when no listener is given it is
                // created and then discarded.
                List<SceneItemBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    // The null check sits in the loop condition, so a null result gives an empty
                    // list instead of an exception. For example, null yields onSuccess with size
                    // 0, and three scenes yield three items at indexes 0 to 2.
                    for (int i = 0; null != result && i < result.size(); i++) {
                        SceneItemBean item = new SceneItemBean();
                        item.setSceneBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            // Error codes and messages pass through unchanged; nothing here retries or maps them,
            // and the same holds for every other method in this class.
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Loads one scene by sceneId within homeId and returns it as a single SceneItemBean. Unlike
     * the list methods, the result is not null-checked and goes to setSceneBean as it arrives.
     */
    public void getSceneDetail(long homeId, String sceneId, final IBaseDataListener<SceneItemBean> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneDetail(homeId, sceneId, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                if (null != iBaseDataListener) {
                    SceneItemBean item = new SceneItemBean();
                    item.setSceneBean(result);
                    iBaseDataListener.onSuccess(item);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Requests the available condition list, with isNear handed straight to the SDK, and wraps
     * each ConditionListBean in a ConditionItemBean; a null result gives an empty list.
     */
    public void getConditionList(boolean isNear, final IBaseDataListener<List<ConditionItemBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getConditionList(isNear, new ITuyaResultCallback<List<ConditionListBean>>() {
            @Override
            public void onSuccess(List<ConditionListBean> result) {
                List<ConditionItemBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        ConditionItemBean item = new ConditionItemBean();
                        item.setConditionListBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Lists the devices of homeId that the SDK returns from getConditionDevList and wraps each
     * DeviceBean in a HomeDeviceBean, using the same null-tolerant loop as getSceneList.
     */
    public void getConditionDevice(long homeId, final IBaseDataListener<List<HomeDeviceBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getConditionDevList(homeId, new ITuyaResultCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                List<HomeDeviceBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        HomeDeviceBean item = new HomeDeviceBean();
                        item.setDeviceBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Asks the SDK for the condition operation list of devId, not the task one;
     * getDeviceTaskOperationList is the task counterpart. Each TaskListBean becomes a
     * TaskItemBean.
     */
    public void getDeviceOperationList(String devId, final IBaseDataListener<List<TaskItemBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(devId, new ITuyaResultCallback<List<TaskListBean>>() {
            @Override
            public void onSuccess(List<TaskListBean> result) {
                List<TaskItemBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        TaskItemBean item = new TaskItemBean();
                        item.setTaskListBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Mirrors getConditionDevice but queries getTaskDevList, so the device set can differ from the
     * condition devices of the same home.
     */
    public void getTaskDevice(long homeId, final IBaseDataListener<List<HomeDeviceBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getTaskDevList(homeId, new ITuyaResultCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                List<HomeDeviceBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        HomeDeviceBean item = new HomeDeviceBean();
                        item.setDeviceBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Same shape as getDeviceOperationList, but calls getDeviceTaskOperationList for devId.
     */
    public void getDeviceTaskOperationList(String devId, final IBaseDataListener<List<TaskItemBean>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getDeviceTaskOperationList(devId, new ITuyaResultCallback<List<TaskListBean>>() {
            @Override
            public void onSuccess(List<TaskListBean> result) {
                List<TaskItemBean> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        TaskItemBean item = new TaskItemBean();
                        item.setTaskListBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Creates a new scene in homeId from the given conditions and tasks and returns it wrapped in
     * a SceneBeanContainer. The lists go to the SDK as given, with no null or empty check here.
     */
    public void createSceneTask(List<SceneCondition> conditions, List<SceneTask> tasks,
                                long homeId, String title, String id, boolean matchAll,
                                final IBaseDataListener<SceneBeanContainer> iBaseDataListener) {
        // matchAll becomes the SDK's numeric match type: true sends 2 and false sends 1.
        // modifyScene uses the same mapping, so the two must change together.
        TuyaHomeSdk.getSceneManagerInstance().createScene(homeId, title, true, id, conditions, tasks, null, matchAll == true ? 2 : 1, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                SceneBeanContainer item = new SceneBeanContainer();
                if (null != iBaseDataListener) {
                    item.setSceneBean(result);
                    iBaseDataListener.onSuccess(item);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Edits sceneBean in place and then submits it, so the caller's object already holds the new
     * values even if the request fails. sceneBean must not be null, because its id is read first.
     */
    public void modifyScene(SceneBean sceneBean, List<SceneCondition> conditions, List<SceneTask> tasks,
                            String title, String id, boolean matchAll,
                            final IBaseDataListener<SceneBeanContainer> iBaseDataListener) {
        // The id is read before any setter runs and selects the scene instance that receives the
        // update.
        String sceneId = sceneBean.getId();
        // A null list keeps the scene's current actions or conditions. An empty list is not null,
        // so it replaces them with nothing.
        if (null != tasks) {
            sceneBean.setActions(tasks);
        }
        if (null != conditions) {
            sceneBean.setConditions(conditions);
        }

        // A null or empty title or id leaves the name or background unchanged. For example, title
        // "" keeps the old name, while "Evening" replaces it.
        if (!TextUtils.isEmpty(title)) {
            sceneBean.setName(title);
        }
        if (!TextUtils.isEmpty(id)) {
            sceneBean.setBackground(id);
        }
        // Unlike the other fields, the match type is always overwritten, so callers must pass the
        // scene's current matchAll to keep it.
        sceneBean.setMatchType(matchAll == true ? 2 : 1);
        TuyaHomeSdk.newSceneInstance(sceneId).modifyScene(sceneBean, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                SceneBeanContainer item = new SceneBeanContainer();
                if (null != iBaseDataListener) {
                    item.setSceneBean(result);
                    iBaseDataListener.onSuccess(item);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * The SDK returns no payload, so success is signalled with onSuccess(null). Listeners must not
     * dereference that value.
     */
    public void deleteScene(String sceneId, final IBaseDataListener<Object> iBaseDataListener) {
        TuyaHomeSdk.newSceneInstance(sceneId).deleteScene(new IResultCallback() {
            @Override
            public void onSuccess() {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onSuccess(null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Builds a timer for a device or group and registers it. A type of 1 selects a group, and any
     * other value, such as 0 or 2, selects a device; getAllTimer and updateTimerStatus use the
     * same rule. The strings go to the builder without validation, and app push is turned off.
     */
    public void addTimer(String name, String devId, int type, String dps, String time, String loop, int effectiveTime, final IBaseDataListener<Object> iBaseDataListener) {
        TuyaTimerBuilder callBuilder = new TuyaTimerBuilder.Builder()
                .taskName(name)
                .devId(devId)
                .deviceType(type == 1 ? TimerDeviceTypeEnum.GROUP : TimerDeviceTypeEnum.DEVICE)
                .actions(dps)
                .loops(loop)
                .aliasName(time)
                .status(effectiveTime)
                .appPush(false)
                .build();

        // Success carries no data, so the listener receives null.
        TuyaHomeSdk.getTimerInstance().addTimer(callBuilder, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Returns the SDK's TimerTask list directly, with no wrapping and no null check. If the SDK
     * passes null, the listener gets null, whereas the other list methods would give an empty
     * list.
     */
    public void getAllTimer(String devId, int type, final IBaseDataListener<List<TimerTask>> iBaseDataListener) {
        TuyaHomeSdk.getTimerInstance().getAllTimerList(devId, type == 1 ? TimerDeviceTypeEnum.GROUP : TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<List<TimerTask>>() {
            @Override
            public void onSuccess(List<TimerTask> result) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Applies one status change to every timer id in ids for devId, with the device or group
     * chosen by type as in addTimer.
     */
    public void updateTimerStatus(String devId, int type, List<String> ids, int status, final IBaseDataListener<Object> iBaseDataListener) {
        // A status of 1 maps to OPEN, 2 to DELETE and any other value to CLOSE. For example, 0 and
        // 5 both close the timers, so an unexpected code closes them rather than failing.
        TimerUpdateEnum statusEnum = status == 1 ? TimerUpdateEnum.OPEN : status == 2 ? TimerUpdateEnum.DELETE
                : TimerUpdateEnum.CLOSE;

        TuyaHomeSdk.getTimerInstance().updateTimerStatus(devId, type == 1 ?
                TimerDeviceTypeEnum.GROUP : TimerDeviceTypeEnum.DEVICE, ids, statusEnum, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onSuccess(null);
                }
            }
        });
    }

    /**
     * The country code is fixed to "cn", so only that country's city list is requested. Each
     * PlaceFacadeBean is wrapped in a PlaceFacadeBeanContainer, and a null result gives an empty
     * list.
     */
    public void getCityList(final IBaseDataListener<List<PlaceFacadeBeanContainer>> iBaseDataListener) {
        TuyaHomeSdk.getSceneManagerInstance().getCityListByCountryCode("cn", new ITuyaResultCallback<List<PlaceFacadeBean>>() {
            @Override
            public void onSuccess(List<PlaceFacadeBean> result) {
                List<PlaceFacadeBeanContainer> list = new ArrayList<>();
                if (null != iBaseDataListener) {
                    for (int i = 0; null != result && i < result.size(); i++) {
                        PlaceFacadeBeanContainer item = new PlaceFacadeBeanContainer();
                        item.setPlaceFacadeBean(result.get(i));
                        list.add(item);
                    }
                    iBaseDataListener.onSuccess(list);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }
}
