/*
 * Fragment screen where the user enters a host code, or receives one through the fast_code_miteBex
 * argument, and hands it to the presenter. It owns two progress surfaces: a LoadingDialog for the
 * lookup steps and a RequestLoadingPop for the bind wait. The popup's resend and cancel actions
 * reach the presenter through mHandler. Presenter callbacks toggle these surfaces and open the
 * success, buy or apply dialogs. A confirmed success opens the host detail screen with the stored
 * remoteId.
 */
package com.brivatia.sunlogin.ui.hostcodeaddui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.popup.RequestLoadingPop;
import com.brivatia.sunlogin.ui.hostdetailui.HostDetailUIView;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HostCodeAddUIView extends BaseMVPFragmentUI<HostCodeAddUIContract.IHostCodeAddUIView,HostCodeAddUIPresenter>
        implements HostCodeAddUIContract.IHostCodeAddUIView, LoadingDialog.OnTimeoutListener,TextView.OnEditorActionListener,View.OnClickListener{


    private EditTextView miteBex_input;

    private LoadingDialog loadingDialog;
    private View mView;
    private RequestLoadingPop requestLoadingPop;
    /**
     * miteBexStr holds the code last sent, remoteId the id from the last success, and mMiteBex a
     * code passed in the arguments that onResume sends once.
     */
    private String miteBexStr, remoteId, mMiteBex;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            mMiteBex = bundle.getString("fast_code_miteBex");
        }
        // Messages are handled on the main thread. RequestLoadingPop receives this handler in
        // showLoadingPopup, and messages 12 and 13 map to resending and cancelling the bind step.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 12://重新发送绑定请求
                        presenter.resendRequest();
                        break;
                    case 13://取消绑定请求
                        cancelRequest();
                        break;
                }
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and its listeners are
        // set up only once per fragment instance.
        if (mView == null){
            mView = getLayoutInflater().inflate(R.layout.mitebex_add_ui,container,false);
            initView(mView);
        }


        return mView;
    }

    private void initView(View view){
        loadingDialog = new LoadingDialog(getActivity());
        // The timeout is 30*1000 = 30000 ms; this fragment is its timeout listener through
        // onTimeOut.
        loadingDialog.setTimeOut(30*1000);
        loadingDialog.setTips(R.string.host_code_adding);
        loadingDialog.setOnTimeoutListener(this);

        ImageView guide = (ImageView) mView.findViewById(R.id.fast_code_login);
        guide.setImageResource(LanguageUtils.isChinese() ? R.drawable.fast_login_icon : R.drawable.fast_login_icon_en);
        //快速码输入框
        miteBex_input = (EditTextView) view.findViewById(R.id.mitebex_input);
        EditWatcher watcher = new EditWatcher(miteBex_input);
        miteBex_input.addTextChangedListener(watcher);
        miteBex_input.setOnFocusChangeListener(watcher);

        miteBex_input.setOnEditorActionListener(this);
        view.findViewById(R.id.send_request_btn).setOnClickListener(this);

    }

    @Override
    protected boolean onDialogClick(int which, int btnType, Bundle state) {
        // 1000 is the id passed to showDialog in showSuccessDialog. Positive opens the host detail
        // screen; negative closes the popup so another code can be entered.
        if (1000 == which) {
            if (Dialog.BUTTON_POSITIVE == btnType) {
                //编辑主机信息
                handleSuccess();
            }else if (Dialog.BUTTON_NEGATIVE == btnType){
                if (isWindowsShow()){
                    requestLoadingPop.dismiss();
                }
            }
        }
        return true;
    }

    /**
     * 处理快速码绑定成功回调
     */
    private void handleSuccess(){
        if (isWindowsShow()){
            requestLoadingPop.dismiss();
        }
        StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_continute");
        hideSoftInput();
        Bundle args = new Bundle();
        // remoteId is the value saved by showSuccessDialog, so this relies on a successful bind
        // having happened first.
        args.putString("KEY_REMOTE_ID", remoteId);
        startFragment(HostDetailUIView.class, args);
    }

    @Override
    public void showToastMessage(int resId){
        showToast(resId);
    }

    @Override
    public void showToastMessage(String s){
        showToast(s);
    }

    @Override
    public void showLoadingView() {
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        // Also stops the animation that onResume starts for codes from the arguments.
        LoadingAnimUtil.stopAnim(mView);
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismissLoadingDialog();
        }

    }


    @Override
    public HostCodeAddUIPresenter createPresenter() {
        return new HostCodeAddUIPresenter();
    }


    @Override
    public void showLoadingPopup() {
        // The popup is created once and reused for later requests, keeping the same handler.
        if (requestLoadingPop == null){
            requestLoadingPop = new RequestLoadingPop(getActivity(),mHandler);
        }
        requestLoadingPop.hideIpMessage();
        // miteBexStr is the whitespace-stripped code from the last send, shown with spaces added
        // by UIUtils.
        requestLoadingPop.setHostName(UIUtils.getSpaceString(miteBexStr));
        requestLoadingPop.show(mView);
    }

    private boolean isWindowsShow(){
        return requestLoadingPop != null && requestLoadingPop.isShowing();
    }

    /**
     * Cancels in the presenter first, then stops the popup timer and closes it. Handler message 13
     * and the back key also use this method.
     */
    private void cancelRequest(){
        presenter.cancelRequest();
        if (requestLoadingPop != null){
            requestLoadingPop.cancelTimer();
            requestLoadingPop.dismiss();
        }
        StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_cancel_request");
    }

    @Override
    public void showBuyDialog() {
        new ServiceUsedUtils(getActivity()).showPayServiceDialog(this);
    }

    @Override
    public void showApplyDialog() {
        new ServiceUsedUtils(getActivity()).showApplyHostDialog(this);
    }

    @Override
    public void startTimer() {
        if (requestLoadingPop != null){
            requestLoadingPop.startTimer();
        }
    }

    @Override
    public void cancelTimer() {
        if (requestLoadingPop != null){
            requestLoadingPop.cancelTimer();
        }
    }

    @Override
    public void showResendView() {
        if (requestLoadingPop != null){
            requestLoadingPop.showResendView(true);
        }
    }

    @Override
    public void updateLoadingText(int resId) {
        if (requestLoadingPop != null){
            requestLoadingPop.setHostAddMessage(getString(resId));
        }
    }

    @Override
    public void showSuccessDialog(String remoteId) {
        // Stored for handleSuccess, which runs when the user presses the positive button of dialog
        // 1000.
        this.remoteId = remoteId;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.host_add_success));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.host_lan_add_edit));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.host_continue_add));
        showDialog(1000, bundle);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.host_add_fail);
        LoadingAnimUtil.stopAnim(mView);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to default handling; this method sends nothing.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_request_btn:
                // Trimming and then removing every whitespace character turns " 123 456 789 " into
                // "123456789", which passes the presenter's 9-character minimum.
                miteBexStr = miteBex_input.getText().toString().trim();
                miteBexStr = miteBexStr.replaceAll("\\s", "");
                hideSoftInput();
                // Without an active network the presenter is not called and only a confirm dialog
                // appears.
                if (NetWorkUtil.hasActiveNet(getActivity())){
                    presenter.sendRequest(getUserName(),getPassword(),miteBexStr,getPackageConfig());
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMiteBex is cleared after use so later resumes do not send the same code again.
        if (!TextUtils.isEmpty(mMiteBex)){
            // The animation started here is stopped by hideLoadingView or onTimeOut.
            LoadingAnimUtil.startAnim(mView);
            miteBexStr = mMiteBex;
            mMiteBex = "";
            presenter.sendRequest(getUserName(),getPassword(),miteBexStr,getPackageConfig());
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the bind popup is shown, back cancels the request instead of leaving. True is
        // returned in both cases, so the event is consumed either way.
        if (isWindowsShow()){
            cancelRequest();
        } else {
            StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_back");
            hideSoftInput();
            backFragment();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages 12 and 13 are removed so no resend or cancel reaches the presenter
        // after the fragment is destroyed.
        hideLoadingView();
        if (mHandler != null){
            mHandler.removeMessages(12);
            mHandler.removeMessages(13);
        }
    }
}
