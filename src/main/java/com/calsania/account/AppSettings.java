/*
 * Holds the budget switch, amount, saving base and period rule, and stores the whole object as one
 * XStream XML string in config row CONFIG_ID through AccountDatabase. load and save each open, use
 * and close their own connection, so a caller works on a copy, changes it with the setters and
 * writes it back with save. advancePeriod compares the stored period with the current week or
 * month and then either carries the budget into the new period or switches it off, depending on
 * autoRenew.
 */
package com.calsania.account;

import android.content.Context;

import com.calsania.database.AccountDatabase;
import com.thoughtworks.xstream.XStream;

import java.util.Calendar;

/**
 * 预算和资产设置，以XML存在当前用户数据库的 tbl_configuration 中（随数据库一起备份）
 * The field initializers are the defaults used when nothing is stored.
 */
public class AppSettings {
	// Own config slot, next to CategoryData's 200/201.
	private static final int CONFIG_ID = 300;

	private double budget = 0.0;        //预算金额
	private double savingGoal = 0.0;    //资产基数
	private boolean enabled = false;    //预算开关
	private boolean weekly = false;     //true按周，false按月
	private boolean autoRenew = true;   //下一周期自动延续
	// Calendar.WEEK_OF_YEAR when weekly, Calendar.MONTH when monthly, -1 when off.
	private int period = -1;

	/**
	 * 读取设置，没有或读取失败时返回默认设置，不会返回null
	 */
	public static AppSettings load(Context context) {
		AppSettings settings = null;
		AccountDatabase database = new AccountDatabase(context);

		if (database.open()) {
			String xml = database.loadConfigXml(CONFIG_ID);

			if (xml != null) {
				try {
					XStream xstream = new XStream();
					// Any parse failure is swallowed and leaves settings null, so the caller gets
					// defaults instead of an exception.
					settings = (AppSettings) xstream.fromXML(xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			database.close();
		}

		// Reached when the database fails to open, no row is stored, or the XML could not be read.
		if (settings == null) {
			settings = new AppSettings();
		}
		return settings;
	}

	/**
	 * 保存设置，数据库打开失败时不写
	 */
	public static void save(Context context, AppSettings settings) {
		if (settings == null)
			return;

		AccountDatabase database = new AccountDatabase(context);

		if (database.open()) {
			try {
				XStream xstream = new XStream();
				String xml = xstream.toXML(settings);
				database.saveConfig(CONFIG_ID, 1, xml);
			} catch (Exception e) {
				e.printStackTrace();
			}

			database.close();
		}
	}

	/**
	 * 进入新周期时：自动延续则记为当前周期，否则关闭预算
	 */
	public void advancePeriod() {
		if (!this.enabled)
			return;

		Calendar cal = Calendar.getInstance();
		// WEEK_OF_YEAR counts from 1 and MONTH from 0 to 11, so -1 never matches either, and an
		// enabled budget with period -1 counts as an earlier period.
		int current = this.weekly ? cal.get(Calendar.WEEK_OF_YEAR) : cal.get(Calendar.MONTH);

		// Example, monthly: period 2 (March) in March changes nothing; in April (3) autoRenew sets
		// period 3, and otherwise the budget turns off with period -1.
		if (this.period != current) {
			if (this.autoRenew) {
				this.period = current;
			} else {
				this.enabled = false;
				this.period = -1;
			}
		}
	}

	public double getBudget() {
		return this.budget;
	}

	public void setBudget(double budget) {
		this.budget = budget;
	}

	public double getSavingGoal() {
		return this.savingGoal;
	}

	public void setSavingGoal(double savingGoal) {
		this.savingGoal = savingGoal;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isWeekly() {
		return this.weekly;
	}

	public void setPeriodMode(boolean weekly) {
		this.weekly = weekly;
	}

	public boolean isAutoAdvance() {
		return this.autoRenew;
	}

	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
