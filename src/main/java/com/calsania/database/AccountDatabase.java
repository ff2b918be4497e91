/*
 * Wraps the inherited database helper with the SQL for an expense and income ledger: it adds,
 * edits and deletes rows in tbl_outaccount and tbl_revenue, sums and counts them by day, week,
 * month, year and category, and builds grouped detail lists for display. It also stores single
 * rows of card details, Alipay account details and configuration XML. Every statement runs through
 * the inherited execSQL, rawQuery or update, and open hands the stored context with the static
 * name and version to the inherited open. Date filters compare SQLite datetime() results with
 * strings formatted as yyyy-MM-dd HH:mm:ss. Period methods move the Calendar they receive, and the
 * batch methods rely on that when they call them in loops.
 */
package com.calsania.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.calsania.account.CategoryData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 记账模块的操作数据库操作聚合
 */
public class AccountDatabase extends DatabaseManager {

    /**
     * Passed with dbName to the inherited open on every call; being static, it is shared by all
     * instances.
     */
    private static int dbVersion = 8;
    /**
     * Static, so setDbName changes the name that every instance passes on its next open call.
     */
    private static String dbName="calsania.db";

	//上下文变量
	private Context context=null;

	//指定上下文的初始化方法
	public AccountDatabase(Context context){
		// Kept only so open can pass it on; none of the query methods read it.
		this.context=context;
	}

	//设置数据库名称
	public static void setDbName(String s){
		// Only affects open calls made afterwards, by any instance, so it has to run before open
		// to matter.
		dbName=s;
	}

	//打开数据库
	public boolean open(){
		// Returns whatever the inherited open reports for this context and the current static name
		// and version.
		return super.open(context, dbName, dbVersion);
	}


	/**
	 * 添加1条支出
	 */
	public int insertOutAccount(double money, String outType, Integer out_type_index, String money_describe,
                                String who, String address){
		// out_time is left out of the column list, so it gets whatever the table definition
		// supplies; insertOutAccountAt sets it. Values bind in column-list order, not parameter
		// order, so who fills out_account and address fills out_address.
		String strSQL = "INSERT INTO tbl_outaccount" +
                "(out_money,out_type,out_describe,out_account,out_address,out_type_index) values(?,?,?,?,?,?)";
		return super.execSQL(strSQL, new Object[]{money,outType,money_describe,who,address,out_type_index});
	}


    /**
     * 在指定时间添加1条支出
     *
     */
	public int insertOutAccountAt(Date account_time, double money, String outType, Integer out_type_index,
                                  String money_describe, String who,
                                        String address){
		// The fixed layout lets the day, week, month and year queries pass the stored text to
		// SQLite datetime(); Locale.ENGLISH keeps the digits ASCII on any device locale.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		String formateDate=sdf.format(account_time);
		String strSQL = "INSERT INTO tbl_outaccount" +
                "(out_money,out_time,out_type,out_describe,out_account,out_address,out_type_index) values(?,?,?,?,?,?,?)";
		return super.execSQL(strSQL, new Object[]{money,formateDate,outType,money_describe,who,address,out_type_index});
	}


	/**
	 * 添加1条带卡片信息的支出，已存在时忽略
     */
	public int insertOutAccountWithCard(String date_string, double money, String outType, Integer out_type_index,
                                        String money_describe, String who,
                                                String address, Integer cardId, String cardNumber, Integer times){
		// The time arrives as an already formatted string and is not checked here; OR IGNORE makes
		// SQLite skip a row that would break a uniqueness constraint instead of failing the
		// statement.
		String strSQL = "INSERT OR IGNORE INTO tbl_outaccount" +
                "(out_money,out_time,out_type,out_describe,out_account,out_address,out_card_id,out_card_number,out_card_times,out_type_index)" +
                " values" +
                "(?,?,?,?,?,?,?,?,?,?);";
		return super.execSQL(strSQL, new Object[]{money,date_string,outType,money_describe,who,
                address,cardId,cardNumber,times,out_type_index});
	}


	/**
	 * 添加1条收入
	 */
	public int insertRevenue(double money, String revenueType, Integer revenue_type_index, String money_describe,
                             String who, String address){
		// As in insertOutAccount, revenue_time is not written and binding follows the column list.
		String strSQL = "INSERT INTO tbl_revenue" +
                "(revenue_money,revenue_type,revenue_describe,revenue_account,revenue_address,revenue_type_index)" +
                " values(?,?,?,?,?,?)";
		return super.execSQL(strSQL, new Object[]{money,revenueType,money_describe,who,address,revenue_type_index});
	}

	/**
	 * 添加1条收入,在指定时间
     */
	public int insertRevenueAt(Date revenue_time, double money, String revenueType, Integer revenue_type_index,
                               String money_describe, String who, String address){
		// Same layout as insertOutAccountAt, so revenue rows match the same SQLite date
		// expressions.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		String formateDate=sdf.format(revenue_time);
		String strSQL = "INSERT INTO tbl_revenue" +
                "(revenue_money,revenue_time,revenue_type,revenue_describe,revenue_account,revenue_address," +
                "revenue_type_index) values(?,?,?,?,?,?,?)";
		return super.execSQL(strSQL, new Object[]{money,formateDate,revenueType,money_describe,
                who,address,revenue_type_index});
	}


