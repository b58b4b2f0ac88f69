package app.dialog;

import android.content.Context;

/**
 * Editor of an outlet's remark: a name editor prefilled with the current remark, under the given
 * title. The confirm listener reads getInputText and closes the dialog once the remark is saved;
 * cancel closes it unless another listener is set.
 */
public class EditRemarkDialog extends EditNameDialog {

    public EditRemarkDialog(Context context, String title, String remark) {
        super(context, remark == null ? "" : remark);
        setTitle(title);
        setNegativeButton((dialog, which) -> dialog.dismiss());
    }
}
