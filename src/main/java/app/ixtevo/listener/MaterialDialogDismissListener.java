package app.ixtevo.listener;

import android.app.Dialog;
import android.view.View;

/**
 * A click handler that dismisses the Dialog given to its constructor, the same dialog on every
 * click.
 */
public final class MaterialDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();

    }

    public MaterialDialogDismissListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }
}
