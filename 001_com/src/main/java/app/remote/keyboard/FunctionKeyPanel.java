/*
 * Panel of on-screen function, navigation and punctuation keys that attaches the panel's click
 * listener to each of the 38 button ids in functionKeyIds, while keyNames maps those same 38 ids
 * to key-name strings. Clicks then reach BaseSubView.onClick, whose callback receives the pressed
 * view. That view's id is the key into keyNames: for example, btn_id_pgdn gives "NEXT" and
 * btn_id_top gives "UP".
 */
package app.remote.keyboard;

import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.HashMap;
import java.util.Map;

public class FunctionKeyPanel extends BaseSubView
{
  /**
   * Order here only sets the order in which listeners are attached; every id must exist in the
   * panel's layout, since the findViewById result is used directly.
   */
  public static int[] functionKeyIds = { R.id.btn_id_f1, R.id.btn_id_f2,
      R.id.btn_id_f3, R.id.btn_id_f4, R.id.btn_id_f5, R.id.btn_id_f6,
      R.id.btn_id_f7, R.id.btn_id_f8, R.id.btn_id_f9, R.id.btn_id_f10,
      R.id.btn_id_f11, R.id.btn_id_f12, R.id.btn_id_esc, R.id.btn_id_ins,
      R.id.btn_id_left, R.id.btn_id_top, R.id.btn_id_right, R.id.btn_id_home,
      R.id.btn_id_pgup, R.id.btn_id_bottom, R.id.btn_id_del, R.id.btn_id_end,
      R.id.btn_id_pgdn, R.id.btn_id_tab, R.id.btn_id_prtScr, R.id.btn_id_scrLk,
      R.id.btn_id_pause, R.id.btn_id_wave, R.id.btn_id_less, R.id.btn_id_plus,
      R.id.btn_id_left_bracket, R.id.btn_id_right_bracket, R.id.btn_id_delimiter,
      R.id.btn_id_colon, R.id.btn_id_comma, R.id.btn_id_point,
      R.id.btn_id_quest_mark, R.id.btn_id_quot };

  /**
   * Anonymous HashMap subclass filled by an instance initializer; it needs an entry for each id in
   * functionKeyIds, or a lookup for that button yields null.
   */
  public static final Map<Integer, String> keyNames = new HashMap<Integer, String>() {
    private static final long serialVersionUID = 1;

    {
      put(R.id.btn_id_f1, "F1");
      put(R.id.btn_id_f2, "F2");
      put(R.id.btn_id_f3, "F3");
      put(R.id.btn_id_f4, "F4");
      put(R.id.btn_id_f5, "F5");
      put(R.id.btn_id_f6, "F6");
      put(R.id.btn_id_f7, "F7");
      put(R.id.btn_id_f8, "F8");
      put(R.id.btn_id_f9, "F9");
      put(R.id.btn_id_f10, "F10");
      put(R.id.btn_id_f11, "F11");
      put(R.id.btn_id_f12, "F12");
      put(R.id.btn_id_esc, "ESCAPE");
      put(R.id.btn_id_ins, "INSERT");
      put(R.id.btn_id_left, "LEFT");
      put(R.id.btn_id_top, "UP");
      put(R.id.btn_id_right, "RIGHT");
      put(R.id.btn_id_home, "HOME");
      put(R.id.btn_id_pgup, "PRIOR");
      put(R.id.btn_id_bottom, "DOWN");
      put(R.id.btn_id_del, "DELETE");
      put(R.id.btn_id_end, "END");
      put(R.id.btn_id_pgdn, "NEXT");
      put(R.id.btn_id_tab, "TAB");
      put(R.id.btn_id_prtScr, "SNAPSHOT");
      put(R.id.btn_id_pause, "PAUSE");
      put(R.id.btn_id_scrLk, "SCROLL");
      put(R.id.btn_id_wave, "OEM_3");
      put(R.id.btn_id_less, "OEM_MINUS");
      put(R.id.btn_id_plus, "OEM_PLUS");
      put(R.id.btn_id_left_bracket, "OEM_4");
      put(R.id.btn_id_right_bracket, "OEM_6");
      put(R.id.btn_id_delimiter, "OEM_5");
      put(R.id.btn_id_colon, "OEM_1");
      put(R.id.btn_id_quot, "OEM_7");
      put(R.id.btn_id_comma, "OEM_COMMA");
      put(R.id.btn_id_point, "OEM_PERIOD");
      put(R.id.btn_id_quest_mark, "OEM_2");
    }
  };

  public FunctionKeyPanel(View view)
  {
    super(view);
  }

  @Override
public void bindClickListeners(View view, View.OnClickListener listener)
  {
    super.bindClickListeners(view, listener);
    // Runs during the BaseSubView constructor through bindAll, where listener is this panel
    // itself.
    for (int id : functionKeyIds)
    {
      view.findViewById(id).setOnClickListener(listener);
    }
  }
}
