/*
 * Builds the data for a seven-day expandable list from AccountDatabase, starting with today and
 * going back six days. Each day adds one group map (weekday number, formatted date, weekday icon,
 * spending total, income text) to groupList and one list of record maps to childList. Both lists
 * therefore grow by seven entries in the same order. The delete methods each open their own
 * database connection for one removal and return the database's last error text or null.
 */
package com.calsania.account;

import android.content.Context;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeekStatsBuilder {

	// 获取一周的消费情况
	public boolean buildWeekStats(Context context, List<Map<String, Object>> groupList, List<List<Map<String, Object>>> childList) {

		// Returns true when the database opened and real sums and records were used. Otherwise it
		// still appends seven groups with zero totals and empty child lists and returns false, so
		// the caller's lists gain seven entries either way.
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		// Gives month/day followed by the short English weekday name, independent of the device
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd E", Locale.ENGLISH);
		// Amounts get two decimals after the currency sign, e.g. 12.5 becomes "￥12.50".
		DecimalFormat currencyFormat = new DecimalFormat("￥0.00");
		AccountDatabase db = new AccountDatabase(context);
		
		if(db.open()) {

			// i is the day offset from today, 0 down to -6, and is passed unchanged to the
			// database queries.
			for (int i = 0; i > -7; i--) {
				
				cal.setTime(today);
				if (i != 0) {
					cal.add(Calendar.DAY_OF_YEAR, i);
				}
				
				// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this yields 0 for
				// Sunday through 6 for Saturday; e.g. a Wednesday gives 3 and picks e03/j03, while
				// Sunday's 0 uses the 07 icons.
				Integer dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
				if (dayOfWeek < 0) {
					dayOfWeek = 0;
				}
				
				Integer dayImageId = R.drawable.e07;
				Integer imageId = R.drawable.j07;
				
				// 对于不同的天显示不同的图标
				switch (dayOfWeek) {
				case 0:
					dayImageId = R.drawable.e07;
					imageId = R.drawable.j07;
					break;
				case 1:
					dayImageId = R.drawable.e01;
					imageId = R.drawable.j01;
					break;
				case 2:
					dayImageId = R.drawable.e02;
					imageId = R.drawable.j02;
					break;
				case 3:
					dayImageId = R.drawable.e03;
					imageId = R.drawable.j03;
					break;
				case 4:
					dayImageId = R.drawable.e04;
					imageId = R.drawable.j04;
					break;
				case 5:
					dayImageId = R.drawable.e05;
					imageId = R.drawable.j05;
					break;
				case 6:
					dayImageId = R.drawable.e06;
					imageId = R.drawable.j06;
					break;
				}
				
				// true feeds the spending total and false the income total for the same offset.
				double outMoney = db.sumMoneyByDayOffset(i, true);
				double inMoney = db.sumMoneyByDayOffset(i, false);
				
				// 填充父列表
				Map<String, Object> group = new HashMap<String, Object>();
				group.put("day", dayOfWeek);
				group.put("group", dateFormat.format(cal.getTime()));
				group.put("group_image", dayImageId);
				group.put("all_money", currencyFormat.format(outMoney));
				
				// A nonzero income gets a trailing "+"; a zero day stores an empty string rather
				// than "￥0.00".
				if (inMoney != 0) {
					group.put("all_revenue", currencyFormat.format(inMoney) +"+");
				} else {
					group.put("all_revenue", "");
				}
				
				groupList.add(group);
				
				// 填充子列表
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				// Income records are added before spending records, so they come first among each
				// day's children.
				db.queryRevenuesByDay(i, children);
				db.queryOutAccountsByDay(i, children);
				
				// 在查询之后，children可能为空，也可能有数据
				for (Map<String, Object> map : children) {
					// Records from both queries are read through the same "out_" keys; the casts
					// expect a String, an Integer and a String.
					String name = (String)map.get("out_type");
					Integer typeIndex = (Integer)map.get("out_type_index");
					String describe = (String)map.get("out_describe");
					// 矩形图标
					map.put("image_child_rect", imageId);
					// 类型图标
					map.put("image_child_type", CategoryData.getIcon(typeIndex));
					
					// 空描述设置
					if (describe == null || describe.length() == 0) {
						map.put("out_describe", name);
					} else {
						// 未分类的标注类型
						if (name.equals("未分类")) {
							// Only uncategorized records with a description get the type prefix;
							// e.g. "taxi" under "未分类" becomes "未分类:taxi". Records of other types
							// keep their description as is.
							map.put("out_describe", "未分类:" + describe);
						}
					}
				}
				
				childList.add(children);
			}
			
			db.close();
			return true;
			
		} else {

			for (int i = 0; i > -7; i--) {
				
				cal.setTime(today);
				if (i != 0) {
					cal.add(Calendar.DAY_OF_YEAR, i);
				}
				
				Integer dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
				if (dayOfWeek < 0) {
					dayOfWeek = 0;
				}
				
				Integer dayImageId = R.drawable.e07;
				
				// 对于不同的天显示不同的图标
				switch (dayOfWeek) {
				case 0:
					dayImageId = R.drawable.e07;
					break;
				case 1:
					dayImageId = R.drawable.e01;
					break;
				case 2:
					dayImageId = R.drawable.e02;
					break;
				case 3:
					dayImageId = R.drawable.e03;
					break;
				case 4:
					dayImageId = R.drawable.e04;
					break;
				case 5:
					dayImageId = R.drawable.e05;
					break;
				case 6:
					dayImageId = R.drawable.e06;
					break;
				}
				
				// 填充父列表
				Map<String, Object> group = new HashMap<String, Object>();
				group.put("day", dayOfWeek);
				group.put("group", dateFormat.format(cal.getTime()));
				group.put("group_image", dayImageId);
				group.put("all_money", currencyFormat.format(0.0));
				group.put("all_revenue", "");
				
				groupList.add(group);
				
				// 填充子列表
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				childList.add(children);
			}
			
			// false tells the caller the lists hold placeholder days, not recorded amounts.
			return false;
		}
	}
	
	// 删除花费记录
	public String deleteOutAccount(Context context, Integer outId) {
		
		String error = null;
		AccountDatabase db = new AccountDatabase(context);
		
		if (db.open()) {

			// Any nonzero result from the delete is treated as failure, and the database's last
			// error message is returned. When open fails, nothing is deleted and null is returned.
			if (db.deleteOutAccount(outId) != 0) {
				error = db.getLastError();
			}

			db.close();
		}
		
		return error;
	}
	
	// 删除收入记录
	public String deleteRevenue(Context context, Integer revenueId) {
		
		String error = null;		
		AccountDatabase db = new AccountDatabase(context);
		
		if (db.open()) {
			
			// Same contract as deleteOutAccount: null unless the delete call returns nonzero.
			if (db.deleteRevenue(revenueId) != 0) {
				error = db.getLastError();
			}

			db.close();
		}
		
		return error;
	}
}
