/*
 * Settings screen where a user overrides four API host strings and toggles two flags, all stored
 * in MmkvPreferences under the KEY_ constants at the bottom of the class. onCreateView inflates
 * the layout once, and initView fills in labels and hints, restores both switch states and wires
 * every listener. Switch changes are written the moment they happen, while the four host fields
 * are written only when save is pressed. Clean blanks the stored hosts and stored credentials, and
 * clear-cache empties the advert cache. The toasts tell the user that changes apply only after the
 * app is restarted.
 */
package app.config3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import advert.AdvertCacheManager;

import app.fragment.BaseFragment;
import app.util.AppContext;
import app.util.MmkvPreferences;

import app.websocket.WssLoginStore;

public class ApiConfigFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;

    public TextView slApiLabel;
    public TextView stdApiLabel;
    public TextView userApiLabel;
    public TextView clientApiLabel;

    public EditText slApiInput;
    public EditText stdApiInput;
    public EditText userApiInput;
    public EditText clientApiInput;

    private void initView(View view) {
        RelativeLayout titleBar = view.findViewById(R.id.layout_top);
        TextView titleText = titleBar.findViewById(R.id.g_headtitle_title_textview);
        titleText.setText("配置API");
        ImageButton backButton = titleBar.findViewById(R.id.g_headtitle_leftback_button);
        backButton.setOnClickListener(this);
        
        SwitchCompat sslSwitch = view.findViewById(R.id.switch_ssl);
        sslSwitch.setText("是关闭证书校验:");
        // The stored flag defaults to false, so the switch is set only when true was saved
        // earlier.
        if (MmkvPreferences.getBoolean2(KEY_SSL, false, AppContext.getContext())) {
            sslSwitch.setChecked(true);
        }
        // The listener is attached after the restored state is applied, so restoring does not fire
        // it and does not write the value back or log a tracking event.
        sslSwitch.setOnCheckedChangeListener(this::onSslCheckedChanged);
        
        SwitchCompat logSwitch = view.findViewById(R.id.switch_log);
        logSwitch.setText("是否开启日志:");
        if (MmkvPreferences.getBoolean2(KEY_APP_LOG, false, AppContext.getContext())) {
            logSwitch.setChecked(true);
        }
        logSwitch.setOnCheckedChangeListener(this::onLogCheckedChanged);
        
        slApiLabel = view.findViewById(R.id.tv_slApi);
        stdApiLabel = view.findViewById(R.id.tv_stdApi);
        userApiLabel = view.findViewById(R.id.tv_userApi);
        clientApiLabel = view.findViewById(R.id.tv_clientApi);

        slApiInput = view.findViewById(R.id.et_slApi);
        stdApiInput = view.findViewById(R.id.et_stdApi);
        userApiInput = view.findViewById(R.id.et_userApi);
        clientApiInput = view.findViewById(R.id.et_clientApi);

        TextView cleanButton = view.findViewById(R.id.tv_clean);
        cleanButton.setText("清除配置");
        TextView clearCacheButton = view.findViewById(R.id.tv_clear_cache);
        clearCacheButton.setText("清除数据库缓存");

        slApiLabel.setText("slApi:");
        stdApiLabel.setText("stdApi:");
        userApiLabel.setText("userApi:");
        clientApiLabel.setText("clientApi:");

        slApiInput.setHint("请配置slapi");
        stdApiInput.setHint("请配置stdapi");
        userApiInput.setHint("请配置userapi");
        clientApiInput.setHint("请配置clientapi");

        View saveButton = view.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    private void onSslCheckedChanged(CompoundButton view, boolean isChecked) {
        // Each toggle persists at once, so the save button plays no part in these flags.
        MmkvPreferences.putBoolean2(KEY_SSL, isChecked, getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onLogCheckedChanged(CompoundButton view, boolean isChecked) {
        MmkvPreferences.putBoolean2(KEY_APP_LOG, isChecked, getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_save) {
            // Text is stored exactly as typed, with no trimming or validation, so an empty field
            // saves an empty string.
            MmkvPreferences.putString2(KEY_SL_API, slApiInput.getText().toString(), getActivity());
            MmkvPreferences.putString2(KEY_STD_API, stdApiInput.getText().toString(), getActivity());
            MmkvPreferences.putString2(KEY_USER_API, userApiInput.getText().toString(), getActivity());
            MmkvPreferences.putString2(KEY_CLIENT_API, clientApiInput.getText().toString(), getActivity());
            Toast.makeText(getActivity(), "配置成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.tv_clean) {
            // Clearing writes empty strings rather than removing the keys.
            MmkvPreferences.putString2(KEY_SL_API, "", getActivity());
            MmkvPreferences.putString2(KEY_STD_API, "", getActivity());
            MmkvPreferences.putString2(KEY_USER_API, "", getActivity());
            MmkvPreferences.putString2(KEY_CLIENT_API, "", getActivity());
            // These two keys are plain literals, not class constants, so any code reading them
            // must use the same spelling.
            MmkvPreferences.putString2("client_id", "", getActivity());
            MmkvPreferences.putString2("secret", "", getActivity());
            // A null credential is passed together with this fragment.
            WssLoginStore.getInstance().bindCredentials(null, this);
            // The inputs are emptied so the screen matches the cleared storage.
            slApiInput.setText("");
            stdApiInput.setText("");
            userApiInput.setText("");
            clientApiInput.setText("");
            Toast.makeText(getActivity(), "清除配置成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.g_headtitle_leftback_button) {
            onBackPressed();
        } else if (viewId == R.id.tv_clear_cache) {
            AdvertCacheManager.getInstance().clearAll();
            Toast.makeText(getActivity(), "清除缓存成功，关闭APP后重新打开生效", Toast.LENGTH_SHORT).show();
        }
        // This runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 初始化 View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so initView runs once per fragment instance and
        // listeners are never attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.config_host_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Any code that reads these settings must use these exact key strings.
     */
    public static final String KEY_SL_API = "config_host_sl_api";
    public static final String KEY_STD_API = "config_host_std_api";
    public static final String KEY_USER_API = "config_host_user_api";
    public static final String KEY_CLIENT_API = "config_host_client_api";
    public static final String KEY_SSL = "config_host_ssl";
    public static final String KEY_APP_LOG = "config_app_log";
}