	/**
	 * 取得指定日期的支出
     */
	public boolean queryOutAccountsByDay(int dayValue, List<Map<String,Object>> dateList){
		//dayValue表示需要过的日期间隔数

		//SQL
		String strsql="";

		// dayValue becomes a modifier such as '-1 day' for yesterday or '2 day'.
		// 'localtime' converts SQLite's UTC 'now' to local time before the start of day is
		// taken, so stored times are compared as local times.
		strsql="SELECT * FROM tbl_outaccount " +
				"WHERE datetime(out_time,'start of day')" +
				"=datetime('now','localtime','"
			+dayValue+" day','start of day') ORDER BY out_time DESC";

		//查询记录集
        Cursor cs = super.rawQuery(strsql, null);

		//记录不为空
        if(cs!=null){
			//游标指向记录集第一个元素
			if(cs.moveToFirst()){
				//到达记录集末尾循环结束
		        while (!cs.isAfterLast()) {
		        	//Map类型，用于数据适配
		            Map<String,Object> m = new HashMap<String,Object>();


		            //ID,金额,时间,类型,描述
		            Integer  out_id=cs.getInt(cs.getColumnIndex("out_id"));
		            // The raw amount is kept under money for arithmetic, while out_money gets the
		            // display text built below.
		            Double  money=cs.getDouble(cs.getColumnIndex("out_money"));
					// The pattern is its leading literal character followed by at least one
					// integer digit and exactly two decimals, so 12.5 becomes that character plus
					// 12.50 and 0.456 becomes that character plus 0.46.
					DecimalFormat df=new DecimalFormat("\uffe50.00");
					String moneyText=df.format(money);
					String time=cs.getString(cs.getColumnIndex("out_time"));
					// time keeps the full stored string, while out_time below holds only the clock
					// part, so callers can sort on the first and show the second.
					m.put("time", time);
				    String out_type = cs.getString(cs.getColumnIndex("out_type"));
					String out_description = cs.getString(cs.getColumnIndex("out_describe"));
					String out_account = cs.getString(cs.getColumnIndex("out_account"));
					String out_address = cs.getString(cs.getColumnIndex("out_address"));
		            Integer out_type_index=cs.getInt(cs.getColumnIndex("out_type_index"));

					Date d;
					String formateDate;

					try {
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						// Parses the stored text and reformats it to hours and minutes, so a
						// stored time ending 14:35:20 yields 14:35. Text in another layout throws
						// ParseException, and the row then shows the fixed text time is null.
						d=sdf.parse(time);
						sdf=new SimpleDateFormat("HH:mm",Locale.ENGLISH);
						formateDate=sdf.format(d);
					} catch (ParseException e) {
						e.printStackTrace();
						formateDate="time is null";
					}

		            //添加数据
		            m.put("out_id", out_id);
					// sort 0 marks an expense. queryRevenuesByDay writes 1 under the same keys, so
					// rows from both can share one list and still be told apart.
					m.put("sort",0);
		            m.put("out_money", moneyText);
		            m.put("money", money);
		            m.put("out_time", formateDate);
		            m.put("out_type", out_type);
		            m.put("out_type_index",out_type_index);
					m.put("out_describe",out_description);
					m.put("out_account",out_account);
					m.put("out_address",out_address);

		            //添加数据到数据集合
		            dateList.add(m);
		            
		            //游标下移到下一条记录
		            cs.moveToNext();
		        }
			}

			//关闭并释放记录集
            cs.close();
        }else {
        	// false comes back only when no cursor is returned.
        	return false;
        }

		// A day with no rows still returns true and leaves dateList as it was; rows are appended
		// after any already in the list, newest first.
		return true;
	}


	/**
	 * 取得指定日期的收入
     */
	public boolean queryRevenuesByDay(int dayValue, List<Map<String,Object>> dateList){
		//dayValue表示需要过的日期间隔数

		//SQL
		String strsql="";

		// Same day selection as queryOutAccountsByDay, where dayValue 0 is today and -1 is
		// yesterday, applied to revenue_time.
		strsql="SELECT * FROM tbl_revenue " +
				"WHERE datetime(revenue_time,'start of day')" +
				"=datetime('now','localtime','"
			+dayValue+" day','start of day') ORDER BY revenue_time DESC";

		//查询记录集
        Cursor cs = super.rawQuery(strsql, null);

		//记录不为空
        if(cs!=null){
			//游标指向记录集第一个元素
			if(cs.moveToFirst()){
				//到达记录集末尾循环结束
		        while (!cs.isAfterLast()) {
		        	//Map类型，用于数据适配
		            Map<String,Object> m = new HashMap<String,Object>();


		            //ID,金额,时间,类型,描述
		            Integer  out_id=cs.getInt(cs.getColumnIndex("revenue_id"));
		            // Revenue columns go into variables named after the expense ones and are
		            // stored under the out_ keys, so one display layout serves both tables.
		            Double  money=cs.getDouble(cs.getColumnIndex("revenue_money"));
					DecimalFormat df=new DecimalFormat("\uffe50.00");
					String moneyText=df.format(money);
					String time=cs.getString(cs.getColumnIndex("revenue_time"));
					m.put("time", time);
				    String out_type = cs.getString(cs.getColumnIndex("revenue_type"));
					String out_description = cs.getString(cs.getColumnIndex("revenue_describe"));
					String out_account = cs.getString(cs.getColumnIndex("revenue_account"));
					String out_address = cs.getString(cs.getColumnIndex("revenue_address"));
		            Integer out_type_index=cs.getInt(cs.getColumnIndex("revenue_type_index"));

					Date d;
					String formateDate;

					try {
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						d=sdf.parse(time);
						sdf=new SimpleDateFormat("HH:mm",Locale.ENGLISH);
						formateDate=sdf.format(d);
					} catch (ParseException e) {
						e.printStackTrace();
						formateDate="time is null";
					}

		            //添加数据
		            m.put("out_id", out_id);
					// sort 1 marks revenue, against 0 from queryOutAccountsByDay.
					m.put("sort",1);
		            m.put("out_money", moneyText);
		            m.put("money", money);
		            m.put("out_time", formateDate);
		            m.put("out_type", out_type);
		            m.put("out_type_index",out_type_index);
					m.put("out_describe",out_description);
					m.put("out_account",out_account);
					m.put("out_address",out_address);

		            //添加数据到数据集合
		            dateList.add(m);
		            
		            //游标下移到下一条记录
		            cs.moveToNext();
		        }
			}

			//关闭并释放记录集
            cs.close();
        }else {
        	return false;
        }

		return true;
	}

