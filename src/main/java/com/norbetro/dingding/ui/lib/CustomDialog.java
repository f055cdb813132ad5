/*
 * Dialog that holds the text field AlertDialogBuilder attaches, if any; getInputText returns its
 * current text, or null when none was attached.
 */
package com.norbetro.dingding.ui.lib;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public class CustomDialog extends Dialog {

    EditText input;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public String getInputText() {
        return input != null ? input.getText().toString() : null;
    }

}
