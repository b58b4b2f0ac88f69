/*
 * Wraps one inflated view as a panel that can be shown, hidden or clicked from code, and forwards
 * the clicks and touches it receives to optional callbacks. The constructor stores the view and
 * calls bindAll. The two hooks bindAll calls are empty here, and subclasses override them to
 * attach this panel to their child views. Each callback receives the tag when one is set, else the
 * panel itself, plus the view involved.
 */
package app.remote.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.ItemClickCallback;
import app.listener.ItemLongClickCallback;
import app.listener.TouchListener;

public class BaseSubView implements View.OnClickListener, View.OnTouchListener
{
  public View view;
  public ItemClickCallback showListener;
  public ItemLongClickCallback subViewClickListener;
  public TouchListener subViewTouchListener;
  public Object tag;
  public View getView()
  {
    return view;
  }

  public void show()
  {
    applyVisibility(View.VISIBLE);
  }

  public void hide()
  {
    applyVisibility(View.GONE);
  }

  public boolean isVisible()
  {
    return view.getVisibility() == View.VISIBLE;
  }

  public void bindTouchListeners(View view, View.OnTouchListener listener)
  {

  }

  public void bindClickListeners(View view, View.OnClickListener listener)
  {

  }

  /**
   * Runs from the constructor, so subclass overrides execute before the subclass constructor body
   * assigns its own fields.
   */
  public final void bindAll(View view)
  {
    bindClickListeners(view, this);
    bindTouchListeners(view, this);
  }

  /**
   * False when no child has the id; otherwise whatever performClick returns.
   */
  public boolean performClickById(int id)
  {
    View target = getView().findViewById(id);
    return target != null && target.performClick();
  }

  public void setOnSubViewShowListener(ItemClickCallback subViewShowListener)
  {
    showListener = subViewShowListener;
  }

  public void setTag(Object tag)
  {
    this.tag = tag;
  }

  /**
   * Notifies before the visibility changes, on every VISIBLE request even if the view is already
   * visible; GONE notifies nobody.
   */
  public void applyVisibility(int visibility)
  {
    if (visibility == View.VISIBLE && showListener != null)
      showListener.onItemClick(tag != null ? tag : this, view);
    view.setVisibility(visibility);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v)
  {
    if (subViewClickListener != null)
      subViewClickListener.onItemLongClick(tag != null ? tag : this, v);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (subViewTouchListener != null)
      return subViewTouchListener.onTouch(tag != null ? tag : this, v, event);
    return false;
  }

  public void setOnSubViewClickListener(ItemLongClickCallback callback)
  {
    subViewClickListener = callback;
  }

  public void setOnSubViewTouchListener(TouchListener listener)
  {
    subViewTouchListener = listener;
  }

  public BaseSubView(View view)
  {
    this.view = view;
    bindAll(view);
  }

  public BaseSubView(View view, Context context)
  {
    this(view);
  }

  /**
   * Leaves view null until it is assigned, and the other methods dereference it.
   */
  public BaseSubView()
  {

  }
}
