/*
 * Shows a dialog with one EditText, hinted and prefilled from the constructor's two strings, and
 * reports the edited text to the host when OK is pressed. The host context must implement
 * ExampleDialogListener: onAttach casts it and keeps it, and the OK handler built in
 * onCreateDialog calls it later, so onAttach has to run before the button can be pressed.
 */
package com.rennonor.dreamanalyzer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * One edit field holding previousText under the given hint. OK hands the field's text to the
 * activity's applyText; cancel changes nothing.
 */
public class ExampleDialog extends AppCompatDialogFragment {
    private final String editTextHint;
    private final String previousText;
    private ExampleDialogListener listener;

    public ExampleDialog(String editTextHint, String previousText) {
        this.editTextHint = editTextHint;
        this.previousText = previousText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ExampleDialogListener.
        listener = (ExampleDialogListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setHint(editTextHint);
        editText.setText(previousText);

        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field at click time, so whatever the user typed over
                        // previousText is what the host receives, an empty string included.
                        listener.applyText(editText.getText().toString());
                    }
                })
                .create();
    }

    public interface ExampleDialogListener {
        void applyText(String text);
    }
}
