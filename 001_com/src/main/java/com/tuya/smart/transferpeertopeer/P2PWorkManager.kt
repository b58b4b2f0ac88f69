/*
 * Keeps one peer-to-peer session open to one device and uploads files over it. connectDevice
 * stores the device id and asks the backend for a session config and password. On success,
 * gotoConnect builds a key from that password and the device's local key, connects through the SDK
 * on a new thread, and reports the result on the main thread. A successful connect starts a
 * polling loop that reconnects whenever the link is down and no file is being sent. initSDK must
 * run first, because every SDK call goes through the manager it sets; destroy stops the loops and
 * disconnects.
 */
package com.tuya.smart.transferpeertopeer

import com.alibaba.fastjson.JSONObject
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.businessinject.BusinessInjectManager
import com.tuya.smart.transferpeertopeer.business.P2PBusiness
import com.tuya.smart.transferpeertopeer.callback.P2PCallback
import com.tuya.smart.transferpeertopeer.callback.P2PConnectCallBack
import com.tuya.smart.transferpeertopeer.p2p.P2POperateListener
import com.tuya.smart.transferpeertopeer.p2p.P2PSdkManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object P2PWorkManager {


    private val TAG = "P2PWorkManager"
    /**
     * Set by initSDK and used in sendFile as the first part of the upload target.
     */
    private var mUid: String? = null
    /**
     * Stays null until initSDK succeeds. While it is null, each call through it does nothing:
     * connect yields -1 and activeCheck yields false.
     */
    private var manager: P2PSdkManager ? = null
    private var overTimeSubscribe: Disposable? = null
    private var checkActiveLoopSubscribe: Disposable? = null
    private var isIntervalReceiveData = false
    private var mP2PConnectSubscribe: Disposable? = null
    private val mTimeout = 10000
    /**
     * The loop's first tick comes after DELAY (6 s), then one tick every PERIOD (5 s).
     */
    private val PERIOD = 5000L
    private val DELAY = 6000L
    private val mBusiness:P2PBusiness by lazy { P2PBusiness() }
    private var uploadStatus:Boolean = true
    /**
     * Empty until connectDevice runs; while it is empty, getATopInit and gotoConnect return
     * without calling any callback.
     */
    internal var mDevId: String = ""
    /**
     * True from the start of an upload until the upload listener reports success, failure or
     * cancel, or until a connect result aborts the upload. While it is true, the polling loop does
     * not reconnect.
     */
    internal var mSendingFileFlag:AtomicBoolean = AtomicBoolean(false)
    internal var mConnectListener:P2PConnectCallBack?=null
    internal var mListener: P2PCallback? = null
    /**
     * Passed unchanged to the SDK connect call.
     */
    internal var mTraceId = ""

    fun setP2PConnectCallBack(listener: P2PConnectCallBack?){
        this.mConnectListener=listener
    }

    fun setP2PCallBack(listener: P2PCallback?){
        this.mListener=listener
    }

    fun setUploadStatus(status: Boolean) {
        uploadStatus = status
    }


   fun initSDK(uid:String) {
       // An empty uid leaves the manager and the sending flag untouched.
       if (uid.isEmpty()) {
           return
       }
       L.v(TAG,"P2PWorkManager -onCreate -uid:$uid")
       this.mUid=uid
       // An exception from getInstance or init is logged and swallowed, so the manager may still
       // be null afterwards.
       try {
           manager = P2PSdkManager.getInstance()
           L.v(TAG,"initSDK -init:" + manager?.init(uid))
       } catch (e: Exception) {
           e.printStackTrace()
           L.e(
            TAG,
            "initSDK -Exception:$e"
        )
       }
       // Clears any upload left from before, so the polling loop is not blocked from reconnecting.
       mSendingFileFlag.set(false)


    }

    fun connectDevice(devId: String) {
        L.v(TAG,"P2PWorkManager -onCreate -devId:$devId")
        // Reports failure code -1 and keeps the previous device id.
        if (devId.isEmpty()) {
            mConnectListener?.failure("deviceId can not empty",-1)
            return
        }
        mDevId = devId
        getATopInit()
    }

    internal fun checkActiveLoop() {
        // Disposes the previous loop, so a reconnect never leaves two loops running.
        checkActiveLoopSubscribe?.dispose()
        checkActiveLoopSubscribe = Observable.interval(DELAY, PERIOD, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    L.d(TAG, "checkActiveLoop ....")
                    // Reconnects only when the link is down and no upload is running; the
                    // callback's reconnect is raised after the new attempt has started.
                    if (!activeCheck() && !isSendingFile()) {
                        L.d(
                                TAG,
                                "checkActiveLoop -reconnect"
                        )
                        reconnect()
                        mConnectListener?.reconnect()
                    }
                }
    }



    internal fun reconnect() {
        // Cancels a connect still in flight, so its late result cannot fire callbacks or start a
        // loop after the new attempt.
        mP2PConnectSubscribe?.dispose()
        overTimeSubscribe?.dispose()
        isIntervalReceiveData = false
        getATopInit()
    }

    private fun getATopInit() {
        if (mDevId.isEmpty()) {
            return
        }
        // Backend and parsing failures both report code -2, kept apart from -1 (empty device id)
        // and -3 (SDK connect failure).
        mBusiness.requestP2PSessionInit(mDevId, object : Business.ResultListener<JSONObject> {

            override fun onFailure(
                businessResponse: BusinessResponse?,
                jsonObject: JSONObject?,
                s: String?
            ) {
                mConnectListener?.failure(s?:"get token failure",-2)
                L.e(
                    TAG,
                    "getATopInit -onFailure -jsonObject:$jsonObject, -s:$s"
                )
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                jsonObject: JSONObject?,
                s: String?
            ) {
                L.v(
                    TAG,
                    "getATopInit -onSuccess -jsonObject:$jsonObject,-s:$s"
                )
                if (jsonObject == null) {
                    mConnectListener?.failure("get token json failure",-2)
                    return
                }
                try {
                    // If p2pConfig or password is missing from the reply, an exception is raised
                    // here and reported through the catch as failure -2.
                    val p2pConfig = jsonObject.getJSONObject("p2pConfig")
                    val password = jsonObject.getString("password")
                    val token = p2pConfig.toJSONString()
                    gotoConnect(token, password)
                } catch (e:Exception){
                    mConnectListener?.failure(e.toString(),-2)
                }
            }

        })

    }

    internal fun gotoConnect(token: String, password: String) {
        if (mDevId.isEmpty()) {
            return
        }
        // An empty password ends the attempt without calling any callback.
        if (password.isEmpty()) return
        // Emits exactly one connect code: -1 if the device is not in the cache, otherwise the SDK
        // result.
        mP2PConnectSubscribe = Observable.create<Int> {
            val deviceBean = BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(mDevId)

            if (deviceBean == null) {
                L.d(TAG,"auth failed,device not found")
                //device not found
                it.onNext(-1)
            } else {
                val username = "admin"
                // The connect password is derived from the backend password joined to the device's
                // local key by "||".
                val md5 = MD5Utils.md5AsBase64(password + "||" + deviceBean.localKey)
                it.onNext(connect(mDevId, username, md5, token, "", false,mTraceId))
            }
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mConnectCode ->
                    L.v(
                        TAG,
                        "gotoConnect - subscribe -mConnectCode:$mConnectCode"
                    )
                    // A non-negative code counts as connected; only then does the polling loop
                    // start.
                    if (mConnectCode >= 0) {
                        checkActiveLoop()
                        mConnectListener?.success()
                    } else {
                        mConnectListener?.failure("p2p connect failure",-3)
                    }
                    // Any connect result, even a successful reconnect, aborts an upload in
                    // progress: it reports code -3 and clears the flag.
                    if (isSendingFile()) {
                        mListener?.onError(Exception("p2p reconnect..."),-3)
                        mSendingFileFlag.set(false)
                    }
                }
    }





    /**
     * Returns -1 when initSDK has not set the manager.
     */
    internal  fun connect(deviceId: String, username: String, password: String, token: String, skills: String, forceLANmode: Boolean, traceId: String): Int {
        return manager?.connect(deviceId, username, password, token, skills, forceLANmode, traceId) ?: -1
    }

    open fun disConnect(): Boolean {
        if (!activeCheck()) {
            //没有连接
            return false
        }
        return if (manager?.disConnect()?:-1 < 0) {
            false
        } else {
            true
        }
    }


    /**
     * Synchronized, so calls run one at a time and the waits below also hold up other callers.
     */
    @Synchronized
    open fun sendFile(file: File, titleId: String) {
        try {
            // Blocks the calling thread for up to 7.5 s in total (5 s, then 2.5 s), waiting for
            // the link to come up; an interrupt only cuts the wait short.
            if (!activeCheck()) {
                Thread.sleep(5000)
            }
            if (!activeCheck()) {
                //can check again!!!
                Thread.sleep(2500)
            }
        } catch (e:Exception){
        }
        if (!activeCheck()) {
            mListener?.onError(Exception("it is not connect"),-3)
            L.d(TAG, "sendFile: p2p is not connect")
            return
        }
        if (!file.exists()) {
            //file is not exists
            mListener?.onError(Exception("file is not exists"),-2)
            L.d(TAG, "sendFile : file is not exists")
            return
        }
        // A fresh listener is installed for each upload, so the end of the upload clears the
        // sending flag.
        P2PSdkManager.getInstance().setP2POperateListener(SendFileOperateListener())
        mSendingFileFlag.set(true)
        // The upload target has the form uid;titleId.
        val to: String = mUid + ";" + titleId
        manager?.upload(to, file, "")
    }

    @Synchronized
    open fun cancelUpDownFile() {
        manager?.cancelUpDownloadFile()
    }

    open fun activeCheck(): Boolean {
        return manager?.activeCheck() ?: false
    }

    /**
     * Leaves the SDK initialised and the sending flag as it is; deInit is a separate call.
     */
    open fun destroy() {
        L.v(TAG,"P2PWorkManager -destroy")
        mP2PConnectSubscribe?.dispose()
        checkActiveLoopSubscribe?.dispose()
        overTimeSubscribe?.dispose()
        isIntervalReceiveData = false
        if (activeCheck()) {
            L.d(TAG,"activeCheck is true")

            L.d(TAG,"disConnect result is " + disConnect())
        } else  {
            L.d(TAG,"activeCheck is false")
        }

    }

    open fun deInit() {
        manager?.deInit()
    }

    fun isSendingFile():Boolean{
        return mSendingFileFlag.get()
    }




    /**
     * Hands the P2P upload's events to the callback and clears the sending flag when the upload
     * ends.
     */
    private class SendFileOperateListener : P2POperateListener {
        override fun onSuccess() {
            mSendingFileFlag.set(false)
            mListener?.onSuccess()
        }

        override fun onFail(e: Exception) {
            mSendingFileFlag.set(false)
            mListener?.onError(e, -3)
        }

        override fun onProgress(progress: Int) {
            mListener?.onProgress(progress)
        }

        override fun cancel() {
            // Clears the flag without calling the callback, so a cancelled upload reports neither
            // success nor error.
            mSendingFileFlag.set(false)
        }
    }
}
