/*
 * Pairs a DiffUtil.DiffResult with the RemoteDeviceBean list it belongs to, so both can be handed
 * over together. The list reference is stored as passed and not copied, so later changes to that
 * list show through getDatas.
 */
package com.brivatia.sunlogin.bean.device;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffResult {
    private List<RemoteDeviceBean> datas;
    private DiffUtil.DiffResult diffResult;

    public DiffResult(DiffUtil.DiffResult diffResult, List<RemoteDeviceBean> datas) {
        this.diffResult = diffResult;
        this.datas = datas;
    }

    public List<RemoteDeviceBean> getDatas() {
        return datas;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return diffResult;
    }
}
