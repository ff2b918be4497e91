/*
 * Validates and saves a category from the new-type screen. The name must be non-empty, must not be
 * one of the reserved labels and must not be used by another stored type, and an allowed icon must
 * be chosen. If records of the old type exist and the name or icon changed, a dialog opens whose
 * two listeners finish the save. Otherwise the database is closed and the category is saved at
 * once.
 */
package com.calsania.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;

import java.util.List;
import java.util.Map;

class TypeSaveClickListener implements View.OnClickListener {
	
	final NewTypeSettingActivity activity;
	
	private final EditText inputText;
	
	TypeSaveClickListener(NewTypeSettingActivity activity, EditText inputText) {
		this.activity = activity;
		this.inputText = inputText;
	}
	
	@Override
	public void onClick(View v) {
		String name = inputText.getText()
				.toString();
		if (name.length() <= 0) {
			Toast.makeText(activity, "请输入分类名称…", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.equals("添加自定义") || name.equals("未分类")) {
			Toast.makeText(activity, "该名称不可用…", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// -1 means no icon was picked; indices 6 to 11 are also refused as a choice.
		if (activity.imgIndex == -1 || (activity.imgIndex >= 6 && activity.imgIndex < 12)) {
			Toast.makeText(activity, "请选择你的分类图标！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 检查是否与已有类别具有相同的名字
		List<Map<String,Object>> types = OutaccountTypeSettingActivity.typeStore.getItems();
		for(int i=0; i<types.size(); ++i){
			if(((String)types.get(i).get("name")).equals(name)){
				// activity.position is the list index of the type being edited, so matching its
				// own current name is allowed.
				if(i == activity.position){
					//自己和自己比较，不考虑
					continue;
				}
				Toast.makeText(activity, "已存在相同的分类名称！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 若该类别已有账目记录，并且改了名字或图标，则询问是否应用到这些账目
		AccountDatabase recordHelper = new AccountDatabase(activity);
		if(recordHelper.open()){
			// 已有该类别的账目记录
			if(recordHelper.countByType(activity.typeName, activity.sort) > 0){
				// A rename takes priority: when both name and icon changed, only this dialog is
				// shown, and its apply path also passes the new icon to renameType.
				if(!name.equals(activity.typeName)){
					// 改了名字，询问是否应用
					new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
							.setTitle("询问")
							.setMessage("对已生成的该类账目，是否应用修改？")
							.setPositiveButton("应用",
									new UpdateNamePositiveListener(this, recordHelper, name))
							.setNegativeButton("不应用",
									new UpdateNameNegativeListener(this, name)).show();
					// Returns with the helper still open, because the apply listener uses it and
					// then closes it.
					return;
				} else if(activity.savedImgIndex != -1 && activity.savedImgIndex != activity.imgIndex) {
					// 没改名字，改了图标，询问是否应用
					new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
							.setTitle("询问")
							.setMessage("对已生成的该类账目图标，是否应用修改？")
							.setPositiveButton("应用",
									new UpdateIconPositiveListener(this, recordHelper, name))
							.setNegativeButton("不应用",
									new UpdateIconNegativeListener(this, name)).show();
					return;
				}
			}
			// 保存并结束
			recordHelper.close();
			activity.saveTypeAndFinish(activity.position, activity.sort, activity.imgIndex, name);
		}
	}
}
