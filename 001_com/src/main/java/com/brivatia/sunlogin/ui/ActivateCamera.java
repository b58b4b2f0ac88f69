/*
 * Lets the user activate the camera feature on a host either by buying it through the payment
 * screen or by watching an interstitial ad. onCreate reads the host and user level from the shared
 * object map; initView creates the interstitial, the activation-result listener and the ad
 * listener, and then setListener registers the ad listener, starts the first ad load and wires
 * both buttons. Four flags coordinate the ad, so a Watch click made before the ad has loaded shows
 * it as soon as it arrives. Activation is requested when the ad is clicked, and the result opens a
 * success or failure dialog; activestate is handed back on return so the previous screen can
 * refresh.
 */
package com.brivatia.sunlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.PayManager;
import com.brivatia.sunlogin.hostmanager.PayService;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.ui.more.PayProUI;

public class ActivateCamera extends FragmentUI {
    /**
     * Ad unit id passed to the interstitial constructor.
     */
    public static final String baidu_unit_id = "a2feef16";

    /**
     * Bundle key telling the previous screen whether to refresh.
     */
    public static final String  REFRESH_TAB = "refreshTab";
    private Host mHost;
    private Button button_Buy;
    private Button button_Watch;
    private CustomDialog customDialog;
    private View loading_view_camera_activate;
    private HostManager mHostManager;
    private HostManager.IOnActivateInfoBackListener activateInfoBackListener;
    private PayManager mPayManager;
    private View black_view;
    private Button button_Next;
    private TextView title;
    private int level;
    private SunloginApplication app;
    public static final String HOST = "KEY_HOST";
    private PayManager.OnGetProductInfoListener listener;
    private LogicUtil logicUtil;
    private InterstitialAd interstitial;
    private InterstitialAdListener adListener;
    /**
     * adReady means an ad has loaded and has not been shown yet; watchClicked means Watch was
     * pressed and is waiting for an ad; adShowned means an ad is on screen; adFailed means the
     * last load failed and the next Watch click should retry.
     */
    private boolean adReady;
    private boolean watchClicked;
    private boolean adShowned;
    private boolean adFailed;
    /**
     * Becomes true only after a successful activation and is reported back by onBackPressed.
     */
    private boolean activestate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = ((SunloginApplication) getActivity()
                .getApplication());
        mHost = (Host) getObjectMap().get(HOST);
        // Puts the same host back under its key so it stays in the map for the screens started
        // from here.
        getObjectMap().put(HOST, mHost);
        mHostManager = getHostManager();
        mPayManager = mHostManager.getPayManager();
        logicUtil = LogicUtil.getInstance();
        // Requires a USER_LEVEL entry; a missing one would throw a NullPointerException when the
        // value is unboxed to int.
        level = (Integer) getObjectMap().get("USER_LEVEL");
        getObjectMap().put("USER_LEVEL", level);
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onBackPressed() {
        // Returns activestate to the previous screen under REFRESH_TAB; returning true marks the
        // back press as handled.
        Bundle bundle = new Bundle();
        bundle.putBoolean(REFRESH_TAB, activestate);
        backFragment(bundle);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.camera_activate_ui, null);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        // Created first because the ad listener and setListener both use this instance.
        interstitial = new InterstitialAd(getActivity(), AdSize.InterstitialRefresh, baidu_unit_id);
        activateInfoBackListener = new HostManager.IOnActivateInfoBackListener() {
            @Override
            public void onActivateInfoBack(boolean activate) {
                //激活结果;
                loading_view_camera_activate.setVisibility(View.INVISIBLE);
                black_view.setVisibility(View.INVISIBLE);
                if (activate) {
                    activestate = true;
                    customDialog = new CustomDialog(getActivity());
                    customDialog.setTitleText(getActivity().getResources().getString(R.string.activate_success));
                    customDialog.setMessageText(getActivity().getResources().getString(R.string.activate_success_des));
                    customDialog.setPositiveButton(getActivity().getResources().getString(R.string.Immediate_experience), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no network a confirm dialog is shown; on mobile data without
                            // the always-connect setting, dialog 1003 warns about connecting
                            // without Wi-Fi; otherwise the host login screen opens with service id
                            // 3 and the refresh flag.
                            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                                showDialogConfirm(R.string.accountlogon_network_noconnect);
                            } else if (!NetWorkUtil.isUsingWifi(getActivity()) && !getConfig().IsAlwaysConnectEvenNoWifi()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
                                bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConnectWithoutWifiWarning));
                                bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.ContinueAndRemember));
                                bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
                                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.Continue));
                                bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Return));
                                showDialog(1003, bundle);
                            } else {
                                // Puts the host back in the map so the login screen can find it.
                                getObjectMap().put(HOST, mHost);
                                if (customDialog.isShowing()) {
                                    customDialog.dismiss();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("KEY_SERVICE_ID", 3);
                                bundle.putBoolean(REFRESH_TAB , true);
                                startFragment(HostLoginUI.class, bundle, true);
                            }
                        }
                    });
                    customDialog.setNegativeButton(getActivity().getResources().getString(R.string.Later_experience), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (customDialog.isShowing()) {
                                customDialog.dismiss();
                            }
                            // Leaves through onBackPressed so the successful activation is
                            // reported as a refresh.
                            onBackPressed();
                        }
                    });
                    if (!customDialog.isShowing()) {
                        customDialog.show();
                    }

                } else {
                    customDialog = new CustomDialog(getActivity());
                    customDialog.setTitle(getActivity().getResources().getString(R.string.activate_fail));
                    customDialog.setMessageText(getActivity().getResources().getString(R.string.activate_fail_des));
                    customDialog.setPositiveButton(getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface diaglog, int which) {
                            // Goes back without a bundle, so no refresh flag is passed after a
                            // failure.
                            backFragment();
                        }
                    });
                    customDialog.show();
                }

            }
        };
        black_view = mView.findViewById(R.id.black_view);
        title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        String titleText = getActivity().getResources().getString(R.string.activate_camera);
        title.setText(titleText);
        button_Watch = (Button) mView.findViewById(R.id.button_camera_activate_watchAD);
        button_Buy = (Button) mView
                .findViewById(R.id.button_camera_activate_buy);
        button_Next = (Button) mView.findViewById(R.id.g_headtitle_right_button);
        // The header's right button has no use on this screen.
        button_Next.setVisibility(View.INVISIBLE);
        loading_view_camera_activate = mView
                .findViewById(R.id.loading_view_camera_activate);

        adListener = new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                adReady = true;
                // If Watch was pressed while the ad was still loading, it is shown now and the
                // pending click is cleared; otherwise adReady waits for the next click.
                if (watchClicked && !adShowned){
                    showAD();
                    watchClicked = false;
                }
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String s) {
                // Sets the flag so the next Watch click starts a new load, and hides the spinner
                // that click had shown.
                adFailed = true;
                if (loading_view_camera_activate.isShown()){
                    loading_view_camera_activate.setVisibility(View.INVISIBLE);
                }
                Toast.makeText(getActivity(),"广告加载失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdDismissed() {
                // All flags are reset and the next ad is loaded at once, so Watch can show an ad
                // again.
                adShowned = false;
                watchClicked = false;
                adReady = false;
                interstitial.loadAd();
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {

                // The listener is registered before the request is sent, so the result can reach
                // this screen; the request carries the app version name, the host key code and the
                // module name "camera".
                mHostManager.addOnActivateInfoBackListener(activateInfoBackListener);//广告激活的回调
                mHostManager.nativeMobileTrailModuleList(getActivity().getResources()
                        .getString(R.string.versionname), mHost.getKeyCode(), "camera");
                interstitial.destroy();
            }

        };

        setListener();

    }

    private void showAD() {
        interstitial.showAd(getActivity());
        // Setting this flag stops onAdReady and the Watch click from both showing the same ad.
        adShowned = true;
        if (loading_view_camera_activate.isShown()) {
            loading_view_camera_activate.setVisibility(View.INVISIBLE);
        }
    }


    private void setListener() {
        interstitial.setListener(adListener);
        // The load starts as soon as the screen is built, so an ad is usually ready before the
        // first Watch click.
        interstitial.loadAd();
        button_Buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading_view_camera_activate
                        .setVisibility(View.VISIBLE);
                // Kept in a field so onDestroy can unregister it.
                listener = new PayManager.OnGetProductInfoListener() {
                    @Override
                    public int onGetProductInfo(boolean success, PayService payService, String errMsg) {
                        if (success) {
                            getObjectMap().put(HOST, mHost);
                            // The host and pay service go through the object map, and the pay
                            // source goes in the bundle for the payment screen.
                            getObjectMap().put("key_pay_service", payService);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_pay_src", 2);
                            loading_view_camera_activate.setVisibility(View.INVISIBLE);
                            startFragment(PayProUI.class, bundle);
                        } else {
                            loading_view_camera_activate.setVisibility(View.INVISIBLE);
                            showDialogConfirm(R.string.paylevel_failtoget_productlist);
                        }
                        return 0;
                    }
                };
                logicUtil.getProductInfo(app, listener);
            }
        });

        button_Watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, if Watch is pressed before the ad has loaded, the spinner stays
                // visible with watchClicked true until onAdReady shows the ad. If the last load
                // failed, the flag is cleared and a new load starts, and onAdReady shows the
                // result when it arrives.
                loading_view_camera_activate.setVisibility(View.VISIBLE);
                watchClicked = true;
                if (adReady && !adShowned){
                    showAD();
                    adReady = false;
                } else if (adFailed) {
                    adFailed = false;
                    interstitial.loadAd();
                }
            }
        });
    }

    


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is only created when Buy was pressed, so it may still be null here.
        if (null != listener) {
            app.getHostManager().getPayManager()
                    .removeOnGetProductInfoListener(listener);
        }
        if (null != activateInfoBackListener) {
            mHostManager.removeOnActivateInfoBackListener(activateInfoBackListener);
        }
        if (null != interstitial) {
            interstitial.destroy();
        }
    }

}
