/*
 * Drives the camera's SD-card playback screen by sitting between the playback view and the model
 * that talks to the device over P2P. On resume it checks whether the device is online, asleep and
 * what state its SD card is in. Depending on that, it either connects or queries the current day's
 * recorded pieces, then starts the first piece. It moves from piece to piece using frame
 * timestamps and end-of-frame events. Recording, snapshots, downloads, mute, speed and SD
 * formatting are passed to the model, and each result is reported back to the view. The isFront,
 * isReconnect and isInBusy flags are shared across callbacks and decide whether frames, mute
 * results and reconnect requests are acted on.
 */
package com.tuya.smart.camera.panelimpl.playback.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.smart.asynclib.rx.Observer;
import com.tuya.smart.asynclib.rx.data.Result;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.panelimpl.base.panelbase.BaseCameraPresenter;
import com.tuya.smart.camera.panelimpl.playback.model.PlayBackPanelModel;
import com.tuya.smart.camera.utils.DateUtils;
import com.tuya.smart.camera.utils.IPCCameraUtils;
import com.tuya.smart.camera.utils.L;
import com.tuya.smart.ipc.panel.api.basemvp.livedata.LiveDataObserver;
import com.tuya.smart.ipc.panel.api.playback.bean.CameraDevOnlineStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDataQueryResult;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackDownLoadStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackMonthDataBean;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayBackRecordStatus;
import com.tuya.smart.ipc.panel.api.playback.bean.PlayVideoSpeed;
import com.tuya.smart.ipc.panel.api.playback.bean.VideoPlayStatus;
import com.tuya.smart.ipc.panel.api.playback.contract.IModelListener;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackModel;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackPresenter;
import com.tuya.smart.ipc.panel.api.playback.contract.IPlayBackView;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Also acts as the model's listener, which onStart registers, so SD-format, format-progress and
 * sleep events arrive through onSdcardFormat, onSdcardFormatPercent and onDevSleep.
 */
public class PlayBackPanelPresenter extends BaseCameraPresenter<IPlayBackModel, IPlayBackView> implements IPlayBackPresenter, IModelListener {
    private static final String TAG = PlayBackPanelPresenter.class.getSimpleName();
    /**
     * Set by initStartTime; when true, onPause also disconnects the P2P session instead of only
     * stopping playback.
     */
    private boolean destroyCamera;
    /**
     * Read once in onStart from support for the "ipc_float_osd" data point and sent to the view
     * with every frame timestamp; stays false until onStart runs.
     */
    private boolean showOsd;
    /**
     * True between onResume and onPause; while false, videoFrameInfo returns early and switchMute
     * results are not shown.
     */
    private boolean isFront = false;

    /**
     * Set by dealBusy when a connect attempt fails with one of the busy codes; cleared by
     * handleConnect or by a non-retry connectDevice.
     */
    private boolean isInBusy;
    /**
     * Keeps interceptReConnect from queuing a second reconnect while one is pending; cleared when
     * a connect result arrives.
     */
    private boolean isReconnect;

    public PlayBackPanelPresenter(String devId) {
        super(devId);
    }

    @Override
    public IPlayBackModel getModel() {
        return new PlayBackPanelModel(devId);
    }

    @Override
    public void onStart() {
        mIModel.setListener(this);
        showOsd = mIModel.isDPSupportByCode("ipc_float_osd");
    }

    @Override
    public String initStartTime(int moreTime, boolean destroy) {
        L.i(TAG, "initStartTime: " + moreTime + " destroyCamera=" + destroy);
        destroyCamera = destroy;
        if (moreTime > 0) {
            long initialTime = (long) moreTime * 1000;
            String playDay = DateUtils.parseDateToString(initialTime, "yyyyMMdd");
            String playTime = DateUtils.parseDateToString(initialTime, "yyyy-MM-dd");
            mIModel.setCurrentPlayDay(playDay, moreTime);
            return playTime;
        }
        return "";
    }

