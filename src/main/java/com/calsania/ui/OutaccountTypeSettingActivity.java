/*
 * Lets the user arrange and edit the spending categories held in the static typeStore, using a
 * draggable grid. The grid's SimpleAdapter reads typeStore's item maps directly, so any change to
 * those maps followed by notifyDataSetChanged redraws the grid. A result from the item editor
 * (request code 100) overwrites one item's fields in place. The back key saves typeStore and
 * returns RESULT_OK with the launching intent.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.calsania.account.CategoryData;
import com.calsania.ui.widget.DragGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OutaccountTypeSettingActivity extends Activity {

	/**
	 * Static, so every instance of this screen, and any other class that reads it, works on the
	 * same category list.
	 */
	public static CategoryData typeStore = new CategoryData();

	private List typeItems = new ArrayList();

	boolean overBin = false;
	boolean itemModified = false;
	SimpleAdapter gridAdapter;
	ImageButton litterbinButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.outaccount_type_setting);
		CategoryData.copyMaps(typeStore.getItems(), typeItems);
		DragGridView dragGridView = (DragGridView) findViewById(R.id.grid_type_setting);
		// The "img" and "name" keys of each item map fill the icon and label views of
		// grid_item_setting.
		gridAdapter = new SimpleAdapter(this, typeStore.getItems(),
				R.layout.grid_item_setting, new String[] { "img", "name" },
				new int[] { R.id.item_img_setting, R.id.item_name_setting });
		dragGridView.setAdapter(gridAdapter);
		dragGridView.setOnChangeListener(new TypeGridDragListener(this));

		litterbinButton = (ImageButton) findViewById(R.id.type_setting_litterbin);
		litterbinButton.setOnClickListener(new ConfirmSettingClickListener(
				this));
		ImageButton setupButton = (ImageButton) findViewById(R.id.button_menu);
		setupButton.setOnClickListener(new MenuPopupClickListener(this));
		ImageButton closeSettingButton = (ImageButton) findViewById(R.id.button_back_home);
		closeSettingButton.setOnClickListener(new FinishResultClickListener(
				this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Saving happens before finish, so grid changes are stored when the screen is left
			// with the back key.
			typeStore.save(this);
			setResult(RESULT_OK, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int position = bundle.getInt("position");
					String name = bundle.getString("name");
					int sort = bundle.getInt("sort");
					int imgIndex = bundle.getInt("imgindex");
					int imgResID = bundle.getInt("img");
					// Only positions 0 to 11 are written; any other position, or a result without
					// extras, leaves the items and itemModified unchanged.
					if (position >= 0 && position < 12) {
						Map<String, Object> item = typeStore
								.getItems().get(position);
						item.put("imgindex", imgIndex);
						item.put("img", imgResID);
						item.put("sort", sort);
						item.put("name", name);
						gridAdapter.notifyDataSetChanged();
						// Set only here and never cleared in this class.
						itemModified = true;
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.analytics.agent.StatAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.analytics.agent.StatAgent.onPause(this);
	}
}
