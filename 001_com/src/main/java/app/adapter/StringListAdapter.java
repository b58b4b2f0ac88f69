/*
 * Plain ListView adapter that shows each string of a list in one TextView of the
 * cmd_command_common_list_item layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    public ArrayList<String> items;
    public LayoutInflater inflater;

    public StringListAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated; the TextView is stored as the view's tag so reused rows
            // skip findViewById.
            convertView = inflater.inflate(R.layout.cmd_command_common_list_item, null);
            TextView itemTV = convertView.findViewById(R.id.list_item);
            convertView.setTag(itemTV);
        }
        TextView holder = (TextView) convertView.getTag();
        //----- bind item
        holder.setText(items.get(position));
        return convertView;
    }

    /**
     * Only swaps the list reference; the shown rows change after notifyDataSetChanged is called,
     * and a null list makes getCount throw.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
