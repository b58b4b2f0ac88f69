/*
 * Abstract listener with empty bodies, so subclasses override only the skin callbacks they need.
 */
package com.brivatia.sunlogin.skin;

/**
 * 皮肤监听空实现类
 *
 */
public abstract class SkinApplyWrapper implements SkinApplyListener{

    @Override
    public void onApplyStart() {

    }

    @Override
    public void onApplySuccess() {

    }

    @Override
    public void onApplyError() {

    }

}
