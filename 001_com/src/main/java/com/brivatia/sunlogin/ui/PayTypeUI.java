/*
 * A payment screen where the user picks extra years and hosts for a service level, sees the total
 * price update live, and pays through Alipay, either with the client app or on the web. Pressing
 * pay runs a chain of steps, each started by the previous step's listener: prePay fetches the
 * Alipay account, then onGetPayInfo requests an order, then onGetOrder calls pay. pay signs the
 * order on a worker thread and posts this fragment as a Runnable to the main handler. run then
 * checks the result and, on success, refreshes the user's pay info and then the module info.
 * onGetModule finally returns to the screen recorded in mPaySrc. isPaying blocks a second payment
 * and the back key until the chain ends, and the cached order is dropped whenever the chosen year
 * or host count changes.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.demo.Rsa;
import com.alipay.util.UtilDate;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.PayAccount;
import com.brivatia.sunlogin.hostmanager.PayManager;
import com.brivatia.sunlogin.hostmanager.PayOrder;
import com.brivatia.sunlogin.hostmanager.PayService;
import com.brivatia.sunlogin.popup.LoadingPopup;
import com.brivatia.sunlogin.popup.Popup;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTypeUI extends FragmentUI implements View.OnClickListener, PayManager.OnGetOrderListener,
        PayManager.OnGetPayInfoListener, Runnable, TextWatcher, PayManager.OnGetUserPayInfoListener,
        PayManager.OnGetModuleListener {

    private static final String TAG = "PayTypeUI";

    /**
     * Used in updateTotalPrice to turn whole years into days and to scale a per-year price down to
     * a per-day rate.
     */
    private static final double DAYSOFYEARS = 365d; // 一年的天数

    private Activity mActivity;
    private View mView;

    private RadioButton mClientRadio; // 客户端支付
    private RadioButton mWebRadio; // 网页支付

    private TextView mYearTextView;
    private TextView mNumTextView;
    private TextView mTotalTextView;

    private Button payButton;

    private PayManager mPayManager;
    // 此次交易的订单信息
    private PayOrder mPayOrder;
    // 支付宝账户信息
    private PayAccount mAliAccount;

    private Handler mMainHandler;

    // 1：来自PayLevelUI,2:来自HostServiceChoose, 3:来自HostAddUI
    private int mPaySrc;

    private int level = -1;// 当前级别

    private PayService mPayService;// 当前服务

    private PayService.ProductItem mProductItem1;
    private PayService.ProductItem mProductItem2;

    /**
     * Set only when prePay must first load data, so the later onGetOrder callback knows which
     * channel to pay through.
     */
    private int mCurrent = -1;// 支付宝客户端还是网页支付,1:客户端,2:网页支付

    /**
     * Written by the payment worker thread and read in run on the main thread once the handler
     * post arrives.
     */
    private String payResult;// 支付结果

    private int serviceId;// 服务等级

    private boolean isPaying;// 正在支付

    /**
     * Created on first use in prePay and shown while the account, order or refreshed pay info is
     * being loaded.
     */
    private Popup mLogProcessView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mMainHandler = getMainHandler();
        mPayManager = getHostManager().getPayManager();
        mMainHandler = getMainHandler();
        // The source value decides the default counts, the label set and which screen onGetModule
        // returns to.
        mPaySrc = getArguments().getInt("key_pay_src");
        mPayService = (PayService) getObjectMap().get("key_pay_service");
        level = mPayService.getCurrentLevel();
        // Coming from PayLevelUI or HostAddUI with a paid level, the current level is kept;
        // otherwise the id passed in the object map is used.
        if ((mPaySrc == 1 || mPaySrc == 3) && level > 0)
            serviceId = level;
        else
            serviceId = (Integer) getObjectMap().get("key_pay_service_id");
        // The product at index 1 is used when serviceId is 2, and the product at index 0 when it
        // is 1, both for prices and for order product ids.
        mProductItem1 = (PayService.ProductItem) mPayService.getPayProduct().get(1);
        mProductItem2 = (PayService.ProductItem) mPayService.getPayProduct().get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so inputs keep their values when the fragment is
        // shown again.
        if (null == mView) {
            mView = getLayoutInflater().inflate(R.layout.pay_type_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View rootView) {
        TextView headTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        headTitle.setText(R.string.hostlogin_more_service_pay_type_confirmpay);
        // 隐藏右侧按钮
        TextView headRBtn = (TextView) rootView.findViewById(R.id.g_headtitle_right_button);
        headRBtn.setVisibility(View.INVISIBLE);

        View v0 = rootView.findViewById(R.id.client_pay_layout);
        v0.setOnClickListener(this);
        View v1 = rootView.findViewById(R.id.wap_pay_layout);
        v1.setOnClickListener(this);
        mClientRadio = (RadioButton) rootView.findViewById(R.id.paytype_clientpay_rb);
        mWebRadio = (RadioButton) rootView.findViewById(R.id.paytype_webpay_rb);
        SetCurrentLabel(rootView);

        TextView t = (TextView) rootView.findViewById(R.id.paytype_productname_textview);
        String str;
        if (2 == serviceId) {
            str = getActivity().getResources().getString(R.string.paypreview_service_product_business);
            t.setText(str);
        } else if (1 == serviceId) {
            str = getActivity().getResources()
                    .getString(R.string.paypreview_service_product_professional);
            t.setText(str);
        }

        TextView productPriceTextView = (TextView) rootView
                .findViewById(R.id.paytype_productprice_textview);
        String info = null;
        if (2 == serviceId) {
            info = String.valueOf(mProductItem1.getPrice());
        } else if (1 == serviceId) {
            info = String.valueOf(mProductItem2.getPrice());
        }
        // len is taken before the unit string is formatted, so the colour span covers the first
        // len characters, the length of the bare price.
        int len = info.length();
        info = mActivity.getString(R.string.hostlogin_service_more_service_unit, info);
        SpannableString span = new SpannableString(info);
        span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.g_price_color)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        productPriceTextView.setText(span);

        TextView view;
        // A paid level shows the labels for extra time and extra hosts; a free level shows the
        // labels for a first purchase.
        if (level > 0) {
            view = (TextView) rootView.findViewById(R.id.paytype_year_lebel);
            view.setText(R.string.paytype_toppay_year1);

            view = (TextView) rootView.findViewById(R.id.paytype_num_lebel);
            view.setText(R.string.paytype_toppay_hostnum1);
        } else {
            view = (TextView) rootView.findViewById(R.id.paytype_year_lebel);
            view.setText(R.string.paytype_toppay_year);

            view = (TextView) rootView.findViewById(R.id.paytype_num_lebel);
            view.setText(R.string.paytype_toppay_hostnum);
        }

        mYearTextView = (TextView) rootView.findViewById(R.id.paytype_year_textview);
        // Defaults are set before the text listeners are added, so setting them does not fire
        // onTextChanged; updateTotalPrice is called once at the end instead.
        defaultYear(level);
        mYearTextView.addTextChangedListener(this);

        mNumTextView = (TextView) rootView.findViewById(R.id.paytype_num_textview);
        defaultNum(level);
        mNumTextView.addTextChangedListener(this);

        mTotalTextView = (TextView) rootView.findViewById(R.id.paytype_total_textview);

        rootView.findViewById(R.id.paytype_year_sub_button).setOnClickListener(this);
        rootView.findViewById(R.id.paytype_year_add_button).setOnClickListener(this);
        rootView.findViewById(R.id.paytype_num_sub_button).setOnClickListener(this);
        rootView.findViewById(R.id.paytype_num_add_button).setOnClickListener(this);
        payButton = (Button) rootView.findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        updateTotalPrice();
    }

    private void defaultYear(int level) {
        // Coming from HostAddUI, extra years start at 0 (only hosts are added); elsewhere they
        // start at 1.
        if (3 == mPaySrc) {
            mYearTextView.setText(String.valueOf(0));
        } else {
            mYearTextView.setText(String.valueOf(1));
        }
    }

    private void defaultNum(int level) {
        // HostAddUI starts with 1 host and a paid level with 0 extra hosts. A free level starts
        // with the used count, raised to at least 1, so with 0 hosts in use the field shows 1.
        if (3 == mPaySrc) {
            mNumTextView.setText(String.valueOf(1));
        } else if (level > 0) {
            mNumTextView.setText(String.valueOf(0));
        } else {
            int num = mPayService.getUsedCount();
            if (num < 1) {
                num = 1;
            }
            mNumTextView.setText(String.valueOf(num));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paytype_year_sub_button:
                decrease(mYearTextView, 1);
                break;
            case R.id.paytype_year_add_button:
                increase(mYearTextView, 1);
                break;
            case R.id.paytype_num_sub_button:
                decrease(mNumTextView, 1);
                break;
            case R.id.paytype_num_add_button:
                increase(mNumTextView, 1);
                break;
            case R.id.client_pay_layout:
                mClientRadio.setChecked(true);
                mWebRadio.setChecked(false);
                break;
            case R.id.wap_pay_layout:
                mClientRadio.setChecked(false);
                mWebRadio.setChecked(true);
                break;
            case R.id.pay_button:
                // The client radio gives type 1 (client app) and any other state gives type 2
                // (web); these are the codes pay checks.
                int type = 1;
                if (mClientRadio.isChecked()) {
                    type = 1;
                } else {
                    type = 2;
                }
                prePay(type);
                break;
        }
    }

    /**
     * Builds the Alipay order string as key="value" pairs joined by '&'. mAliAccount and mPayOrder
     * must both be set first. Only the two URLs are URL-encoded; other values go in as they are.
     */
    private String getNewOrderInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=");
        sb.append("\"");
        sb.append(mAliAccount.getPartner());
        sb.append("\"");
        sb.append("&out_trade_no=");
        sb.append("\"");
        sb.append(mPayOrder.getNum());
        sb.append("\"");
        sb.append("&subject=");
        sb.append("\"");
        sb.append(mPayOrder.getName());
        sb.append("\"");
        sb.append("&body=");
        sb.append("\"");
        sb.append("body");
        sb.append("\"");
        sb.append("&total_fee=");
        sb.append("\"");
        sb.append(mPayOrder.getSum());
        sb.append("\"");
        sb.append("&notify_url=");
        sb.append("\"");
        sb.append(URLEncoder.encode(mAliAccount.getNotifyUrl()));
        sb.append("\"");
        sb.append("&service=");
        sb.append("\"mobile.securitypay.pay");
        sb.append("\"");
        sb.append("&_input_charset=");
        sb.append("\"UTF-8");
        sb.append("\"");
        sb.append("&return_url=");
        sb.append("\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"");
        sb.append("&payment_type=");
        sb.append("\"1");
        sb.append("\"");
        sb.append("&seller_id=");
        sb.append("\"");
        sb.append(mAliAccount.getSeller());
        sb.append("\"");
        sb.append("&it_b_pay=");
        sb.append("\"1m");
        sb.append("\"");
        return new String(sb);
    }

    private void pay(final int type) {
        String info = getNewOrderInfo();
        // The signature covers exactly the string built above, so sign and sign_type must be
        // appended after signing and never before.
        String sign = Rsa.sign(
                info,
                "YOUR_RSA_PRIVATE_KEY");
        sign = URLEncoder.encode(sign);
        info += "&sign=" + "\"" + sign + "\"" + "&" + "sign_type=\"RSA\"";
        Log.v(TAG, "info = " + info);
        final String orderInfo = info;
        // AliPay's pay and payWeb return the result string directly, so they run on a worker
        // thread and the result reaches the main thread through the handler post.
        new Thread() {
            @Override
            public void run() {
                String result;
                AliPay alipay = new AliPay(mActivity, mMainHandler);
                if (1 == type) {
                    result = alipay.pay(orderInfo);
                } else if (2 == type) {
                    result = alipay.payWeb(orderInfo);
                } else {
                    // An unknown type stores an empty string; run then finds no status and shows
                    // the failure toast.
                    result = "";
                }
                payResult = result;
                mMainHandler.post(PayTypeUI.this);
            }
        }.start();
    }

    @Override
    public void onGetOrder(boolean success, Map<String, String> info, String error) {
        if (success) {
            // The order records the host total and the year count it was made for;
            // updateTotalPrice compares them to drop the order if the inputs change.
            mPayOrder = new PayOrder(info);
            mPayOrder.setAmount(getToBuyNum());
            mPayOrder.setPeriod(getYear());
            // mCurrent holds the type saved by prePay, because this callback is reached only after
            // a preload.
            pay(mCurrent);
            mLogProcessView.dismiss();
        } else {
            isPaying = false;
            mLogProcessView.dismiss();
            showDialogConfirm(R.string.ServerError);
        }
    }

    @Override
    public void onGetPayInfo(boolean success, Map<String, String> info, String error) {
        if (success) {
            mAliAccount = new PayAccount(info);
            // Asks for an order right after getting the account, with the same product mapping as
            // prePay, so the pay flow continues without a second tap.
            mPayManager.addOnGetOrderListener(this);

            int num = getToBuyNum();
            int year = getYear();
            if (2 == serviceId) {
                mPayManager.getOrder(String.valueOf(mProductItem1.getProductId()), num, year);
            } else if (1 == serviceId) {
                mPayManager.getOrder(String.valueOf(mProductItem2.getProductId()), num, year);
            }
        } else {
            isPaying = false;
            mLogProcessView.dismiss();
            showDialogConfirm(R.string.ServerError);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the four listeners this fragment may have added is removed, so late results do
        // not reach a destroyed fragment.
        mPayManager.removeOnGetOrderListener(this);
        mPayManager.removeOnGetPayInfoListener(this);
        mPayManager.removeOnGetUserPayInfoListener(this);
        mPayManager.removeOnGetModuleListener(this);
    }

    private void prePay(final int type) {
        int num = getToBuyNum();
        // The host total (new hosts plus paid ones) may not be lower than the hosts in use; for
        // example, 1 new plus 2 paid against 4 in use is refused.
        if (num < mPayService.getUsedCount()) {
            showDialogConfirm(R.string.paytype_topay_num_small);
            return;
        }

        if (isPaying)// 正在支付
            return;

        boolean preloading = false;
        // The account is loaded first and the order after it. With both cached, payment starts at
        // once without the loading popup.
        if (mAliAccount == null) {
            preloading = true;
            mPayManager.addOnGetPayInfoListener(this);
            mPayManager.getPayInfo("alipay");
        } else if (null == mPayOrder) {
            preloading = true;
            mPayManager.addOnGetOrderListener(this);

            int year = getYear();
            if (2 == serviceId) {
                mPayManager.getOrder(String.valueOf(mProductItem1.getProductId()), num, year);
            } else if (1 == serviceId) {
                mPayManager.getOrder(String.valueOf(mProductItem2.getProductId()), num, year);
            }
        }

        // Set before any async reply, so a second tap or the back key is ignored while the
        // requests are running.
        isPaying = true;
        if (preloading) {
            mCurrent = type;
            if (null == mLogProcessView)
                mLogProcessView = new LoadingPopup(mActivity);
            mLogProcessView.show(mView);
        } else {
            pay(type);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back key so the user cannot leave in the middle of a
        // payment.
        if (isPaying) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void run() {
        Log.v(TAG, "result = " + payResult);
        if (payResult == null) {
            isPaying = false;
            return;
        }

        // Extracts the digits inside resultStatus={...}; for "resultStatus={9000};memo={}" rs
        // becomes "9000", the only value treated as success here.
        Pattern pattern = Pattern.compile("resultStatus=\\{(\\d*)\\}");
        Matcher m = pattern.matcher(payResult);
        String rs = "";
        if (m.find()) {
            rs = m.group(1);
        }

        if (rs != null && "9000".equals(rs)) {
            // On success the popup is shown again while the new pay info and module info load;
            // onGetModule hides it.
            mLogProcessView.show(mView);
            mPayManager.addOnGetUserPayInfoListener(this);
            mPayManager.getUserPayInfo();
        } else {
            Toast.makeText(getActivity(), R.string.paytype_payresult_fail, Toast.LENGTH_LONG).show();
        }
        isPaying = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateTotalPrice();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called on every text change of either field, so the total and the pay button always match
     * the inputs.
     */
    private void updateTotalPrice() {
        int year = getYear();
        int num = getNum();
        int expireDay = mPayService.getExpireDays();
        double total;

        // With no expiry (-1), total is years times hosts times price, e.g. 2 years, 3 hosts at 50
        // gives 300.
        if (-1 == expireDay)
            if (2 == serviceId)
                total = (double) year * num * mProductItem1.getPrice();
            else
                total = (double) year * num * mProductItem2.getPrice();
        else {
            // Prorated in days: new hosts pay for the remaining days, and every host, paid plus
            // new, pays for the added years. With 2 new hosts, 100 days left, 3 paid and 1 year
            // this is 2*100 + 5*365 = 2025 days, and at price 100 it becomes 2025*100/365 ≈
            // 554.79.
            total = (num * expireDay + (mPayService.getPayedCount() + num) * year * DAYSOFYEARS);
            if (2 == serviceId) {
                total = total * mProductItem1.getPrice() / DAYSOFYEARS;

            } else {
                total = total * mProductItem2.getPrice() / DAYSOFYEARS;
            }
            // Rounds half up to a whole amount, so the 554.79 above becomes 555.
            total = (int) (0.5d + total);
        }

        mTotalTextView.setText(getString(R.string.paytype_toppay_total, total));

        // A zero total, such as 0 years with 0 new hosts, disables the pay button.
        if (total > 0) {
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }

        // Dropping a cached order whose period or amount no longer matches forces prePay to
        // request a new one.
        if (mPayOrder != null && (year != mPayOrder.getPeriod() || getToBuyNum() != mPayOrder.getAmount())) {
            mPayOrder = null;
        }
    }

    private void increase(TextView tv, int num) {
        String temp = tv.getText().toString();
        // An empty field counts as 0. Each setText fires onTextChanged, so one tap also updates
        // the total.
        if (temp.isEmpty()) {
            temp = "0";
        }
        int value = Integer.parseInt(temp) + num;
        tv.setText(String.valueOf(value));
    }

    private void decrease(TextView tv, int num) {
        String temp = tv.getText().toString();
        if (temp.isEmpty()) {
            temp = "0";
        }
        int value = Integer.parseInt(temp) - num;
        // Counts stop at 0 and never go negative; there is no upper bound.
        if (value < 0) {
            value = 0;
        }
        tv.setText(String.valueOf(value));
    }

    private int getNum() {
        String temp = mNumTextView.getText().toString();
        if (temp == null || temp.isEmpty()) {
            temp = "0";
        }
        int value = Integer.parseInt(temp);

        return value;
    }

    /**
     * Returns new hosts plus hosts already paid for, with a negative paid count treated as 0; for
     * example, 2 new and 3 paid give 5.
     */
    private int getToBuyNum() {
        int value = getNum();
        int payedCount = mPayService.getPayedCount();
        if (payedCount < 0)
            payedCount = 0;
        return value + payedCount;
    }

    private int getYear() {
        String temp = mYearTextView.getText().toString();
        if (temp == null || temp.isEmpty()) {
            temp = "0";
        }
        int value = Integer.parseInt(temp);

        return value;
    }

    @Override
    public int onGetUserPayInfo(boolean success, Map<String, String> info, String error) {
        if (success) {
            // Module info is fetched only after the pay info refresh succeeds; onGetModule then
            // navigates.
            mPayManager.addOnGetModuleListener(this);
            mPayManager.getModuleInfo();
        } else {
            mLogProcessView.dismiss();
            showDialogConfirm(R.string.paytype_payresult_success_failget_newpayinfo);
            isPaying = false;
        }

        return 0;
    }

    @Override
    public int onGetModule(boolean success, List<Map<String, String>> info, String error) {
        if (success) {
            int paySrc = mPaySrc;
            // Source 1 goes back to PayLevelUI and source 3 to HostAddUI. Source 2 goes back to
            // HostServiceChoose with refreshTab set, so that screen reloads.
            if (1 == paySrc)
                backFragment(PayLevelUI.class, null);
            else if (2 == paySrc || 3 == paySrc) {
                Bundle bundle = null;
                if (2 == paySrc) {
                    bundle = new Bundle();
                    bundle.putBoolean("refreshTab", true);
                    backFragment(HostServiceChoose.class, bundle);
                } else if (3 == paySrc)
                    backFragment(HostAddUI.class, null);
            }
        } else {
            // Payment went through but the refresh failed, so the user stays here and sees a
            // message.
            showDialogConfirm(R.string.paytype_payresult_success_failget_newpayinfo);
        }
        mLogProcessView.dismiss();
        isPaying = false;
        return 0;
    }

    private void SetCurrentLabel(View rootView) {
        String[] levelArr = getStringArray(R.array.g_paylevel);
        int level = mPayService.getCurrentLevel(), total;

        boolean free;
        // A level of 0 or below counts as free; the label then shows hosts in use, while a paid
        // level shows paid hosts and the expiry date.
        if (level <= 0)
            free = true;
        else
            free = false;
        if (free)
            total = mPayService.getUsedCount();
        else
            total = mPayService.getPayedCount();
        if (total < 0)
            total = 0;

        String label;
        if (free)
            label = getString(R.string.paytype_curtype_label_free, levelArr[level], total);
        else {
            long exireDate = mPayService.getExpireDate();
            String dateStr;
            // An expiry of -1 is shown as "-" rather than being formatted as a date.
            if (-1 == exireDate)
                dateStr = "-";
            else
                dateStr = UtilDate.getDateFormatter1(mPayService.getExpireDate());
            label = getString(R.string.paytype_curtype_label, levelArr[level], total, dateStr);
        }

        TextView tv = (TextView) rootView.findViewById(R.id.paytype_current_textview);
        tv.setText(label);
    }
}
