/*
 * Lets the user pick how a remote device connects to the network, from the way ids given in the
 * arguments, and sends the choice with SunloginApi.setNetMode. onCreate reads the ids, the current
 * id and the device, and initData turns the ids into NetworkWay rows and preselects the current
 * one. A tap sends the new mode with the stored password. Only an err_no of 0 moves the checkmark
 * and saves the password, while err_no 1 asks for a password and retries the same row. On back, a
 * chosen way that differs from the starting one is returned under SWITCH_WAYS_KEY.
 */
package app.kvm.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.NetworkWay;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.BaseHolderAdapter;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.LoadingDialog;
import app.dialog.PasswordInputDialog;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewHolder2;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkWaysFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadingDialog.OnTimeoutListener
{
    /**
     * Way ids as sent to setNetMode and matched against the ids in the arguments; getWayName maps
     * them to labels.
     */
    public static final int WAY_AUTO = 0;
    public static final int WAY_ETHER = 1;
    public static final int WAY_WIRELESS = 2;
    public static final int WAY_MOBILE = 3;

    private ListView listView;
    private BaseHolderAdapter<NetworkWay> adapter;
    private ArrayList<NetworkWay> ways;
    private ArrayList<Integer> wayIds;
    /**
     * Id the device was using when the screen opened; it is never updated, so onBackPressed
     * compares against it.
     */
    private int currentWayId;
    /**
     * Position of the last tapped row, kept so a password retry in onPasswordConfirmed resends the
     * same way.
     */
    private int selectedIndex;

    private View rootView;
    private ImageView checkIcon;

    public static final String NETWORK_WAYS_KEY = "network_ways";
    public static final String CURRENT_WAYS_KEY = "current_ways";
    public static final String SWITCH_WAYS_KEY = "switch_ways";

    private RemoteDevice device;
    private PasswordInputDialog passwordDialog;
    /**
     * Password sent with each setNetMode call; loaded in initData and replaced by whatever the
     * user confirms in the dialog.
     */
    private String savedPassword;
    /**
     * True from confirming a password until an err_no of 0 or 1 arrives, so an err_no of 1 right
     * after a typed password shows an extra toast.
     */
    private boolean passwordEntered;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Arguments must be present and hold the way list, since initData iterates it without a
        // null check.
        wayIds = b.getIntegerArrayList(NETWORK_WAYS_KEY);
        currentWayId = b.getInt(CURRENT_WAYS_KEY);
        device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view and its data are built once per fragment instance; a later onCreateView returns
        // the same rootView.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.tabmore_host_avatar_list, null);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses the loading dialog so it does not stay on screen after the fragment is gone.
        dismissLoadingDialog();
    }

    @Override
    public boolean onBackPressed()
    {
        // The selection only moves after a successful switch, so this returns the way the device
        // accepted. Example: opened with current id 1 and switched to 2 with err_no 0, back sends
        // SWITCH_WAYS_KEY = 2. If that switch failed, the selection still holds 1 and backFragment
        // gets no data.
        if (adapter != null && adapter.getSelectedPosition() != -1)
        {
            int selectPos = adapter.getSelectedPosition();
            int currentType = ways.get(selectPos).getNetWorkId();

            if (currentType != currentWayId)
            {
                Bundle b = new Bundle();
                b.putInt(SWITCH_WAYS_KEY, currentType);
                backFragment(b);
            } else
            {
                backFragment();
            }
        } else
        {
            backFragment();
        }
        return true;
    }

    @Override
    public boolean onLeftClick()
    {
        return onBackPressed();
    }

    private void initViews()
    {
        TextView textView = (TextView) rootView
                .findViewById(R.id.g_headtitle_title_textview);
        textView.setText(R.string.network_ways_setting);

        listView = (ListView) rootView.findViewById(R.id.host_avatar_list);
    }

    private void initData()
    {
        ways = new ArrayList<NetworkWay>();
        for (int wayId : wayIds)
        {
            NetworkWay way = new NetworkWay();
            way.setNetWorkId(wayId);
            way.setNetworkName(getWayName(wayId, getActivity()));
            ways.add(way);
        }
        adapter = new BaseHolderAdapter<NetworkWay>(getActivity(), ways, R.layout.network_ways_item)
        {
            @Override
            public void bindItem(ViewHolder2 holder, NetworkWay way)
            {
                holder.setText3(R.id.model_name, way.getNetworkName());
                checkIcon = (ImageView) holder.findView(R.id.item_selector);
                int position = getSelectedPosition();

                // Shows the check only on the row whose item equals the item at the adapter's
                // selected position; with no selection (-1) every row hides it.
                if (position != -1 && this.getItem(position).equals(way))
                {
                    checkIcon.setVisibility(View.VISIBLE);
                } else
                {
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Preselects the first row whose id equals currentWayId, e.g. ids [0, 1, 2] with current 1
        // selects position 1; if none matches, no selection is set here.
        for (int i = 0; i < ways.size(); ++i)
        {
            if (ways.get(i).getNetWorkId() == currentWayId)
            {
                adapter.setSelectedPosition(i);
                break;
            }
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The password is read under the key returned by getRemoteId, defaulting to an empty
        // string; the same key is written after a successful switch.
        savedPassword = MmkvPreferences.getString2(getRemoteId(), "", getActivity());
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (adapter.getSelectedPosition() != position)
        {
            switchWay(position);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void switchWay(final int index)
    {
        AnalyticsHelper.recordEvent(getActivity(), "_kk_switch_network_ways");
        selectedIndex = index;
        final int wayId = ways.get(selectedIndex).getNetWorkId();

        // Ids other than WAY_AUTO and WAY_ETHER, including WAY_WIRELESS and WAY_MOBILE, record the
        // third label.
        if (wayId == WAY_AUTO)
        {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_上网方式设置_切换", "自动适配");
        } else if (wayId == WAY_ETHER)
        {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_上网方式设置_切换", "仅用有线上网");

        } else
        {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_上网方式设置_切换", "仅用无线上网");
        }
        AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_上网方式设置_切换_确认");

        showLoading();
        SunloginApi.setNetMode(device, savedPassword, wayId).compose(RxUtils.applyMainSchedulers())
                .subscribe(response ->
                        {
                            dismissLoadingDialog();
                            JSONObject result = new JSONObject(response);
                            int errcode = result.getInt("err_no");
                            AppLog.info("errorCode", "errorCode:" + errcode);
                            // err_no 0 means the device took the mode, so the password that worked
                            // is saved and the checkmark moves to selectedIndex.
                            if (errcode == 0)
                            {
                                passwordEntered = false;
                                MmkvPreferences.putString2(getRemoteId(), savedPassword, getActivity());
                                adapter.setSelectedPosition(selectedIndex);
                                adapter.notifyDataSetChanged();
                            } else if (errcode == 1)
                            {
                                if (passwordEntered)
                                {
                                    showToast(R.string.kvm_current_password);
                                }
                                passwordEntered = false;
                                if (passwordDialog == null || !passwordDialog.isShowing())
                                {
                                    showPasswordDialog();
                                }
                            } else
                            {
                                // Any other err_no leaves the selection where it was.
                                showToast(R.string.switch_kvm_fail);
                            }
                        },
                        throwable ->
                        {
                            showToast(R.string.switch_kvm_fail);
                            dismissLoadingDialog();
                        }
                );
    }

    /**
     * Unknown ids fall through to the auto label, e.g. 7 yields the auto_setting string.
     */
    public static String getWayName(int wayId, Context context)
    {
        switch (wayId)
        {
            case WAY_ETHER:
                return context.getString(R.string.use_ether);
            case WAY_WIRELESS:
                return context.getString(R.string.use_wireless);
            case WAY_MOBILE:
                return context.getString(R.string.use_mobile_network);
            case WAY_AUTO:
            default:
                return context.getString(R.string.auto_setting);
        }
    }

    private void showLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setTipText(getString(R.string.checking));
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void onTimeOut()
    {
        showToast(R.string.ERROR_REQUEST_TIMEOUT);
    }

    public void showPasswordDialog()
    {

        // A new dialog is built on each call; the field keeps the latest one, so the button
        // handlers and the isShowing check use it.
        passwordDialog = new PasswordInputDialog(getActivity());
        passwordDialog.setPositiveButton((dialog, which) -> onPasswordConfirmed(dialog, which));
        passwordDialog.setNegativeButton((dialog, which) -> onPasswordCancelled(dialog, which));
        passwordDialog.show();
    }

    @SensorsDataInstrumented
    private void onPasswordCancelled(DialogInterface dialog, int which)
    {
        passwordDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onPasswordConfirmed(DialogInterface dialog, int which)
    {
        String pwd = passwordDialog.getInputText();
        // Empty input keeps the dialog open and shows a toast instead of sending a request.
        if (!TextUtils.isEmpty(pwd))
        {
            passwordEntered = true;
            passwordDialog.dismiss();
            showLoading();
            // The typed password replaces savedPassword before the retry, but it is persisted only
            // if that retry returns err_no 0.
            savedPassword = pwd;
            switchWay(selectedIndex);
        } else
        {
            showToast(R.string.hostlogin_fastpwd_text);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private String getRemoteId()
    {
        return DeviceInfoUtils.getKvmEnterPassword(device);
    }
}
