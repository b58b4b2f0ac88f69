/*
 * Backs a list view of accounts. Each row shows a display name built from the account's nick and
 * username, and the row at selectedPosition gets a check icon on its right. The selection is a
 * plain index that starts at -1, which matches no row. Neither setter refreshes the list, so
 * callers must trigger a redraw after changing the accounts or the selection.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.AccountEntity;

import app.util.PhoneMasker;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
  public ArrayList<AccountEntity> accounts;
  public final LayoutInflater inflater;
  public final Context context;
  public int selectedPosition = -1;

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public AccountListAdapter(ArrayList<AccountEntity> accounts, Context context) {
    this.context = context;
    this.accounts = accounts;
    inflater = LayoutInflater.from(context);
  }

  public AccountEntity getItem(int position) {
    return accounts.get(position);
  }


  public void setAccounts(ArrayList<AccountEntity> accounts) {
    this.accounts = accounts;
  }
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, although getItem and getView still index the list directly.
    return accounts == null ? 0 : accounts.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.account_list_item, null);
      TextView textView = (TextView) convertView.findViewById(R.id.textview_account);
      // The TextView is stored as the row's tag, so a recycled row finds it without another
      // findViewById.
      convertView.setTag(textView);
    }
    TextView textView = (TextView) convertView.getTag();
    AccountEntity acountEntity = accounts.get(position);
    // A null entry leaves the recycled row showing whatever it displayed before.
    if (acountEntity != null) {
      String nick = acountEntity.getNick();
      String username = acountEntity.getUsername();
      String showNick = PhoneMasker.formatWithAlias(nick, username);
      textView.setText(showNick);
      if (position == selectedPosition) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.checked);
        // setCompoundDrawables draws nothing without bounds, so the icon is given its minimum
        // width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
      } else {
        // The icon is cleared because a recycled row may still carry the check from an earlier
        // selected position.
        textView.setCompoundDrawables(null, null, null, null);
      }
    }
    return convertView;
  }
}
