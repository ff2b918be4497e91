/*
 * Drives the category screens through Robolectric: slots on OutAccountActivity, the
 * NewTypeSettingActivity editor and the drag grid of OutaccountTypeSettingActivity. All three work
 * on one static CategoryData, typeStore, which setUp reloads so no test sees another's edits.
 * Robolectric does not pass results between activities, so each test hands the editor's or
 * settings screen's result to the account screen with receiveResult before checking it. Outcomes
 * are read from the store, from dialogs and toasts, and from the tables through the
 * RecordEntryTest helpers.
 */
package com.calsania.entry;

import static com.calsania.TestSteps.touch;
import static com.calsania.entry.RecordEntryTest.open;
import static com.calsania.entry.RecordEntryTest.rows;
import static com.calsania.entry.RecordEntryTest.tap;
import static com.calsania.entry.RecordEntryTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import com.calsania.account.CategoryData;
import com.calsania.database.AccountDatabase;
import com.calsania.ui.HomeActivity;
import com.calsania.ui.NewTypeSettingActivity;
import com.calsania.ui.OutAccountActivity;
import com.calsania.ui.OutaccountTypeSettingActivity;
import com.calsania.ui.R;
import com.calsania.ui.widget.DragGridView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	/**
	 * typeStore is static, so edits made on one screen are visible on the others and outlive a
	 * single activity.
	 */
	static CategoryData store() {
		return OutaccountTypeSettingActivity.typeStore;
	}

	@Before
	public void setUp() {
		AccountDatabase.setDbName("calsania.db");
		HomeActivity.activityInstance = null;
		// Reloads the store from what the application has saved; the same call stands in for a
		// fresh start later in deleteCategory.
		store().restore(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes one spending row through its own connection and closes it, so that category counts as
	 * having records when the screens look later.
	 */
	static void insert(String type, int imgIndex) {
		AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
		db.open();
		db.insertOutAccountAt(new Date(), 5, type, imgIndex, "", "", "");
		db.close();
	}

	static String names() {
		StringBuilder sb = new StringBuilder();
		// Every slot name in order, each followed by a comma; the expected strings in the tests
		// list all 12 slots, placeholders included.
		for (Map<String, Object> m : store().getItems()) sb.append(m.get("name")).append(',');
		return sb.toString();
	}

	// Runs the editor the account screen started, types a name and saves.
	static NewTypeSettingActivity editor(Intent started, String name) {
		// Built from the intent the account screen started, so the slot position and category
		// extras reach the editor as they would at run time.
		NewTypeSettingActivity e = Robolectric.buildActivity(NewTypeSettingActivity.class, started).setup().get();
		((EditText) e.findViewById(R.id.edittext_new_type)).setText(name);
		return e;
	}

	static void answer(int button) {
		// Idling after the click lets any follow-up dialog posted by the click appear before the
		// next answer call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addCustomCategoryInEmptySlot() {
		OutAccountActivity a = open(null);
		// radio_button_item8 is an empty slot: tapping it starts the editor for a result with
		// position 7 instead of selecting it.
		view(a, R.id.radio_button_item8).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(NewTypeSettingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("position", -1));
		// The checks run in a fixed order: empty name, the reserved 未分类, no icon chosen, then a
		// name already in use (饮食); only after all pass does the editor finish.
		NewTypeSettingActivity e = editor(started, "");
		tap(e, R.id.button_ok);
		assertEquals("请输入分类名称…", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edittext_new_type)).setText("未分类");
		tap(e, R.id.button_ok);
		assertEquals("该名称不可用…", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edittext_new_type)).setText("咖啡");
		tap(e, R.id.button_ok);
		assertEquals("请选择你的分类图标！", ShadowToast.getTextOfLatestToast());
		GridView icons = e.findViewById(R.id.grid_new_type);
		// Picks the icon at grid position 6; without it a valid new name still stops at the icon
		// toast.
		icons.performItemClick(null, 6, 6);
		((EditText) e.findViewById(R.id.edittext_new_type)).setText("饮食");
		tap(e, R.id.button_ok);
		assertEquals("已存在相同的分类名称！", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edittext_new_type)).setText("咖啡");
		tap(e, R.id.button_ok);
		assertTrue(e.isFinishing());
		// Hands the editor's result to the account screen by hand, which fills the slot with the
		// new name and selects it in place of the previously checked item12.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(e).getResultIntent());

		RadioButton slot = (RadioButton) view(a, R.id.radio_button_item8);
		assertEquals("咖啡", slot.getText().toString());
		assertTrue(slot.isChecked());
		assertFalse(((RadioButton) view(a, R.id.radio_button_item12)).isChecked());
		// The slots are saved as XML in config row 200, and a row with id 201 is written at the
		// same time.
		assertTrue(rows("SELECT config_xml FROM tbl_configuration WHERE config_id=200").contains("咖啡"));
		assertEquals("201;", rows("SELECT config_id FROM tbl_configuration WHERE config_id=201"));
		tap(a, R.id.n4, R.id.button_ok);
		// A 4.0 record saved now uses the new category, and its stored type index is 12.
		assertEquals("4.0,咖啡,12;", rows("SELECT out_money,out_type,out_type_index FROM tbl_outaccount"));
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}

	@Test
	public void renameCategoryWithRecords() {
		// A record under 饮食 makes the rename ask whether to apply it to existing records.
		insert("饮食", 2);
		OutAccountActivity a = open(null);
		view(a, R.id.radio_button_food).performClick();
		tap(a, R.id.btn_sort_edit);
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		NewTypeSettingActivity e = editor(started, "吃饭");
		tap(e, R.id.button_ok);
		assertEquals("对已生成的该类账目，是否应用修改？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Yes rewrites the stored type name and keeps the image index 2.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("吃饭,2;", rows("SELECT out_type,out_type_index FROM tbl_outaccount"));
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("吃饭", ((RadioButton) view(a, R.id.radio_button_food)).getText().toString());

		// "不应用": the records keep the old name, which lives on as a custom item
		tap(a, R.id.btn_sort_edit);
		started = shadowOf(a).getNextStartedActivityForResult().intent;
		e = editor(started, "餐饮");
		tap(e, R.id.button_ok);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("吃饭,2;", rows("SELECT out_type,out_type_index FROM tbl_outaccount"));
		assertEquals("吃饭", ((Map) store().getCustomItems().get(0)).get("name"));
		assertEquals("餐饮", shadowOf(e).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void deleteCategory() {
		// One record in each of the two categories so both deletions reach the keep-or-delete
		// question.
		insert("购物娱乐", 0);
		insert("交通出行", 1);
		OutAccountActivity a = open(null);
		view(a, R.id.radio_button_shop).performClick();
		tap(a, R.id.btn_sort_delete);
		assertEquals("将要删除购物娱乐，是否继续？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The first yes confirms the deletion; the second yes keeps the records. The slot becomes
		// a 添加自定义 placeholder, the old name moves to the custom items, and the delete button hides
		// because nothing is selected.
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_POSITIVE); // 保留
		assertEquals("添加自定义", store().getItems().get(0).get("name"));
		assertEquals("购物娱乐", ((Map) store().getCustomItems().get(0)).get("name"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_sort_delete).getVisibility());

		view(a, R.id.radio_button_bus).performClick();
		tap(a, R.id.btn_sort_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		// No on the second question deletes the records; a third dialog explains they move to 未分类,
		// and confirming it rewrites them to 未分类 with index 52 while the kept 购物娱乐 row stays as it
		// was.
		answer(DialogInterface.BUTTON_NEGATIVE); // 删除
		assertEquals("被删除的账目将会归入未分类。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("购物娱乐,0;未分类,52;", rows("SELECT out_type,out_type_index FROM tbl_outaccount"));
		assertEquals("添加自定义", store().getItems().get(1).get("name"));

		// 饮食 has no records here: deleting it shows no new dialog, yet its slot still turns into a
		// placeholder, as the names below show.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		view(a, R.id.radio_button_food).performClick();
		tap(a, R.id.btn_sort_delete);
		assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("添加自定义,添加自定义,添加自定义,日常生活,人情往来,其它,收入,添加自定义,添加自定义,添加自定义,添加自定义,添加自定义,", names());
		// The deleted category is no longer selected, so the 3.0 record falls to 未分类 with index
		// 52.
		tap(a, R.id.n3, R.id.button_ok); // the deleted 饮食 is no longer chosen
		assertTrue(rows("SELECT out_money,out_type,out_type_index FROM tbl_outaccount").endsWith("3.0,未分类,52;"));

		// After a reload the slots and custom items are unchanged, which shows every deletion was
		// saved, not only held in memory.
		store().restore(RuntimeEnvironment.getApplication()); // as at the next start
		assertEquals("添加自定义,添加自定义,添加自定义,日常生活,人情往来,其它,收入,添加自定义,添加自定义,添加自定义,添加自定义,添加自定义,", names());
		assertEquals("购物娱乐", ((Map) store().getCustomItems().get(0)).get("name"));
		tap(a, R.id.button_back_home);
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}

	// Long-presses grid item `from`, drags it over item `to` (or, with to < 0, onto the bin) and drops it.
	static void drag(OutaccountTypeSettingActivity s, int from, int to) {
		// A long press at the item's centre, held 1100 ms, starts the drag; the move goes 5 px
		// inside the target item or to the bin's centre, and the release drops it there.
		DragGridView grid = s.findViewById(R.id.grid_type_setting);
		View item = grid.getChildAt(from);
		touch(grid, MotionEvent.ACTION_DOWN, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		View bin = s.findViewById(R.id.type_setting_litterbin);
		// Events go to the grid, so the bin's position is shifted by the grid's left and top into
		// grid coordinates.
		float x = to < 0 ? bin.getLeft() + bin.getWidth() / 2f - grid.getLeft() : grid.getChildAt(to).getLeft() + 5;
		float y = to < 0 ? bin.getTop() + bin.getHeight() / 2f - grid.getTop() : grid.getChildAt(to).getTop() + 5;
		touch(grid, MotionEvent.ACTION_MOVE, x, y);
		ShadowLooper.idleMainLooper();
		touch(grid, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void categorySettingsScreen() {
		insert("饮食", 2);
		OutAccountActivity a = open(null);
		a.startActivityForResult(new Intent(a, OutaccountTypeSettingActivity.class), 100);
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		// Built visible so the grid is laid out and its children have the positions the drag
		// helper reads.
		OutaccountTypeSettingActivity s = Robolectric.buildActivity(OutaccountTypeSettingActivity.class, started).setup().visible().get();
		ShadowLooper.idleMainLooper();
		// Dropping item 0 on item 2 puts 购物娱乐 at position 2 and moves the other two up one place.
		drag(s, 0, 2);
		assertTrue(names().startsWith("交通出行,饮食,购物娱乐,日常生活,"));
		// Position 0 now holds 交通出行, which has no records, so the bin frees the slot without
		// asking.
		drag(s, 0, -1); // no records: the slot is freed at once
		assertEquals("添加自定义", store().getItems().get(0).get("name"));
		// 饮食 is now at position 1. No to keeping the records, then yes to the follow-up, moves the
		// record to 未分类 and frees the slot.
		drag(s, 1, -1); // 饮食 has records: asks to keep them
		assertEquals("是否保留已生成的该类账目？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("未分类;", rows("SELECT out_type FROM tbl_outaccount"));
		assertEquals("添加自定义", store().getItems().get(1).get("name"));

		s.findViewById(R.id.button_menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The reset menu item puts back the default first seven categories and five placeholders,
		// undoing the drag and both deletions.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.type_setting_menu_initial));
		assertEquals("购物娱乐,交通出行,饮食,日常生活,人情往来,其它,收入,添加自定义,添加自定义,添加自定义,添加自定义,添加自定义,", names());

		// Leaving with the back button returns RESULT_OK and saves the restored slots into config
		// row 200.
		tap(s, R.id.button_back_home);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(rows("SELECT config_xml FROM tbl_configuration WHERE config_id=200").contains("购物娱乐"));
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		tap(a, R.id.button_back_home);
		assertEquals("fresh", shadowOf(a).getResultIntent().getStringExtra("tag"));
	}
}
