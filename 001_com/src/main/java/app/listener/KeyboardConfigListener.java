/*
 * Callbacks for a GameOperationBaseView being attached and for key codes being selected or
 * removed.
 */
package app.listener;

import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;

public interface KeyboardConfigListener {
    void onViewAttached(GameOperationBaseView view);

    void onKeyCodeSelected(int keyCode);

    void onKeyRemoved(int keyCode);
}
