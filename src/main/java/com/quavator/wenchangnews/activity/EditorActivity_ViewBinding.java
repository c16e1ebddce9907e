/*
 * Looks up the EditorActivity's page-next text view inside a given view tree, stores it in the
 * activity's field, and clears that field on unbind, which may succeed only once.
 */
package com.quavator.wenchangnews.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.wenchangnews.R;

public class EditorActivity_ViewBinding implements Unbinder {
    private EditorActivity target;

    public EditorActivity_ViewBinding(EditorActivity editorActivity) {
        // Without an explicit root, the search covers the activity's whole window decor view.
        this(editorActivity, editorActivity.getWindow().getDecorView());
    }

    public EditorActivity_ViewBinding(EditorActivity editorActivity, View view) {
        this.target = editorActivity;
        // Throws at bind time if no view with this id exists or it is not a TextView.
        editorActivity.pageNextTv = Utils.findRequiredViewAsType(view, R.id.page_next_tv, "field 'pageNextTv'", TextView.class);
    }

    public void unbind() {
        EditorActivity editorActivity = this.target;
        if (editorActivity != null) {
            this.target = null;
            editorActivity.pageNextTv = null;
            return;
        }
        // A second unbind reaches here because the first one nulled target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
