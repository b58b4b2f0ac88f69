/*
 * Collects a name, a game category and a share flag in a full-screen dialog that the back key
 * cannot close, then hands them to an IDialogConfirm callback. The category is picked from a
 * drop-down list built from six string resources. The list position is kept in currentGameType and
 * translated through two lookup tables, so callers see a numbering that differs from the list
 * order in the first three entries. The close view cancels the dialog, while confirm only reports
 * the values and leaves closing to the caller.
 */
package com.brivatia.sunlogin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.util.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class GameEditorInputDialog extends BaseDialog implements View.OnClickListener {
    private IDialogConfirm mConfirmListener;
    private ProgressBar progressBar;
    private final View mView;
    private final TextView dialogTitle;
    private final EditText inputText;
    private final TextView game_pad_type_content;
    private final ImageButton choose_game_pad_type;
    private final CheckBox share_with_other;
    private ListView game_pad_type;
    private final ArrayList<String> mDatas;
    private View confirmView;
    /**
     * This order is the drop-down order: index i is the list position stored in currentGameType.
     */
    private final static int[] currentTypes = new int[]{
            R.string.game_pad_type_action,
            R.string.game_pad_type_shoot,
            R.string.game_pad_type_cosplay,
            R.string.game_pad_type_strategy,
            R.string.game_pad_type_car,
            R.string.game_pad_type_other
    };
    /**
     * Maps list position to the category value reported to the listener. Positions 0, 1 and 2
     * report 1, 2 and 0; positions 3 to 5 report themselves.
     */
    private static final SparseIntArray currentType4Action = new SparseIntArray() {{
        put(0, 1);
        put(1, 2);
        put(2, 0);
        put(3, 3);
        put(4, 4);
        put(5, 5);
    }};
    /**
     * Inverse of currentType4Action, used when a caller presets the category. For example, value 0
     * selects list position 2.
     */
    private static final SparseIntArray currentAction4Type = new SparseIntArray() {{
        put(1, 0);
        put(2, 1);
        put(0, 2);
        put(3, 3);
        put(4, 4);
        put(5, 5);
    }};
    /**
     * List position of the chosen category, kept within 0 to 5 so it always indexes mDatas.
     */
    private int currentGameType;

    public GameEditorInputDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.game_input_dialog, null);
        dialogTitle = mView.findViewById(R.id.dialog_title);
        inputText = mView.findViewById(R.id.dialog_input);
        progressBar = mView.findViewById(R.id.progress_loading_view);
        game_pad_type_content = mView.findViewById(R.id.game_pad_type_content);
        choose_game_pad_type = mView.findViewById(R.id.choose_game_pad_type);
        share_with_other = mView.findViewById(R.id.share_with_other);
        // The lambda reads game_pad_type at click time, after the assignment further down has run.
        // Each tap toggles the list between VISIBLE and INVISIBLE and flips the arrow icon to
        // match.
        choose_game_pad_type.setOnClickListener(view -> {
            if (game_pad_type.getVisibility() != View.VISIBLE) {
                choose_game_pad_type.setImageResource(R.drawable.game_pad_up);
                game_pad_type.setVisibility(View.VISIBLE);
            } else {
                choose_game_pad_type.setImageResource(R.drawable.game_pad_down);
                game_pad_type.setVisibility(View.INVISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        game_pad_type = mView.findViewById(R.id.game_pad_type);
        mDatas = new ArrayList<>();
        for (int currentType : currentTypes) {
            mDatas.add(getContext().getString(currentType));
        }
        // The default is list position 2, which currentType4Action reports as value 0.
        currentGameType = 2;
        game_pad_type_content.setText(mDatas.get(2));
        CommonAdapter<String> mAdapter = new CommonAdapter<String>(getContext(), mDatas, R.layout.game_pad_type_item) {
            @Override
            public void convert(ViewHolder holder, String entity) {
                holder.setText(R.id.game_pad_type, entity);
            }
        };
        // Picking a row stores its position, shows its text, and collapses the list the same way
        // the arrow does.
        game_pad_type.setOnItemClickListener((parent, view, position, id) -> {
            currentGameType = position;
            game_pad_type_content.setText(mDatas.get(position));
            choose_game_pad_type.setImageResource(R.drawable.game_pad_down);
            game_pad_type.setVisibility(View.INVISIBLE);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        game_pad_type.setAdapter(mAdapter);

        progressBar = mView.findViewById(R.id.progress_loading_view);
        confirmView = mView.findViewById(R.id.confirm);
        mView.findViewById(R.id.close).setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setLayoutParamsMatchParent();
    }

    /**
     * type is a reported category value, not a list position. SparseIntArray.get returns 0 for a
     * key that is not in the table, so an unknown value selects list position 0.
     */
    public void setCurrentGameType(int type) {
        currentGameType = currentAction4Type.get(type);
        game_pad_type_content.setText(mDatas.get(currentGameType));
    }


    public GameEditorInputDialog setTitle(String title) {
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
        return this;
    }

    /**
     * The text is trimmed, so a name of only spaces comes back empty; the result is never null.
     */
    public String getInputText() {
        if (inputText != null) {
            return inputText.getText().toString().trim();
        } else {
            return "";
        }
    }

    public GameEditorInputDialog setInputText(String s) {
        if (inputText != null) {
            inputText.setText(s);
            if (!TextUtils.isEmpty(s)) {
                inputText.setSelection(s.length());
            }
        }
        return this;
    }

    /**
     * Sets the input's hint text and returns the dialog for chaining.
     */
    public GameEditorInputDialog getInputHint(String s) {
        if (inputText != null) {
            inputText.setHint(s);
        }
        return this;
    }


    public GameEditorInputDialog setConfirmDialogListener(IDialogConfirm listener) {
        mConfirmListener = listener;
        return this;
    }

    public interface IDialogConfirm {
        /**
         * keyname is the trimmed input. currentGameType arrives already translated through
         * currentType4Action, so it is not the list position.
         */
        void onConfirmClick(String keyname, int currentGameType, boolean shareWithOther);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            cancel();
        } else if (id == R.id.confirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirmClick(getInputText(), currentType4Action.get(currentGameType), share_with_other.isChecked());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
