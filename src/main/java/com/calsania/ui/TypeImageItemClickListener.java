/*
 * Marks the tapped icon in the new-type screen's icon grid as selected. It restores the previously
 * highlighted item's normal icon, switches the tapped item to its highlight icon, records its
 * image index and position on the activity, then refreshes the adapter.
 */
package com.calsania.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.calsania.account.CategoryData;

import java.util.Map;

// 图标替换的监听类
class TypeImageItemClickListener implements AdapterView.OnItemClickListener{
	
	final NewTypeSettingActivity activity;
	
	private final SimpleAdapter adapter;
	
	TypeImageItemClickListener(NewTypeSettingActivity activity, SimpleAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// defaultIndex -1 means nothing is highlighted yet, so there is no item to restore.
		if(activity.defaultIndex != -1){
			Map<String,Object> item = activity.types.get(activity.defaultIndex);
			item.put("img", CategoryData.getIcon((Integer)item.get("imgindex")));
		}
		Map<String,Object> item = activity.types.get(position);
		activity.imgIndex = (Integer)item.get("imgindex");
		item.put("img", CategoryData.getHighlightIcon(activity.imgIndex));
		activity.defaultIndex = position;
		// Needed because only the backing maps changed; the grid redraws from them only after this
		// notice.
		adapter.notifyDataSetChanged();
	}
}
