/*
 * Drives a RecyclerView menu of function items with an optional trailing footer that holds desktop
 * mode buttons. Normal rows bind FunctionItem images and text and report clicks through
 * OnFunctionMenuClickListener. When a footer is set with setFooterView, it takes the last position
 * and a full grid row. Binding the footer stores its mode buttons in fields, picks the new or old
 * mode panel from what RemoteDesktopJni supports, then marks the current mode selected. Button
 * clicks go through EventListener to modeSelector, which only asks the listener to change mode;
 * the highlight moves only when changeMode or refreshFooterView is called.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * Description: 远程控制功能选择菜单适配器
 * 直接配合RecyclerView使用
 */
public class RemoteControlQualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType; TYPE_FOOTER is used only while a footer view
     * is set.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    private final List<FunctionItem> mFunctionItemList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Stored only to be returned by getAdapterType; nothing in this class branches on it.
     */
    private final int mAdapterType;


    /**
     * One shared click handler for all six mode buttons; it tells them apart by view id.
     */
    private final EventListener mEventListener = new EventListener();
    /**
     * Seeded by setFooterView and updated by changeMode and refreshFooterView. modeSelector
     * compares against it, so clicking the mode already in use does nothing.
     */
    private int mCurrentDesktopMode;
    private View mFooterView;
    /**
     * Whether the fps tip may be shown in the new-style panel; set only by setFooterView.
     */
    private boolean isShowGameTips;

    private final RemoteDesktopJni mDesktopJni;

    public RemoteControlQualityAdapter(Context context, RemoteDesktopJni desktopJni, int adapterType, List<FunctionItem> functionItems) {
        mContext = context;
        mDesktopJni = desktopJni;
        mAdapterType = adapterType;
        mFunctionItemList = functionItems;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * These footer view references stay null until the footer is first bound, which is why
     * changeMode and changeModeView check them before use. Every footer bind overwrites them.
     */
    private View oldModeChange;
    private View newModeChange;
    private TextView fastMode;
    private TextView smoothMode;
    private TextView equilibriumMode;
    private TextView officeMode;
    private TextView gameMode;
    private TextView highDefinitionMode;
    private View fpsView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Without this lookup the grid's default span size of 1 would put the footer in a
            // single cell beside the last items.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是Footer的话，就占据包裹它的RecyclerView的整行
                    return getItemViewType(position) == TYPE_FOOTER ? gridLayoutManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // A footer view type with no footer view set falls through to a normal row.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            viewHolder = new FooterViewHolder(mContext, mFooterView);
        } else {
            // attachToRoot is false so RecyclerView adds the row itself, while parent still
            // supplies the layout params.
            viewHolder = new NormalViewHolder(mContext, mLayoutInflater.inflate(R.layout.function_menu_item_view, parent, false));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Positions below the list size map straight to items; the footer position never
            // reaches here because its holder is a FooterViewHolder.
            FunctionItem functionItem = mFunctionItemList.get(position);
            if (functionItem != null) {
                // isChangeStatus chooses between the item's selected and normal resources, for
                // both the image and the text.
                viewHolder.setImageResource(R.id.function_item_record_img, functionItem.isChangeStatus() ?
                        functionItem.getSelectedImgRes() : functionItem.getImgId());
                viewHolder.setText(R.id.function_item_text, mContext.getResources().getText(
                        functionItem.isChangeStatus() ? functionItem.getSelectedTextRes() : functionItem.getTextId()));
                viewHolder.setOnClickListener(R.id.content_view, view -> {
                    if (mOnFunctionMenuClickListener != null) {
                        // getAdapterPosition is read at click time, so the reported index follows
                        // later inserts or removals rather than the position bound here.
                        mOnFunctionMenuClickListener.onMenuItemClick(view, functionItem, viewHolder.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        } else if (holder instanceof FooterViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            oldModeChange = viewHolder.getView(R.id.old_style_mode);
            newModeChange = viewHolder.getView(R.id.new_style_mode);

            fastMode = viewHolder.getView(R.id.speed_mode);
            smoothMode = viewHolder.getView(R.id.smooth_mode);
            equilibriumMode = viewHolder.getView(R.id.equilibrium_mode);
            officeMode = viewHolder.getView(R.id.work_mode);
            gameMode = viewHolder.getView(R.id.ent_mode);
            highDefinitionMode = viewHolder.getView(R.id.hd_mode);
            fpsView = viewHolder.getView(R.id.fps_tips);

            // The panel layout is applied first, then the selected state from mCurrentDesktopMode,
            // so a rebound footer shows the last known mode.
            changeModeView();
            changeMode(mCurrentDesktopMode);

            fastMode.setOnClickListener(mEventListener);
            smoothMode.setOnClickListener(mEventListener);
            equilibriumMode.setOnClickListener(mEventListener);
            officeMode.setOnClickListener(mEventListener);
            gameMode.setOnClickListener(mEventListener);
            highDefinitionMode.setOnClickListener(mEventListener);
        }
    }


    private void changeModeView() {
        // A null RemoteDesktopJni is treated like one that supports VPX and shows the new-style
        // panel. Otherwise the old-style panel replaces it and the fps tip becomes INVISIBLE,
        // keeping its space.
        if (mDesktopJni == null || mDesktopJni.isSupportVpx()) {
            if (oldModeChange != null) {
                oldModeChange.setVisibility(View.GONE);
            }

            if (newModeChange != null) {
                // When isShowGameTips is false the tip keeps whatever visibility the layout gave
                // it.
                if (fpsView != null && isShowGameTips) {
                    fpsView.setVisibility(View.VISIBLE);
                }
                newModeChange.setBackgroundResource(R.drawable.icon_bg_change_mode);
                newModeChange.setVisibility(View.VISIBLE);

                if (mDesktopJni != null && mDesktopJni.useLimitMode()) {

                    // Hidden, not removed, when the JNI reports limit mode; its click handler
                    // stays attached, but a GONE button cannot be tapped.
                    equilibriumMode.setVisibility(View.GONE);
                }

                if (mDesktopJni != null && !mDesktopJni.isSupportNewHDMode()) {
                    // 不支持新高清模式时隐藏极速模式
                    fastMode.setVisibility(View.GONE);
                    // With the fast button gone, the fps tip is repositioned using margins
                    // converted from dp to pixels for this context.
                    if (fpsView != null) {
                        UIUtils.setRelativeViewMargin(fpsView, DisplayUtils.dp2px(186, mContext),
                                DisplayUtils.dp2px(2, mContext), 0, 0);
                    }
                }
            }
        } else {
            if (fpsView != null) {
                fpsView.setVisibility(View.INVISIBLE);
            }
            if (oldModeChange != null) {
                oldModeChange.setVisibility(View.VISIBLE);
            }
            if (newModeChange != null) {
                newModeChange.setVisibility(View.GONE);
            }
        }
    }

    // 模式值：10 极速，11 流畅，12 平衡，13 高清，14 工作，15 娱乐
    public void changeMode(int desktopMode) {
        // Exactly one button ends up selected when desktopMode is one of the listed values, and
        // any other value clears all six. Example: 13 selects only highDefinitionMode. The null
        // checks let this run before the footer is bound, in which case only mCurrentDesktopMode
        // is stored.
        if (fastMode != null) {
            fastMode.setSelected(desktopMode == 10);
        }

        if (smoothMode != null) {
            smoothMode.setSelected(desktopMode == 11);
        }

        if (equilibriumMode != null) {
            equilibriumMode.setSelected(desktopMode == 12);
        }

        if (officeMode != null) {
            officeMode.setSelected(desktopMode == 14);
        }

        if (gameMode != null) {
            gameMode.setSelected(desktopMode == 15);
        }

        if (highDefinitionMode != null) {
            highDefinitionMode.setSelected(desktopMode == 13);
        }
        mCurrentDesktopMode = desktopMode;
    }

    /**
     * Only forwards a different mode to the listener. It changes neither mCurrentDesktopMode nor
     * the selected buttons, so the highlight stays put until the owner calls refreshFooterView or
     * changeMode.
     */
    private void modeSelector(int desktopMode) {
        if (mCurrentDesktopMode != desktopMode) {
            if (mOnFunctionMenuClickListener != null) {
                mOnFunctionMenuClickListener.onChangeMode(desktopMode);
            }
        }
    }

    /**
     * 需要判断非footer才返回普通的item类型，否则返回footer类型
     */
    @Override
    public int getItemViewType(int position) {
        // Example: three items and a footer give a count of four, so position 3 is TYPE_FOOTER and
        // positions 0 to 2 are TYPE_NORMAL.
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The footer adds one position after all function items.
        return mFooterView == null ? mFunctionItemList.size() : mFunctionItemList.size() + 1;
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * The fields are set before notifyItemInserted. The new position, equal to the list size, then
     * already reports TYPE_FOOTER and binds with the given mode and tip flag.
     */
    public void setFooterView(View footerView, int desktopMode, boolean isShowGameTips) {
        this.isShowGameTips = isShowGameTips;
        this.mCurrentDesktopMode = desktopMode;
        this.mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Updates the footer's highlighted button without a rebind. If the footer has not been bound
     * yet, only the stored mode changes, and it is applied at the next bind.
     */
    public void refreshFooterView(int desktopMode) {
        this.mCurrentDesktopMode = desktopMode;
        changeMode(desktopMode);
    }

    public void removeFooterView() {
        this.mFooterView = null;
        // After nulling, getItemCount() equals the list size, which is the footer's old position.
        // Example: with five items, position 5 is removed.
        notifyItemRemoved(getItemCount());
    }

    /**
     * Separate holder classes let onBindViewHolder tell rows from the footer with instanceof.
     */
    private static class NormalViewHolder extends ViewHolder {

        NormalViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class FooterViewHolder extends ViewHolder {

        FooterViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    public int getAdapterType() {
        return mAdapterType;
    }

    /**
     * Returns the list passed to the constructor itself, so changes made through it need a notify
     * call to show.
     */
    public List<FunctionItem> getDatas() {
        return mFunctionItemList;
    }

    private OnFunctionMenuClickListener mOnFunctionMenuClickListener;

    public void setOnFunctionMenuClickListener(OnFunctionMenuClickListener onFunctionMenuClickListener) {
        mOnFunctionMenuClickListener = onFunctionMenuClickListener;
    }

    public interface OnFunctionMenuClickListener {
        void onMenuItemClick(View view, FunctionItem functionItem, int position);

        void onChangeMode(int desktopMode);
    }


    /**
     * Each branch maps a button id to its mode value and sends a statistic event. The balance and
     * HD buttons first check the JNI and show a toast when the mode is unsupported.
     */
    private class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.speed_mode) {
                modeSelector(10);
                StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "极速模式");

            } else if (id == R.id.smooth_mode) {
                modeSelector(11);
                StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "游戏模式");

            } else if (id == R.id.equilibrium_mode) {
                if (mDesktopJni != null && mDesktopJni.isSupportNewBalanceMode()) {
                    modeSelector(12);
                    StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "办公模式");

                } else {
                    ToastUtils.showSingleToast(R.string.un_support_new_balance_mode, mContext);
                }
            } else if (id == R.id.work_mode) {
                modeSelector(14);
                StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "工作模式");

            } else if (id == R.id.ent_mode) {
                modeSelector(15);
                StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "娱乐模式");

            } else if (id == R.id.hd_mode) {
                // With a null RemoteDesktopJni neither a toast nor a mode change happens, yet the
                // statistic below is still sent.
                if (mDesktopJni != null) {
                    if (!mDesktopJni.isSupportNewHDMode()) {
                        ToastUtils.showSingleToast(R.string.un_support_new_hd_mode, mContext);
                    } else {
                        modeSelector(13);
                    }
                }
                StatisticUtil.sendSensorEvent("远程桌面_桌面模式", "高清模式");

            }
            // Click tracking runs for every click, whichever branch was taken.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
