/*
 * Tests the update check that HomeActivity runs at startup, by handing UserFlow.startHome either
 * null, meaning the served UpdateSoftware.xml, or a temp file holding an edited copy of it. The
 * notice is read back through ShadowAlertDialog: its title, and list items made of the heading and
 * the remark lines. Accepting it downloads the package to external storage and starts an install
 * view. The other tests check when no notice appears.
 */
package com.calsania.user;

import static com.calsania.TestSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.calsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void newerVersionOffersAndInstallsTheApk() throws Exception {
		HomeActivity home = UserFlow.startHome(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("LOON.ME 1.8", shadowOf(dialog).getTitle().toString());
		assertTrue(Arrays.asList(shadowOf(dialog).getItems()).containsAll(
				Arrays.asList("更新内容：", "1、新增校园卡消费记录自动同步", "2、优化云端备份与恢复", "3、修复已知问题")));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The download runs in the background, so the test polls for a started activity. The
		// one-element array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals.
		await(() -> (install[0] = shadowOf(home).peekNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The package is saved as Calsania.apk at the root of external storage, byte for byte the
		// file in the stub.data directory.
		File apk = new File(Environment.getExternalStorageDirectory(), "Calsania.apk");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "calsania.apk")),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void noRemarkLinesShowHeadingAndEmptyElementShowsNothing() throws Exception {
		String served = Files.readString(Paths.get(System.getProperty("stub.data"), "UpdateSoftware.xml"));
		Path xml = Files.createTempFile("update", ".xml");
		// The pattern removes every item element that has no nested tag, so only the heading is
		// left.
		Files.write(xml, served.replaceAll("<item>[^<]*</item>", "").getBytes(StandardCharsets.UTF_8));
		UserFlow.startHome(xml.toString());
		assertEquals("[更新内容：]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		// Clears the dialog record, so the null check below sees only the second start.
		ShadowAlertDialog.reset();
		Files.write(xml, served.replace("更新内容：", "").getBytes(StandardCharsets.UTF_8));
		UserFlow.startHome(xml.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void equalVersionShowsNothing() throws Exception {
		Path xml = Files.createTempFile("update", ".xml");
		// Changes the served value 8 to 7, the case the test name calls an equal version.
		Files.write(xml, Files.readString(Paths.get(System.getProperty("stub.data"), "UpdateSoftware.xml"))
				.replace(">8<", ">7<").getBytes(StandardCharsets.UTF_8));
		UserFlow.startHome(xml.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
