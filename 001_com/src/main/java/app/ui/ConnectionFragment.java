/*
 * Web page fragment whose close-window action switches to the account given by the current user
 * name and password.
 */
package app.ui;

import app.mvp.SimpleWebFragment;
import app.util.AccountHelper;

public class ConnectionFragment extends SimpleWebFragment {
    @Override
    public void closeWindow() {
        AccountHelper.switchAccount(this, getMainActivity(), getUserName(), getPassword());
    }
}
