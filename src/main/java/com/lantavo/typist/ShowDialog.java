/*
 * Shows a titleless dialog for editing the username and, when it is dismissed, reports a changed,
 * non-empty name to the shared listener.
 */
package com.lantavo.typist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.EditText;

public class ShowDialog implements DialogInterface.OnDismissListener {
    Activity activity;
    Dialog dialog;
    EditText ed;
    private String oldName;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        String name = ed.getText().toString();
        // Empty or unchanged names are ignored; oldName is updated so the same name is not
        // reported twice.
        if (!name.isEmpty() && !name.equals(oldName)) {
            Instance.getInstance().getListener().usernameChanged(name);
            oldName = name;
        }
    }

    /**
     * Must run before show, which uses the dialog and field built here.
     */
    public void setUp(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.name);
        dialog.setOnDismissListener(this);
        ed = dialog.findViewById(R.id.usernameId);
    }

    public void show() {
        dialog.show();
        // Fills in the last known name and puts the cursor at its end.
        ed.setText(oldName);
        ed.setSelection(ed.getText().length());
    }

    public void setName(String name) {
        oldName = name;
    }
}
