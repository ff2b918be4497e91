/*
 * Runs the Alipay bind flow end to end. BindActivity starts, a CardWebActivity built with the bind
 * title and login URL gets a redirect carrying code auth-77, and the test waits until that page
 * finishes after the background exchange. The page's result is passed back to BindActivity, whose
 * shown name and user id must match what AlipayGateway.exchangeCode answers for the same code.
 * Deleting then brings back the bind button and leaves no stored Alipay record.
 */
package com.calsania.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsania.TestSteps;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.gateway.AlipayGateway;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.BindActivity;
import com.calsania.ui.CardWebActivity;
import com.calsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayCallbackTest {

	@Test
	public void alipayCallbackBindsThenUnbind() throws Exception {
		AccountDatabase.setDbName("calsania.db");
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		Intent request = new Intent(bind, CardWebActivity.class).putExtra("title", "支付宝绑定")
				.putExtra("httpsLogin", "https://auth.alipay.example/oauth");
		CardWebActivity web = Robolectric.buildActivity(CardWebActivity.class, request).setup().get();
		WebView view = web.findViewById(R.id.web_card_bind);
		// Calling the page's WebViewClient directly plays the login page's redirect; the code
		// query parameter is the value that gets exchanged.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.cardsync.example/alipayoauth.php?code=auth-77");
		TestSteps.await(web::isFinishing);
		shadowOf(bind).callOnActivityResult(100, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

		Map<String, String> account = AlipayGateway.exchangeCode("auth-77");
		assertEquals(account.get("real_name"), ((TextView) bind.findViewById(R.id.text_real_name)).getText().toString());
		assertEquals(account.get("alipay_user_id"), ((TextView) bind.findViewById(R.id.text_alipay_id)).getText().toString());

		bind.findViewById(R.id.button_delete_alipay).performClick();
		assertNotNull(bind.findViewById(R.id.btn_bind_alipay));
		assertFalse(CardFlow.db().loadAlipayInfo(new Bundle()));
	}
}
