/*
 * Provides a six-segment input for a colon-separated address. Each segment is an EditText whose
 * watcher trims the input, cuts it to two characters, caches it in a matching String field and
 * moves focus to the next segment once two characters are in. Delete-key handlers on segments two
 * to six move focus back when a segment is empty. Public methods set, clear, colour or enable all
 * segments at once, and getText or getTextifEmpty join the cached strings with colons. The getters
 * read the cached strings, not the EditText contents, so the two stay in step only because every
 * text change runs through the watchers.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.widget.SkinCompatLinearLayout;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

public class MacEditText extends SkinCompatLinearLayout implements View.OnClickListener {

    /**
     * The six input segments, left to right. Each gets a watcher from setMacEditTextListener, and
     * each except the first also gets a delete-key handler.
     */
    private EditText firstMacField;
    private EditText secondMacField;
    private EditText thirdMacField;
    private EditText fourthMacField;
    private EditText fifthMacField;
    private EditText sixthMacField;
    /**
     * Per-segment cache written by the watchers. It is null until a segment's first text change,
     * and TextUtils.isEmpty in the getters treats that null as empty.
     */
    private String firstMac;
    private String secondMac;
    private String thirdMac;
    private String fourthMac;
    private String fifthMac;
    private String sixthMac;
    /**
     * Separator views between the segments, five for six segments; only setPointColor touches
     * them.
     */
    private TextView firstPoint;
    private TextView secondPoint;
    private TextView thirdPoint;
    private TextView fourthPoint;
    private TextView fifthPoint;
    /**
     * Assigned after initView returns, so it is still null while the layout and listeners are set
     * up; only the colour setters read it.
     */
    private Context mContext;

    /**
     * Each constructor builds the child views first and stores the context last; all three keep
     * this same order.
     */
    public MacEditText(Context context) {
        super(context);
        initView(context);
        mContext = context;
    }

    public MacEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContext = context;
    }


    public MacEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        mContext = context;
    }

    /**
     * Wires the forward and backward focus chain. Each watcher pushes focus right after two
     * characters, and each delete handler pulls focus left from an empty segment. The first
     * segment has no earlier neighbour, so it gets no delete handler, and the sixth watcher only
     * truncates.
     */
    private void setMacEditTextListener(Context mContext){
        firstMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text is cached, but focus moves only when the raw length exceeds one.
                // Example: typing 'a' caches 'a' and stays put; typing 'ab' caches 'ab' and
                // focuses the second segment; pasting 'abcd' caches 'ab'.
                if(!TextUtils.isEmpty(s)&&s.length()>0){
                    firstMac =s.toString().trim();
                    // The length test uses the untrimmed text, so a space followed by 'a' counts
                    // as two characters: it caches 'a' and still moves focus.
                    if(s.length()>1) {
                        // Whitespace-only input such as two spaces trims to empty. The return
                        // skips the focus move, and afterTextChanged then writes the empty string
                        // back, which clears the segment.
                        if (TextUtils.isEmpty(firstMac)) {
                            firstMac = "";
                            return;
                        }
                        firstMac = firstMac.substring(0, Math.min(2, firstMac.length()));
                        secondMacField.setFocusable(true);
                        secondMacField.requestFocus();
                    }
                }else {
                    // Resets to an empty string rather than null, so afterTextChanged can safely
                    // call length() on it.
                    firstMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces the field content with the cached, truncated value. The watcher is
                // detached around setText because setText would otherwise fire this same watcher
                // again and recurse. The selection puts the cursor after the last kept character.
                firstMacField.removeTextChangedListener(this);
                firstMacField.setText(firstMac);
                firstMacField.setSelection(firstMac.length());
                firstMacField.addTextChangedListener(this);
            }
        });
        // Same steps as the first segment, caching into secondMac and handing focus to the third
        // segment.
        secondMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length() > 0){
                    secondMac = s.toString().trim();
                    if(s.length()>1) {
                        if (TextUtils.isEmpty(secondMac)) {
                            secondMac = "";
                            return;
                        }
                        secondMac = secondMac.substring(0, Math.min(2, secondMac.length()));
                        thirdMacField.setFocusable(true);
                        thirdMacField.requestFocus();
                    }
                }else {
                    secondMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                secondMacField.removeTextChangedListener(this);
                secondMacField.setText(secondMac);
                secondMacField.setSelection(secondMac.length());
                secondMacField.addTextChangedListener(this);
            }
        });
        // Acts on the release of Delete, so the key-down still reaches the field and deletes a
        // character first. Example: with 'a' in this segment, the down deletes 'a', then the up
        // finds the segment empty and moves focus to the first segment. Every Delete release is
        // consumed whether or not focus moves; other keys fall through.
        secondMacField.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(secondMacField.getText().length() == 0){
                        firstMacField.setFocusable(true);
                        firstMacField.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });
        // Third segment: truncates to two characters and hands focus to the fourth.
        thirdMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length() > 0){
                    thirdMac = s.toString().trim();
                    if(s.length() > 1){
                        if(TextUtils.isEmpty(thirdMac)){
                            thirdMac = "";
                            return;
                        }
                        thirdMac = thirdMac.substring(0, Math.min(2, thirdMac.length()));
                        fourthMacField.setFocusable(true);
                        fourthMacField.requestFocus();
                    }
                }else {
                    thirdMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                thirdMacField.removeTextChangedListener(this);
                thirdMacField.setText(thirdMac);
                thirdMacField.setSelection(thirdMac.length());
                thirdMacField.addTextChangedListener(this);
            }
        });
        // A Delete release on an empty third segment moves focus back to the second.
        thirdMacField.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(thirdMacField.getText().length() == 0){
                        secondMacField.setFocusable(true);
                        secondMacField.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });
        // Fourth segment: truncates to two characters and hands focus to the fifth.
        fourthMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length()> 0){
                    fourthMac = s.toString().trim();
                    if(s.length() > 1){
                        if(TextUtils.isEmpty(fourthMac)){
                            fourthMac = "";
                            return;
                        }
                        fourthMac = fourthMac.substring(0, Math.min(2, fourthMac.length()));
                        fifthMacField.setFocusable(true);
                        fifthMacField.requestFocus();
                    }
                }else {
                    fourthMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                fourthMacField.removeTextChangedListener(this);
                fourthMacField.setText(fourthMac);
                fourthMacField.setSelection(fourthMac.length());
                fourthMacField.addTextChangedListener(this);
            }
        });
        fourthMacField.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(fourthMacField.getText().length() == 0){
                        thirdMacField.setFocusable(true);
                        thirdMacField.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });
        // Fifth segment: truncates to two characters and hands focus to the sixth.
        fifthMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length() > 0){
                    fifthMac = s.toString().trim();
                    if(s.length() > 1){
                        if(TextUtils.isEmpty(fifthMac)){
                            fifthMac = "";
                            return;
                        }
                        fifthMac = fifthMac.substring(0, Math.min(2, fifthMac.length()));
                        sixthMacField.setFocusable(true);
                        sixthMacField.requestFocus();
                    }
                }else {
                    fifthMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                fifthMacField.removeTextChangedListener(this);
                fifthMacField.setText(fifthMac);
                fifthMacField.setSelection(fifthMac.length());
                fifthMacField.addTextChangedListener(this);
            }
        });
        fifthMacField.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(fifthMacField.getText().length() == 0){
                        fourthMacField.setFocusable(true);
                        fourthMacField.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });
        // The last segment caches and truncates like the others but requests no further focus, so
        // input stops here.
        sixthMacField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s) && s.length() > 0){
                    sixthMac = s.toString().trim();
                    if(s.length() > 1){
                        if(TextUtils.isEmpty(sixthMac)){
                            sixthMac = "";
                            return;
                        }
                        sixthMac = sixthMac.substring(0, Math.min(2, sixthMac.length()));
                    }
                }else {
                    sixthMac = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                sixthMacField.removeTextChangedListener(this);
                sixthMacField.setText(sixthMac);
                sixthMacField.setSelection(sixthMac.length());
                sixthMacField.addTextChangedListener(this);
            }
        });
        // A Delete release on an empty last segment returns focus to the fifth.
        sixthMacField.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(sixthMacField.getText().length() == 0){
                        fifthMacField.setFocusable(true);
                        fifthMacField.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Each setText("") runs that segment's watcher, which resets the matching cache to an empty
     * string, so getText returns "" afterwards.
     */
    public void clearEditText(){
        firstMacField.setText("");
        secondMacField.setText("");
        thirdMacField.setText("");
        fourthMacField.setText("");
        fifthMacField.setText("");
        sixthMacField.setText("");
    }

    /**
     * Called by the clear button after clearing, so input restarts in the first segment.
     */
    public void firstRequestFocus(){
        firstMacField.setFocusable(true);
        firstMacField.requestFocus();
    }

    /**
     * Changes only the six segments; the clear button and the separators keep their state.
     */
    public void setEnable(boolean flag){
        firstMacField.setEnabled(flag);
        secondMacField.setEnabled(flag);
        thirdMacField.setEnabled(flag);
        fourthMacField.setEnabled(flag);
        fifthMacField.setEnabled(flag);
        sixthMacField.setEnabled(flag);
    }

    /**
     * The argument is a colour resource ID, resolved through mContext once for each segment; the
     * separators keep their colour.
     */
    public void setTextColor(int id){
        firstMacField.setTextColor(mContext.getResources().getColor(id));
        secondMacField.setTextColor(mContext.getResources().getColor(id));
        thirdMacField.setTextColor(mContext.getResources().getColor(id));
        fourthMacField.setTextColor(mContext.getResources().getColor(id));
        fifthMacField.setTextColor(mContext.getResources().getColor(id));
        sixthMacField.setTextColor(mContext.getResources().getColor(id));
    }

    /**
     * Colours the five separators from a colour resource ID; setTextColor colours the segment text
     * separately.
     */
    public void setPointColor(int id){
        firstPoint.setTextColor(mContext.getResources().getColor(id));
        secondPoint.setTextColor(mContext.getResources().getColor(id));
        thirdPoint.setTextColor(mContext.getResources().getColor(id));
        fourthPoint.setTextColor(mContext.getResources().getColor(id));
        fifthPoint.setTextColor(mContext.getResources().getColor(id));
    }

    /**
     * Needs at least six entries and silently ignores a shorter array; entries after the sixth are
     * ignored. Each value passes through the watchers, so it is trimmed and cut to two characters,
     * and a two-character value moves focus on to the next segment.
     */
    public void setText(String[] mac){
        if(mac.length >= 6){
            firstMacField.setText(mac[0]);
            secondMacField.setText(mac[1]);
            thirdMacField.setText(mac[2]);
            fourthMacField.setText(mac[3]);
            fifthMacField.setText(mac[4]);
            sixthMacField.setText(mac[5]);
        }
    }

    /**
     * Same as the array overload but without a length check. The parameters shadow the cache
     * fields, which change only through the watchers that setText fires.
     */
    public void setText(String firstMac, String secondMac, String thirdMac, String fourthMac, String fifthMac, String sixthMac){
        firstMacField.setText(firstMac);
        secondMacField.setText(secondMac);
        thirdMacField.setText(thirdMac);
        fourthMacField.setText(fourthMac);
        fifthMacField.setText(fifthMac);
        sixthMacField.setText(sixthMac);
    }

    /**
     * Returns "" when every segment is empty. It shows a toast and returns null when any segment
     * has fewer than two characters, and otherwise returns the six segments joined by colons.
     * Example: 'aa','bb','cc','dd','ee','ff' gives 'aa:bb:cc:dd:ee:ff', but if the third holds
     * only 'c' the result is null, so callers must check for null apart from "".
     */
    public String getText(Context context){
        if(TextUtils.isEmpty(firstMac) && TextUtils.isEmpty(secondMac) && TextUtils.isEmpty(thirdMac) && TextUtils.isEmpty(fourthMac)
                && TextUtils.isEmpty(fifthMac) && TextUtils.isEmpty(sixthMac)){
            return "";
        }else if(TextUtils.isEmpty(firstMac) || TextUtils.isEmpty(secondMac) || TextUtils.isEmpty(thirdMac) || TextUtils.isEmpty(fourthMac)
                || TextUtils.isEmpty(fifthMac) || TextUtils.isEmpty(sixthMac) || firstMac.length() < 2 || secondMac.length() < 2 || thirdMac.length() < 2
                || fourthMac.length() < 2|| fifthMac.length() < 2 || sixthMac.length() < 2){
            Toast.makeText(context, "请输入完整的Mac", Toast.LENGTH_SHORT).show();
            return null;
        }
        return firstMac+":"+secondMac+":"+thirdMac+":"+fourthMac+":"+fifthMac+":"+sixthMac;
    }

    /**
     * Joins the segments without any length check, putting a single space in place of each empty
     * one. The space is written into the cache fields, where it stays until that segment's text
     * changes. Example: with only the first segment holding 'ab', the result is 'ab: : : : : '.
     */
    public String getTextifEmpty(Context context){
        if(TextUtils.isEmpty(firstMac)){
            firstMac = " ";
        }
        if(TextUtils.isEmpty(secondMac)){
            secondMac = " ";
        }
        if(TextUtils.isEmpty(thirdMac)){
            thirdMac = " ";
        }
        if(TextUtils.isEmpty(fourthMac)){
            fourthMac = " ";
        }
        if(TextUtils.isEmpty(fifthMac)){
            fifthMac = " ";
        }
        if(TextUtils.isEmpty(sixthMac)){
            sixthMac = " ";
        }
        return firstMac+":"+secondMac+":"+thirdMac+":"+fourthMac+":"+fifthMac+":"+sixthMac;
    }

    /**
     * Inflates the layout with this view as root, so the children are attached here and the
     * returned view is this layout itself.
     */
    public View getView(Context context){
        return View.inflate(context, R.layout.mac_edittext, this);
    }

    /**
     * The fields must be looked up before setMacEditTextListener uses them, which is why the
     * listeners are installed last. Every ID looked up here must exist in the layout, or the setup
     * calls that follow throw a NullPointerException.
     */
    public void initView(Context context){
        View view = this.getView(context);
        firstMacField = view.findViewById(R.id.firstMacfield);
        secondMacField = view.findViewById(R.id.secondMacfield);
        thirdMacField = view.findViewById(R.id.thirdMacfield);
        fourthMacField = view.findViewById(R.id.fourthMacfield);
        fifthMacField = view.findViewById(R.id.fifthMacfield);
        sixthMacField = view.findViewById(R.id.sixthMacfield);
        firstPoint = view.findViewById(R.id.first_point);
        secondPoint = view.findViewById(R.id.second_point);
        thirdPoint = view.findViewById(R.id.third_point);
        fourthPoint = view.findViewById(R.id.fourth_point);
        fifthPoint = view.findViewById(R.id.fifth_point);
        // The clear button is kept only as a local; it is wired to this class's onClick and not
        // stored.
        ImageView clear = view.findViewById(R.id.clear);
        clear.setOnClickListener(this);
        this.setMacEditTextListener(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clears all segments, which also empties the caches through the watchers, then puts focus
        // back on the first segment. The tracking call below runs for every click, whatever the
        // view's ID.
        if (v.getId() == R.id.clear) {
            this.clearEditText();
            this.firstRequestFocus();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
