package com.tortetec.cpwb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to the characters a camera accepts in a name or password: printable ASCII
 * without spaces. Anything else typed or pasted is taken out again.
 */
public class PasswordTextWatcher implements TextWatcher {
    /** The watched field edits itself through afterTextChanged's Editable. */
    public PasswordTextWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c <= ' ' || c > '~') {
                s.delete(i, i + 1);
            }
        }
    }
}
