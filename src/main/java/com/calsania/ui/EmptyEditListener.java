/*
 * Implements MyEditText's ComposingListener for OutAccountActivity with both callbacks left empty.
 */
package com.calsania.ui;

import com.calsania.ui.widget.MyEditText;

/**
 * Ignores composing and enter events from MyEditText.
 */
class EmptyEditListener implements MyEditText.ComposingListener {
    final OutAccountActivity activity;

    EmptyEditListener(OutAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishComposing() {
    }

    @Override
    public void onEnterPressed() {
    }
}
