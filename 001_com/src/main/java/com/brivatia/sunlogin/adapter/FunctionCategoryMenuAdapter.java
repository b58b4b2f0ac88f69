/*
 * Lays out function menus as a RecyclerView in which each row holds a nested RecyclerView of
 * FunctionItem entries. Menu types 1 and 3 get a five-column icon grid
 * (FunctionNormalMenuAdapter), and all other types get a horizontal pure-text list
 * (FunctionPureTextMenuAdapter). A nested list is built when its holder has no adapter yet, or has
 * one for a different menu type; every other bind only refreshes the existing child adapter. The
 * three refresh methods store a target item type, a key and a refresh mode in fields and then
 * rebind every row. The bind methods read those fields to choose between refreshing the whole
 * child list, one item found by key, or the last clicked position. Child adapters report clicks to
 * this adapter, which records the item and its position before passing the click on to the
 * OnCategoryItemClickListener.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.recylerview.decoration.GridMenuItemDecoration;
import com.brivatia.sunlogin.recylerview.decoration.HorizontalSpacesDecoration;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 功能分类Title数据适配器
 */
public class FunctionCategoryMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FunctionNormalMenuAdapter.OnNormalMenuItemClickListener,
        FunctionPureTextMenuAdapter.OnPureTextMenuItemClickListener
{
    /**
     * Width in dp passed to the grid decoration, in horizontal mode only.
     */
    public static final int HORIZONTAL_REMOTE_CATEGORY_MENU_WIDTH = 318;
    private static final int SINGLE_MENU_WIDTH = 62;
    /**
     * Gap used in place of the computed pure-text spacing when that spacing is zero or negative.
     */
    private static final int MIN_SPACE = 50;

    /**
     * Spacing values in dp. They are turned into pixels with DisplayUtils.dp2px before use.
     */
    public static final int FIFTEEN_SPACING = 15;
    public static final int TWENTY_SPACING = 20;
    public static final int VERTICAL_SPACING = 22;
    /**
     * View types: the icon grid for menu types 1 and 3, the pure-text list for every other type.
     */
    private static final int ITEM_TYPE_TEXT_ICON = 0;
    private static final int ITEM_TYPE_PURE_TEXT = 1;


    private final List<FunctionMenu> mFunctionMenu;
    private final LayoutInflater mLayoutInflater;
    private final boolean mIsHorizontal;
    private final Context mContext;
    private OnCategoryItemClickListener mOnCategoryItemClickListener;
    /**
     * The refresh request state below is set by the refresh methods and read during the bind pass
     * that follows. It stays in place until the next refresh call overwrites it.
     */
    private boolean mIsAllRefresh;
    private boolean mIsSpecificRefresh;
    private int mFunctionItemType;
    private int mFunctionItemKey;

    public FunctionCategoryMenuAdapter(Context context, List<FunctionMenu> functionMenus,boolean isHorizontal){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFunctionMenu = functionMenus;
        mIsHorizontal = isHorizontal;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends on both the view type and the orientation, so there are four possible
        // layouts.
        if (ITEM_TYPE_TEXT_ICON == viewType){
            return new TextIconViewHolder(mContext,mLayoutInflater.inflate(mIsHorizontal?R.layout.function_horizontal_menu_list_view
                    :R.layout.function_vertical_menu_list_view,parent,false));
        }else{
            return new PureTextViewHolder(mContext,mLayoutInflater.inflate(mIsHorizontal?R.layout.function_horizontal_pure_text_menu_list_view
                    :R.layout.function_vertical_pure_text_menu_list_view,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FunctionMenu functionMenu = mFunctionMenu.get(position);
        if (holder instanceof TextIconViewHolder){
            TextIconViewHolder textIconViewHolder = (TextIconViewHolder)holder;
            setTextIconData(textIconViewHolder,functionMenu);
        }else if (holder instanceof PureTextViewHolder){
            PureTextViewHolder pureTextViewHolder = (PureTextViewHolder)holder;
            setPureTextData(pureTextViewHolder,functionMenu);
        }
    }

    /**
     * The nested list is built on the first bind, while it has no adapter, or when the holder is
     * rebound to a menu of another type. Other binds only refresh the child adapter, and old item
     * decorations are removed before a rebuild, so they are not stacked up again on rebind.
     */
    private void setTextIconData(ViewHolder holder, FunctionMenu functionMenu) {
        RecyclerView rvFunction = (RecyclerView) holder.getView(R.id.rv_function);
        // The menu type is kept as the nested list's tag and read back below as menuType.
        rvFunction.setTag(functionMenu.getMenuType());
        RecyclerView.Adapter currentAdapter = rvFunction.getAdapter();
        if (currentAdapter == null || (currentAdapter instanceof FunctionNormalMenuAdapter
                && ((FunctionNormalMenuAdapter) currentAdapter).getAdapterType() != functionMenu.getMenuType())){
            if (1 == functionMenu.getMenuType()){
                //该类型不显示分类标题
                holder.setVisible(R.id.tv_function_title,false);
            }else{
                holder.setVisible(R.id.tv_function_title,true);
                holder.setText(R.id.tv_function_title,functionMenu.getTypeTitle());
            }
            if (3 == functionMenu.getMenuType()){
                //该类型显示远程协助帮助入口
                holder.setVisible(R.id.tv_remote_help,true);
                holder.setOnClickListener(R.id.tv_remote_help,v->{
                    if (mOnCategoryItemClickListener != null){
                        mOnCategoryItemClickListener.onClickRemoteHelp();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }else{
                holder.setVisible(R.id.tv_remote_help,false);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(mContext,5);
            rvFunction.setLayoutManager(layoutManager);

            int menuType = (int)rvFunction.getTag();
            // In horizontal mode the decoration gets 318dp, plus an extra 20dp for menu type 1
            // only; vertical mode passes 0 for both. Column spacing is 20dp when horizontal and
            // 15dp when vertical, and row spacing is 22dp.
            GridMenuItemDecoration itemDecoration = new GridMenuItemDecoration(mContext,
                    //水平模式要多两个配置
                    mIsHorizontal? DisplayUtils.dp2px(HORIZONTAL_REMOTE_CATEGORY_MENU_WIDTH,mContext):0,
                    (mIsHorizontal && 1 == menuType)? DisplayUtils.dp2px(TWENTY_SPACING,mContext):0,
                    DisplayUtils.dp2px(mIsHorizontal?TWENTY_SPACING:FIFTEEN_SPACING,mContext),
                    DisplayUtils.dp2px(VERTICAL_SPACING,mContext),
                    mIsHorizontal);
            while (rvFunction.getItemDecorationCount() > 0){
                rvFunction.removeItemDecorationAt(0);
            }
            rvFunction.addItemDecoration(itemDecoration);
            FunctionNormalMenuAdapter adapter = new FunctionNormalMenuAdapter(mContext,
                    R.layout.function_menu_item_view,
                    functionMenu.getMenuType(),
                    functionMenu.getFunctionItems());
            adapter.setOnNormalMenuClickListener(this);
            rvFunction.setAdapter(adapter);
        }else{
            // Types 2 and 4 are shown as pure-text lists, so a refresh aimed at either of them
            // skips the icon grids.
            if (2 == mFunctionItemType
                    || 4 == mFunctionItemType){
                return;
            }
            RecyclerView.Adapter normalAdapterT = rvFunction.getAdapter();
            if (normalAdapterT instanceof FunctionNormalMenuAdapter){//普通Adapter
                FunctionNormalMenuAdapter normalAdapter = (FunctionNormalMenuAdapter)normalAdapterT;
                if (normalAdapter != null){
                    // The modes are checked in order: a full refresh wins, then a refresh by key.
                    // Otherwise only the last clicked position is redrawn, and only when its item
                    // type matches this grid's menu type.
                    if (mIsAllRefresh){//刷新整个列表
                        normalAdapter.notifyDataSetChanged();
                    }else if (mIsSpecificRefresh){//刷新指定一项
                        // Only the child list whose menu type equals the requested type searches
                        // for the key. For example, refreshSpecificFunctionItem(3, k) redraws the
                        // item with key k in the type-3 grid. A key that is not found gives -1,
                        // and nothing is redrawn.
                        if (normalAdapter.getAdapterType() == mFunctionItemType && normalAdapter.getDatas() != null){
                            int position = getItemPosition(normalAdapter.getDatas(),mFunctionItemKey);
                            if (position >= 0){
                                normalAdapter.notifyItemChanged(position);
                            }
                        }
                    }else{//刷新点击项单项UI更新
                        // Uses the item and position recorded by the latest click. Before any
                        // click mFunctionItem is null, so nothing is redrawn.
                        if (mFunctionItem != null && normalAdapter.getAdapterType() == mFunctionItem.getItemType()){
                            normalAdapter.notifyItemChanged(mCurrentItemPos);
                        }
                    }
                }
            }
        }
    }

    private void setPureTextData(ViewHolder holder, FunctionMenu functionMenu) {
        RecyclerView rvFunction = (RecyclerView) holder.getView(R.id.rv_function);
        rvFunction.setTag(functionMenu.getMenuType());
        RecyclerView.Adapter currentAdapter = rvFunction.getAdapter();
        if (currentAdapter == null || (currentAdapter instanceof FunctionPureTextMenuAdapter
                && ((FunctionPureTextMenuAdapter) currentAdapter).getAdapterType() != functionMenu.getMenuType())){
            ((TextView)holder.getView(R.id.tv_function_title)).setText(functionMenu.getTypeTitle());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            rvFunction.setLayoutManager(layoutManager);

            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int menuType = (int)rvFunction.getTag();
            // Vertical mode splits the screen width left over after 310dp into three gaps, and
            // horizontal mode uses a fixed 16dp. For example, a 1080px screen where 310dp is 930px
            // gets (1080 - 930) / 3 = 50px.
            int space = mIsHorizontal?DisplayUtils.dp2px(16,mContext):(screenWidth - DisplayUtils.dp2px(310,mContext))/3;
            while (rvFunction.getItemDecorationCount() > 0){
                rvFunction.removeItemDecorationAt(0);
            }
            // MIN_SPACE is used when the screen is 310dp wide or narrower, which makes the
            // computed gap zero or negative.
            rvFunction.addItemDecoration(new HorizontalSpacesDecoration(space > 0 ? space:MIN_SPACE));
            FunctionPureTextMenuAdapter adapter = new FunctionPureTextMenuAdapter(mContext,
                    R.layout.function_pure_text_menu_item_view,
                    functionMenu.getMenuType(),
                    functionMenu.getFunctionItems());
            adapter.setOnPureTextMenuClickListener(this);
            rvFunction.setAdapter(adapter);

            // Menu type 4 gets a 12dp bottom margin. The new params replace the content view's
            // existing layout params, which other types restore.
            RelativeLayout contentView = (RelativeLayout) holder.getView(R.id.content_view);
            PureTextViewHolder pureTextHolder = (PureTextViewHolder) holder;
            if (4 != menuType && pureTextHolder.mContentParams != null){
                contentView.setLayoutParams(pureTextHolder.mContentParams);
            }
            if (4 == menuType){
                // The original params are saved only once, so repeated type-4 builds do not
                // overwrite them with the 12dp-margin params.
                if (pureTextHolder.mContentParams == null){
                    pureTextHolder.mContentParams = contentView.getLayoutParams();
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.
                        LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,0,0,DisplayUtils.dp2px(12,mContext));
                contentView.setLayoutParams(lp);
            }
        }else{
            // Types 1 and 3 are shown as icon grids, so a refresh aimed at either of them skips
            // the pure-text lists.
            if (1 == mFunctionItemType
                || 3 == mFunctionItemType ){
                return;
            }
            RecyclerView.Adapter pureTextAdapterT = rvFunction.getAdapter();
            if (pureTextAdapterT instanceof FunctionPureTextMenuAdapter){//纯文本Adapter
                FunctionPureTextMenuAdapter pureTextAdapter = (FunctionPureTextMenuAdapter)pureTextAdapterT;
                if (pureTextAdapter != null){
                    if (mIsAllRefresh){//刷新整个列表
                        pureTextAdapter.notifyDataSetChanged();
                    }else if (mIsSpecificRefresh){//刷新指定一项
                        if (pureTextAdapter.getAdapterType() == mFunctionItemType && pureTextAdapter.getDatas() != null){
                            int position = getItemPosition(pureTextAdapter.getDatas(),mFunctionItemKey);
                            if (position >= 0){
                                pureTextAdapter.notifyItemChanged(position);
                            }
                        }
                    }else{//刷新点击项单项UI更新
                        if (mFunctionItem != null && pureTextAdapter.getAdapterType() == mFunctionItem.getItemType()){
                            pureTextAdapter.notifyItemChanged(mCurrentItemPos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search by key. It returns the index of the first match, or -1 for a null or empty
     * list or when no item matches.
     */
    private int getItemPosition(List<FunctionItem> datas,int itemKey){
        int position = -1;
        if (datas != null && datas.size() > 0){
            for (int i = 0;i < datas.size();i++){
                FunctionItem item = datas.get(i);
                if (item != null && item.getKey() == itemKey){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 刷新所有的子类列表项
     */
    public void refreshFunctionItemSetChanged(int functionItemType){
        // The full-refresh branch ignores the type itself; the type only drives the early return
        // that skips lists of the other kind. For example, type 2 leaves the icon grids
        // unrefreshed.
        mFunctionItemType = functionItemType;
        mIsAllRefresh = true;
        mIsSpecificRefresh = false;
        notifyDataSetChanged();
    }

    public void refreshSpecificFunctionItem(int functionItemType,int functionItemKey){
        mFunctionItemType = functionItemType;
        mFunctionItemKey = functionItemKey;
        mIsAllRefresh = false;
        mIsSpecificRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Clears both modes, so the next bind redraws only the last clicked item.
     */
    public void refreshNormalData(int functionItemType){
        mFunctionItemType = functionItemType;
        mIsAllRefresh = false;
        mIsSpecificRefresh = false;
        notifyDataSetChanged();
    }

    private FunctionItem mFunctionItem;
    private int mCurrentItemPos;

    @Override
    public void onNormalMenuItemClick(View view, FunctionItem item,int currentItemPos) {
        // Stored so that a later refreshNormalData can redraw just this cell.
        mFunctionItem = item;
        mCurrentItemPos = currentItemPos;
        if (mOnCategoryItemClickListener != null){
            mOnCategoryItemClickListener.onCategoryItemClick(view,item);
        }
    }

    @Override
    public void onPureTextMenuItemClick(View view, FunctionItem item,int currentItemPos) {
        mFunctionItem = item;
        mCurrentItemPos = currentItemPos;
        if (mOnCategoryItemClickListener != null){
            mOnCategoryItemClickListener.onCategoryItemClick(view,item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_TYPE_TEXT_ICON;
        // Only menu types 1 and 3 get the icon grid; any other value, including an unknown one,
        // falls back to pure text.
        if (1 != mFunctionMenu.get(position).getMenuType()
                && 3 != mFunctionMenu.get(position).getMenuType()){
            viewType = ITEM_TYPE_PURE_TEXT;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mFunctionMenu != null ? mFunctionMenu.size():0;
    }

    public void setOnCategoryMenuClickListener(OnCategoryItemClickListener listener){
        mOnCategoryItemClickListener = listener;
    }

    private static class TextIconViewHolder extends ViewHolder{

        TextIconViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class PureTextViewHolder extends ViewHolder{
        /**
         * The content view's original layout params, captured on the first type-4 build so that a
         * later build for another type can restore them.
         */
        ViewGroup.LayoutParams mContentParams;

        PureTextViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Receives item clicks from either kind of child list, plus clicks on the help entry, which is
     * shown only for menu type 3.
     */
    public interface OnCategoryItemClickListener{
        void onCategoryItemClick(View view, FunctionItem item);
        void onClickRemoteHelp();
    }
}
