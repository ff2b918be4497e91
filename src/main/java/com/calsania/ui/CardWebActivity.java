/*
 * Hosts a WebView that opens a card site's login page, taking the title, image id, card name and
 * login and data URLs from the starting intent's extras. CardWebViewClient, which is given this
 * activity, drives the page. The static instance field and finishWithBindResult let other code end
 * this screen and hand back bindSort as the result; onDestroy clears instance. Leaving with the
 * back key removes all WebView cookies.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.analytics.agent.StatAgent;

public class CardWebActivity extends Activity
{
    /**
     * Static handle read by finishWithBindResult; while it is null, that method does nothing.
     */
    static CardWebActivity instance = null;
    int bindSort = 0;
    Integer imageId = null;
    String loginUrl = null;
    String dataUrl = null;
    String cardName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_web);
        // 设置返回键事件
        final ImageButton cancelButton = (ImageButton) findViewById(R.id.button_back_home);
        cancelButton.setOnClickListener(new CardWebLogoutListener(this));
        // 创建WebView
        WebView mWebView = (WebView) findViewById(R.id.web_card_bind);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setJavaScriptEnabled(true);  //允许使用脚本
        // 获取Web焦点
        mWebView.requestFocus();
        // 设置自定义的WebViewClient
        mWebView.setWebViewClient(new CardWebViewClient(this));
        // 从Intent获取参数初始化界面
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final TextView title = (TextView)findViewById(R.id.activity_title);
                title.setText(bundle.getString("title"));
                // getInt returns 0 when the "img" extra is absent, and that value is boxed into
                // the Integer field.
                imageId = bundle.getInt("img");
                cardName = bundle.getString("name");
                loginUrl = bundle.getString("httpsLogin");
                dataUrl = bundle.getString("httpsData");
                // 加载绑定的网站
                mWebView.loadUrl(loginUrl);
            }
        }
    }

    /**
     * 若字符串中包含前缀，返回前缀之后的剩余部分，否则返回null
     */
    final String stripPrefix(String src, String prefix) {
        // Searches for the first occurrence of the prefix anywhere in src, not only at its start.
        // For src "id=7&token=ab" and prefix "token=", start is 5 and the result is "ab".
        String result = null;
        final int start = src.indexOf(prefix);
        if (start >= 0) {
            result = src.substring(start + prefix.length());
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /* 当用户点此返回键的时候，清除Cookie并退出页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // createInstance has to come before getInstance. removeAllCookie then clears the
            // WebView cookies for every site.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeAllCookie();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回传绑定类型并结束页面
     */
    public static void finishWithBindResult() {
        if (instance == null) return;
        // The intent that started the activity is reused as the result intent, with bindSort added
        // to its extras. instance is then cleared, so a second call returns at once.
        final Intent intent = instance.getIntent();
        final Bundle bundle = new Bundle();
        bundle.putInt("bindSort", instance.bindSort);
        intent.putExtras(bundle);
        instance.setResult(RESULT_OK, intent);
        instance.finish();
        instance = null;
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
