/*
 * Binds each RpaLogBean to one row of a log list. convert fills the row's ViewHolder with the
 * name, a success-over-frequency text, a colored result label and the start time. Names longer
 * than four characters are split by lineFeedRpaName. The frequency and execute values are matched
 * against the constants declared here. Label colors also depend on the StoreManager.isGameVersion
 * flag, which is read on each bind.
 */
package com.brivatia.sunlogin.rpa.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.rpa.bean.RpaLogBean;

import java.util.List;

public class RpaLogListAdapter extends CommonAdapter<RpaLogBean> {

    /**
     * Frequency value that shows the no-limit text instead of a count; any other value, zero and
     * negatives included, is printed as a number followed by the unit string.
     */
    public static final int RPA_EXECUTE_NUM_NO_LIMIT = -1;
    /**
     * Execute codes 0, 1 and 2 are the ones convert tells apart; any other code falls through to
     * the done text.
     */
    public static final int EXECUTE_RPA_EXECUTING = 0;
    public static final int EXECUTE_RPA_SUCCESS = 1;
    public static final int EXECUTE_RPA_STOP = 2;

    /**
     * Kept so that strings and colors can be read on each bind.
     */
    private final Context mContext;

    public RpaLogListAdapter(Context context, int layoutId, List<RpaLogBean> data) {
        super(context, layoutId, data);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, RpaLogBean rpaLogBean) {
        // A null bean leaves the row's views unchanged.
        if (rpaLogBean == null) {
            return;
        }
        // A null or empty name is replaced by the default string first, so lineFeedRpaName never
        // receives null here.
        String rpaName = TextUtils.isEmpty(rpaLogBean.getRpaOperationName())
                ? mContext.getString(R.string.str_rpa_list_default_name) : rpaLogBean.getRpaOperationName();
        holder.setText(R.id.tv_rpa_name, lineFeedRpaName(rpaName));
        //成功次数和总次数（已执行/共执行）
        int frequency = rpaLogBean.getFrequency();
        String frequencyText;
        if (frequency == RPA_EXECUTE_NUM_NO_LIMIT) {
            frequencyText = mContext.getString(R.string.str_rpa_no_limit);
        } else {
            frequencyText = frequency + mContext.getString(R.string.str_rpa_interval_unit);
        }
        // For example, success 3 and frequency 10 give "3/10" followed by the unit text; with
        // frequency -1 the result is "3/" followed by the no-limit text.
        holder.setText(R.id.tv_rpa_frequency, rpaLogBean.getSuccess() + "/" + frequencyText);
        //执行结果:0正在执行;1执行完毕;2终止
        int execute = rpaLogBean.getExecute();
        // Holds the color value returned by getColor, which setTextColor receives below.
        int colorResId;
        String resultText;
        if (execute == EXECUTE_RPA_EXECUTING) {
            //执行中
            resultText = mContext.getString(R.string.str_rpa_log_executing);
            // Executing and done share the same skin color; only the game-version flag picks
            // between its two variants.
            if (StoreManager.isGameVersion) {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48_game);
            } else {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48);
            }
        } else if (execute == EXECUTE_RPA_SUCCESS) {
            //执行完成
            resultText = mContext.getString(R.string.str_rpa_log_done);
            if (StoreManager.isGameVersion) {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48_game);
            } else {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48);
            }
        } else if (execute == EXECUTE_RPA_STOP) {
            //终止
            resultText = mContext.getString(R.string.str_rpa_log_stop);
            // The stop code alone uses the red color, whatever the flag says.
            colorResId = mContext.getResources().getColor(R.color.text_red_59);
        }else{
            //其他
            resultText = mContext.getString(R.string.str_rpa_log_done);
            if (StoreManager.isGameVersion) {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48_game);
            } else {
                colorResId = mContext.getResources().getColor(R.color.skin_text_48);
            }
        }
        holder.setText(R.id.tv_rpa_result, resultText);
        holder.setTextColor(R.id.tv_rpa_result, colorResId);
        //开始时间
        String startTime = rpaLogBean.getStartTime();
        // Every space becomes a line break, so "A B" shows as "A" over "B". Without a space the
        // text is shown as is, and an empty value clears the field.
        if (!TextUtils.isEmpty(startTime) && startTime.contains(" ")) {
            holder.setText(R.id.tv_rpa_start_time, startTime.replace(" ", "\n"));
        } else {
            holder.setText(R.id.tv_rpa_start_time, startTime == null ? "" : startTime);
        }
    }

    /**
     * rpa名称超过4个字时，在第4个字后换行显示
     */
    private String lineFeedRpaName(String rpaName) {
        // Length counts chars, so "ABCDEFG" becomes "ABCD" over "EFG". A name of exactly four
        // characters comes back unchanged, and only one break is added however long the name is.
        if (rpaName.length() > 4) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(rpaName).insert(4, "\n");
            return stringBuffer.toString();
        }
        return rpaName;
    }
}
