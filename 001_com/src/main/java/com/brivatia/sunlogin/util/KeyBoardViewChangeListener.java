/*
 * Tracks keyboard height changes reported by the caller and moves a view above the keyboard using
 * translation. Its state lives in static fields, so every caller shares one record of the last
 * accepted height and visible frame, and resetHeight clears that record. updateHeightDifferences
 * filters out repeated or small changes before notifying the listener. updateKeyBoardView and
 * hideKeyBoardView move a given view up and back.
 */
package com.brivatia.sunlogin.util;

import android.graphics.Rect;
import android.view.View;

public class KeyBoardViewChangeListener {
    private final static String TAG = KeyBoardViewChangeListener.class.getSimpleName();
    private static int lastDifferentHeight = 0;
    private static int lastBottom = 0;
    private static int lastTop = 0;
    private static final int MIN_HEIGHT_DIFFERENCE = 100;


    public static void resetHeight(){
        lastDifferentHeight = 0;
        lastBottom = 0;
        lastTop = 0;
    }

    public static void  updateHeightDifferences(int differentHeight, Rect r , onTransformListener listener){
            //两次值是重复的
        if(differentHeight==lastDifferentHeight|| (lastBottom==r.bottom&&lastTop==r.top))
            return;

        //可见区域的顶部和底部都为0
        if(r.bottom==0&&r.top==0)
            return;

        // Only heights above 100 or exactly 0 notify the listener and are stored. For example, a
        // height of 50 is ignored and the previous values stay in place.
        if(differentHeight>MIN_HEIGHT_DIFFERENCE){
            if(listener!=null)
                listener.onTransform(differentHeight);
        }else{
            if(differentHeight==0){
                if(listener!=null)
                    listener.onTransform(0);
            }
        }

        //更新数据
        if(differentHeight==0||differentHeight>MIN_HEIGHT_DIFFERENCE){
            lastDifferentHeight=differentHeight;
            lastBottom=r.bottom;
            lastTop=r.top;
        }
    }

    public interface onTransformListener{
        void onTransform(int differentHeight);
    }


    /**
     * The translation is reset. With isSetGone false the view is also made INVISIBLE; otherwise
     * its visibility is left as it was.
     */
    public static void hideKeyBoardView(View mView , boolean isSetGone){
        if (mView!=null){
            LogUtil.i(TAG,"view setTranslationY>>>"+ mView.getTranslationY()+"View id"+mView);
            mView.setTranslationY(0);
          if(!isSetGone)
              mView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A negative translation moves the view up by differentHeight pixels. The view is made visible
     * first so that it appears at its new position.
     */
    public static void updateKeyBoardView(int differentHeight , View mView){
        if(mView!=null)
            mView.setVisibility(View.VISIBLE);
        if(mView!=null)
            mView.setTranslationY(-differentHeight);
        if (mView!=null){
            LogUtil.i(TAG,"view setTranslationY>>>"+ mView.getTranslationY()+"View id"+mView);
        }
    }
}
