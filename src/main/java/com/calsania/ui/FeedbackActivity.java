/*
 * Feedback screen whose submit button is handled by FeedbackSubmitListener and whose back button
 * is handled by FeedbackBackListener. The inner SendFeedbackTask posts the feedback with
 * HttpUtil.httpPost on a background thread. Back on the UI thread, it shows the server's reply, or
 * a fixed network-failure message, in a toast. A spinner dialog is shown from onPreExecute until
 * the task finishes or is cancelled, and the page closes only when the post succeeded.
 */
package com.calsania.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.analytics.agent.StatAgent;
import com.calsania.speech.HttpUtil;

public class FeedbackActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        final ImageButton backButton = (ImageButton) findViewById(R.id.button_back_home);
        backButton.setOnClickListener(new FeedbackBackListener(this));
        final ImageButton sendButton = (ImageButton) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new FeedbackSubmitListener(this));
    }

    /**
     * 发送反馈信息到服务器的异步任务
     */
    class SendFeedbackTask extends AsyncTask {
        /**
         * Must be set through setContext before execute. onPreExecute shows the dialog only when
         * this is non-null, and the toast in showResult uses it too.
         */
        private Context context = null;
        private ProgressDialog progressDialog = null;

        @Override
        protected Object doInBackground(Object... params) {
            // The untyped callback casts its arguments and forwards them. The first two parameters
            // go to httpPost exactly as given.
            return sendFeedback((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String)result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            updateProgress((Integer[])values);
        }

        /**
         * 发送反馈到服务器
         */
        protected String sendFeedback(String... params) {
            final String CANNOT_CONNECT_SERVER = "你的网络不给力哦！";
            final StringBuffer response = new StringBuffer();
            final Integer[] httpCode = new Integer[1];
            // httpPost writes the reply into response. Only its boolean result and the response
            // text decide the return value, and a false result gives the fixed failure message
            // instead.
            return(HttpUtil.httpPost(params[0], params[1], response, httpCode) ? response.toString() : CANNOT_CONNECT_SERVER);
        }

        /**
         * 任务被取消
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgress();
        }

        /**
         * 显示反馈结果
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            dismissProgress();
            final String CANNOT_CONNECT_SERVER = "你的网络不给力哦！";
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            // Failure is recognised by matching the fixed message text. The page stays open only
            // in that case; any other text, including an empty reply, closes it.
            if (!result.equals(CANNOT_CONNECT_SERVER)) {
                FeedbackActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

        /**
         * 执行进度增长
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * 任务开始前初始化
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setIcon(R.drawable.ic_launcher);
                progressDialog.setTitle("请稍后");
                progressDialog.setMessage("正在提交中……");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the back key cannot dismiss it; only dismissProgress removes
                // it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * 完成任务，关闭进度条
         */
        public void dismissProgress() {
            // Nulling the field makes a repeated call, from onCancelled or showResult, do nothing.
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        /**
         * 设置执行此任务的上下文
         */
        public void setContext(Context context) {
            this.context = context;
        }
    }

    /* 当用户点此返回键的时候，退出页面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
