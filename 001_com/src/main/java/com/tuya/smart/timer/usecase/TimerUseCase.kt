/*
 * Keeps the most recently loaded timer list and forwards list refreshes, deletes and status
 * changes for a device to the repository. Single-id operations wrap the id in a one-element list
 * and go through private batch helpers. On success a helper posts those ids to a LiveData field
 * and notifies mCallback; errors go to mCallback with a fallback message.
 */
package com.tuya.smart.timer.usecase

import androidx.lifecycle.MutableLiveData
import com.tuya.android.eventbus.TuyaLiveData
import com.tuya.smart.android.device.bean.AlarmTimerBean
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.timing.api.callback.ITuyaSmartResultCallback
import com.tuya.smart.timing.api.usecase.ITimerUseCase

open class TimerUseCase<D : AlarmTimerBean>(private val mRepository: ITimerUseCase.IRepository<D>?,
                          private val mCallback: ITimerUseCase.ICallback?
) : ITimerUseCase{

    /**
     * Replaced on each successful refresh and may become null; deletes and status updates do not
     * change it.
     */
    var timerList:List<D>?= null

    /**
     * Unlike the settings use case, the error here carries a null code.
     */
    protected fun checkError(devId:String?): Boolean {
        if (devId.isNullOrEmpty()) {
            mCallback?.error(null,"devId not be null")
            return true
        }
        return false
    }

    override fun refreshList(gwid: String) {
        mRepository?.getListData(gwid,object :ITuyaSmartResultCallback<MutableList<out D>>{
            override fun onSuccess(result: MutableList<out D>?) {
                // A null result stores null but hands the callback an empty list.
                timerList = result
                mCallback?.newList(result ?: emptyList())
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage ?: "load fail")
            }
        })
    }

    override fun onDestroy() {

    }

    override fun bleSyncData(devId: String?) {
        TODO("Not yet implemented")
    }

    override fun deleteSingleTimer(devId: String?, id: String) {
        // This inline check lets devId smart-cast to non-null for deleteTimers.
        if(devId.isNullOrEmpty()) {
            mCallback?.error(null,"devId not be null")
            return
        }
        deleteTimers(devId, listOf(id))
    }
    private fun deleteTimers(devId:String,ids:List<String>) {
        mRepository?.deleteTimers(devId,ids,object :ITuyaSmartResultCallback<Boolean>{
            override fun onSuccess(result: Boolean?) {
                // Posts the requested ids, not anything returned by the repository.
                mCloudDeleteSucceed.postValue(ids)
                mCallback?.deleteSuccess(ids)
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage?:"delete fail")
            }
        })
    }

    override fun updateSingleTimerStatus(devId: String?, id: String, status: TimerUpdateEnum) {
        if( checkError(devId)) return
        // The !! holds because checkError returned false only for a non-empty devId.
        updateTimersStatus(devId!!, listOf(id),status)
    }

    private fun updateTimersStatus(devId:String,ids:List<String>,status: TimerUpdateEnum) {
        mRepository?.updateTimerStatus(devId,ids,status, object :ITuyaSmartResultCallback<Boolean>{
            override fun onSuccess(result: Boolean?) {
                mCloudUpdateStatusSucceed.postValue(ids)
                mCallback?.updateStatusSuccess(ids)
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                mCallback?.error(errorCode,errorMessage?:"update status fail")
            }
        })
    }

    /**
     * Filled with postValue, so observers receive the id lists on the main thread.
     */
    val mCloudDeleteSucceed: MutableLiveData<List<String>> = TuyaLiveData<List<String>>("DeleteSucceed")
    val mCloudUpdateStatusSucceed: MutableLiveData<List<String>> = TuyaLiveData<List<String>>("UpdateStatusSucceed")

    override fun getGropBean(groupId: Long): GroupBean? {
        return mRepository?.getCacheGroupBean(groupId)
    }

    /**
     * Looks up the schema by id only, without the group-to-product resolution in
     * TimerSettingUseCase.getSchema.
     */
    override fun getSchema(id: String): Map<String, SchemaBean>? {
        return mRepository?.getSchema(id)
    }
}
