/*
 * Gives onStart, onSuccess and onFailed empty bodies so subclasses override only the callbacks
 * they need.
 */
package ui.skin;

/**
 * 空实现的适配器，按需覆写
 */
public abstract class SkinCallbackAdapter implements SkinSwitchListener{
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }
}
