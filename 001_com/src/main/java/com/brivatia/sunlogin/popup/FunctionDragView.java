/*
 * Shows a slide-in panel of function tiles over a given root view: a horizontal grid docked on the
 * right in landscape, or a vertical grid docked at the bottom otherwise, with tiles that can be
 * reordered by dragging. The constructor inflates both layouts, and relayout picks one, adds it to
 * rootView hidden and prepares the grid manager and spacing. setData then builds FunctionDragBean
 * rows and binds a FunctionDragAdapter with a fresh ItemTouchHelper. Adapter clicks are remembered
 * and forwarded to OnItemClickListener, and the adapter's edit-mode callback swaps the exit-editor
 * label with the close icon. Closing outside edit mode hides the panel and stores the adapter's
 * source keys in shared preferences under functionKey.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionDragAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.FunctionDragBean;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.helper.ItemHelperCallBack;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.recylerview.decoration.EvenItemDecoration;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FunctionDragView implements View.OnClickListener, FunctionDragAdapter.OnFunctionItemClickListener, FunctionDragAdapter.OnDragModelListener {
    /**
     * mView is whichever inflated layout is current; orientationView is the landscape layout and
     * verticalView the portrait one, and both are kept so switching orientation reuses them.
     */
    private View mView, orientationView, verticalView;
    private Context mContext;
    /**
     * Mirrors the adapter's drag-edit mode and decides whether a close click ends editing or
     * dismisses the panel.
     */
    private boolean isEditorModel;
    private OnItemClickListener mListener;
    private FunctionDragAdapter mFunctionAdapter;
    private OnDragViewDismissListener monDragViewDismissListener;
    private String functionKey;
    /**
     * One recycler per layout; getRecyclerView picks the one matching isHorizontal.
     */
    private RecyclerView mHorizontalRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Rows in landscape, columns in portrait, because the grid orientation flips with the layout.
     */
    private static final int SPAN_COUNT = 4;
    private DesktopFunction.Orientation mOrientation;
    private boolean isHorizontal;
    private GridLayoutManager manager;
    private TextView exit_editor;
    private RemoteDesktopJni desktopJni;
    /**
     * realData is the list turned into tiles; sourceData is handed to the adapter, and the
     * adapter's copy is what gets saved and returned.
     */
    private List<FunctionItem> realData;
    private List<FunctionDragBean> functionData;
    private ArrayList<FunctionItem> sourceData;
    private ViewGroup rootView;
    /**
     * position and functionDragBean hold the last clicked tile, which notifyItemPosition() toggles
     * later.
     */
    private int position;
    private ImageView closeImage;
    private FunctionDragBean functionDragBean;
    /**
     * Kept so the next initData can detach it before a new helper is attached.
     */
    private ItemTouchHelper attachedTouchHelper;

    public FunctionDragView(Context context, String functionKey, ViewGroup rootView, DesktopFunction.Orientation orientation, RemoteDesktopJni desktopJni) {
        this.mOrientation = DesktopFunction.Orientation.HORIZONTAL;
        this.mContext = context;
        this.functionKey = functionKey;
        this.mOrientation = orientation;
        this.rootView = rootView;
        this.desktopJni = desktopJni;
        // After initView the chosen layout is already a hidden child of rootView.
        initView();
    }

    public FunctionDragView(Context context, String functionKey, ViewGroup rootView, RemoteDesktopJni desktopJni) {
        this(context, functionKey, rootView, DesktopFunction.Orientation.HORIZONTAL, desktopJni);
    }

    public void setOnDismissListener(OnDragViewDismissListener listener) {
        monDragViewDismissListener = listener;
    }

    /**
     * Both lists are needed before the recycler gets an adapter; the notify methods do nothing
     * before this runs.
     */
    public void setData(ArrayList<FunctionItem> sourceData, List<FunctionItem> initData) {
        this.sourceData = sourceData;
        realData = initData;
        initData();
    }

    /**
     * relayout binds no adapter, so the newly chosen recycler shows items once setData runs again.
     */
    public void setOrientation(DesktopFunction.Orientation orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            relayout();
        }
    }

    private void relayout() {
        isHorizontal = mOrientation == DesktopFunction.Orientation.HORIZONTAL;
        if (isHorizontal) {
            if (orientationView == null) {
                orientationView = LayoutInflater.from(mContext).inflate(R.layout.function_drag_popup, null);
            }

            mView = orientationView;
            mHorizontalRecyclerView = mView.findViewById(R.id.recyclerView);

        } else {
            if (verticalView == null) {
                verticalView = LayoutInflater.from(mContext).inflate(R.layout.function_portrait_drag_popup, null);
            }
            mView = verticalView;
            mRecyclerView = mView.findViewById(R.id.recyclerView);
        }

        mView.findViewById(R.id.close_view).setOnClickListener(this);

        exit_editor = mView.findViewById(R.id.exit_editor);
        closeImage = mView.findViewById(R.id.close);
        // Edit mode shows the exit-editor label in place of the close icon; this keeps that state
        // across orientation changes.
        exit_editor.setVisibility(isEditorModel ? View.VISIBLE : View.GONE);
        closeImage.setVisibility(isEditorModel ? View.GONE : View.VISIBLE);

        // Landscape wraps its width and fills the height, docked right; portrait fills the width
        // and wraps its height, docked at the bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(isHorizontal ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                isHorizontal ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = isHorizontal ? Gravity.RIGHT : Gravity.BOTTOM;
        // Added hidden; show makes it visible.
        mView.setVisibility(View.GONE);
        // Removing both layouts first leaves only the chosen one in rootView.
        rootView.removeView(orientationView);
        rootView.removeView(verticalView);
        rootView.addView(mView, layoutParams);


        // A new manager for the current orientation; initData attaches it to the recycler.
        manager = new GridLayoutManager(mContext, SPAN_COUNT);
        manager.setOrientation(isHorizontal ? GridLayoutManager.HORIZONTAL : GridLayoutManager.VERTICAL);
        // Splits the screen length along the grid into four 62dp tiles and five equal gaps.
        // Example: 1080px at a density where 62dp is 186px gives (1080 - 744) / 5 = 67px; a
        // negative result is clamped to 0.
        int height = isHorizontal ? DisplayUtils.getScreenHeight(mContext) : DisplayUtils.getScreenWidth(mContext);
        int value = (height - DisplayUtils.dp2px(62, mContext) * 4) / 5;
        EvenItemDecoration evenItemDecoration = new EvenItemDecoration(value >= 0 ? value : 0);
        // Adding only while the recycler has no decoration keeps repeated relayouts from stacking
        // spacing.
        if (getRecyclerView().getItemDecorationCount() == 0) {
            getRecyclerView().addItemDecoration(evenItemDecoration);
        }
    }


    private void initView() {
        orientationView = LayoutInflater.from(mContext).inflate(R.layout.function_drag_popup, null);
        verticalView = LayoutInflater.from(mContext).inflate(R.layout.function_portrait_drag_popup, null);
        relayout();
    }

    /**
     * Keys 10 and 11 use the close layout and are counted into divider, which goes to the adapter.
     * For key 25, when a desktopJni exists and resetBlackScreenStatus returns true, the tile
     * status is refreshed from currentBlackScreen.
     */
    private void initData() {
        int divider = 0;
        List<FunctionDragBean> configList = new ArrayList<>();
        for (FunctionItem function : realData) {
            if (function.getKey() == 10 || function.getKey() == 11) {
                divider++;
                configList.add(new FunctionDragBean(true, function, R.layout.function_item_normal_close, 1));
                continue;
            }
            if (function.getKey() == 25 && desktopJni != null) {
                if (desktopJni.resetBlackScreenStatus()) {
                    function.setChangeStatus(desktopJni.currentBlackScreen());
                }
            }
            configList.add(new FunctionDragBean(true, function, R.layout.function_item_normal, 1));

        }
        // The same list object is kept across calls and refilled in place.
        if (functionData == null) {
            functionData = new ArrayList<>();
        }
        functionData.clear();
        functionData.addAll(configList);
        ItemHelperCallBack callBack = new ItemHelperCallBack();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callBack);
        // Detaching the previous helper leaves only one drag helper on the recycler.
        if (attachedTouchHelper != null) {
            attachedTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
        attachedTouchHelper = itemTouchHelper;
        if (mFunctionAdapter == null) {
            mFunctionAdapter = new FunctionDragAdapter(mContext);
        }
        // The adapter also gets the drag helper and the last clicked bean.
        mFunctionAdapter.setData(functionData, sourceData, itemTouchHelper, divider, functionDragBean);
        callBack.setAdapter(mFunctionAdapter);
        getRecyclerView().setLayoutManager(manager);
        mFunctionAdapter.setOnFunctionItemClickListener(this);
        mFunctionAdapter.setOnDragModelListener(this);
        getRecyclerView().setAdapter(mFunctionAdapter);
    }

    private RecyclerView getRecyclerView() {
        return isHorizontal ? mHorizontalRecyclerView : mRecyclerView;
    }

    /**
     * Landscape slides in from the right; portrait uses the slide-in-from-bottom animation.
     */
    public void show() {
        boolean model = mOrientation == DesktopFunction.Orientation.HORIZONTAL;
        mView.setVisibility(View.VISIBLE);
        mView.setAnimation(model ? AnimationUtils.makeInAnimation(mContext, false) : makeAnimation(mContext, true));
    }

    @Override
    public void onClick(View v) {
        // Outside edit mode a close click hides the panel and saves the order; in edit mode it
        // only leaves editing and the panel stays open.
        if (v.getId() == R.id.close_view) {
            if (!isEditorModel) {
                dismiss();
                saveSourceData();
            } else {
                mFunctionAdapter.cancelDragModel();
            }
        }
        // Reports the click to analytics auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * up selects the slide-in-from-bottom animation, otherwise slide-out-to-bottom; the start time
     * is set to now so it runs as soon as it is set on the view.
     */
    private static Animation makeAnimation(Context context, boolean up) {
        Animation animation = up ? AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom) : AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    protected boolean isShowing() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * The dismiss listener is told only when the panel was visible, but drag mode is cancelled in
     * every case.
     */
    protected void dismiss() {
        if (isShowing()) {
            boolean model = mOrientation == DesktopFunction.Orientation.HORIZONTAL;
            mView.setVisibility(View.GONE);
            mView.setAnimation(model ? AnimationUtils.makeOutAnimation(mContext, true) : makeAnimation(mContext, false));
            if (null != monDragViewDismissListener) {
                monDragViewDismissListener.onDragViewDismiss();
            }
        }
        if (mFunctionAdapter != null) {
            mFunctionAdapter.cancelDragModel();
        }
    }

    /**
     * Null until setData has created the adapter.
     */
    public ArrayList<FunctionItem> getSourceData() {
        if (mFunctionAdapter != null) {
            return mFunctionAdapter.getSourceData();
        }
        return null;
    }

    /**
     * Only the keys are stored, in the adapter's current order; a null source list stores an empty
     * list.
     */
    private void saveSourceData() {
        ArrayList<Integer> keyList = new ArrayList<>();
        if (mFunctionAdapter.getSourceData() != null) {
            for (FunctionItem function : mFunctionAdapter.getSourceData()) {
                int configItem = function.getKey();
                keyList.add(configItem);
            }
        }
        SPUtils.putObject(functionKey, keyList, mContext);
    }

    @Override
    public void onItemClickListener(View view, FunctionDragBean functionDragBean, int position) {
        this.functionDragBean = functionDragBean;
        this.position = position;
        if (mListener != null) {
            mListener.onItemClickListener(view, functionDragBean, position);
        }
    }

    /**
     * Flips the change status of the last clicked tile and redraws it at the index recorded at the
     * click.
     */
    void notifyItemPosition() {
        if (mFunctionAdapter != null && functionDragBean != null) {
            if (position >= 0) {
                FunctionItem function = functionDragBean.getFunctionItem();
                function.setChangeStatus(!function.isChangeStatus());
                functionDragBean.setFunctionItem(function);
                functionData.set(position, functionDragBean);
                mFunctionAdapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Sets an explicit status on the tile with the given key; an unknown key returns without
     * change.
     */
    public void notifyItemPosition(int key, boolean isChange) {
        if (mFunctionAdapter != null) {
            int keyPosition = getItemPosition(key);
            if (keyPosition < 0)
                return;
            keyPosition = getItemPosition(key);
            FunctionDragBean functionDragBean = mFunctionAdapter.getFunctionDragBean(keyPosition);
            if (functionDragBean != null) {
                FunctionItem function = functionDragBean.getFunctionItem();
                function.setChangeStatus(isChange);
                functionDragBean.setFunctionItem(function);
                functionData.set(keyPosition, functionDragBean);
                mFunctionAdapter.notifyItemChanged(keyPosition);
            }
        }
    }

    /**
     * Linear search returning the first match, or -1 when nothing matches or before setData.
     */
    private int getItemPosition(int key) {
        if (functionData != null) {
            for (int i = 0; i < functionData.size(); i++) {
                if (functionData.get(i).getFunctionItem().getKey() == key) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, FunctionDragBean functionDragBean, int position);
    }

    /**
     * Called by the adapter whenever edit mode starts or ends.
     */
    @Override
    public void onDragChangeModel(boolean isEditorModel) {
        this.isEditorModel = isEditorModel;
        exit_editor.setVisibility(isEditorModel ? View.VISIBLE : View.GONE);
        closeImage.setVisibility(this.isEditorModel ? View.GONE : View.VISIBLE);
    }

    public interface OnDragViewDismissListener {
        void onDragViewDismiss();
    }
}
