package pdu;

import app.fragment.BaseFragment;
import app.socket.SmartPlugJsonParser;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.CurrentProtectBean;
import io.reactivex.disposables.Disposable;

/**
 * Current tab of the power-protection screen: the low-current and high-current rules of the plug,
 * each with its switch and threshold. A switch saves at once; tapping a threshold opens
 * CurrentProtectFragment to edit that rule.
 */
public class CurrentProtectFragment2 extends Fragment implements View.OnClickListener {
    private View rootView;
    private String sn;
    private String model;
    private TextView lowerValueText;
    private TextView higherValueText;
    private BaseFragment navigator;
    private Disposable loadSubscription;
    private Disposable setSubscription;
    private ToggleButton lowerToggle;
    private ToggleButton higherToggle;
    private CurrentProtectBean protectBean;
    /**
     * Cleared just before a failed switch is flipped back, so the listener call this causes is
     * skipped once.
     */
    private boolean toggleListenerEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_current_protection, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.rl_current_lower_value).setOnClickListener(this);
        rootView.findViewById(R.id.rl_current_higher_value).setOnClickListener(this);
        lowerToggle = rootView.findViewById(R.id.current_lower_protection);
        higherToggle = rootView.findViewById(R.id.current_higher_protection);
        lowerValueText = rootView.findViewById(R.id.value_current_lower);
        higherValueText = rootView.findViewById(R.id.value_current_higher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so values changed on the edit screen show when coming back.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(loadSubscription, setSubscription);
    }

    /**
     * The flag only controls the loading spinner; the request is always sent.
     */
    public void loadData(boolean loading) {
        if (loading) {
            LoadingView.showLoadingView(rootView);
        }
        loadSubscription = SmartPlugApi.requestPlugName(sn).flatMap(SmartPlugJsonParser::parseCurrentProtect)
                .compose(RxUtils.applyMainSchedulers()).subscribe(this::showProtectBean, this::onLoadError);
    }

    private void showProtectBean(CurrentProtectBean bean) {
        this.protectBean = bean;
        LoadingView.hideLoadingView(rootView);
        lowerToggle.setOnCheckedChangeListener(null);
        higherToggle.setOnCheckedChangeListener(null);
        if (bean != null) {
            lowerToggle.setChecked(bean.isIs_open_lcd());
            lowerValueText.setText(bean.getLcd() + CurrentProtectFragment.UNIT_AMPERE);
            higherToggle.setChecked(bean.isIs_open_hc());
            higherValueText.setText(bean.getHc() + CurrentProtectFragment.UNIT_AMPERE);
        }
        // Listeners are attached after the loaded state is applied, so filling the switches sends
        // no save request.
        lowerToggle.setOnCheckedChangeListener(this::onLowerToggled);
        higherToggle.setOnCheckedChangeListener(this::onHigherToggled);
    }

    private void onLoadError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // A plug with no rules yet gets the default ones, so its switches stay usable. After any
        // other failure the bean is null: the switches stay as they are and no save is sent.
        showProtectBean(SmartPlugJsonParser.defaultCurrentProtect(e));
    }

    private void onLowerToggled(CompoundButton buttonView, boolean isChecked) {
        if (!toggleListenerEnabled) {
            toggleListenerEnabled = true;
            return;
        }
        saveProtection(CurrentProtectFragment.PROTECT_TYPE_LOW, lowerToggle);
    }

    private void onHigherToggled(CompoundButton buttonView, boolean isChecked) {
        if (!toggleListenerEnabled) {
            toggleListenerEnabled = true;
            return;
        }
        saveProtection(2, higherToggle);
    }

    private void applyProtectionResult(int type, ToggleButton toggleButton) {
        if (type == CurrentProtectFragment.PROTECT_TYPE_LOW) {
            protectBean.setIs_open_lcd(toggleButton.isChecked());
        } else {
            protectBean.setIs_open_hc(toggleButton.isChecked());
        }
    }

    private void onToggleError(ToggleButton toggleButton, Throwable e) {
        AppLog.info(AppLog.tag, "result>>>" + e.getLocalizedMessage());
        // The setChecked below fires the listener once, and the cleared flag makes it return.
        toggleListenerEnabled = false;
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    /**
     * Only the on/off state changes; the stored threshold, offset and trigger type of the rule are
     * sent again unchanged. Nothing is sent before a rule set is loaded.
     */
    private void saveProtection(final int type, ToggleButton toggleButton) {
        if (protectBean == null) return;
        boolean isLow = type == CurrentProtectFragment.PROTECT_TYPE_LOW;
        String menuName = isLow ? "PDU_设置_用电保护_电流保护_电流过低保护" : "PDU_设置_用电保护_电流保护_电流过高保护";
        AnalyticsHelper.recordEventWithParams("开机设备_PDU" + model, menuName, toggleButton.isChecked() ? "开启" : "关闭");
        int current = isLow ? protectBean.getLcd() : protectBean.getHc();
        int hysteresis = isLow ? protectBean.getLcd_hystersis() : protectBean.getHc_hystersis();
        int triggerType = isLow ? protectBean.getLcd_trigger_type() : protectBean.getHc_trigger_type();
        setSubscription = SmartPlugApi.postDeviceVersion(SmartPlugApi.buildLowCurrentRule(sn, current, hysteresis, triggerType, toggleButton.isChecked(), type))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> applyProtectionResult(type, toggleButton), e -> onToggleError(toggleButton, e));
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("KEY_SN", sn);
        int id = v.getId();
        if (id == R.id.rl_current_lower_value) {
            data.putInt(CurrentProtectFragment.TYPE_CURRENT_KEY, CurrentProtectFragment.PROTECT_TYPE_LOW);
        } else if (id == R.id.rl_current_higher_value) {
            data.putInt(CurrentProtectFragment.TYPE_CURRENT_KEY, 2);
        }
        data.putParcelable(CurrentProtectFragment.DATA_KEY, protectBean);
        navigator.startFragment(CurrentProtectFragment.class, data);
    }

    /**
     * Must be called before the fragment resumes, because the load uses sn.
     */
    public void setDevice(String sn, String model) {
        this.sn = sn;
        this.model = model;
    }

    public void setNavigator(BaseFragment navigator) {
        this.navigator = navigator;
    }
}
