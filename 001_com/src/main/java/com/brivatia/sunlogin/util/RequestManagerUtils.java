/*
 * Starts background fetches of ad dialogs and connection tips and saves each result with SPUtils
 * under a fixed key. Other code reads the saved values later. Errors go to DefaultErrorConsumer.
 * Nothing is returned to the caller, and no callback reports completion.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.TipsInfo;
import com.brivatia.sunlogin.function.Tips2List;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 请求网络广告类
 *
 */

public class RequestManagerUtils {

    /**
     * Skipped when account or SN is null or empty. Both subscribeOn and observeOn use the io
     * scheduler, so the request and the save run off the main thread.
     */
    public static void RequestRecentAdverInfo(String theAccount, final String theSN, final Context context) {
        if (!TextUtils.isEmpty(theAccount) && !TextUtils.isEmpty(theSN)) {
            RequestServerUtils.getRecentAlertDialogAdver(theAccount, theSN, context).subscribeOn(Schedulers.io())
                                                                                    .observeOn(Schedulers.io())
                                    .subscribe(new Consumer<RecentAdvertise>() {
                                        @Override
                                        public void accept(@NonNull RecentAdvertise recentAdvertise) throws Exception {
                                            LogUtil.i("recentAdvertise:", "recentAdvertise:" + recentAdvertise.toString());
                                            // Each success overwrites the previous value saved
                                            // under "recent_adver_dialog".
                                            SPUtils.putObject("recent_adver_dialog", recentAdvertise, context);
                                        }
                                    }, new DefaultErrorConsumer());

        }
    }

    /**
     * Same rules as RequestRecentAdverInfo, saving under "member_adver_dialog".
     */
    public static void RequestMemberAdverInfo(String theAccount, final String theSN, final Context context) {
        if (!TextUtils.isEmpty(theAccount) && !TextUtils.isEmpty(theSN)) {
            RequestServerUtils.getMemberAlertDialogAdver(theAccount, theSN, context).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<RecentAdvertise>() {
                @Override
                public void accept(@NonNull RecentAdvertise recentAdvertise) throws Exception {
                    SPUtils.putObject("member_adver_dialog", recentAdvertise, context);
                }
            }, new DefaultErrorConsumer());
        }
    }

    /**
     * There is no empty check and no scheduler set here, so threading depends on
     * RequestServerUtils.RequestTips.
     */
    public static void RequestTips(final String theAccount, String theSN, final Context context) {

        RequestServerUtils.RequestTips(theAccount, theSN).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String result) throws Exception {
                ArrayList<TipsInfo> mTipsInfos = Tips2List.Xml2Map(result);
                // The key is per account: for account "abc" it is "connection_tips_abc", and a
                // null account gives "connection_tips_null".
                SPUtils.putObject("connection_tips_" + theAccount, mTipsInfos, context);
            }
        }, new DefaultErrorConsumer());
    }
}
