/*
 * Shows the cloud backup options for the session returned by
 * HomeActivity.activityInstance.getSession: an auto-save switch, a Wi-Fi auto-save switch and a
 * backup button. onCreate sets each switch from the UserConfig and passes that same UserConfig
 * object to both switch listeners, so their changes act on the shared session. The auto-save
 * listener also receives the Wi-Fi row and its divider.
 */
package com.calsania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.analytics.agent.StatAgent;
import com.calsania.account.UserConfig;
import com.calsania.ui.widget.SwitchButton;

public class CloudSynchronizationActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cloud_synchronization);
        final ImageButton backButton = (ImageButton) findViewById(R.id.button_back_home);
        backButton.setOnClickListener(new CloudSyncBackListener(this));
        // HomeActivity.activityInstance must already exist when this screen is created; the
        // session it returns is read here and handed to both switch listeners.
        final UserConfig userInfo = HomeActivity.activityInstance.getSession();
        final SwitchButton autoSaveSwitch = (SwitchButton) findViewById(R.id.switch_auto_save);
        autoSaveSwitch.init(this, R.drawable.p_switch_mask, R.drawable.p_switch_onoff, R.drawable.p_switch_btn_pressed, R.drawable.p_switch_btn_unpressed, R.drawable.p_switch_frame);
        // A switch is checked when its setting is false; for example, auto-save turned on leaves
        // autoSaveSwitch unchecked.
        autoSaveSwitch.setChecked(!userInfo.getAutoSave());
        final SwitchButton autoWifiSwitch = (SwitchButton) findViewById(R.id.switch_wifi_auto_save);
        autoWifiSwitch.init(this, R.drawable.p_switch_mask, R.drawable.p_switch_onoff, R.drawable.p_switch_btn_pressed, R.drawable.p_switch_btn_unpressed, R.drawable.p_switch_frame);
        autoWifiSwitch.setChecked(!userInfo.getWifiAutoSave());
        final LinearLayout wifiCloudLayout = (LinearLayout) findViewById(R.id.linear_wifi_auto_save);
        final View wifiCloudLine = findViewById(R.id.view_wifi_line);
        // The Wi-Fi row and its divider line are shown or hidden together, and only while
        // getAutoSave is true.
        if (userInfo.getAutoSave()) {
            wifiCloudLayout.setVisibility(View.VISIBLE);
            wifiCloudLine.setVisibility(View.VISIBLE);
        }
        autoSaveSwitch.setOnCheckedChangeListener(new CloudSyncVisibilityListener(this, userInfo, wifiCloudLayout, wifiCloudLine));
        autoWifiSwitch.setOnCheckedChangeListener(new CloudSyncCheckListener(this, userInfo));
        final ImageButton backUpSaveButton = (ImageButton) findViewById(R.id.btn_backup_save);
        backUpSaveButton.setOnClickListener(new CloudSyncBackupListener(this));
    }

    /* 当用户点此返回键的时候，退出页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Nothing is saved here; the back key only closes the page with a slide-right
            // animation.
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatAgent.onPause(this);
    }
}