    @Override
    public boolean inOnline() {
        return mIModel.inOnline();
    }

    @Override
    public void deleteCurrentDayData() {
        // Does nothing until a play day has been set, for example by initStartTime.
        if (!TextUtils.isEmpty(mIModel.getCurrentPlayDay())) {
            mIModel.deleteByDay(mIModel.getCurrentPlayDay()).finish(new Observer<Boolean>() {
                @Override
                public void push(Boolean deleteDayDataWithResult) {
                    // A successful delete stops playback before the view is told. The view is told
                    // in both cases and returns the date to reload; a non-empty date restarts
                    // playback with isSwitchDay true.
                    if (deleteDayDataWithResult) {
                        //删除成功
                        stopPlayBack();
                    }
                    String date = mIView.onDeleteDataResult(deleteDayDataWithResult);
                    if (!TextUtils.isEmpty(date)) {
                        //刷新选择日期后的数据
                        startPlayBack(date, true);
                    }
                }
            });
        }
    }

    @Override
    public void switchPlayBackSpeed() {
        // The model chooses the next speed; the view only shows the speed it pushes back.
        mIModel.switchPlayBackSpeed().finish(new Observer<PlayVideoSpeed>() {
            @Override
            public void push(PlayVideoSpeed playVideoSpeed) {
                L.i(TAG, "switchPlayBackSpeed: " + playVideoSpeed);
                mIView.onPlayBackSpeed(playVideoSpeed);
            }
        });
    }

    @Override
    public List<PlayVideoSpeed.Speed> getSupportSpeed() {
        return mIModel.getSupportSpeed();
    }

    @Override
    public void startDownload(long startTime, long endTime) {
        // Each download status pushed by the model is forwarded unchanged, so the view decides how
        // to show progress, success or failure.
        mIModel.startPlayBackDownload(startTime, endTime).finish(new Observer<PlayBackDownLoadStatus>() {
            @Override
            public void push(PlayBackDownLoadStatus downLoadStatus) {
                L.i(TAG, "startDownload: " + downLoadStatus);
                mIView.onDownLoadResult(downLoadStatus);
            }
        });
    }

