/*
 * Gives every subclass activity a skin-aware AppCompat delegate, so the views it inflates can
 * follow skin switches.
 */
package com.brivatia.sunlogin.application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

/**
 * 切换主题核心类，AppCompatActivity
 */
public class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";
    // 获取皮肤切换代理
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }
}
