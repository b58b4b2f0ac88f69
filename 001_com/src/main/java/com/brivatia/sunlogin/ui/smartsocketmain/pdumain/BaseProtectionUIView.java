/*
 * A fragment base that shows the low-side and high-side protection settings of one PDU, for either
 * temperature or humidity as chosen by the subclass's getTabType. On each resume it fetches the
 * settings for the serial given to setDataInfo, parses them into a bean, and fills two toggles and
 * two value labels from that bean. Flipping a toggle sends that side's full setting with the new
 * on/off state. On success the cached bean is updated, and on failure the toggle is flipped back.
 * Tapping a value row hands the cached bean to the edit screen through the FragmentUI host, so
 * setDataInfo and setFragmentUI must be called before the fragment resumes or a row is tapped.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduHumidityProtectBean;
import com.brivatia.sunlogin.bean.hardware.socket.PduTemperatureProtectBean;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.disposables.Disposable;

public abstract class BaseProtectionUIView extends Fragment implements View.OnClickListener {
    private Disposable requestTemperatureProtect;
    private TextView tvLowValue;
    private ToggleButton tgLower;
    private TextView tvHigherValue;
    private ToggleButton tgHigher;
    /**
     * Cached copies of the last applied settings: exactly one of the two is used, by tab type.
     * saveData reads them and the edit screen receives them.
     */
    private PduTemperatureProtectBean temperatureProtectBean;
    private PduHumidityProtectBean humidityProtectBean;
    private Disposable saveProtectionDisposable;
    private Disposable requestHumidityProtect;
    private String sn;
    private String modelType;
    private FragmentUI fragmentUI;
    private View mView;
    /**
     * One-shot guard: when false, the next toggle listener call only resets it and records the
     * click, so a programmatic revert after a failed save does not send another save.
     */
    private boolean triggerEvent = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused across view recreations, so initView and its click
        // wiring run only once per fragment instance.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_voltage_protection , container , false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title_voltage_lower_title = mView.findViewById(R.id.tv_low_title);
        TextView title_voltage_lower = mView.findViewById(R.id.title_voltage_lower);
        tvLowValue = mView.findViewById(R.id.value_voltage_lower);
        tgLower = mView.findViewById(R.id.voltage_lower_protection);

        TextView title_voltage_higher_title = mView.findViewById(R.id.tv_higher_title);
        TextView title_voltage_higher = mView.findViewById(R.id.title_voltage_higher);
        tvHigherValue = mView.findViewById(R.id.value_voltage_higher);
        tgHigher =  mView.findViewById(R.id.voltage_higher_protection);

        // The layout's ids carry voltage names, but every title is rewritten with the temperature
        // or humidity tag inserted into a shared format string.
        String temperatureOrHumidityTag = isTemperatureProtectionType() ? getString(R.string.str_pdu_temperature_tag) : getString(R.string.str_pdu_humidity_tag);
        title_voltage_lower_title.setText(getString(R.string.str_pdu_low_protection, temperatureOrHumidityTag));
        title_voltage_lower.setText(getString(R.string.str_pdu_low_value, temperatureOrHumidityTag));
        title_voltage_higher_title.setText(getString(R.string.str_pdu_higher_protection, temperatureOrHumidityTag));
        title_voltage_higher.setText(getString(R.string.str_pdu_higher_value, temperatureOrHumidityTag));

        mView.findViewById(R.id.rl_voltage_lower_value).setOnClickListener(this);
        mView.findViewById(R.id.rl_voltage_higher_value).setOnClickListener(this);
    }
    /**
     * Uses the tab type 1 for temperature; 3, or any other value, selects humidity.
     */
    protected boolean isTemperatureProtectionType(){
        // tab type 1 is temperature, anything else is humidity
        return 1 == getTabType();
    }

    protected abstract int getTabType();

    public void setFragmentUI(FragmentUI fragmentUI){
        this.fragmentUI = fragmentUI;
    }

    public void setDataInfo(String sn , String modelType){
        this.sn = sn;
        this.modelType = modelType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are refetched on every resume with the loading animation, so the page is
        // repainted from the device rather than from the cached bean.
        requestProtectData(true);
        FragmentTrackHelper.trackFragmentResume(this);
    }
    /**
     * Exactly one request is made per call, for the current tab type. The Disposable field is
     * overwritten each time, so only the latest request is disposed in onDestroy.
     */
    public void requestProtectData(boolean startAnim){
        if(startAnim) {
            LoadingAnimUtil.startAnim(mView);
        }
        if(isTemperatureProtectionType()) {
            requestTemperatureProtect = SocketRequestUtils.getTemperatureProtection(sn)
                    .flatMap(SocketMainUIParse::parseTemperatureProtect)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(this::setTemperatureProtectData, throwable -> {
                        // When nothing has been loaded yet, the fallback bean from the parser is
                        // applied the same way as a loaded one.
                        if (temperatureProtectBean == null) {
                            setTemperatureProtectData(SocketMainUIParse.dealTemperatureProtectError());
                        }
                        LoadingAnimUtil.stopAnim(mView);
                    });
        } else {
            requestHumidityProtect = SocketRequestUtils.getHumidityProtection(sn)
                    .flatMap(SocketMainUIParse::parseHumidityProtect)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(this::setHumidityProtectData, throwable -> {
                        // On failure the previously loaded data is left on screen; the parser's
                        // fallback bean is applied only when nothing has been loaded, so the
                        // toggles still get listeners.
                        if (humidityProtectBean == null) {
                            setHumidityProtectData(SocketMainUIParse.dealHumidityProtectError());
                        }
                        LoadingAnimUtil.stopAnim(mView);
                    });
        }
    }

    /**
     * With low protection on, the stored low value is shown as is. With it off, the value is at
     * most 18 and below the high value: high 25 gives 18, while high 15 gives 14.
     */
    private static int shownLowTemperature(PduTemperatureProtectBean bean) {
        return bean.isIs_open_low_temperature() ? bean.getLow_temperature()
                : bean.getHigh_temperature() <= 18 ? bean.getHigh_temperature() - 1 : 18;
    }

    /**
     * The bean is stored even when null, and the animation is stopped before any view is touched.
     */
    private void setTemperatureProtectData(PduTemperatureProtectBean bean){
        temperatureProtectBean = bean;
        LoadingAnimUtil.stopAnim(mView);
        if(bean != null) {
            // Listeners are removed before setChecked so that painting loaded values does not look
            // like a user flip and send a save.
            tgLower.setOnCheckedChangeListener(null);
            tgHigher.setOnCheckedChangeListener(null);
            tgLower.setChecked(bean.isIs_open_low_temperature());
            // The low label may show a derived value rather than the stored one, so it matches
            // what saveData will send for type 1.
            int temperatureLow = shownLowTemperature(bean);
            tvLowValue.setText(temperatureLow + "℃");
            tgHigher.setChecked(bean.isIs_open_high_temperature());
            tvHigherValue.setText(bean.getHigh_temperature() + "℃");
        }
        // Listeners are attached after painting whether or not the bean was null, and each call to
        // this method replaces the previous ones.
        tgLower.setOnCheckedChangeListener((buttonView , isChecked ) -> {
            if(!triggerEvent){
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);//SENSORS
                return;
            }
            // Type codes 1 and 2 here and 3 and 4 in the humidity method are the codes that
            // saveData switches on.
            saveData(1 , tgLower);
            /*sensorsdata埋点 采集组件点击*/
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        tgHigher.setOnCheckedChangeListener((buttonView , isChecked ) -> {
            if(!triggerEvent){
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            saveData(2 , tgHigher);
            /*sensorsdata埋点 采集组件点击*/
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * Mirrors setTemperatureProtectData with percent labels and the stored low value shown
     * unchanged; there is no derived value for humidity.
     */
    private void setHumidityProtectData(PduHumidityProtectBean bean){
        humidityProtectBean = bean;
        LoadingAnimUtil.stopAnim(mView);
        if(bean != null) {
            tgLower.setOnCheckedChangeListener(null);
            tgHigher.setOnCheckedChangeListener(null);
            tgLower.setChecked(bean.isIs_open_low_humidity());
            tvLowValue.setText(bean.getLow_humidity() + "%");
            tgHigher.setChecked(bean.isIs_open_high_humidity());
            tvHigherValue.setText(bean.getHigh_humidity() + "%");
        }

        // Same guard and re-attach pattern as the temperature listeners, but posting humidity
        // codes 3 and 4.
        tgLower.setOnCheckedChangeListener((buttonView , isChecked ) -> {
            if(!triggerEvent){
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            saveData(3 , tgLower);
            /*sensorsdata埋点 采集组件点击*/
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        tgHigher.setOnCheckedChangeListener((buttonView , isChecked ) -> {
            if(!triggerEvent){
                triggerEvent = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            }
            saveData(4 , tgHigher);
            /*sensorsdata埋点 采集组件点击*/
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    // type: 1 low temperature, 2 high temperature, 3 low humidity, 4 high humidity
    private void saveData(int type , ToggleButton toggleButton) {
        // Defaults cover a type outside 1 to 4: the humidity path is then taken with value 0,
        // empty trigger ids and direction 0.
        String sensorEvent = "";
        int value = 0;
        int valueLag = 0;
        int triggerType = 1;
        String triggerIds = "";
        int direction = 0;
        boolean isTemperature = false;
        if(1 == type){
            isTemperature = true;
            // Same value as shown on the page, which is derived while low protection is off.
            value = shownLowTemperature(temperatureProtectBean);
            valueLag = temperatureProtectBean.getLow_temperature_hystersis();
            triggerType = temperatureProtectBean.getLow_temperature_trigger_type();
            triggerIds = temperatureProtectBean.getLow_temperature_idxs();
            // Direction is 1 for a low-side rule and 2 for a high-side rule, for both temperature
            // and humidity.
            direction = 1;
            sensorEvent = "PDU_设置_温湿度保护_温度保护_温度过低保护";
        } else if(2 == type){
            isTemperature = true;
            value = temperatureProtectBean.getHigh_temperature();
            valueLag = temperatureProtectBean.getHigh_temperature_hystersis();
            triggerType = temperatureProtectBean.getHigh_temperature_trigger_type();
            triggerIds = temperatureProtectBean.getHigh_temperature_idxs();
            direction = 2;
            sensorEvent = "PDU_设置_温湿度保护_温度保护_温度过高保护";
        } else if(3 == type){
            value = humidityProtectBean.getLow_humidity();
            valueLag = humidityProtectBean.getLow_humidity_hystersis();
            triggerType = humidityProtectBean.getLow_humidity_trigger_type();
            triggerIds = humidityProtectBean.getLow_humidity_idxs();
            direction = 1;
            sensorEvent = "PDU_设置_温湿度保护_湿度保护_湿度过低保护";
        }  else if(4 == type){
            value = humidityProtectBean.getHigh_humidity();
            valueLag = humidityProtectBean.getHigh_humidity_hystersis();
            triggerType = humidityProtectBean.getHigh_humidity_trigger_type();
            triggerIds = humidityProtectBean.getHigh_humidity_idxs();
            direction = 2;
            sensorEvent = "PDU_设置_温湿度保护_湿度保护_湿度过高保护";
        }
        // The event is tagged with the model type and carries the toggle's new state, and it is
        // sent before the request, so it is recorded even if the save fails.
        StatisticUtil.sendSensorEvent("开机设备_PDU"+modelType , sensorEvent, toggleButton.isChecked() ? "开启" : "关闭");
        // Only the on/off flag comes from the toggle; value, hysteresis, trigger type and trigger
        // ids are sent back unchanged from the cached bean, so one side's whole rule is posted
        // again.
        saveProtectionDisposable = SocketRequestUtils.saveTemperatureOrHumidityProtection(isTemperature, isTemperature ?
                SocketMainUIParse.generatePduTemperatureParams(sn , value , valueLag
                        , toggleButton.isChecked() , triggerType , triggerIds , direction)
                : SocketMainUIParse.generatePduHumidityParams(sn , value , valueLag
                        , toggleButton.isChecked() , triggerType , triggerIds , direction))
                .compose(Subscribe.switchSchedulers())
                .subscribe(aBoolean -> {
                    // On success only the open flag in the cached bean is updated to match the
                    // toggle, so later saves and the edit screen see the new state without
                    // refetching.
                    if(1 == type){
                        temperatureProtectBean.setIs_open_low_temperature(toggleButton.isChecked());
                    } else if(2 == type){
                        temperatureProtectBean.setIs_open_high_temperature(toggleButton.isChecked());
                    } else if(3 == type){
                        humidityProtectBean.setIs_open_low_humidity(toggleButton.isChecked());
                    }  else if(4 == type){
                        humidityProtectBean.setIs_open_high_humidity(toggleButton.isChecked());
                    }
                } , throwable -> {
                    // revert the toggle without triggering another save
                    triggerEvent = false;
                    // Flipping the toggle back fires its listener once; the cleared flag makes
                    // that call return early and set the flag back to true.
                    toggleButton.setChecked(!toggleButton.isChecked());
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_voltage_lower_value){
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN" , sn);
            // The protection type sent to the edit screen uses the same 1 to 4 codes as saveData,
            // and the bean is passed as is, so it may be null if nothing has loaded yet.
            bundle.putInt("PROTECTION_TYPE", isTemperatureProtectionType() ? 1 : 3);
            bundle.putSerializable("PROTECTION_DATA", isTemperatureProtectionType() ? temperatureProtectBean : humidityProtectBean);
            fragmentUI.startFragment(EditTemperatureHumidityUIView.class, bundle);
        } else if(v.getId() == R.id.rl_voltage_higher_value){
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN" , sn);
            bundle.putInt("PROTECTION_TYPE", isTemperatureProtectionType() ? 2 : 4);
            bundle.putSerializable("PROTECTION_DATA", isTemperatureProtectionType() ? temperatureProtectBean : humidityProtectBean);
            fragmentUI.startFragment(EditTemperatureHumidityUIView.class, bundle);
        }

        // Every click is recorded for analytics, including clicks on views this fragment does not
        // handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three subscriptions are disposed here rather than in onPause, so a save that
        // finishes while the fragment is paused still updates the bean or reverts the toggle.
        Subscribe.disposable(requestTemperatureProtect , requestHumidityProtect, saveProtectionDisposable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the remaining lifecycle overrides only forward their events to the analytics
        // fragment tracker after calling super.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
