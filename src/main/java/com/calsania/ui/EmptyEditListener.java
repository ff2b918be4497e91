package com.calsania.ui;

import com.calsania.ui.widget.MyEditText;

/**
 * Ignores edit start and end events from MyEditText.
 */
class EmptyEditListener implements MyEditText.OnEditListener {
    final OutAccountActivity activity;

    EmptyEditListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditStart() {
    }

    @Override
    public void onEditEnd() {
    }
}
