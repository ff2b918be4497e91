/*
 * Closes the side menu and opens the OnekeyShare share panel, filled with a fixed notification
 * icon and label, title, text, logo image and download link.
 */
package com.calsania.ui;

import android.view.ContextThemeWrapper;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

class HomeShareClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeShareClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.leftMenu != null && this.activity.leftMenu.isShowing()) {
            this.activity.leftMenu.dismiss();
            this.activity.leftMenu = null;
        }
        
        // A new OnekeyShare is built on every click, so no settings carry over between shares.
        OnekeyShare share = new OnekeyShare();
        share.setNotification(R.drawable.ic_launcher, "露米分享");
        share.setTitle("把露米分享给你的朋友");
        share.setText("人们总是忘了每月小小的零花钱为我们带来了多大的幸福和快乐，露米记账，在此等待那个认真的你");
        share.setImageUrl("http://www.app-site.example/logo.png");
        share.setUrl("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.calsania.ui%26versioncode%3D7%26channelid%3D%26actionflag%3D0&isappinstalled=1");
        share.setSilent(false);
        // The panel is shown with the app theme wrapped around the activity, as the asset dialog
        // is.
        share.show(new ContextThemeWrapper(this.activity, R.style.AppTheme));
	}
}
