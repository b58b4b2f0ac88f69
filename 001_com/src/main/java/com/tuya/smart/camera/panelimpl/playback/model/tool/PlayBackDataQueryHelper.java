/*
 * Collects one day's playback time slices from a camera by paging through the fragment records and
 * then the event records, and hands both lists to a listener when the run ends. Each page request
 * goes from a main-looper Handler message to a single-thread executor, which calls the camera
 * query. The query's callback either bumps the page index and posts the next message or ends the
 * phase. The event phase starts only when the fragment phase collected at least one slice. A
 * generation counter shared by every step lets startQuery abandon a run that is still in flight.
 */
package com.tuya.smart.camera.panelimpl.playback.model.tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.panelimpl.playback.bean.QueryDataByDayAndPageResult;
import com.tuya.smart.camera.panelimpl.playback.bean.RecordInfoBean;
import com.tuya.smart.camera.panelimpl.util.CalendarUtils;
import com.tuya.smart.camera.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 查询指定一天的回放数据
 */
public class PlayBackDataQueryHelper {
    private String TAG = "PlayBackDataQueryHelper";

    /**
     * Message codes for the handler: one requests the next fragment page, the other the next event
     * page.
     */
    private final int EVENT_QUERY_FRAGMENTS = 100;
    private final int EVENT_QUERY_EVENTS = 101;
    private ITuyaSmartCameraP2P<Object> mTuyaCamera;
    private String mDay;
    /**
     * A single worker thread, so page requests are issued one at a time and in the order their
     * messages arrive.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    private QueryResultListener listener;
    /**
     * Zero-based page indexes passed to the camera query, advanced only after a page's items have
     * been added.
     */
    private int fragmentPage = 0;
    private int eventPage = 0;
    /**
     * Accumulators for the current run; startQuery replaces them rather than clearing them.
     */
    private List<TimePieceBean> fragmentTimeList = new ArrayList<>();
    private List<TimePieceBean> eventTimeList = new ArrayList<>();
    /**
     * Incremented by each startQuery call; page requests and callbacks from an earlier run are ignored.
     */
    private volatile int queryGeneration = 0;
    /**
     * Runs on the main looper but only dispatches work, so the camera queries themselves are
     * called from the executor thread, not the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Captured when the message is handled, so a startQuery that runs before the executor
            // picks up the task makes the task a no-op.
            final int generation = queryGeneration;
            switch (msg.what) {
                case EVENT_QUERY_FRAGMENTS:
                    executors.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == queryGeneration) {
                                getFragmentTimePieceByDayAndPage(mDay);
                            }
                        }
                    });
                    break;
                case EVENT_QUERY_EVENTS:
                    executors.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == queryGeneration) {
                                getEventTimePieceByDayAndPage(mDay);
                            }
                        }
                    });
                    break;

            }
        }
    };

    /**
     * The day string is kept as given and split by CalendarUtils on every page request.
     */
    public PlayBackDataQueryHelper(ITuyaSmartCameraP2P<Object> mTuyaCamera, String mDay, QueryResultListener listener) {
        this.mTuyaCamera = mTuyaCamera;
        this.listener = listener;
        this.mDay = mDay;
    }

    /**
     * Resets both page indexes and starts new lists before starting, so a repeated call begins
     * from page 0 with nothing from an earlier run.
     */
    public void startQuery() {
        queryGeneration++;
        // Drops page messages still queued for the earlier run; tasks already handed to the
        // executor are stopped by the generation check instead.
        handler.removeCallbacksAndMessages(null);
        fragmentPage = 0;
        eventPage = 0;
        fragmentTimeList = new ArrayList<>();
        eventTimeList = new ArrayList<>();
        // The run always begins with the fragment phase; events are requested only from the
        // fragment callback.
        handler.sendEmptyMessage(EVENT_QUERY_FRAGMENTS);
    }

