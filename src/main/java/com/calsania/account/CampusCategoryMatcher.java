/*
 * Maps a free-text transaction comment to a position in the expense category list by substring
 * search against fixed place keywords. Dining-place keywords lead to the "饮食" category;
 * supermarket, building, bath and boiled-water keywords lead to "日常生活"; anything else gives -1.
 * The position comes from findCategoryIndex, which reads the shared category store held by
 * OutaccountTypeSettingActivity, so the result follows that store's current order and contents.
 */
package com.calsania.account;

import com.calsania.ui.OutaccountTypeSettingActivity;

import java.util.List;
import java.util.Map;

public class CampusCategoryMatcher {

	/**
	 * userComment must be non-null because indexOf is called on it directly. The dining test runs
	 * first, so a comment holding both "食堂" and "浴室" resolves to "饮食".
	 */
	public static Integer matchCampusCategory(String userComment) {

		Integer matchedIndex;
		if (userComment.indexOf("食堂") < 0 && userComment.indexOf("餐厅") < 0
				&& userComment.indexOf("豆腐坊") < 0
				&& userComment.indexOf("咖啡吧") < 0
				&& userComment.indexOf("绿叶二楼（中山北校区）") < 0
				&& userComment.indexOf("绿叶一楼（中山北校区）") < 0
				&& userComment.indexOf("生乐沙县小吃") < 0
				&& userComment.indexOf("盛环吧台") < 0
				&& userComment.indexOf("盛环饮食管理有限公司") < 0
				&& userComment.indexOf("泰晤士西点") < 0) {
			// Matching is by substring anywhere in the comment, so a shorter keyword also catches
			// longer text that contains it; e.g. "北3号楼（国定校区）" already contains "3号楼" and matches
			// through it alone.
			if (userComment.indexOf("超市") < 0
					&& userComment.indexOf("小卖部（武川路）") < 0
					&& userComment.indexOf("12-16号楼（国定校区）") < 0
					&& userComment.indexOf("12号楼") < 0
					&& userComment.indexOf("12号楼（武东校区）") < 0
					&& userComment.indexOf("13号楼") < 0
					&& userComment.indexOf("13号楼（武东校区）") < 0
					&& userComment.indexOf("14号楼") < 0
					&& userComment.indexOf("14号楼（武东校区）") < 0
					&& userComment.indexOf("15号楼") < 0
					&& userComment.indexOf("15号楼（武东校区）") < 0
					&& userComment.indexOf("16号楼") < 0
					&& userComment.indexOf("16号楼（武东校区）") < 0
					&& userComment.indexOf("17号楼") < 0
					&& userComment.indexOf("17号楼（武东校区）") < 0
					&& userComment.indexOf("18号楼") < 0
					&& userComment.indexOf("19号楼") < 0
					&& userComment.indexOf("19号楼（武东校区）") < 0
					&& userComment.indexOf("1号楼") < 0
					&& userComment.indexOf("1号楼（国定校区）") < 0
					&& userComment.indexOf("1号楼（中山北校区）") < 0
					&& userComment.indexOf("20号楼") < 0
					&& userComment.indexOf("21号楼") < 0
					&& userComment.indexOf("22号楼") < 0
					&& userComment.indexOf("22号楼") < 0
					&& userComment.indexOf("23号楼") < 0
					&& userComment.indexOf("23号楼") < 0
					&& userComment.indexOf("24号楼") < 0
					&& userComment.indexOf("24号楼") < 0
					&& userComment.indexOf("25号楼") < 0
					&& userComment.indexOf("25号楼") < 0
					&& userComment.indexOf("26号楼") < 0
					&& userComment.indexOf("2号楼") < 0
					&& userComment.indexOf("2号楼（国定校区）") < 0
					&& userComment.indexOf("3号楼") < 0
					&& userComment.indexOf("4号楼") < 0
					&& userComment.indexOf("5号楼") < 0
					&& userComment.indexOf("5号楼") < 0
					&& userComment.indexOf("5号楼（国定校区）") < 0
					&& userComment.indexOf("6号楼") < 0
					&& userComment.indexOf("6号楼（国定校区）") < 0
					&& userComment.indexOf("7号楼") < 0
					&& userComment.indexOf("7号楼（国定校区）") < 0
					&& userComment.indexOf("8号楼") < 0
					&& userComment.indexOf("8号楼（国定校区）") < 0
					&& userComment.indexOf("8号楼（中山北校区）") < 0
					&& userComment.indexOf("9-11号楼") < 0
					&& userComment.indexOf("9-11号楼（国定校区）") < 0
					&& userComment.indexOf("八号楼") < 0
					&& userComment.indexOf("北3号楼") < 0
					&& userComment.indexOf("北3号楼（国定校区）") < 0
					&& userComment.indexOf("北4号楼") < 0
					&& userComment.indexOf("北4号楼（国定校区）") < 0
					&& userComment.indexOf("北四楼") < 0
					&& userComment.indexOf("国定路大浴室") < 0
					&& userComment.indexOf("开水房") < 0
					&& userComment.indexOf("留学生楼（中山北校区）") < 0
					&& userComment.indexOf("男生浴室") < 0
					&& userComment.indexOf("南3号楼") < 0
					&& userComment.indexOf("南3号楼（国定校区）") < 0
					&& userComment.indexOf("南4号楼") < 0
					&& userComment.indexOf("南4号楼（国定校区）") < 0
					&& userComment.indexOf("宁远楼（武东校区）") < 0
					&& userComment.indexOf("女生浴室") < 0
					&& userComment.indexOf("七号楼") < 0
					&& userComment.indexOf("学生公寓开水炉") < 0
					&& userComment.indexOf("浴室") < 0
					&& userComment.indexOf("浴室（国定校区）") < 0
					&& userComment.indexOf("浴室（国权北路）") < 0
					&& userComment.indexOf("浴室（武川路）") < 0
					&& userComment.indexOf("浴室（中山北）") < 0) {
				// No keyword from either group appeared, so no category is suggested.
				matchedIndex = -1;
			} else {
				matchedIndex = findCategoryIndex("日常生活");
			}
		} else {
			matchedIndex = findCategoryIndex("饮食");
		}
		return matchedIndex;
	}

	/**
	 * Scans the list in order and returns the position of the first item whose "name" equals
	 * categoryName exactly. Items whose name is null are skipped, and -1 is returned when nothing
	 * matches or the list is empty. Because the match methods pass this index straight through, -1
	 * can mean either no keyword or a category name absent from the store.
	 */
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