    @Override
    public void recordClick(Context context) {
        // Acts as a toggle. A click stops an active recording as a manual stop; otherwise it
        // starts a new one in the device's record directory, named by the current epoch
        // milliseconds and given the application context rather than the caller's.
        if (mIModel.isRecording()) {
            stopRecordVideo(true);
        } else {
            String recordPath = IPCCameraUtils.recordPath(mIModel.getDevId());
            startVideoRecord(context.getApplicationContext(), recordPath, String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void requestSDFormatPercent() {
        mIModel.requestSDFormatPercent();
    }

    @Override
    public void playBackPauseOrResume(boolean isPause) {
        L.i(TAG, "playBackPause: " + isPause);
        // A PAUSE result goes straight to the view. Every other status goes through handlePlay,
        // which acts only on PLAY, so any other returned status is dropped.
        mIModel.playBackPauseOrResume(isPause).finish(new Observer<VideoPlayStatus>() {
            @Override
            public void push(VideoPlayStatus videoPlayStatus) {
                L.i(TAG, "playBackPause: " + videoPlayStatus);
                if (videoPlayStatus.getStatus() == VideoPlayStatus.PlayStatus.PAUSE) {
                    mIView.onPlayVideoStatus(videoPlayStatus);
                } else {
                    handlePlay(videoPlayStatus);
                }
            }
        });
    }

    @Override
    public VideoPlayStatus.PlayStatus checkPlayStatus() {
        L.i(TAG, "checkPlayStatus: PlayStatus=" + mIModel.getPlayStatus());
        VideoPlayStatus.PlayStatus status = mIModel.getPlayStatus();
        if (mIModel.getPlayStatus() == VideoPlayStatus.PlayStatus.PLAY) {
            //回放视频没有结束并且为播放状态,进行暂停
            playBackPauseOrResume(true);
        } else if (mIModel.getPlayStatus() == VideoPlayStatus.PlayStatus.PAUSE) {
            //回放处于暂停状态时,点击继续播放,进行播放动作.
            playBackPauseOrResume(false);
        }
        return status;
    }

    @Override
    public VideoPlayStatus.PlayStatus getPlayStatus() {
        return mIModel.getPlayStatus();
    }

    @Override
    public boolean isRecording() {
        return mIModel.isRecording();
    }

    @Override
    public void getPlayBackCalendarDataFromMonth(boolean isShowCalendar, int month, int year) {
        L.i(TAG, "getPlayBackCalendarDataFromMonth: " + month + " " + year + " showCalendar" + "=" + isShowCalendar);
        // A null month result is ignored. The day-to-data map reaches the view only when
        // isShowCalendar is true, but the day list is sent for every non-null result.
        mIModel.getPlayBackCalendarDataFromMonth(month, year).finish(new Observer<PlayBackMonthDataBean>() {
            @Override
            public void push(PlayBackMonthDataBean monthData) {
                L.i(TAG, "getPlayBackCalendarDataFromMonth: " + monthData);
                if (monthData != null) {
                    if (isShowCalendar) {
                        mIView.onPlayBackCalendarDataFromMonth(monthData.getMonthDayMap());
                    }
                    mIView.onPlayBackDateList(monthData.getDayList());
                }
            }
        });
    }


    @Override
    public void snapshotClick(Context context) {
        // The snapshot path comes from the device id; the result's success flag and failure
        // message are handed to the view as they are.
        String snapshotPath = IPCCameraUtils.recordSnapshotPath(mIModel.getDevId());
        mIModel.snapShoot(context.getApplicationContext(), snapshotPath).finish(new Observer<Result<Boolean, String>>() {
            @Override
            public void push(Result<Boolean, String> booleanStringResult) {
                mIView.onSnapShootResult(booleanStringResult.success, booleanStringResult.failure);
            }
        });
    }

    @Override
    public void onObserver() {
        super.onObserver();
        observer("sdcard_status_change", Integer.class);
        observer("connect_try", Boolean.class);
    }

    @Override
    public void videoFrameInfo(long timeStamp) {
        super.videoFrameInfo(timeStamp);

        if (!isFront) {
            return;
        }

        TimePieceBean currentTimePieceBean = mIModel.getCurrentTimePieceBean();
        //当前回放片段播放结束
        if (currentTimePieceBean != null && timeStamp >= currentTimePieceBean.getEndTime()) {
            if (mIModel.getPlayStatus() != VideoPlayStatus.PlayStatus.PAUSE) {
                // The end time is narrowed to int for getNextTimePiece, which is the same
                // narrowing that setPlayTime applies to the frame timestamp.
                playNextPiece((int) currentTimePieceBean.getEndTime());
            } else {
                L.i(TAG, "videoFrameInfo playNextPiece fail ,playback state is pause");
            }
        } else {//没有播到片段结尾，设置时间值
            if (currentTimePieceBean != null) {
                currentTimePieceBean.setPlayTime((int) timeStamp);
            }
        }
        mIView.onRecVideoFrameInfo(showOsd, timeStamp);
    }

    @Override
    public void onObserverChanged(String key, Object value, LiveDataObserver observer) {
        super.onObserverChanged(key, value, observer);
        switch (key) {
            case "sdcard_status_change":
                // The cast unboxes the Integer, so a null value would throw NullPointerException.
                int sdCardStatus = (int) value;
                // Only statuses 4 and 5 are handled here: the current piece is dropped first, and
                // handSdCardState then picks the screen for that status. Other values change
                // nothing until the next onResume reads the SD state again.
                if (4 == sdCardStatus || 5 == sdCardStatus) {
                    //删除当前时间片回放时间段
                    mIModel.deleteCurrentTimePieceBean();
                    //sd卡内部错误，展示格式化界面
                    handSdCardState(sdCardStatus);
                }
                break;
            case "connect_try":
                // The Boolean value is not read; any change triggers a retry.
                retryPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void retryPlay() {
        if (mIModel.isDeviceSleep()) {
            if (!mIModel.isShare()) {
                mIView.onWakeUpDev(true);
                mIModel.wakeUpDevice(false);
            } else {
                mIView.onWakeUpDev(false);
            }
        } else {
            L.i(TAG, "retryPlay");
            onResume();
        }
    }

    @Override
    public void formatSdCard() {
        mIModel.formatSDCard();
    }

    @Override
    public boolean isDownloading() {
        return mIModel.isDownloading();
    }

    @Override
    public DeviceBean getDeviceBean() {
        return mIModel.getDeviceBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        // An offline device only gets the OFFLINE status, and no connect or playback is attempted.
        // An online, sleeping device gets SLEEP; otherwise the SD state decides whether to connect
        // or play.
        if (inOnline()) {
            if (mIModel.isDeviceSleep()) {
                mIView.onDeviceOnlineStatus(CameraDevOnlineStatus.SLEEP);
            } else {
                handSdCardState(mIModel.stateSDCard());
            }
        } else {
            mIView.onDeviceOnlineStatus(CameraDevOnlineStatus.OFFLINE);
        }
    }

    @Override
    public void onPause() {
        // isFront is cleared before anything else so late frames are ignored. Recording is stopped
        // as a non-manual stop before playback stops. The session is closed only when
        // destroyCamera is set, and a running download is stopped last.
        super.onPause();
        isFront = false;

        stopRecordVideo(false);
        stopPlayBack();

        if (destroyCamera) {
            disConnectDevice();
        }

        if (mIModel.isDownloading()) {
            stopDownLoad();
        }
    }

    @Override
    public void stopDownLoad() {
        // Does nothing when no download is running; the stop result reaches the view through the
        // same callback as download progress.
        L.i(TAG, "stopDownLoad isDownloading=" + mIModel.isDownloading());
        if (mIModel.isDownloading()) {
            mIModel.stopPlayBackDownload().finish(new Observer<PlayBackDownLoadStatus>() {
                @Override
                public void push(PlayBackDownLoadStatus downLoadStatus) {
                    L.i(TAG, "stopDownLoad: " + downLoadStatus);
                    mIView.onDownLoadResult(downLoadStatus);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSupportPlaySpeed() {
        return mIModel.isSupportPlaySpeed();
    }

    @Override
    public int getSdkProvider() {
        return mIModel.getSdkProvider();
    }

    @Override
    public boolean isSupportDownload() {
        return mIModel.isSupportDownload();
    }

    @Override
    public boolean isSupportDeleteByDay() {
        return mIModel.isSupportDeleteByDay();
    }

    @Override
    public boolean isSupportScaleButton() {
        return mIModel.isSupportScaleButton();
    }

    @Override
    public boolean isPortrait() {
        // Returns the isPortrait flag held by the base presenter; this class never writes it.
        return isPortrait;
    }

    @Override
    public void switchMute() {
        // Requests the opposite of the model's current mute state. result.success and
        // result.failure, which is logged as the mute state, reach the view only while in front.
        boolean isMute = mIModel.isMuting();
        mIModel.setMute(!isMute).finish(new Observer<Result<Boolean, Boolean>>() {
            @Override
            public void push(Result<Boolean, Boolean> result) {
                L.i(TAG, "switchMute: isFront=" + isFront + " success=" + String.valueOf(result.success) + " ismute=" + String.valueOf(result.failure));
                if (isFront) {
                    mIView.onMuteStatus(result.success, result.failure);
                }
            }
        });
    }

    @Override
    public void stopPlayBack() {
        L.i(TAG, "stopPlayBack " + mIModel.getPlayStatus().name());
        //默认恢复播放速度
        resetPlayBackSpeed(false);
        // A stop is sent only for states other than NONE and OVER; its result is only logged.
        if (mIModel.getPlayStatus() != VideoPlayStatus.PlayStatus.NONE
                && mIModel.getPlayStatus() != VideoPlayStatus.PlayStatus.OVER) {
            mIModel.stopPlayback().finish(new Observer<Result<Boolean, Integer>>() {
                @Override
                public void push(Result<Boolean, Integer> result) {
                    L.i(TAG, "stopPlayBack: finish" + String.valueOf(result.success) + " " + String.valueOf(result.failure));
                }
            });
        }
    }

    /**
     * 启动回放
     *
     * @param date
     */
    @Override
    public void startPlayBack(String date, boolean isSwitchDay) {
        L.i(TAG, "startPlayBack: " + date + " byChoose=" + isSwitchDay);
        if (isSwitchDay) {
            if (!mIModel.isMuting()) {
                mIModel.setMutePause(true);
            }
            stopPlayBack();
        }
        mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.LOADING_STREAM, false));
        mIModel.getPlaybackDataByDay(date, isSwitchDay).finish(new Observer<PlayBackDataQueryResult<TimePieceBean>>() {
            @Override
            public void push(PlayBackDataQueryResult<TimePieceBean> result) {
                L.i(TAG, "getPlaybackDataByDay : " + result);
                if (!result.isSuccess()) {
                    mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.RECORD_LOADING));
                    return;
                }
                if (result.isEmpty()) {
                    L.e(TAG, "getPlaybackDataByDay: result is empty");
                    mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.RECORD_EMPTY));
                    return;
                }
                TimePieceBean timePieceBean = result.getData();
                if (timePieceBean != null) {
                    // When the data came from the model's current data and the last play had
                    // ended, the view first gets the OVER state for this piece.
                    if (result.isFromCurrentData() && mIModel.getPlayStatus() == VideoPlayStatus.PlayStatus.OVER) {
                        PlayBackPanelPresenter.this.handlePlayOver(timePieceBean, false);
                    }
                    mIModel.setMutePause(false);
                    //获取到本地缓存数据
                    List<TimePieceBean> timePieceBeans = mIModel.getPlaybackDataByDayFromCache(mIModel.getCurrentPlayDay());
                    // The day list comes from the model's cache for the current day, not from the
                    // query result, so the view receives the cached pieces plus the chosen one.
                    PlayBackBean playBackBean = new PlayBackBean(timePieceBeans, timePieceBean);
                    //进行View初始化
                    mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.PREVIEW_PLAY, playBackBean));
                    //开启回放，传递第一片段
                    startPlayVideo(timePieceBean);
                } else {
                    L.e(TAG, "startPlayback: not found timePieceBean");
                }
            }
        });
    }

    /**
     * 解析sd卡相应的状态
     *
     * @param sdcardStatus
     */
    public void handSdCardState(int sdcardStatus) {
        L.i(TAG, "handSdCardState: sdcardStatus=" + sdcardStatus);
        //  正常
        if (1 == sdcardStatus
                || 3 == sdcardStatus) {
            if (mIModel.isConnect()) {
                if (mIModel.isSupportScaleButton()) {
                    mIView.onMaxScaleFactor(mIModel.getMaxScaleFactor());
                }
                //SD卡状态正常
                startPlayBack(mIModel.getCurrentPlayDay(), false);
            } else {
                mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.CONNECTING));
                connectDevice(false);
            }
        } else if (4 == sdcardStatus) {     // 格式化中
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.SDCARD_FORMAT));
        } else if (5 == sdcardStatus) {         // 无sd卡
            //删除sd卡内部的回放数据
            mIModel.deleteCurrentTimePieceBean();
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.NO_SDCARD));
        } else {
            mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.NO_SDCARD));
        }
    }

    @Override
    public void deviceOnlineUpdate(boolean isOnline) {
        super.deviceOnlineUpdate(isOnline);
    }

    @Override
    public void seekPlayVideo(TimePieceBean timePieceBean) {
        L.i(TAG, "seekPlayVideo: timePieceBean=" + timePieceBean + " isConnect=" + mIModel.isConnect());
        if (!mIModel.isConnect()) {
            mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.CONNECTING));
        } else {
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.LOADING_STREAM, true));
            startPlayVideo(timePieceBean);
        }
    }

    /**
     * 启动回放
     *
     * @param timePieceBean
     */
    public void startPlayVideo(TimePieceBean timePieceBean) {
        //开启回放
        L.i(TAG, "startPlayVideo: timePieceBean=" + timePieceBean);
        mIModel.startPlayback(timePieceBean).finish(new Observer<VideoPlayStatus>() {
            @Override
            public void push(VideoPlayStatus result) {
                switch (result.getStatus()) {
                    case PLAY:
                        handlePlay(result);
                        break;
                    case FRAME_OVER:
                        if (result.getObject() != null) {
                            // The payload must be an Integer; any other boxed type throws
                            // ClassCastException at this cast.
                            int millisecond = (int) result.getObject();
                            if (mIModel.getCurrentTimePieceBean() != null
                                    && millisecond == mIModel.getCurrentTimePieceBean().getEndTime()) {
                                playNextPiece(millisecond);
                            }
                        }
                        break;
                    case OVER:
                        handlePlayOver(timePieceBean, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 播放下一片段
     */
    private void playNextPiece(int millisecond) {
        //进行下一片段播放
        mIModel.getNextTimePiece(millisecond).finish(new Observer<Result<Boolean, TimePieceBean>>() {
            @Override
            public void push(Result<Boolean, TimePieceBean> result) {
                if (result.success) {
                    L.i(TAG, "getNextTimePrice: " + String.valueOf(result.failure));
                    if (result.failure != null) {
                        //下一片段存在
                        startPlayVideo(result.failure);
                    } else {
                        //数据播放结束
                        handlePlayOver(mIModel.getCurrentTimePieceBean(), true);
                    }
                }
            }
        });
    }

    /**
     * 回放结束处理逻辑
     *
     * @param timePieceBean
     */
    private void handlePlayOver(TimePieceBean timePieceBean, boolean isObtainFromNext) {
        L.i(TAG, "handlePlayOver: " + timePieceBean + " isFromNext=" + isObtainFromNext);
        if (isObtainFromNext) {
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.OVER, null));
        } else {
            if (mIModel.stateSDCard() == 5) {
                L.i(TAG, "handleVideoPlaybackOver fail, no sd card");
                return;
            }
            //停止录像
            stopRecordVideo(false);
            List<TimePieceBean> timePieceBeens = mIModel.getPlaybackDataByDayFromCache(mIModel.getCurrentPlayDay());
            PlayBackBean playBackBean = new PlayBackBean(timePieceBeens, timePieceBean);
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.OVER, playBackBean));
        }
    }

    /**
     * Only PLAY statuses are handled. A success sends the cached day list and the model's current
     * piece. A failure stops playback, then recording, then reports PLAY with success false.
     */
    private void handlePlay(VideoPlayStatus result) {
        L.i(TAG, "handlePlay: " + result);
        if (result.getStatus() == VideoPlayStatus.PlayStatus.PLAY) {
            if (result.isSuccess()) {
                List<TimePieceBean> timePieceBeens = mIModel.getPlaybackDataByDayFromCache(mIModel.getCurrentPlayDay());
                final TimePieceBean currentTimePrice = mIModel.getCurrentTimePieceBean();
                PlayBackBean playBackBean = new PlayBackBean(timePieceBeens, currentTimePrice);
                mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.PLAY, playBackBean));
            } else {
                //停止回放
                stopPlayBack();
                //停止录制
                stopRecordVideo(false);
                //告诉界面点击播放失败
                mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.PLAY));
            }
        }
    }

    /**
     * 停止录制
     *
     * @param isManual 是否为手动操作导致的录制事件
     */
    @Override
    public void stopRecordVideo(boolean isManual) {
        L.i(TAG, "stopRecordVideo: isRecording=" + mIModel.isRecording());
        if (mIModel.isRecording()) {
            mIModel.stopVideoRecord().finish(new Observer<Result<Boolean, String>>() {
                @Override
                public void push(Result<Boolean, String> result) {
                    L.i(TAG, "stopRecordVideo: " + String.valueOf(result.success));
                    mIView.onRecordStatus(new PlayBackRecordStatus(false, result.success, mIModel.getPlayStatus(), result.failure));
                }
            });
        }
    }

    @Override
    public void startVideoRecord(Context context, String path, String name) {
        mIModel.startVideoRecord(context, path, name).finish(new Observer<Result<Boolean, String>>() {
            @Override
            public void push(Result<Boolean, String> result) {
                mIView.onRecordStatus(new PlayBackRecordStatus(true, result.success, mIModel.getPlayStatus(), result.failure));
            }
        });
    }

    /**
     * The disconnect result is only logged; callers do not wait for it.
     */
    private void disConnectDevice() {
        mIModel.disConnectDevice().finish(new Observer<Result<Boolean, Integer>>() {
            @Override
            public void push(Result<Boolean, Integer> result) {
                L.i(TAG, "disConnectDevice: " + String.valueOf(result.success));
            }
        });
    }

    /**
     * A first attempt (isRetry false) clears the busy and reconnect flags. A retry from
     * interceptReConnect keeps isReconnect set until the result arrives. The speed UI is reset
     * either way, but the connect request and CONNECTING status happen only while disconnected.
     */
    private void connectDevice(boolean isRetry) {
        if (!isRetry) {
            isInBusy = false;
            isReconnect = false;
        }
        resetPlayBackSpeed(true);
        if (!mIModel.isConnect()) {
            mIView.onPlayVideoStatus(new VideoPlayStatus(true, mIModel.isRecording(), VideoPlayStatus.PlayStatus.CONNECTING));
            mIModel.connectDevice().finish(new Observer<Result<Boolean, Integer>>() {
                @Override
                public void push(Result<Boolean, Integer> result) {
                    isReconnect = false;
                    // 设备忙碌的错误码
                    if (!result.success && (
                            result.failure.intValue() == -23 ||
                                    result.failure.intValue() == -104 ||
                                    result.failure.intValue() == -113)) {
                        dealBusy();
                    } else {
                        handleConnect(result.success);
                    }
                }
            });
        }
    }

    @Override
    public boolean isInBusy() {
        return isInBusy;
    }

    @Override
    public boolean isReconnect() {
        return isReconnect;
    }

    /**
     * Marks the device busy and shows BUS, closes any open session, then stops playback.
     */
    private void dealBusy() {
        isInBusy = true;
        mIView.onDeviceOnlineStatus(CameraDevOnlineStatus.BUS);
        if (mIModel.isConnect()) {
            disConnectDevice();
        }
        stopPlayBack();
    }

    /**
     * connectDevice passes true and stopPlayBack passes false; the view shows whatever speed the
     * model pushes back.
     */
    private void resetPlayBackSpeed(boolean onlyUI) {
        L.i(TAG, "resetPlayBackSpeed: isOnlyUI=" + onlyUI);
        mIModel.resetPlayBackSpeed(onlyUI).finish(new Observer<PlayVideoSpeed>() {
            @Override
            public void push(PlayVideoSpeed playVideoSpeed) {
                L.i(TAG, "resetPlayBackSpeed: " + playVideoSpeed);
                mIView.onPlayBackSpeed(playVideoSpeed);
            }
        });
    }

    /**
     * The outcome is judged by the model's current connection state, not by the argument. A
     * connected device goes through handSdCardState, which may start playback, before the scale
     * factor is sent. A failure shows CONNECTING only when the device is not asleep.
     */
    private void handleConnect(boolean isSuccess) {
        isReconnect = false;
        isInBusy = false;
        if (mIModel.isConnect()) {
            L.d(TAG, "p2p connect success");
            handSdCardState(mIModel.stateSDCard());
            if (mIModel.isSupportScaleButton()) {
                mIView.onMaxScaleFactor(mIModel.getMaxScaleFactor());
            }
        } else {
            L.d(TAG, "p2p connect failure");
            if (!mIModel.isDeviceSleep()) {
                mIView.onPlayVideoStatus(new VideoPlayStatus(false, mIModel.isRecording(), VideoPlayStatus.PlayStatus.CONNECTING));
            }
        }
    }

    @Override
    public boolean isCameraInit() {
        return mIModel.isInitCamera();
    }

    @Override
    public ITuyaSmartCameraP2P<Object> getP2PCamera() {
        return mIModel.getP2pCamera();
    }

    @Override
    public void generateMonitor(Object monitor) {
        mIModel.generateMonitor(monitor);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view gets the portrait flag after the base class has handled the new configuration.
        mIView.onScreenViewConfigurationChanged(isPortrait);
    }

    @Override
    public void devSessionChange(boolean isConnect) {
        // Any session change, whether connecting or disconnecting, stops an active recording as a
        // non-manual stop.
        super.devSessionChange(isConnect);
        L.e(TAG, "onSessionChange: devConnect " + " isFront =" + isFront);
        //session 改变，录制视频停止
        if (mIModel.isRecording()) {
            stopRecordVideo(false);
        }
    }

    @Override
    public void videoFrameInfoChange(boolean bSessionEvent) {
        super.videoFrameInfoChange(bSessionEvent);
        // On a session event during recording, the view is first told of a failed recording with
        // code -1, and the recording is then stopped as a manual stop.
        if (bSessionEvent) {
            if (isRecording()) {
                mIView.onRecordStatus(new PlayBackRecordStatus(true, false, mIModel.getPlayStatus(), -1));
                stopRecordVideo(true);
            }
        }
    }

    @Override
    public void onSdcardFormat(boolean isSuccess, String msg) {
        L.e(TAG, "onSdcardFormat: " + isSuccess + " " + msg);
        mIView.onSdcardFormat(isSuccess, msg);
    }

    @Override
    public void onSdcardFormatPercent(boolean isSuccess, Object result) {
        L.e(TAG, "onSdcardFormatPercent: " + isSuccess + " " + result);
        if (isSuccess) {
            int format = Integer.parseInt(String.valueOf(result));
            mIView.onSdcardFormatPercent(true, format);
        } else {
            mIView.onSdcardFormatPercent(false, 0);
        }
    }

    @Override
    public void onDevSleep(boolean isSleep, String mac, String eventId) {
        L.e(TAG, "onDevSleep: " + isSleep);
        if (1 != mIModel.stateSDCard()) {
            return;
        }
        if (isSleep) {
            boolean devSleepStatus = mIModel.isDeviceSleep();
            mIView.onDevSleepStatus(devSleepStatus);
            if (devSleepStatus) {
                disConnectDevice();
            } else if (!mIModel.isConnect()) {
                connectDevice(false);
            }
        }
    }

    @Override
    public boolean interceptReConnect() {
        if (isReconnect) {
            L.d(TAG, "no need reconnect");
            return false;
        } else {
            L.d(TAG, "start reconnect");
            isReconnect = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectDevice(true);
                }
            });
            return true;
        }
    }
}
