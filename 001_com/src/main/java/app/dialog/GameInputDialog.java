/*
 * Lets the user type a name, pick a game pad type from a drop-down list and choose whether to
 * share, then passes all three to an InputListener on confirm. The constructor inflates the
 * layout, fills padTypes from the padTypeNames string resources and binds the list to an adapter.
 * The button beside the type label toggles that list open and closed, and picking an entry records
 * its position in selectedPadIndex. List positions differ from the pad type numbers given to
 * callers, so indexToPadType and padTypeToIndex translate between them in each direction. onCreate
 * attaches the view, blocks back-key cancel and stretches the layout.
 */
package app.dialog;

import com.brivatia.sunlogin.dialog.BaseDialog;

import app.adapter.BaseHolderAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewHolder2;

import java.util.ArrayList;

public class GameInputDialog extends BaseDialog implements View.OnClickListener {

    public final EditText inputView;
    public final TextView padTypeText;
    public final ImageButton padTypeButton;
    public final TextView titleView;
    public final CheckBox shareCheckBox;
    public final View contentView;
    public ListView padTypeList;
    public ProgressBar progressBar;
    public final ArrayList<String> padTypes;
    public int selectedPadIndex;
    public InputListener listener;
    public View confirmButton;

    /**
     * Display order of the drop-down; each position here is a list index, not a pad type value.
     */
    public static final int[] padTypeNames = {
            R.string.game_pad_type_action,
            R.string.game_pad_type_shoot,
            R.string.game_pad_type_cosplay,
            R.string.game_pad_type_strategy,
            R.string.game_pad_type_car,
            R.string.game_pad_type_other
    };

    /**
     * Maps a list position to the pad type value sent to the listener; for example position 2, the
     * third entry, yields type 0.
     */
    public static final SparseIntArray indexToPadType = new SparseIntArray() {
        {
            put(0, 1);
            put(1, 2);
            put(2, 0);
            put(3, 3);
            put(4, 4);
            put(5, 5);
        }
    };

    /**
     * Inverse of indexToPadType; the two tables must stay in step, or selectPadType and onClick
     * would disagree about which entry is chosen.
     */
    public static final SparseIntArray padTypeToIndex = new SparseIntArray() {
        {
            put(1, 0);
            put(2, 1);
            put(0, 2);
            put(3, 3);
            put(4, 4);
            put(5, 5);
        }
    };

    public GameInputDialog(@NonNull Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.game_input_dialog, null);
        titleView = contentView.findViewById(R.id.dialog_title);
        inputView = contentView.findViewById(R.id.dialog_input);
        progressBar = contentView.findViewById(R.id.progress_loading_view);
        padTypeText = contentView.findViewById(R.id.game_pad_type_content);
        padTypeButton = contentView.findViewById(R.id.choose_game_pad_type);
        shareCheckBox = contentView.findViewById(R.id.share_with_other);
        padTypeButton.setOnClickListener(this::onPadTypeButtonClick);
        padTypeList = contentView.findViewById(R.id.game_pad_type);
        padTypes = new ArrayList<>();
        for (int resId : padTypeNames) {
            padTypes.add(getContext().getString(resId));
        }
        // Index 2 maps to pad type 0, so a new dialog starts on that type until selectPadType or a
        // list click changes it.
        selectedPadIndex = 2;
        padTypeText.setText(padTypes.get(selectedPadIndex));
        BaseHolderAdapter<String> padTypeAdapter = new BaseHolderAdapter<String>(getContext(), padTypes, R.layout.game_pad_type_item) {
            @Override
            public void bindItem(ViewHolder2 holder, String item) {
                holder.setText3(R.id.game_pad_type, item);
            }
        };
        padTypeList.setOnItemClickListener(this::onPadTypeSelected);
        padTypeList.setAdapter(padTypeAdapter);
        progressBar = contentView.findViewById(R.id.progress_loading_view);
        confirmButton = contentView.findViewById(R.id.confirm);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public GameInputDialog setHint(String hint) {
        if (inputView != null) {
            inputView.setHint(hint);
        }
        return this;
    }

    public String getInputText() {
        if (inputView != null) {
            // Surrounding whitespace is dropped, so input of only spaces reaches the listener as
            // an empty string.
            return inputView.getText().toString().trim();
        }
        return "";
    }

    public GameInputDialog setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            cancel();
        } else if (id == R.id.confirm) {
            if (listener != null) {
                listener.onConfirm(getInputText(), indexToPadType.get(selectedPadIndex), shareCheckBox.isChecked());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        setLayoutParamsMatchParent();
    }

    /**
     * SparseIntArray.get returns 0 for a key it does not hold, so a value outside 0 to 5 selects
     * list position 0 rather than failing.
     */
    public void selectPadType(@IntRange(from = 0, to = 5) int padType) {
        selectedPadIndex = padTypeToIndex.get(padType);
        padTypeText.setText(padTypes.get(selectedPadIndex));
    }

    public GameInputDialog setInputText(String text) {
        if (inputView != null) {
            inputView.setText(text);
            if (!TextUtils.isEmpty(text)) {
                // Places the cursor after the new text so further typing appends to it.
                inputView.setSelection(text.length());
            }
        }
        return this;
    }

    public GameInputDialog setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    @SensorsDataInstrumented
    public final void onPadTypeButtonClick(View view) {
        // Swaps the arrow icon to match the state and uses INVISIBLE rather than GONE, so the list
        // keeps its layout space while hidden.
        if (padTypeList.getVisibility() != View.VISIBLE) {
            padTypeButton.setImageResource(R.drawable.game_pad_up);
            padTypeList.setVisibility(View.VISIBLE);
        } else {
            padTypeButton.setImageResource(R.drawable.game_pad_down);
            padTypeList.setVisibility(View.INVISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onPadTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        // The list position is stored directly; translation to a pad type happens only when the
        // listener is called.
        selectedPadIndex = position;
        padTypeText.setText(padTypes.get(position));
        padTypeButton.setImageResource(R.drawable.game_pad_down);
        padTypeList.setVisibility(View.INVISIBLE);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public interface InputListener {
        void onConfirm(String text, int padType, boolean shareWithOtherUser);
    }

}
