/*
 * Full-screen help page that shows one of four guide images, chosen by the "guide" extra. It
 * closes on the back key or on the button handled by GuideExitListener.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.analytics.agent.StatAgent;

public class GuideActivity extends Activity
{
    /**
     * Stays -1 unless extras are present. bundle.getInt yields 0 when the key is absent, which
     * selects the first image.
     */
    int guideIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide);
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final ImageView guide = (ImageView) findViewById(R.id.image_guide);
                guideIndex = bundle.getInt("guide");
                // Only the values 0 to 3 change the image; any other index leaves the image set in
                // the layout.
                switch (guideIndex) {
                    case 0:
                        guide.setImageResource(R.drawable.guide_home);
                        break;
                    case 1:
                        guide.setImageResource(R.drawable.guide_statistics_trend);
                        break;
                    case 2:
                        guide.setImageResource(R.drawable.guide_speak);
                        break;
                    case 3:
                        guide.setImageResource(R.drawable.guide_home2);
                        break;
                }
            }
        }
        final ImageButton okButton = (ImageButton) findViewById(R.id.btn_know);
        okButton.setOnClickListener(new GuideExitListener(this));
    }

    /* 当用户点此返回键的时候，退出引导页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also reports RESULT_OK, passing the starting intent back unchanged.
            setResult(RESULT_OK, getIntent());
            finish();
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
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
