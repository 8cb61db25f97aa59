// Stand-in for the TDialog library (not served): finds the dialog's views; getView(id) gives one,
// setText(id, text) sets a text view's text.
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

public class BindViewHolder {

    private final View root;

    public BindViewHolder(View root) {
        this.root = root;
    }

    public View getView(int id) {
        return root.findViewById(id);
    }

    public BindViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
