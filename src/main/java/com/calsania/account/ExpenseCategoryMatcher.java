/*
 * Picks an expense category position from a transaction comment by testing keywords in a fixed
 * order (meal, then water, shower or electricity, shopping, bus, photocopy) and resolving the
 * first hit's category name against the shared category store. A comment matching none gives -1.
 */
package com.calsania.account;

import com.calsania.ui.OutaccountTypeSettingActivity;

import java.util.List;
import java.util.Map;

public class ExpenseCategoryMatcher {

	public static Integer matchExpenseCategory(String userComment) {

		Integer matchedIndex;
		// Order decides ties: a comment with both "餐费" and "购物" resolves to "饮食".
		if (userComment.indexOf("餐费") >= 0) {
			matchedIndex = findCategoryIndex("饮食");
		} else if (userComment.indexOf("开水") >= 0
				|| userComment.indexOf("淋浴") >= 0
				|| userComment.indexOf("用电") >= 0) {
			matchedIndex = findCategoryIndex("日常生活");
		} else if (userComment.indexOf("购物") >= 0) {
			matchedIndex = findCategoryIndex("购物娱乐");
		} else if (userComment.indexOf("公交") >= 0) {
			matchedIndex = findCategoryIndex("交通出行");
		} else if (userComment.indexOf("复印") >= 0) {
			matchedIndex = findCategoryIndex("其它");
		} else {
			matchedIndex = -1;
		}
		return matchedIndex;
	}

	public static Integer findCategoryIndex(String categoryName) {
		List<Map<String, Object>> list = OutaccountTypeSettingActivity.typeStore
				.getItems();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String name = (String) map.get("name");
			if (name != null) {
				if (name.equals(categoryName)) {
					return i;
				}
			}
		}
		return -1;
	}

}
