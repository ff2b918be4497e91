/*
 * Validates the feedback form and, if it passes, starts a SendFeedbackTask with the endpoint URL
 * and a request body as its two arguments. The contact field may hold an email address or a mobile
 * number, and it passes if it matches either pattern. The message must then be 11 to 200
 * characters long. Each failed check shows a toast and sends nothing.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.Toast;

import com.calsania.ui.widget.MyEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MyEditText email = (MyEditText) this.activity.findViewById(R.id.edit_feed_email);
		MyEditText content = (MyEditText) this.activity.findViewById(R.id.edit_feed_text);

		String userEmail = email.getText().toString();
		String userContent = content.getText().toString();
		
		final String emailPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		boolean validEmail = false;
		try {
			Pattern pattern = Pattern.compile(emailPattern);
			Matcher matcher = pattern.matcher(userEmail);
			validEmail = matcher.matches();
		} catch(Exception e){
			validEmail = false;
		}
		
		// This is matched against the same contact text. It accepts 11 digits starting with 13,
		// with 15 and a third digit other than 4, or with 18 and a third digit of 0 or 5 to 9. So
		// 13812345678 passes and 15412345678 does not.
		final String phonePattern = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		boolean validPhone = false;
		try {
			Pattern pattern = Pattern.compile(phonePattern);
			Matcher matcher = pattern.matcher(userEmail);
			validPhone = matcher.matches();
		} catch(Exception e){
			validPhone = false;
		}
		
		if(!validEmail && !validPhone) {
			Toast toast = Toast.makeText(this.activity, "请输入正确的邮箱或手机号。", Toast.LENGTH_SHORT);
			toast.show();
		}else{
			
			// Length is counted in chars: 10 is rejected, 11 and 200 are accepted, and 201 is
			// rejected.
			if(userContent.length()>10){
				if(userContent.length()<=200){
					
					FeedbackActivity.SendFeedbackTask task = activity.new SendFeedbackTask();
					task.setContext(this.activity);
					// The contact text fills both the nam and email parameters. Each value goes
					// through UserActivity.encodeParam before the parts are joined with & into the
					// second task argument.
					task.execute(new String[] {"https://" + "service.example" + ":9999/feedback/input.php", "nam=" + UserActivity.encodeParam(userEmail) + "&email=" + UserActivity.encodeParam(userEmail) + "&msg=" + UserActivity.encodeParam(userContent)});
				}else{
					Toast toast = Toast.makeText(this.activity, "长度必须小于200字符。", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				Toast toast = Toast.makeText(this.activity, "长度必须大于10个字符。", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

}
