/*
 * Each press flips activity.loginMode and rewrites five views from the new value: the status
 * image, the images of both buttons, the SwitchButton's visibility and whether the password field
 * masks its text. Because every view is set on both paths, the views stay matched to the flag as
 * long as they start matched and nothing else changes them.
 */
package com.calsania.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calsania.ui.widget.SwitchButton;

/**
 * Switches the account screen between two modes; activity.loginMode alone records which mode is
 * shown.
 */
class LoginModeToggleListener implements View.OnClickListener {
    final AccountActivity activity;
    private final ImageView statusImage;
    private final ImageButton loginButton;
    private final ImageButton registerButton;
    private final SwitchButton switchButton;
    private final EditText passwordField;

    LoginModeToggleListener(AccountActivity activity, ImageView statusImage,
                            ImageButton loginButton, ImageButton registerButton,
                            SwitchButton switchButton, EditText passwordField) {
        this.activity = activity;
        this.statusImage = statusImage;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.switchButton = switchButton;
        this.passwordField = passwordField;
    }

    public void onClick(View v) {
        // Leaving loginMode: the SwitchButton is shown, and HideReturnsTransformationMethod
        // displays the password as plain text.
        if (activity.loginMode) {
            activity.loginMode = false;
            statusImage.setImageResource(R.drawable.m01_status_signup);
            // loginButton always gets a _status image and registerButton a plain one; only which
            // of login or register each one shows swaps between the modes.
            loginButton.setImageResource(R.drawable.btn_account_login_status);
            registerButton.setImageResource(R.drawable.btn_account_register);
            switchButton.setVisibility(View.VISIBLE);
            passwordField.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            // Entering loginMode: the SwitchButton is hidden, and PasswordTransformationMethod
            // masks the typed characters again.
            activity.loginMode = true;
            statusImage.setImageResource(R.drawable.m01_status_login);
            loginButton.setImageResource(R.drawable.btn_account_register_status);
            registerButton.setImageResource(R.drawable.btn_account_login);
            switchButton.setVisibility(View.INVISIBLE);
            passwordField.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }
}