    private void getFragmentTimePieceByDayAndPage(String day) {
        // The day string is turned into year, month and day of month, the form the camera query
        // takes.
        final int year = CalendarUtils.getYear(day);
        final int month = CalendarUtils.getMonth(day);
        final int dayOfMonth = CalendarUtils.getDay(day);
        L.i(TAG, "getFragmentTimePieceByDayAndPage: " + year + " " + month + " " + dayOfMonth + " fragmentPage=" + fragmentPage);
        // Compared in both callbacks so a response that arrives after a newer startQuery changes
        // no shared state.
        final int generation = queryGeneration;
        mTuyaCamera.queryRecordTimeSliceByDay(year, month, dayOfMonth, fragmentPage, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (generation != queryGeneration) {
                    return;
                }
                // An empty response ends the fragment phase: with nothing collected, the whole run
                // ends as a success with two empty lists and events are never queried; otherwise
                // the event phase starts.
                if (TextUtils.isEmpty(data)) {
                    L.e(TAG, "getFragmentTimePieceByDayAndPage onSuccess: data is null");
                    if (fragmentTimeList.isEmpty()) {
                        if (listener != null) {
                            listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(EVENT_QUERY_EVENTS);
                        }
                    }
                } else {
                    RecordInfoBean bean = JSONObject.parseObject(data, RecordInfoBean.class);
                    L.i(TAG, "getFragmentTimePieceByDayAndPage onSuccess: " + bean);
                    //判断是否查询完毕
                    if (bean != null && bean.getCount() != 0) {
                        List<TimePieceBean> timePieces = bean.getItems();
                        if (timePieces != null && timePieces.size() != 0) {
                            fragmentTimeList.addAll(timePieces);
                        }
                        // Paging continues while the reported total exceeds what has been
                        // accumulated: with a total of 45 and pages of 20, the size goes 20, 40,
                        // 45, so pages 0, 1 and 2 are requested and the third stops the loop.
                        if (bean.getTotalCnt() > fragmentTimeList.size()) {
                            fragmentPage++;
                            if (handler != null) {
                                handler.sendEmptyMessage(EVENT_QUERY_FRAGMENTS);
                            }
                        } else {
                            L.i(TAG, "getFragmentTimePieceByDayAndPage finish");
                            if (fragmentTimeList.isEmpty()) {
                                if (listener != null) {
                                    listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(EVENT_QUERY_EVENTS);
                                }
                            }
                        }
                    } else {
                        // Same ending as the empty-data case: empty list ends the run, otherwise
                        // move on to events.
                        L.i(TAG, "getFragmentTimePieceByDayAndPage finish" + data);
                        if (fragmentTimeList.isEmpty()) {
                            if (listener != null) {
                                listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(EVENT_QUERY_EVENTS);
                            }
                        }
                    }
                }
            }

            // Logs before the generation check, so stale failures still appear in the log but are
            // not reported.
            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "getFragmentTimePieceByDayAndPage onFailure: " + errCode);
                if (generation != queryGeneration) {
                    return;
                }
                if (listener != null) {
                    // A failure ends the run with the success flag false, passing whatever slices
                    // were collected before it.
                    listener.onResult(new QueryDataByDayAndPageResult(false, fragmentTimeList, eventTimeList));
                }
            }
        });
    }

    private void getEventTimePieceByDayAndPage(String day) {
        final int year = CalendarUtils.getYear(day);
        final int month = CalendarUtils.getMonth(day);
        final int dayOfMonth = CalendarUtils.getDay(day);
        L.i(TAG, "getEventTimePieceByDayAndPage: " + year + " " + month + " " + dayOfMonth + " eventPage=" + eventPage);
        final int generation = queryGeneration;
        if (mTuyaCamera != null) {
            mTuyaCamera.queryEventRecordTimeSliceByDay(year, month, dayOfMonth, eventPage, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (generation != queryGeneration) {
                        return;
                    }
                    // On the event side, an empty response ends the whole run as a success with
                    // the lists gathered so far.
                    if (TextUtils.isEmpty(data)) {
                        L.e(TAG, "getEventTimePieceByDayAndPage onSuccess: data is null");
                        if (listener != null) {
                            listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                        }
                    } else {
                        RecordInfoBean bean = JSONObject.parseObject(data, RecordInfoBean.class);
                        L.i(TAG, "getEventTimePieceByDayAndPage onSuccess: " + bean);
                        //判断是否查询完毕
                        if (bean != null && bean.getCount() > 0) {
                            List<TimePieceBean> timePieces = bean.getItems();
                            if (timePieces != null && timePieces.size() != 0) {
                                for (TimePieceBean timePiece : timePieces) {
                                    // Event slices are flagged before being added, which lets
                                    // consumers of the result tell them apart from fragment
                                    // slices.
                                    timePiece.setEvent(true);
                                    eventTimeList.add(timePiece);
                                }
                            }
                            // Same paging rule as for fragments, compared against the event list's
                            // size alone.
                            if (bean.getTotalCnt() > eventTimeList.size()) {
                                eventPage++;
                                if (handler != null) {
                                    handler.sendEmptyMessage(EVENT_QUERY_EVENTS);
                                }
                            } else {
                                // The end of the event phase is the normal end of a run that found
                                // fragments.
                                L.e(TAG, "getEventTimePieceByDayAndPage finish");
                                if (listener != null) {
                                    listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                                }
                            }
                        } else {
                            L.i(TAG, "getEventTimePieceByDayAndPage finish" + data);
                            if (listener != null) {
                                listener.onResult(new QueryDataByDayAndPageResult(true, fragmentTimeList, eventTimeList));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    L.e(TAG, "getEventTimePieceByDayAndPage onFailure: " + errCode);
                    if (generation != queryGeneration) {
                        return;
                    }
                    if (listener != null) {
                        // An event failure still reports the complete fragment list along with the
                        // partial event list.
                        listener.onResult(new QueryDataByDayAndPageResult(false, fragmentTimeList, eventTimeList));
                    }
                }
            });
        }
    }


    /**
     * Receives the end of a run: a success flag plus the fragment and event lists collected for
     * the day.
     */
    public interface QueryResultListener {
        void onResult(QueryDataByDayAndPageResult result);
    }
}
