// Stand-in for the TDialog library (not served): finds the dialog's views; a(id) gives one,
// a(id, text) sets a text view's text.
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

public class BindViewHolder {

    private final View root;

    public BindViewHolder(View root) {
        this.root = root;
    }

    public View a(int id) {
        return root.findViewById(id);
    }

    public BindViewHolder a(int id, CharSequence text) {
        ((TextView) a(id)).setText(text);
        return this;
    }
}
