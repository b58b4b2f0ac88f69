/*
 * Shows terminal output as a list of styled lines, one TextView per row, and removes a space after
 * Chinese characters before display. Each getView also stores the row's TextPaint and measured
 * height. getTextPaint and getTextHeight therefore report the most recently built row and keep
 * their defaults until a row is built.
 */
package app.adapter;

import app.util.LocaleUtils;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;


import java.util.ArrayList;

public class SshTextAdapter extends BaseAdapter {
    public static final String TAG = "p2";
    /**
     * Lines shown as rows; the list is used as given, and getView edits its builders in place, so
     * trimmed spaces stay removed on later calls.
     */
    public ArrayList<SpannableStringBuilder> mLines;
    public Context context;
    public TextPaint textPaint;
    public float textHeight;

    public ArrayList<SpannableStringBuilder> getLines() {
        return mLines;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setLines(ArrayList<SpannableStringBuilder> lines) {
        this.mLines = lines;
    }

    public SshTextAdapter(ArrayList<SpannableStringBuilder> mLines, Context context) {
        this.mLines = mLines;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mLines.size();
    }

    @Override
    public Object getItem(int position) {
        return mLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextView is kept as the row's tag, so recycled rows skip findViewById.
        TextView textView = null;
        SpannableStringBuilder builder = mLines.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sshview, null);
            textView = (TextView) convertView.findViewById(R.id.tv_ssh);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }

        // Drop a single space that follows a matching character
        for (int i = 0; i < builder.length(); i++) {
            // Only characters followed by at least two more qualify; with a length of 6, indices 0
            // through 3 are checked. The length is reread on each pass because a deletion shortens
            // the builder.
            if (LocaleUtils.isChineseChar(builder.charAt(i)) && i <= builder.length() - 3) {
                if (' ' == builder.charAt(i + 1)) {
                    builder.delete(i + 1, i + 2);
                }
            }
        }

        textView.setText(builder);
        textPaint = textView.getPaint();

        // A measure spec of 0 means unspecified size in both directions, so the stored height is
        // the row's natural height, independent of the parent.
        convertView.measure(0, 0);
        textHeight = convertView.getMeasuredHeight();
        return convertView;
    }

}
