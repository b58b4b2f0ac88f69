/*
 * Start page for screen projection, offering three routes: scanning a code, picking a host (from
 * the account list or from LAN discovery), and inviting a friend. Choosing a host swaps the first
 * panel for a second one holding the two host routes; each route checks the network and opens
 * ScreenProjectionHost with its mode flag. Inviting a friend asks Main for media-projection
 * permission. onActivityResult then builds the projection, and request fetches a code and password
 * through the JNI client and shows them in InviteFriendPopup. When a plugin connects after
 * permission was granted, the local socket service starts and CastingScreen opens.
 */
package com.brivatia.sunlogin.ui.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.bean.ConnectItem;
import com.brivatia.sunlogin.callback.OnMiteBexListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.parse.ScreenCapture;
import com.brivatia.sunlogin.popup.InviteFriendPopup;
import com.brivatia.sunlogin.ui.more.TabMoreScanUI;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RecycleBitmap;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.PhoneInfo;
import com.brivatia.sunlogin.utils.ScreenProjectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenProjectionPrepare extends FragmentUI implements View.OnClickListener {

    private ImageView prepare_screen_projection_img;
    private ImageView screen_projection_host_ways;
    private ImageView screen_projection_scan_ways;
    private ImageView ways_screen_host;
    private ImageView ways_screen_discovery;

    private Button invite_friend;
    private String miteBex;
    private View mView;
    private InviteFriendPopup inviteFriendPopup;
    private RemoteClientJNI mJNI;
    private Main mActivity;
    private ScreenProjectionUtils screenProjectionUtils;

    /**
     * Argument keys. SCREEN_PROJECTION_PREPARE is passed as true to the scan page.
     * SCREEN_PROJECTION_DISCOVERY_WAYS tells ScreenProjectionHost to use LAN discovery (true) or
     * the host list (false).
     */
    public static final String SCREEN_PROJECTION_PREPARE = "screen_projection_prepare";
    public static final String SCREEN_PROJECTION_DISCOVERY_WAYS = "screen_projection_discovery_ways";
    /**
     * The two panels: switch_ways_host hides screen_projection_ways and shows switch_screen_ways,
     * and cancel reverses that.
     */
    private View switch_screen_ways;
    private View screen_projection_ways;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached until onDestroyView, so initView runs once per view.
        if (null == mView) {
            mView = inflater.inflate(R.layout.screen_projection_prepare, null);
            initView();
        }
        return mView;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.screen_projection);
        title.setTextColor(getActivity().getResources().getColor(R.color.white));
        View headerView = mView.findViewById(R.id.g_headtitle_viewgroup);
        headerView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        switch_screen_ways = mView.findViewById(R.id.switch_screen_ways);
        screen_projection_ways = mView.findViewById(R.id.screen_projection_ways);
        screen_projection_host_ways = mView.findViewById(R.id.screen_projection_host_ways);
        prepare_screen_projection_img = mView.findViewById(R.id.prepare_screen_projection_img);
        screen_projection_scan_ways = mView.findViewById(R.id.screen_projection_scan_ways);
        ways_screen_host = mView.findViewById(R.id.ways_screen_host);
        ways_screen_discovery = mView.findViewById(R.id.ways_screen_discovery);
        // These five images are set in code and freed again in onDestroyView.
        screen_projection_host_ways.setImageDrawable(getActivity().
                getDrawable(R.drawable.screen_projection_host_ways));
        prepare_screen_projection_img.setImageDrawable(getActivity()
                .getDrawable(R.drawable.prepare_screen_projection_icon));
        screen_projection_scan_ways.setImageDrawable(getActivity().
                getDrawable(R.drawable.screen_projection_scan_ways));
        ways_screen_host.setImageDrawable(getActivity()
                .getDrawable(R.drawable.ways_screen_host));
        ways_screen_discovery.setImageDrawable(getActivity()
                .getDrawable(R.drawable.ways_screen_discovery));
        mView.findViewById(R.id.switch_ways_scan).setOnClickListener(this);
        mView.findViewById(R.id.switch_ways_host).setOnClickListener(this);
        invite_friend = (Button) mView.findViewById(R.id.invite_friend);
        invite_friend.setOnClickListener(this);
        mView.findViewById(R.id.host_list_ways).setOnClickListener(this);
        mView.findViewById(R.id.discover_screen_ways).setOnClickListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        // The hosting activity must be Main; the JNI client is taken from it. The projection utils
        // are the older kind (with the local socket service), kept by this page.
        mActivity = (Main) getActivity();
        mJNI = mActivity.getRemoteClientJNI();
        screenProjectionUtils = new ScreenProjectionUtils();
        mActivity.initScreenProjectionListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_ways_scan:
                StatisticUtil.onEvent(getActivity(), "_mobile_mirror_scan");
                // While Main.isScreenProjection is set, every option except cancel opens
                // CastingScreen instead of its own action.
                if (Main.isScreenProjection) {
                    startFragment(CastingScreen.class, null, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(SCREEN_PROJECTION_PREPARE, true);
                    startFragment(TabMoreScanUI.class, bundle, false);
                }
                break;
            case R.id.switch_ways_host:
                StatisticUtil.onEvent(getActivity(), "_mobile_mirror_choose_host");
                if (Main.isScreenProjection) {
                    startFragment(CastingScreen.class, null, true);
                } else {
                    screen_projection_ways.setVisibility(View.GONE);
                    switch_screen_ways.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.invite_friend:
                StatisticUtil.onEvent(getActivity(), "_mobile_mirror_invite_friend");
                if (Main.isScreenProjection) {
                    startFragment(CastingScreen.class, null, true);
                } else {
                    // The button stays disabled until the code arrives or onActivityResult reports
                    // that permission was not granted.
                    switchLoading(true);
                    prepareInviteFriend();
                }
                break;
            case R.id.host_list_ways:
                StatisticUtil.onEvent(getActivity(), "_mobile_mirror_account_host");
                if (Main.isScreenProjection) {
                    startFragment(CastingScreen.class, null, true);
                } else {
                    // The host list needs any active network, while LAN discovery below requires
                    // Wi-Fi.
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(SCREEN_PROJECTION_DISCOVERY_WAYS, false);
                        startFragment(ScreenProjectionHost.class, bundle);
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }
                break;
            case R.id.discover_screen_ways:
                StatisticUtil.onEvent(getActivity(), "_mobile_mirror_discovery_host");
                if (Main.isScreenProjection) {
                    startFragment(CastingScreen.class, null, true);
                } else {
                    if (NetWorkUtil.isUsingWifi(getActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(SCREEN_PROJECTION_DISCOVERY_WAYS, true);
                        startFragment(ScreenProjectionHost.class, bundle);
                    } else {
                        showDialogConfirm(R.string.lan_scan_network_only_wifi);
                    }
                }
                break;
            case R.id.cancel:
                switch_screen_ways.setVisibility(View.GONE);
                screen_projection_ways.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void prepareInviteFriend() {
        // A projection left from earlier is stopped before permission is asked again; both
        // branches then request a new one.
        if (ScreenCapture.mMediaProjection != null) {
            ScreenCapture.mMediaProjection.stop();
            mActivity.requestMediaProjection(getActivity());
        } else {
            mActivity.requestMediaProjection(getActivity());
        }
    }

    /**
     * Disables the invite button and shows the preparing text while loading; false restores the
     * button and its normal label.
     */
    private void switchLoading(boolean isLoading) {
        invite_friend.setEnabled(!isLoading);
        invite_friend.setText(isLoading ? R.string.prepareing : R.string.invite_friend_screen);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        mActivity.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ScreenCapture.mMediaProjection = DisplayUtils.getMediaProjection(mActivity.getMediaProjectionManager(),
                    mActivity.getResultCode(), mActivity.getResultIntent());
            Main.isRequestPermission = true;
            request();
        } else {
            Main.isRequestPermission = false;
            switchLoading(false);
        }
    }

    /**
     * Collects device details into a ClientInfoBean and asks for a code through the JNI client.
     * The callback re-enables the button, stores the code, removes itself so it fires once, and
     * shows the code and password in a popup anchored to this page's view.
     */
    private void request() {
        String hostname = PhoneInfo.getPhoneInfo();
        String macaddr = PhoneInfo.getMacAddress(mActivity);
        String cpu = PhoneInfo.getCpuName();
        String memory = PhoneInfo.getTotalMemory(mActivity);
        String appver = PhoneInfo.getAppVersion(mActivity);
        String osversion = PhoneInfo.getOSVersion();
        ClientInfoBean info = new ClientInfoBean(hostname, macaddr, cpu, memory, appver, osversion);
        screenProjectionUtils.prepareGetMiteBex(mJNI, info, new OnMiteBexListener() {
            @Override
            public void getMiteBex(String miteBex, String password) {
                switchLoading(false);
                ScreenProjectionPrepare.this.miteBex = miteBex;
                screenProjectionUtils.removeOnMiteBexListener();
                inviteFriendPopup = new InviteFriendPopup(getActivity());
                inviteFriendPopup.setMiteBex(miteBex, password);
                inviteFriendPopup.show(mView);
            }
        });
    }

    @Override
    protected void onItemPluginConnectedListener(List<ConnectItem> connectItems) {
        super.onItemPluginConnectedListener(connectItems);
        try {
            if (Main.isRequestPermission) {
                if (inviteFriendPopup != null && inviteFriendPopup.isShowing()) {
                    inviteFriendPopup.dismiss();
                }
                if (screenProjectionUtils != null) {
                    screenProjectionUtils.startLocalSocketService(mActivity);
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("back_cast_screen", true);
                startFragment(CastingScreen.class, bundle);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "连接失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // An open popup takes the back press and is closed instead of leaving the page.
        if (inviteFriendPopup != null && inviteFriendPopup.isShowing()) {
            inviteFriendPopup.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ScreenProjectionPrepare");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScreenProjectionPrepare");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup and drops the code listener so no callback touches the view being
        // destroyed. The five images' bitmaps are freed, and clearing mView makes the next
        // onCreateView inflate and run initView again.
        if (inviteFriendPopup != null && inviteFriendPopup.isShowing()) {
            inviteFriendPopup.dismiss();
        }
        if (screenProjectionUtils != null) {
            screenProjectionUtils.removeOnMiteBexListener();
        }
        RecycleBitmap.destroyImageViews(prepare_screen_projection_img, screen_projection_scan_ways,
        screen_projection_host_ways,ways_screen_host,ways_screen_discovery);
        mView = null;
    }
}
