/*
 * Binds RPA log records to list rows: the operation name, a success-over-frequency count, a
 * colored execution status and the start time. Text colors depend on the
 * SessionState.customerFlagC skin flag, and labels come from string resources of the given
 * context.
 */
package app.rpa;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import java.util.List;

import app.ixrolin.SessionState;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import rpa2.RpaLogBean;

/**
 * RPA日志列表
 */
public class RpaLogAdapter extends BaseListAdapter<RpaLogBean> {

    /**
     * These are the values of the execute field. Any other value, including STATUS_NONE, is shown
     * with the done label and normal color.
     */
    public static final int STATUS_DONE = 1;
    public static final int STATUS_EXECUTING = 0;
    public static final int STATUS_NONE = -1;
    public static final int STATUS_STOPPED = 2;
    public final Context context;

    public RpaLogAdapter(Context context, int layoutResId, List<RpaLogBean> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    /**
     * Breaks a name longer than four characters after its fourth character, so ABCDEF becomes
     * ABCD, a line break, then EF. Names of four or fewer characters come back unchanged. A null
     * name throws, which is why bindItem passes the default name when the bean's name is empty.
     */
    public final String wrapName(String name) {
        if (name.length() > 4) {
            StringBuffer sb = new StringBuffer(name);
            sb.insert(4, "\n");
            return sb.toString();
        }
        return name;
    }

    @Override
    public void bindItem(BaseViewHolder holder, RpaLogBean item) {
        if (item != null) {
            holder.setText(R.id.tv_rpa_name, !TextUtils.isEmpty(item.getRpaOperationName()) ? wrapName(item.getRpaOperationName()) : wrapName(context.getString(R.string.str_rpa_list_default_name)));
            // Shows the success count over the limit. A frequency of -1 uses the no-limit string;
            // otherwise the number is followed by the interval unit. For example, success 3 and
            // frequency 10 give 3/10 plus the unit.
            holder.setText(R.id.tv_rpa_frequency, (item.getSuccess() + "/" + (item.getFrequency() == -1 ? context.getString(R.string.str_rpa_no_limit) : item.getFrequency() + context.getString(R.string.str_rpa_interval_unit))));
            int execute = item.getExecute();
            String status;
            int color;
            if (execute == STATUS_EXECUTING) {
                status = context.getString(R.string.str_rpa_log_executing);
                color = SessionState.customerFlagC ? context.getResources().getColor(R.color.skin_text_48_game) : context.getResources().getColor(R.color.skin_text_48);
            } else if (execute == STATUS_DONE) {
                status = context.getString(R.string.str_rpa_log_done);
                color = SessionState.customerFlagC ? context.getResources().getColor(R.color.skin_text_48_game) : context.getResources().getColor(R.color.skin_text_48);
            } else if (execute == STATUS_STOPPED) {
                status = context.getString(R.string.str_rpa_log_stop);
                // Stopped runs use a fixed red whatever the skin flag is.
                color = context.getResources().getColor(R.color.text_red_59);
            } else {
                status = context.getString(R.string.str_rpa_log_done);
                color = SessionState.customerFlagC ? context.getResources().getColor(R.color.skin_text_48_game) : context.getResources().getColor(R.color.skin_text_48);
            }
            holder.setText(R.id.tv_rpa_result, status);
            holder.setTextColor(R.id.tv_rpa_result, color);
            String startTime = item.getStartTime();
            // Date and time go on two lines. If the start time has no space, it is shown as is,
            // and an empty value clears the view.
            if (!TextUtils.isEmpty(startTime) && startTime.contains(" ")) {
                // replace swaps every space, so a value with several spaces splits onto more than
                // two lines.
                startTime = startTime.replace(" ", "\n");
            }
            holder.setText(R.id.tv_rpa_start_time, startTime == null ? "" : startTime);
        }
    }
}