	/**
	 * 统计支出总条数
	 */
	public int countOutAccounts(){
		// Stays 0 when no cursor or no row comes back, so 0 can mean an empty table or a failed
		// query.
		int count=0;
		String sql="SELECT COUNT(*) AS number FROM tbl_outaccount";

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				count=cs.getInt(cs.getColumnIndex("number"));
			}
			cs.close();
		}

		return count;
	}

	/**
	 * 统计同一校园卡记录（卡记录号与金额相同）的条数
	 */
	public int countRecord(Integer card_id,Double money){
		int count=0;
		// Counts expense rows with both this card record id and this amount. Both values are bound
		// as strings, so card id 7 and 12.5 are sent as 7 and 12.5. A count above 0 means such a
		// record is already stored.
		String sql="SELECT COUNT(*) AS number FROM tbl_outaccount WHERE out_card_id=? AND out_money=?";

		Cursor cs = super.rawQuery(sql, new String[]{String.valueOf(card_id),String.valueOf(money)});

		if(cs!=null){
			if(cs.moveToFirst()){
				count=cs.getInt(cs.getColumnIndex("number"));
			}
			cs.close();
		}

		return count;
	}

	/**
	 * 统计各个分类下所有明细的条数
     */
	public int countByType(String type,int sign){
		// 0 is also what comes back when no cursor is returned.
		int count=0;
		String sql;
		//转义单引号，避免分类名破坏SQL
		String safeType = type == null ? null : type.replace("'", "''");

		//判断主题
		switch (sign) {
		// 0 selects the expense table, and any other sign value, not only 1, counts revenue.
		case 0:
			// The name is inlined, so the quote doubling above is what keeps it one literal: a
			// category Today's is sent as 'Today''s'.
			sql="SELECT COUNT(*) AS number FROM tbl_outaccount WHERE out_type='"+safeType+"'";
			break;

		default:
			sql="SELECT COUNT(*) AS number FROM tbl_revenue WHERE revenue_type='"+safeType+"'";
			break;
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				count=cs.getInt(cs.getColumnIndex("number"));
			}
			cs.close();
		}

		return count;
	}

	/**
	 * 统计所有记录金额总数
     */
	public double sumMoney(boolean outbool){
		// SQLite TOTAL returns 0.0 over no rows or only NULLs, so an empty table yields 0 rather
		// than null; 0 is also kept when no cursor comes back.
		double sumMoney=0;
		String sql;

		if(outbool){
			sql="SELECT TOTAL(out_money) AS sum_money FROM tbl_outaccount";
		}else {
			sql="SELECT TOTAL(revenue_money) AS sum_money FROM tbl_revenue";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumMoney=cs.getDouble(cs.getColumnIndex("sum_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumMoney;
	}


	/**
	 * 根据日期选择，统计当天的出／入账
     */
	public double sumMoneyByDayOffset(int dayOffset,boolean outbool){
		// -1 survives only when no cursor or no first row comes back. TOTAL without GROUP BY
		// always produces one row, so a day with no entries gives 0, not -1.
		double sumDayMoney=-1;
		String sql="";

		if(outbool){
			// The offset works as in queryOutAccountsByDay: 0 is today, -1 is yesterday and 2 is
			// the day after tomorrow. Both sides are cut to midnight, so any time on that day
			// matches.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE datetime(out_time,'start of day')" +
					"=datetime('now','localtime','"
				+dayOffset+" day','start of day') " + 
					"ORDER BY out_time DESC";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE datetime(revenue_time,'start of day')" +
					"=datetime('now','localtime','"
				+dayOffset+" day','start of day') " + 
					"ORDER BY revenue_time DESC";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumDayMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumDayMoney;
	}

	/**
	 * 根据选择日，统计当天的出／入账
	 */
	public double sumDay(Calendar c,boolean outbool){
		// As in sumMoneyByDayOffset, -1 means no result row, and a day without entries yields 0.
		double sumDayMoney=-1;
		String sql;

		//选择日的00:00:00
		c.set(Calendar.HOUR_OF_DAY, 0);
		// The caller's Calendar is changed in place and left at midnight of its day;
		// sumDailyInMonth and sumDailyInWeek depend on this when they step it one day at a time.
		// Milliseconds are not cleared, but the format below has no field for them.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		// The stored time is cut to midnight in SQL and compared as text with the formatted
		// midnight, so entries at 08:10 and 23:59 on that day both equal the same yyyy-MM-dd
		// 00:00:00 string.
		if(outbool){
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE datetime(out_time,'start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE datetime(revenue_time,'start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumDayMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumDayMoney;
	}


	/**
	 * 根据选择月,计算出/入账总额
     */
	public double sumMonth(Calendar c,boolean outbool){
		//存放数据库返回值
		double sumMonthMoney=-1;
		// -1 again means no result row; TOTAL gives 0 for a month with no entries.
		String sql;

		//选择月的月起始
		c.set(Calendar.DATE, 1);
		// c is moved to day 1 at midnight and left there, which sumMonthlyInYear relies on when it
		// adds one month per step.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		//判断储存方向
		if(outbool){
			// 'start of month' maps any time in a month to its first day at 00:00:00, so the
			// comparison takes in the whole month.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE datetime(out_time,'start of day','start of month')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE datetime(revenue_time,'start of day','start of month')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		//有值判断
		if(cs!=null){
			//查询集有元素判断
			if(cs.moveToFirst()){
				sumMonthMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		//返回总额
		return sumMonthMoney;
	}

	/**
	 * 根据当前日期，获取该周的金额总额
     */
	public double sumWeek(Calendar c,boolean out_bool){
		//存放数据库返回值
		double sumWeekMoney=-1;
		// -1 means no result row; an empty week gives 0.
		String sql;

		//每周的起始是周日，这里转到了本周结束的周日，按周一到周日为一周
		c.add(Calendar.DAY_OF_YEAR, 6);
		// On a Calendar whose week starts on Sunday, adding six days and then setting SUNDAY
		// reaches the Sunday that closes a Monday-to-Sunday week. Monday moves to Sunday and stays
		// there. Wednesday moves to Tuesday and then back to the Sunday right after the original
		// Wednesday. Sunday moves to Saturday and then back to itself.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		//判断保存方向
		if(out_bool){
			// SQLite 'weekday 0' moves a time forward to the next Sunday, or leaves it if it is
			// already a Sunday. So every entry from Monday to Sunday maps to the same Sunday
			// midnight computed above.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE datetime(out_time,'weekday 0','start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE datetime(revenue_time,'weekday 0','start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumWeekMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumWeekMoney;
	}

	/**
	 * 根据当前日期,返回指定类型的月出/入账总额
	 */
	public double sumMonthByType(Calendar c,String topic,boolean out_bool){
		//返回值
		double sumMonthMoney=-1;
		//sql提交字符串
		String sql;
		//转义单引号，避免分类名破坏SQL
		String safeTopic = topic == null ? null : topic.replace("'", "''");

		//选择月起始
		c.set(Calendar.DATE, 1);
		// The month start is set on c exactly as in sumMonth and left there, so sumMonthByTypes
		// can pass one Calendar for every category.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		//判断保存方向
		if(out_bool){
			// Both conditions must hold: out_type must equal the inlined category name, and the
			// entry must fall in c's month.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE out_type='"+safeTopic+"' AND datetime(out_time,'start of day','start of month')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE revenue_type='"+safeTopic+"' AND datetime(revenue_time,'start of day','start of month')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumMonthMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumMonthMoney;
	}

	/**
	 * 根据当前日期，统计指定类型当前周的出/入账总额
	 */
	public double sumWeekByType(Calendar c,String topic,boolean out_bool){
		//存放数据值
		double sumWeekMoney=-1;
		//sql提交语句
		String sql;
		//转义单引号，避免分类名破坏SQL
		String safeTopic = topic == null ? null : topic.replace("'", "''");

		//每周的起始是周日，这里转到了本周结束的周日，按周一到周日为一周
		c.add(Calendar.DAY_OF_YEAR, 6);
		// Same week shift as sumWeek. A second call on the already shifted Sunday moves it to
		// Saturday and back to that Sunday, which lets sumWeekByTypes reuse c for each category.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		//判断保存方向
		if(out_bool){
			// Filters by category name and by the week that ends on the computed Sunday.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE out_type='"+safeTopic+"' AND datetime(out_time,'weekday 0','start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE revenue_type='"+safeTopic+"' AND datetime(revenue_time,'weekday 0','start of day')" +
					"='"
					+sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumWeekMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumWeekMoney;
	}

	/**
	 * 统计各个分类在一年间的总金额
	 */
	public double sumYearByType(Calendar c,String topic,boolean out_bool){
		//存放数据值
		double sumYearMoney=-1;
		//sql提交语句
		String sql;
		//转义单引号，避免分类名破坏SQL
		String safeTopic = topic == null ? null : topic.replace("'", "''");

		//选择年起始
		c.set(Calendar.DAY_OF_YEAR, 1);
		// DAY_OF_YEAR 1 at midnight is the first of January in c's year, which is what SQLite
		// 'start of year' produces for any time in that year.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		//格式化日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		//判断保存方向
		if(out_bool){
			// Category and year must both match; a category with no rows gives 0 from TOTAL.
			sql="SELECT TOTAL(out_money) AS day_money FROM tbl_outaccount " +
					"WHERE out_type='"+safeTopic+"' AND datetime(out_time,'start of day','start of year')" +
					"='" +sdf.format(c.getTime())+"'";
		}else {
			sql="SELECT TOTAL(revenue_money) AS day_money FROM tbl_revenue " +
					"WHERE revenue_type='"+safeTopic+"' AND datetime(revenue_time,'start of day','start of year')" +
					"='" +sdf.format(c.getTime())+"'";
		}

		//查询记录集
		Cursor cs = super.rawQuery(sql, null);

		if(cs!=null){
			if(cs.moveToFirst()){
				sumYearMoney=cs.getDouble(cs.getColumnIndex("day_money"));
			}
			//关闭并释放记录集
			cs.close();
		}

		return sumYearMoney;
	}

	/**
	 * 按分类获取月出/入账总额
     */
	public Double[] sumMonthByTypes(Calendar c,String[] topics,boolean out_bool){
		// One slot per topic, in the same order. Each call sets the same month start on c, so all
		// totals refer to one month. An empty topics array gives an empty result.
		Double[] sums=new Double[topics.length];

		for(int i=0;i<topics.length;i++){
			sums[i]=this.sumMonthByType(c, topics[i], out_bool);
		}

		return sums;
	}

	/**
	 * Works like sumMonthByTypes, but each slot covers the week ending on the Sunday that
	 * sumWeekByType computes; c is left on that Sunday.
	 */
	public Double[] sumWeekByTypes(Calendar c,String[] topics,boolean out_bool){
		Double[] sums=new Double[topics.length];
        for(int i=0;i<topics.length;i++){
            sums[i]=this.sumWeekByType(c, topics[i], out_bool);
        }
		return sums;
	}

	/**
	 * Year totals per category in topic order; c is left at the first day of its year.
	 */
	public Double[] sumYearByTypes(Calendar c,String[] topics,boolean out_bool){
		Double[] sums=new Double[topics.length];
        for(int i=0;i<topics.length;i++){
            sums[i]=this.sumYearByType(c, topics[i], out_bool);
        }
		return sums;
	}

	/**
	 * Returns one total per day of c's month, with index 0 for day 1. The length is read before c
	 * moves, so a month gives 28, 29, 30 or 31 entries. c ends on the first day of the following
	 * month.
	 */
	public Double[] sumDailyInMonth(Calendar c,boolean out_bool){
        int length=c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int i;
        Double[] sums=new Double[length];

        // Day 1 is set before the loop; sumDay then zeroes the time, and each add moves to the
        // next day, staying inside the month for length steps.
        c.set(Calendar.DATE, 1);
        for(i=0;i<length;i++){
            sums[i]=this.sumDay(c,out_bool);
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        return sums;
    }

	/**
	 * Returns seven daily totals, with index 0 for Monday and 6 for Sunday; c ends on the Monday
	 * after that week.
	 */
	public Double[] sumDailyInWeek(Calendar c,boolean out_bool){
        int i;
        Double[] sums=new Double[7];

        //从本周周一开始
        c.add(Calendar.DAY_OF_YEAR, -1);
        // Stepping back a day first keeps a Sunday in the week it closes. On a Calendar whose week
        // starts on Sunday, a Sunday moves to Saturday and then to the Monday before it, while a
        // Monday moves to Sunday and then back to itself.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for(i=0;i<7;i++){
            sums[i]=this.sumDay(c,out_bool);
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        return sums;
    }

	/**
	 * Twelve monthly totals for c's year, with index 0 for January; c ends at the first day of the
	 * next year.
	 */
	public Double[] sumMonthlyInYear(Calendar c,boolean out_bool){
		int i;
        Double[] sums=new Double[12];

        // Starting at January 1 and adding one month per step covers January through December of
        // c's year; sumMonth also keeps the day at 1.
        c.set(Calendar.MONTH,Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH,1);
        for(i=0;i<12;i++){
            sums[i]=this.sumMonth(c,out_bool);
            c.add(Calendar.MONTH, 1);
        }

        return sums;
	}

	/**
	 * 根据ID删除对应的出/入账
     */
	public int deleteOutAccount(Integer out_id){
		// Deletes the rows whose out_id equals the given id; an id that matches no row changes
		// nothing.
		String strSQL = "DELETE FROM tbl_outaccount WHERE out_id=?";
		return super.execSQL(strSQL, new Object[]{out_id});
	}

	/**
	 * Revenue counterpart of deleteOutAccount, keyed on revenue_id.
	 */
	public int deleteRevenue(Integer revenue_id){
		String strSQL = "DELETE FROM tbl_revenue WHERE revenue_id=?";
		return super.execSQL(strSQL, new Object[]{revenue_id});
	}


    /**
     * 根据ID修改对应的出/入账
     */
	public int updateOutAccount(Integer out_id,Double out_money,String out_type,Integer out_type_index,String out_describe)
	{
		// Only amount, category name, description and category index change; time, account,
		// address and card fields keep their stored values.
		String strSQL = "UPDATE tbl_outaccount SET out_money=?,out_type=?,out_describe=?,out_type_index=?" +
                " WHERE out_id=?";
		return super.execSQL(strSQL, new Object[]{out_money,out_type,out_describe,out_type_index,out_id});
	}

    /**
     * Matching is on the name alone, so only rows in the table chosen by sort are changed; the
     * result is whatever the inherited execSQL returns for that one UPDATE.
     */
    public int renameType(String oldName,String newName,Integer type_index,int sort){
        int result;

        // sort 0 renames expense categories and any other value renames revenue ones. Every row
        // carrying oldName gets newName and the new index.
        switch (sort){
            case 0:
                String out_strSQL = "UPDATE tbl_outaccount SET out_type=?,out_type_index=? WHERE out_type=?";
                result=super.execSQL(out_strSQL, new Object[]{newName,type_index,oldName});
                break;
            default:
                String revenue_strSQL = "UPDATE tbl_revenue SET revenue_type=?,revenue_type_index=? WHERE revenue_type=?";
                result=super.execSQL(revenue_strSQL, new Object[]{newName,type_index,oldName});
                break;
        }

        return result;
    }

	public int updateRevenue(Integer revenue_id,Double revenue_money,String revenueTypeName,Integer revenue_type_index,
                             String describe){
		// As in updateOutAccount, only amount, category name, description and category index
		// change, and the stored time stays.
		String strSQL = "UPDATE tbl_revenue SET revenue_money=?,revenue_type=?,revenue_describe=?,revenue_type_index=?" +
                " WHERE revenue_id=?";
		return super.execSQL(strSQL, new Object[]{revenue_money,
                revenueTypeName,describe,revenue_type_index,revenue_id});
	}

	/**
	 * 给指定卡片的支出金额累加
     */
	public int addToCardMoney(Integer card_id,Double add_money){
		// Adds to every expense row of this card. Both values are written into the SQL text, so
		// card id 3 and 2.5 produce out_money=out_money+2.5 WHERE out_card_id=3.
		String strSQL = "UPDATE tbl_outaccount SET out_money=out_money+"+add_money+" WHERE out_card_id="+card_id;
		return super.execSQL(strSQL, null);
	}

	public int setCardMoney(Integer card_id,Double new_money){
		ContentValues cv=new ContentValues();
		// The card id goes into the where text and nothing is bound, so every expense row of that
		// card gets the new amount.
		String where="out_card_id="+card_id;

		cv.put("out_money", new_money);

		// Goes through the inherited update with ContentValues rather than through execSQL.
		return super.update("tbl_outaccount", cv, where, null);
	}

	/**
	 * Stores the card as row 1. The insert names no columns, so the values must follow the table's
	 * column order: id, number, image id, school, https_login, https_data, token, update time.
	 */
	public int saveCardInfo(String card_number,String token,Integer img_resource_id,
                            String school_name,String https_login,String https_data,Calendar cld) {
        int card_id=1;
        // No locale is given, so the device's default locale formats this time.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String update_time=sdf.format(cld.getTime());
        String strSQL = "INSERT INTO tbl_card_info VALUES(?,?,?,?,?,?,?,?)";

        return super.execSQL(strSQL, new Object[]{card_id,card_number,
                img_resource_id,school_name,https_login,https_data,token,update_time});
    }

    /**
     * Only row 1 is updated, matching the fixed id that saveCardInfo writes.
     */
    public int updateCardInfo(String cardNumber,Calendar calendar){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now_time_string=sdf.format(calendar.getTime());

        // A null or empty number keeps the stored card_number and refreshes only update_time.
        if(cardNumber!=null&&cardNumber.length()>=1){
            String strSQL="UPDATE tbl_card_info SET card_number=?,update_time=? WHERE card_id=1;";
            return super.execSQL(strSQL, new Object[]{cardNumber,now_time_string});
        }else {
            String strSQL="UPDATE tbl_card_info SET update_time=? WHERE card_id=1;";
            return super.execSQL(strSQL, new Object[]{now_time_string});
        }

    }

    /**
     * Copies row 1 into the bundle under keys named after its columns, with img stored as an int.
     * Returns false and leaves the bundle untouched when no cursor or no row comes back.
     */
    public boolean loadCardInfo(Bundle bundle){
        String strSQL="SELECT * FROM tbl_card_info WHERE card_id=1";
        Cursor cs = super.rawQuery(strSQL, null);

        if(cs!=null){
            if(cs.moveToFirst()){
                bundle.putString("card_number",cs.getString(cs.getColumnIndex("card_number")));
                bundle.putString("https_login",cs.getString(cs.getColumnIndex("https_login")));
                bundle.putString("https_data",cs.getString(cs.getColumnIndex("https_data")));
                bundle.putString("token",cs.getString(cs.getColumnIndex("token")));
                bundle.putString("school",cs.getString(cs.getColumnIndex("school")));
                bundle.putInt("img",cs.getInt(cs.getColumnIndex("img")));
                bundle.putString("update_time",cs.getString(cs.getColumnIndex("update_time")));
                // Closed before the early return because the cursor is not used once the bundle is
                // filled.
                cs.close();
                return true;
            }
            cs.close();
        }
        return false;
    }

    /**
     * loadCardInfo and updateCardInfo only read and write id 1, so deleting any other id does not
     * affect them.
     */
    public int deleteCardInfo(Integer card_id){
        String strSQL = "DELETE FROM tbl_card_info WHERE card_id=?";
        return super.execSQL(strSQL, new Object[]{card_id});
    }

	/**
	 * Stores the account as row 1, the only row loadAlipayInfo reads; the two flags are passed to
	 * execSQL as Java Boolean values.
	 */
	public int saveAlipayInfo(String access_token,String fresh_token,String logon_id,
                              boolean certified,String alipay_user_id,String real_name,
                              boolean sex,String user_status,String user_type){
        String strSQL = "INSERT INTO tbl_alipay_info(alipay_id,access_token,fresh_token,logon_id,certified,alipay_user_id," +
                "real_name,sex,user_Status,user_type) VALUES(?,?,?,?,?,?,?,?,?,?)";
        return super.execSQL(strSQL, new Object[]{1,access_token,fresh_token,logon_id,certified,alipay_user_id,real_name,
                sex,user_status,user_type});
	}

	/**
	 * Reads row 1 into the bundle. certified and sex are read as integers, and any value above 0
	 * becomes true. Keys follow the column names, including user_Status. Returns false when there
	 * is no row.
	 */
	public boolean loadAlipayInfo(Bundle bundle){
        String strSQL="SELECT * FROM tbl_alipay_info WHERE alipay_id=1";
        Cursor cs = super.rawQuery(strSQL, null);

        if(cs!=null){
            if(cs.moveToFirst()){
                bundle.putString("access_token",cs.getString(cs.getColumnIndex("access_token")));
                bundle.putString("fresh_token",cs.getString(cs.getColumnIndex("fresh_token")));
                bundle.putString("logon_id",cs.getString(cs.getColumnIndex("logon_id")));
                bundle.putBoolean("certified",cs.getInt(cs.getColumnIndex("certified"))>0);
                bundle.putString("alipay_user_id",cs.getString(cs.getColumnIndex("alipay_user_id")));
                bundle.putString("real_name",cs.getString(cs.getColumnIndex("real_name")));
                bundle.putBoolean("sex",cs.getInt(cs.getColumnIndex("sex"))>0);
                bundle.putString("user_Status",cs.getString(cs.getColumnIndex("user_Status")));
                bundle.putString("user_type",cs.getString(cs.getColumnIndex("user_type")));
                cs.close();
                return true;
            }
            cs.close();
        }
        return false;
    }

    /**
     * Deleting id 1 removes the only row that loadAlipayInfo reads.
     */
    public int deleteAlipayInfo(Integer alipay_id){
        String strSQL = "DELETE FROM tbl_alipay_info WHERE alipay_id=?";
        return super.execSQL(strSQL, new Object[]{alipay_id});
    }
    
    /**
     * Fills list for period 0 (a week), 1 (a month) or any other value (a year) around c, reading
     * expenses when out_bool is true and revenue otherwise. c is moved to the period's anchor and
     * left there. Nothing is added when no cursor or no rows come back.
     */
    public void loadDetailsByPeriod(int period, Calendar c, List<Map<String,Object>> list, boolean out_bool) {
	    int tag;
	    String sql;
	    
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	    switch(period){
	    case 0:
	    	//该周
	        //每周的起始是周日，这里转到了本周结束的周日，按周一到周日为一周
			c.add(Calendar.DAY_OF_YEAR, 6);
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			//读取指定周所有账单
			if(out_bool){
				// Only the columns the loop below reads are selected, newest first, so all rows of
				// a group arrive next to each other.
				sql = "SELECT out_id,out_type,out_describe,out_money,out_time,out_type_index FROM tbl_outaccount " +
						"WHERE datetime(out_time,'weekday 0','start of day')" +
						"='" + sdf.format(c.getTime()) +"' ORDER BY out_time DESC";
			}else {
				sql = "SELECT revenue_id,revenue_type,revenue_describe,revenue_money,revenue_time,revenue_type_index FROM " +
						"tbl_revenue WHERE datetime(revenue_time,'weekday 0','start of day')" +
						"='" + sdf.format(c.getTime()) + "' ORDER BY revenue_time DESC";
			}
	        break;

	    case 1:
	    	//当前所选月的起始
	        c.set(Calendar.DATE, 1);
	        c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			
			//读取指定月本月所有账单
			if(out_bool){
				sql = "SELECT out_id,out_type,out_describe,out_money,out_time,out_type_index FROM "
						+ "tbl_outaccount WHERE datetime(out_time,'start of day','start of month')"
						+ "='" + sdf.format(c.getTime()) +"' ORDER BY out_time DESC";
			}else {
				sql = "SELECT revenue_id,revenue_type,revenue_describe,revenue_money,revenue_time,revenue_type_index FROM "
						+ "tbl_revenue WHERE datetime(revenue_time,'start of day','start of month')"
						+ "='"+sdf.format(c.getTime())+"' ORDER BY revenue_time DESC";
			}
	        
	        break;

	    default:
	    	//当前所选年的起始
	    	c.set(Calendar.DAY_OF_YEAR, 1);
	    	c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			
			//读取指定年所有账单
			if(out_bool){
				sql = "SELECT out_id,out_type,out_describe,out_money,out_time,out_type_index FROM tbl_outaccount " +
						"WHERE datetime(out_time,'start of day','start of year')" +
						"='" + sdf.format(c.getTime()) +"' ORDER BY out_time DESC";
			}else {
				sql = "SELECT revenue_id,revenue_type,revenue_describe,revenue_money,revenue_time,revenue_type_index FROM tbl_revenue " +
						"WHERE datetime(revenue_time,'start of day','start of year')" +
						"='"+sdf.format(c.getTime())+"' ORDER BY revenue_time DESC";
			}
	        
	        break;
	    }
	    
	    Cursor cs = super.rawQuery(sql, null);

	    if(null!=cs){
			if(cs.moveToFirst()){
				//到达记录集末尾循环结束
				DecimalFormat df=new DecimalFormat("\uffe50.00");
				double sum=0;
				// -2 matches no tag, because every tag below is 0 or more, so the first row always
				// opens a group.
				int lastTag=-2;
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				//当前分组的标题条目
				Map<String,Object> header = null;
				// One Calendar is reused for every row; only its time is replaced.
				Calendar rowTime = Calendar.getInstance();

		        while (!cs.isAfterLast()) {
		            //Map类型，用于数据适配
		            Map<String,Object> item = new HashMap<String,Object>();
		            String out_type,out_description,out_money,time;
		            Integer out_id,out_type_index;
		            double money;

		        	// Expense or revenue columns go into the same variables, so the grouping code
		        	// below is shared.
		        	if(out_bool){
		        		out_id = cs.getInt(cs.getColumnIndex("out_id"));
			        	money = cs.getDouble(cs.getColumnIndex("out_money"));
			        	time = cs.getString(cs.getColumnIndex("out_time"));
			        	out_type = cs.getString(cs.getColumnIndex("out_type"));
			        	out_description = cs.getString(cs.getColumnIndex("out_describe"));
			        	out_type_index = cs.getInt(cs.getColumnIndex("out_type_index"));
		        	}else {
		        		out_id = cs.getInt(cs.getColumnIndex("revenue_id"));
			        	money = cs.getDouble(cs.getColumnIndex("revenue_money"));
			        	time = cs.getString(cs.getColumnIndex("revenue_time"));
			        	out_type = cs.getString(cs.getColumnIndex("revenue_type"));
			        	out_description = cs.getString(cs.getColumnIndex("revenue_describe"));
			        	out_type_index = cs.getInt(cs.getColumnIndex("revenue_type_index"));
		        	}

					out_money=df.format(money);

		            //添加数据
		            item.put("image_type",CategoryData.getIcon(out_type_index));
		            // id holds the table's own key, so a caller acting on an item has to know
		            // which table out_bool selected.
		            item.put("id", out_id);
		            item.put("money", out_money);
		            item.put("out_type_index",out_type_index);
		            
		            // describe falls back to the category name when the description is empty; for
		            // the category 未分类, the description gets that name and a colon in front.
		            if(out_description!=null&&out_description.length()!=0){
		            	if(out_type.equals("未分类")){
		            		item.put("describe","未分类:" + out_description);
		            	}else {
		            		item.put("describe",out_description);
		            	}
		            }else {
		            	item.put("describe",out_type);
		            }
		            
		            //解析时间
					try {
						// If parsing fails, rowTime keeps the previous row's time (or the current time
						// on the first row), so this row joins the previous group.
						rowTime.setTime(sdf1.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					//计算分隔条目
					switch (period) {
					case 0:
						// Week groups are tagged by DAY_OF_WEEK minus one, so Sunday is 0 and
						// Saturday is 6; with rows newest first, each day gets one header.
						tag=rowTime.get(Calendar.DAY_OF_WEEK)-1;

						//判断日期变化
						if(tag!=lastTag){
							//记录非空，写入记录值
							if(header!=null)
								header.put("label_sum", df.format(sum));
							//初始化存储数据值
							sum=0;
							// Remembering the tag means the next row with the same day adds to
							// this header instead of opening another.
							lastTag=tag;
							//创建新的记录
			            	header = new HashMap<String,Object>();
			            	// The header enters the list before its items, and its label_sum is
			            	// filled in only when the next group starts or after the loop. Items
			            	// of 5 and 7.5 give a header sum of the pattern's leading character
			            	// plus 12.50.
			            	header.put("label_image", tag);
							list.add(header);	//添加数据到数据集合
						}

						break;
					case 1:
						// Month groups are tagged by day of month minus one, so day 1 is 0.
						tag=rowTime.get(Calendar.DATE)-1;
						if(tag!=lastTag){
							if(header!=null)
								header.put("label_sum", df.format(sum));
							sum=0;
							lastTag=tag;
							header = new HashMap<String,Object>();
			            	header.put("label_image", tag);
							list.add(header);	//添加数据到数据集合
						}
						break;
					default:
						// Year groups use Calendar.MONTH, which is already 0 for January.
						tag=rowTime.get(Calendar.MONTH);
						if(tag!=lastTag){
							if(header!=null)
								header.put("label_sum", df.format(sum));
							sum=0;
							lastTag=tag;
							header = new HashMap<String,Object>();
			            	header.put("label_image", tag);
							list.add(header);	//添加数据到数据集合
						}
						break;
					}

					//金额累加
					sum+=money;

		            // Each item follows its group's header, so two entries on one day and one on
		            // the day before produce header, item, item, header, item.
		            list.add(item);	//添加数据到数据集合
		            cs.moveToNext();	//游标下移到下一条记录
		        }

				//写入最后的总额
				if(header!=null)
					header.put("label_sum", df.format(sum));
			}

		    //关闭并释放记录集
		    cs.close();
	    }

	}

    /**
     * 读取配置文件
     * @param c_id 配置文件ID
     * @return 无配置文件，返回null
     */
    public String loadConfigXml(int c_id){
        // c_id is an int, so the concatenated id is plain digits.
        String sql="SELECT * FROM tbl_configuration WHERE config_id="+c_id;
        Cursor cs = super.rawQuery(sql, null);

        if(null!=cs) {
            String config_xml=null;

            if (cs.moveToFirst()) {
                config_xml=cs.getString(cs.getColumnIndex("config_xml"));
            }
            cs.close();
            // null comes back both when no row has this id and when the stored config_xml is
            // itself null.
            return config_xml;
        }

        return null;
    }

    /**
     * 保存／更新 配置文件
     * @param c_id 配置文件ID
     * @param c_version 配置文件版本
     * @param config_xml 配置内容
     * @return 执行结果
     */
    public int saveConfig(int c_id,int c_version,String config_xml){
        // REPLACE deletes any row that conflicts on a uniqueness constraint and then inserts, so
        // if config_id is so constrained, saving the same id again overwrites its version and XML.
        String sql="REPLACE INTO tbl_configuration(config_id,config_version,config_xml) values(?,?,?)";
        return super.execSQL(sql,new Object[]{c_id,c_version,config_xml});
    }
}
