/*
 * Swaps the fully qualified CircleImageView tag from layout XML for the skinnable
 * SkinCompatCircleImageView when views are inflated.
 */
package com.brivatia.sunlogin.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivatia.sunlogin.view.SkinCompatCircleImageView;

import skin.support.app.SkinLayoutInflater;

public class SkinCircleImageViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        // Only that exact class name is matched; every other name returns null.
        switch (name) {
            case "com.brivatia.sunlogin.view.CircleImageView":
                view = new SkinCompatCircleImageView(context, attrs);
                break;
            default:
                break;
        }
        return view;
    }
}
