/*
 * Shows a thumbnail of the remote desktop bitmap taken from RemoteDesktopJni, drawn at the screen
 * size divided by SCALE_NUM, and reports vertical drags to a ToolEvent. The owner can read the
 * view's size in pixels through getViewWidth and getViewHeight.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.utils.UIUtils;

public class MoveDesktopTool extends View {

	/**
	 * SCALE_NUM is a public mutable static, so changing it affects new instances and the size that
	 * onDraw computes.
	 */
	public static int SCALE_NUM = 10;
	private Bitmap bitmap;
	private Context context;
	private RectF dst;
	/**
	 * prey is set only on ACTION_DOWN, so onMove receives the total offset since the press and not
	 * a per-event delta; a press at y 20 followed by moves to 25 and then 30 gives onMove(5) and
	 * then onMove(10).
	 */
	private float prey;
	private ToolEvent toolEvent;
	private float width;
	private float height;

	public MoveDesktopTool(Context context, RemoteDesktopJni ps,
			ToolEvent toolEvent) {
		super(context);
		this.context = context;
		// The screen scaled down by SCALE_NUM, for example 108 x 234 px on a 1080 x 2340 px
		// screen, the same size onDraw sets.
		this.width = UIUtils.getScreenWidth(context) / SCALE_NUM;
		this.height = UIUtils.getScreenHeight(context) / SCALE_NUM;
		this.toolEvent = toolEvent;
		// The remote bitmap is reduced once, here, using integer division; for example, 1920 x
		// 1080 becomes 192 x 108, which is then stretched into dst when drawn.
		bitmap = scaleBitmap(ps.getBitmap(), ps.getBitmap().getWidth()
				/ SCALE_NUM, ps.getBitmap().getHeight() / SCALE_NUM);
		dst = new RectF(0, 0, width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// These recompute the size from the current screen, but dst keeps its size from the
		// constructor, so only the values returned by getViewWidth and getViewHeight change.
		height = UIUtils.getScreenHeight(context) / SCALE_NUM;
		width = UIUtils.getScreenWidth(context) / SCALE_NUM;
		canvas.save();
		canvas.drawBitmap(bitmap, null, dst, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prey = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY() - prey;
			toolEvent.onMove(y);
			break;
		}
		// Returning true keeps this view receiving the move events that follow a press.
		return true;
	}

	private Bitmap scaleBitmap(Bitmap src, int newOutWidth, int newOutHeigth) {
		int width = src.getWidth();
		int heigth = src.getHeight();
		// The scale factor is the new size over the old size, for example 192 / 1920 = 0.1, and
		// filtering is turned on for a smoother result.
		float scaleWidth = (float) newOutWidth / width;
		float scaleHeigth = (float) newOutHeigth / heigth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeigth);
		Bitmap bm = Bitmap
				.createBitmap(src, 0, 0, width, heigth, matrix, true);
		return bm;
	}

	public int getViewWidth() {
		// The stored float is truncated to whole pixels.
		return (int) width;
	}

	public int getViewHeight() {
		return (int) height;
	}

	public interface ToolEvent {
		public void onMove(float y);
	}
}
