/*
 * Shows the user's accounts grouped by day in an expandable list and routes the user to the entry,
 * statistics, budget, guide and voice-input screens. HomeStartupRunnable is posted one second
 * after onCreate. initMainView loads the user, database name, settings and category store, then
 * fills groupData and childData, which the adapter shares and every refresh clears and refills in
 * place. Voice input runs through VoiceRecognizer, whose ResultListener callbacks open a prefilled
 * entry screen. Campus-card sync goes from syncCardRecords to runCardSync, which builds the query
 * and starts CardSyncTask; its onPostExecute imports the JSON records in one database transaction
 * and rebuilds the day lists.
 */
package com.calsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.analytics.agent.StatAgent;
import com.calsania.account.AppConfig;
import com.calsania.account.AppSettings;
import com.calsania.account.CampusCategoryMatcher;
import com.calsania.account.CategoryClassifier;
import com.calsania.account.CategoryData;
import com.calsania.account.ExpenseCategoryMatcher;
import com.calsania.account.UpdateChecker;
import com.calsania.account.UserConfig;
import com.calsania.database.AccountDatabase;
import com.calsania.speech.HttpUtil;
import com.calsania.speech.NetworkUtil;
import com.calsania.speech.ResultListener;
import com.calsania.speech.VoiceRecognizer;
import com.calsania.ui.widget.DeletableExpandableAdapter;
import com.calsania.ui.widget.MySlipButton;
import com.calsania.ui.widget.OnIndexSelectedListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements ResultListener, OnIndexSelectedListener{

	/**
	 * Set in onCreate; syncCardRecords passes it to runCardSync as the context for alerts.
	 */
	public static HomeActivity activityInstance = null;        //页面实例
	/**
	 * initMainView assigns a new AppConfig only when AppConfig.loadConfig reports false. Its
	 * notify flag sends the first voice input to the guide, and its wifi flag posts a guide
	 * runnable after the first "fresh" result. Each flag is cleared when used, so each fires once.
	 */
	public static AppConfig guideSettings = null;              //设置
	public static AppSettings appSettings = null;             //预算设置
	/**
	 * openOutAccount clears this before launching, so repeated calls start no second entry screen
	 * until something sets it true again.
	 */
	public static boolean canOpenOutAccount = true;

	UserConfig session = null;      //用户账号和登陆信息
	/**
	 * When true, every onStart runs syncCardRecords.
	 */
	boolean shouldSyncOnStart = false;
	/**
	 * Non-null while a sync runs. runCardSync starts a task only when this is null. The import and
	 * onCancelled set it back to null, and onDestroy cancels a task still running.
	 */
	private CardSyncTask syncTask = null;
	/**
	 * Its null-ness is the menu's open state in toggleLeftMenu.
	 */
	PopupWindow leftMenu = null;
	View menuView = null;
	int slideStep = 50;    

	private ExpandableListView expandableList = null;  
	DeletableExpandableAdapter treeAdapter = null;  
	/**
	 * One map per day group; childData is a parallel list holding each day's entry maps. The
	 * adapter keeps these same list objects, so refreshes call clear and refill rather than assign
	 * new lists.
	 */
	private List groupData = null;
	List childData = null;
	private MySlipButton slipButton = null;
	VoiceRecognizer recognizer = null;

	private String schoolName = null;         //学校
	/**
	 * Time of the last back press that showed the exit hint. Zero makes the first press always
	 * show it.
	 */
	private long lastBackPressTime = 0;   //退出程序计时

	Runnable slideBackTask = new HomeSlideBackRunnable(this);
	Handler handler = new Handler();

	public UserConfig getSession() {
		return session;
	}

	/**
	 * The title feature is requested before setContentView, as Android requires. The heavier setup
	 * is left to HomeStartupRunnable, posted one second later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityInstance = this;
		setContentView(R.layout.activity_home);

		Handler mHandler = new Handler();       //处理刚开始启动程序进入欢迎界面
		mHandler.postDelayed(new HomeStartupRunnable(this), 1000);      //1s后执行此任务
	}

	final void initMainView() {
		session = UserConfig.loadUser(this);

		if (session.getLoggedIn())
			AccountDatabase.setDbName(session.getEmail() + ".db");    //设置存储数据名

		appSettings = AppSettings.load(this);
		appSettings.advancePeriod();         //预算

		OutaccountTypeSettingActivity.typeStore.restore(this);                   //收支类型
		// When loadConfig returns true, this method leaves guideSettings as it is.
		if (!AppConfig.loadConfig(this)) {        //是否第一次使用
			guideSettings = new AppConfig();
		}

		ShareSDK.initSDK(this);                 //第三方分享

		StatAgent.init(this);

		UpdateChecker checker = new UpdateChecker();      //软件版本更新
		checker.checkUpdate("https://updates.example:9999/UpdateSoftware/UpdateSoftware.xml",this);

		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);   //呈现每日账单类表
		slipButton = (MySlipButton)findViewById(R.id.my_slip_button);    //"+"号按钮
		slipButton.setOnMySlipChangedListener(this);	

		expandableList.setGroupIndicator(null);       //分组时取消默认的箭头
		groupData = new ArrayList<Map<String, Object>>();
		childData = new ArrayList<List<Map<String, Object>>>();

		// A failed read only shows a toast; the adapter is still built over whatever the lists
		// hold.
		if (!session.buildWeekStats(this, groupData, childData)) {         //获取账目列表
			Toast.makeText(this, "读取数据失败!", Toast.LENGTH_SHORT).show();
		}

		// Each key array pairs by position with its id array, e.g. "all_money" fills textDayMoney
		// and "out_money" fills textMoney.
		treeAdapter = new DeletableExpandableAdapter(
				this,
				groupData,
				R.layout.tree_group,						
				new String[] {"group_image","all_money","all_revenue"},     //每日支出总数
				new int[] { R.id.image_week_day, R.id.textDayMoney, R.id.textDayRevenue }, 
				childData,

				R.layout.tree_child, 
				new String[] { "image_child_rect", "image_child_type", "out_describe","out_money"},  //每笔消费的图片、类型、描述、金额
				new int[] { R.id.image_child_rect, R.id.image_child_type, R.id.text_child_describe, R.id.textMoney}); 
		treeAdapter.setData(groupData, childData);

		expandableList.setAdapter(treeAdapter);  
		expandableList.setOnTouchListener(new HomeSwipeTouchListener(this)); 

		treeAdapter.setActionListener(new HomeOutAccountItemListener(this));

		ImageButton btnLeftMenu = (ImageButton) findViewById(R.id.button_menu);
		btnLeftMenu.setOnClickListener(new HomeMenuClickListener(this));
	}
	/**
	 * Request code 1 brings the result back to the requestCode == 1 branch of onActivityResult;
	 * "tag" 2 and "days" tell the entry screen which day was chosen.
	 */
	final void openOutAccount(int days) {
		if (canOpenOutAccount) {
			canOpenOutAccount = false;

			Intent intent = new Intent(getApplicationContext(), OutAccountActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tag", 2);
			bundle.putInt("days", days);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);    //收支界面
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * Called after recognizer.login succeeds. The null check drops a callback that arrives after
	 * the recognizer was discarded.
	 */
	@Override
	public void onLoginSuccess() {
		if (recognizer != null)
			recognizer.startDialog(this);
	}

	/**
	 * This and the other failure callbacks log out and null the recognizer, so a late second
	 * callback does nothing and the next startVoiceInput begins fresh.
	 */
	@Override
	public void onLoginError(String errorMessage) {
		if (recognizer != null) {
			recognizer.logout();
			recognizer = null;
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	   	
	}

	@Override
	public void onRecognitionError(String errorMessage) {
		if (recognizer != null) {
			recognizer.logout();
			recognizer = null;
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A moduleState of 0 opens the entry screen with "tag" 3 and the recognized category, amount
	 * and description. consumeDate is stored under the key "address", and null strings become "".
	 * Any other state asks the user, through a dialog, to retry or give up.
	 */
	@Override
	public void onSemanticResult(int moduleState, String consumeType, double consumeMoney, String transactionIntent, String moduleStatus, String describe, String consumeDate) {
		if (recognizer != null) {
			recognizer.logout();
			recognizer = null;

			if (moduleState == 0) {
				Intent intent = new Intent(getApplicationContext(), OutAccountActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("tag", 3);
				bundle.putInt("type_index", CategoryClassifier.classify(consumeType));
				bundle.putDouble("money", consumeMoney);

				if(describe!=null)
					bundle.putString("describe", describe);
				else
					bundle.putString("describe", "");

				if(consumeDate!=null)
					bundle.putString("address", consumeDate);
				else
					bundle.putString("address", "");

				intent.putExtras(bundle);
				startActivityForResult(intent, 1);    //收支页面
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);      //动画
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("询问");
				// The two items are the recognizer's message for this state and a question quoting
				// the recognized consumeType.
				builder.setItems(new String[]{VoiceRecognizer.getErrorMessage(moduleState), "你说的是“" + consumeType + "”吗？"}, new HomeEmptyDialogListener(this));
				builder.setPositiveButton("重来", new HomeLogoutDialogListener(this));
				builder.setNeutralButton("放弃", new HomeCancelDialogListener(this));
				builder.show();
			}
		}
	}

	/**
	 * Index 0 and 1 do nothing. Index 2 opens statistics (request 200), 3 the budget (100), 4 a
	 * blank entry (1) and 5 voice input. onActivityResult acts only on requests 1 and 10000.
	 */
	@Override
	public void onIndexSelected(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			break;
		case 1:
			break;
		case 2:

			startActivityForResult(new Intent(getApplicationContext(),
					StatisticsActivity.class), 200);   //统计界面
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);    //动画

			break;
		case 3:
			startActivityForResult(new Intent(getApplicationContext(),
					BudgetActivity.class), 100);      //预算
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);   //动画
			break;
		case 4:
			startActivityForResult(new Intent(getApplicationContext(), OutAccountActivity.class), 1);     //收支
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);     //动画
			break;
		case 5:

			// On the first voice use the flag is cleared and the guide opens instead, with request
			// 10000. Voice input itself starts only on a later selection.
			if (guideSettings.getNotifyEnabled()) {    //第一开始使用
				guideSettings.setNotifyEnabled(false);
				Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("guide", 2);
				intent.putExtras(bundle);
				startActivityForResult(intent, 10000);            //引导
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				startVoiceInput();
			}
			break;
		}
	}
	/**
	 * Logging out any existing recognizer first keeps at most one alive. Login outcome and results
	 * return through the ResultListener methods of this activity.
	 */
	public void startVoiceInput() {
		if (recognizer != null) {
			recognizer.logout();
			recognizer = null;
		}
		recognizer = new VoiceRecognizer();
		recognizer.setListener(this);
		recognizer.login(this);
   	}

	/**
	 * Rounds half up, e.g. 222 dp at density 1.5 gives 333.0 + 0.5, truncated to 333 px.
	 */
	int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Does nothing until buildLeftMenu has inflated menuView. A true sex value picks b00_2, false
	 * b00_3, and an empty nickname shows the e-mail instead.
	 */
	public void refreshUserHeader(boolean isUnLogin) {
		if (menuView != null) {
			if (isUnLogin) {
				ImageButton btnAccount = (ImageButton) menuView.findViewById(R.id.btn_account);
				btnAccount.setImageResource(R.drawable.b00_1);

				TextView textNickname = (TextView) menuView.findViewById(R.id.text_nickname);
				textNickname.setText("点击注册/登录");
			} else {
				ImageButton btnAccount = (ImageButton) menuView.findViewById(R.id.btn_account);
				if (session.getSex()) {
					btnAccount.setImageResource(R.drawable.b00_2);
				} else {
					btnAccount.setImageResource(R.drawable.b00_3);
				}

				TextView textNickname = (TextView) menuView.findViewById(R.id.text_nickname);
				String nickname = session.getUserName();
				// An empty nickname falls back to the e-mail.
				if (nickname.equals(""))
					textNickname.setText(session.getEmail());
				else
					textNickname.setText(nickname);
			}
		}
	}

	/**
	 * A fresh menu is inflated on every call, so its totals are re-read from the database each
	 * time. Assets are the saving goal plus all income minus all spending, e.g. 1000 + 500 − 200
	 * gives "￥1300.00". If the database fails to open, the totals keep their layout text and the
	 * asset edit button gets no listener.
	 */
	protected void buildLeftMenu() {
		menuView = this.getLayoutInflater().inflate(R.layout.left_popup_menu, null, false);

		ImageButton btnAccount = (ImageButton) menuView.findViewById(R.id.btn_account);
		TextView textNickname = (TextView) menuView.findViewById(R.id.text_nickname);
		if (session.getLoggedIn()) {
			if (session.getSex()) {
				btnAccount.setImageResource(R.drawable.b00_2);
			} else {
				btnAccount.setImageResource(R.drawable.b00_3);
			}

			String nickname = session.getUserName();
			if (nickname.equals(""))
				textNickname.setText(session.getEmail());
			else
				textNickname.setText(nickname);
		}

		TextView monthOutView = (TextView) menuView.findViewById(R.id.text_month_out);   //本月支出
		TextView monthInView = (TextView) menuView.findViewById(R.id.text_month_in); //本月收入
		TextView assetsView = (TextView) menuView.findViewById(R.id.text_property); //总资产

		AccountDatabase database = new AccountDatabase(this);
		if (database.open()) {
			double monthOut = database.sumMonth(Calendar.getInstance(), true);// 返回这个月的收支状态 支出
			double monthIn = database.sumMonth(Calendar.getInstance(), false);// 返回这个月的收支状态 收入
			double out = database.sumMoney(true);
			double in = database.sumMoney(false);
			double assets = appSettings.getSavingGoal() + in - out; // 资产

			// "%.0f" rounds to whole yuan, e.g. 123.6 shows "￥124"; Locale.ENGLISH keeps the dot
			// as the decimal separator.
			monthOutView.setText(String.format(Locale.ENGLISH, "￥%.0f", monthOut)); //￥
			monthInView.setText(String.format(Locale.ENGLISH, "￥%.0f", monthIn));
			assetsView.setText(String.format(Locale.ENGLISH, "￥%.2f", assets));
			database.close();	
			ImageButton btnAssetEdit = (ImageButton) menuView.findViewById(R.id.btn_property);  //资产编辑
			// The listener receives the current figures and the assets view so it can redisplay an
			// edited value.
			btnAssetEdit.setOnClickListener(new AssetEditClickListener(this, assets, out, in, assetsView));
		}

		HomeUserClickListener userClickListener = new HomeUserClickListener(this);
		btnAccount.setOnClickListener(userClickListener);
		textNickname.setOnClickListener(userClickListener);

		ImageButton btnBackup = (ImageButton) menuView.findViewById(R.id.btn_backup);
		btnBackup.setOnClickListener(new HomeSyncClickListener(this));        //数据同步

		ImageButton btnBind = (ImageButton) menuView.findViewById(R.id.btn_bind);                //绑定卡号
		btnBind.setOnClickListener(new HomeBindClickListener(this));

		ImageButton btnFeedback = (ImageButton) menuView.findViewById(R.id.btn_feedback);          //反馈信息
		btnFeedback.setOnClickListener(new HomeFeedbackClickListener(this));

		ImageButton btnShared = (ImageButton) menuView.findViewById(R.id.btn_shared);             //分享
    	btnShared.setOnClickListener(new HomeShareClickListener(this));

		ImageButton btnAboutUs = (ImageButton) menuView.findViewById(R.id.btn_aboutus);           //关于我们
		btnAboutUs.setOnClickListener(new HomeAboutClickListener(this));

		// The fourth argument makes the window focusable, so it takes key and touch input while
		// open.
		leftMenu = new PopupWindow(menuView, dpToPx(this, 222), LayoutParams.MATCH_PARENT, true);   //与屏幕同高
		leftMenu.setAnimationStyle(R.style.AnimationFade);
		leftMenu.setTouchable(true);
		leftMenu.setOutsideTouchable(true);

		menuView.setOnTouchListener(new HomeDrawerTouchListener(this));
		leftMenu.setOnDismissListener(new HomePopupDismissListener(this));
	} 


	/**
	 * Closing dismisses and drops the window; opening builds a new one from current data.
	 */
	final void toggleLeftMenu() {
		if (leftMenu != null) {
			leftMenu.dismiss();
			leftMenu = null;
		} else {
			buildLeftMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled screens change nothing.
		if (resultCode == RESULT_OK) {         //返回的结果为RESULT_OK（成功）或者是RESULT_CANCELED(取消)
			if (requestCode == 1) {          //是否是返回到首页
				Bundle b = data.getExtras(); 
				if (b != null) {
					String tag = b.getString("tag"); //结束类型
					// "update" rewrites one entry in place at the returned group and child
					// positions and then recomputes that day's totals, with no database reload.
					if (tag!=null && tag.equals("update")) {
						int groupPosition = b.getInt("groupPosition");
						int childPosition = b.getInt("childPosition");
						double money = b.getDouble("money");
						int img = b.getInt("img");
						int imgsource = CategoryData.getIcon(img);
						// Formats as yuan with two decimals, e.g. 12.5 gives "￥12.50".
						DecimalFormat df = new DecimalFormat("￥0.00");     //收支
						String out_money = df.format(money);
						String type = b.getString("type");
						String describe = b.getString("describe");

						Map<String, Object> itemData = ((List<Map<String, Object>>) childData.get(groupPosition)).get(childPosition);
						itemData.put("money", money);
						itemData.put("out_money", out_money);
						itemData.put("out_type", type);
						itemData.put("out_type_index", img);
						itemData.put("out_describe", describe);
						itemData.put("image_child_type", imgsource);
						// An empty description shows the type name. A non-empty one under "未分类"
						// gets the prefix. Any other type keeps the plain description stored just
						// above.
						if (describe == null || describe.length() == 0) {
							itemData.put("out_describe",type );
						} else {          //若账目选择未分类但有描述的数据修改后将添加“未分类：”标记描述，方便类型和描述加以区分
                            if(type.equals("未分类"))
							    itemData.put("out_describe", "未分类:" + describe);
						}
						// The day totals: children whose "sort" is 0 are spending, the others income.
						// For example, 12.5 and 7.5 give "￥20.00"; income 300 gives "￥300.00+".
						Double dayOutflow = 0.0;                  //每日总消费
						Double dayRevenue = 0.0;
						for (Map<String, Object> child : (List<Map<String, Object>>) childData.get(groupPosition)) {
							Double temp =(Double) child.get("money");
							if (0 == (Integer)child.get("sort")) {
								dayOutflow += temp;   //增加金额
							} else {
								dayRevenue += temp;
							}
						}
						((Map<String, Object>) groupData.get(groupPosition)).put("all_money", df.format(dayOutflow));   //增加金额
						((Map<String, Object>) groupData.get(groupPosition)).put("all_revenue", dayRevenue != 0 ? df.format(dayRevenue) + "+" : "");
						treeAdapter.notifyDataSetChanged();
					} 
					else if (tag!=null && tag.equals("fresh")) { 
						int selectedPosition = b.getInt("selectedPosition");
						reloadAndExpand(selectedPosition);   //修改收支后，刷新页面

						// The first such result clears the flag and posts HomeGuideRunnable after
						// one second; later results skip it.
						if (guideSettings.getWifiOnly()) {
							guideSettings.setWifiOnly(false);
							new Handler().postDelayed(new HomeGuideRunnable(this), 1000);
						}
					}
				}
			} else if (requestCode == 10000) {
				((ImageView) findViewById(R.id.startup_logo)).setVisibility(View.GONE);

				// Reached when the guide opened from onIndexSelected returns: the startup logo is
				// hidden and the main layout shown.
				LinearLayout mMainLayout = (LinearLayout) findViewById(R.id.main_application);
				if(mMainLayout!=null){
					mMainLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Null lists mean initMainView has not run, and then nothing happens. A negative position
	 * reloads without selecting or expanding a group.
	 */
	public void reloadAndExpand(int position) {
		if (groupData != null && childData != null) {
			groupData.clear();
			childData.clear();

			if (!session.buildWeekStats(this, groupData, childData)) {
				Toast.makeText(this, "读取数据失败!", Toast.LENGTH_SHORT).show();
			} else {
				treeAdapter.notifyDataSetChanged();

				if (position >= 0) {
					expandableList.setSelectedGroup(position);
					expandableList.expandGroup(position);      //扩展级别展现更有效
				}
			}
		}
	}

	public void setSlipState(int state) {
		slipButton.refreshBitmap(state);
	}

	// 校园卡数据同步
	private class CardSyncTask extends AsyncTask {
		/**
		 * Runs one campus-card sync. params[0] is the school and params[1] the query URL; the
		 * download runs off the main thread and returns the body, or null when HttpUtil.httpGet
		 * reports failure.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return downloadCardData((String[]) params);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object string) {
			// onPostExecute runs on the main thread, so the import, its toasts and the adapter
			// refresh all happen there.
			importCardRecords((String) string);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			handleProgress((Integer[]) values);
		}

		// 同步账目
		protected String downloadCardData(String... params) {
			StringBuffer builder = new StringBuffer();
			Integer[] state = new Integer[1];
			if (HttpUtil.httpGet(params[1], builder, state))
				return builder.toString();
			return null;
		}

		protected void handleProgress(Integer... progress) {
		}

		/**
		 * A null body or school skips the import but still runs the closing calls at the end. All
		 * inserts share one transaction, and the new-row count is the row total after minus the
		 * total before.
		 */
		protected void importCardRecords(String result) {
			if (result != null && schoolName != null) {
				AccountDatabase database = null;
				try {
					JSONArray everydayDetailList = new JSONArray(result);        
					database = new AccountDatabase(HomeActivity.this);
					if (database.open()) {
						String schoolCard = "";
						String transactionTimePrev = null;
						String storeNamePrev = null;
						String storeAddressPrev = null;
						Integer cardIdPrev = 0;
						boolean prevAdded = false;

						// The matchers' results index this list; only indices 0 to 11 are used,
						// anything else becomes "未分类" with image 52.
						List<Map<String, Object>> catList = OutaccountTypeSettingActivity.typeStore.getItems();
						
						database.beginTransaction();
						final int oldRecordCount = database.countOutAccounts();

						for (int index = 0; index < everydayDetailList.length(); ++index) {
							JSONObject everydayDetail = (JSONObject) everydayDetailList.get(index);
							String operateType = everydayDetail.getString("dealName");
							// The two schools send different shapes. "上海财经" has numeric fields,
							// keeps only "消费" records, picks the category from the address and
							// merges within 3 minutes. "华东师范" has string fields, picks the
							// category from dealName and merges within 5 minutes.
							if (schoolName.equals("上海财经")) {
								Double detailMoney = everydayDetail.getDouble("transMoney");       //只记录金额不为0的消费记录
								if (detailMoney != 0 && operateType.equals("消费")) {
									schoolCard = everydayDetail.getString("cardNumber");
									Integer cardSerial = everydayDetail.getInt("times");          //获取信息
									String transactionTime = everydayDetail.getString("dealTime");
									String storeAddress = everydayDetail.getString("transSite");
									Integer cardId = everydayDetail.getInt("id");
									
									Integer imgId;
									Integer catIndex = CampusCategoryMatcher.matchCampusCategory(storeAddress);
									if (catIndex >= 0 && catIndex < 12) {
										operateType = (String) catList.get(catIndex).get("name");
										imgId = (Integer) catList.get(catIndex).get("imgindex");
									} else {
										operateType = "未分类";
										imgId = 52;
									}
									// Consecutive records at the same address with the same
									// category name, at most 3 minutes apart, are added to the
									// previous record instead of becoming new rows. cardIdPrev of 0
									// means no previous record yet. Amounts are added only to a row
									// this sync inserted: one kept from an earlier sync holds them.
									if (transactionTimePrev != null && storeNamePrev != null && storeAddressPrev != null && cardIdPrev != 0 && storeAddress.equals(storeAddressPrev) && operateType.equals(storeNamePrev) && minutesBetween(transactionTimePrev, transactionTime) <= 3) {
										if (prevAdded)
											database.addToCardMoney(cardIdPrev, detailMoney);          //合并到上一条记录
									} else {
										// Skips an insert when a record with the same id and
										// amount already exists, so overlapping sync ranges do not
										// add duplicates; a row whose amount grew by merging is kept
										// once by its unique card id.
										final int rowsBefore = database.countOutAccounts();
										if (database.countRecord(cardId, detailMoney) <= 0) {    //不存在相同记录时才插入
											database.insertOutAccountWithCard(transactionTime, detailMoney, operateType, imgId, storeAddress, "校园卡", storeAddress, cardId, schoolCard, cardSerial);
										}
										// True only when the insert raised the row count, e.g. 40
										// to 41, so later merges know the previous row belongs to
										// this sync.
										prevAdded = database.countOutAccounts() > rowsBefore;
										transactionTimePrev = transactionTime;
										storeNamePrev = operateType;
										storeAddressPrev = storeAddress;
										cardIdPrev = cardId;
									}
								}
							} else if (schoolName.equals("华东师范")) {
								// An unparsable amount stays 0, so the record is skipped below.
								Double recordMoney = 0.0;
								try {
									recordMoney = Double.parseDouble(everydayDetail.getString("transMoney"));        //消费金额
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (recordMoney != 0)        //跳过金额为0的记录
								{
									schoolCard = everydayDetail.getString("cardNumber");
									String transactionTime = everydayDetail.getString("dealTime");
									try {
										// The loose pattern accepts single-digit fields, and
										// reformatting pads them, e.g. month 3 and minute 5 become
										// 03 and 05. This matches the pattern minutesBetween
										// parses. On a parse failure the raw string is kept, and
										// minutesBetween then blocks merging.
										SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s", Locale.ENGLISH);
										Date record = sdf.parse(transactionTime);
										sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
										transactionTime = sdf.format(record);           //设置时间格式
									} catch (ParseException e) {
										e.printStackTrace();
									}
									
									String storeAddress = everydayDetail.getString("transSite");
									
									// An unparsable id stays 0, and a previous id of 0 blocks
									// merging into that record.
									Integer cardId = 0;
									try {
										cardId = Integer.parseInt(everydayDetail.getString("id"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									Integer imgId;
									String catName;
									// Here dealName picks the category and is stored as the
									// description. Merging compares dealName, not the category
									// name.
									Integer catIndex = ExpenseCategoryMatcher.matchExpenseCategory(operateType);
									if (catIndex >= 0 && catIndex < 12) {
										catName = (String) catList.get(catIndex).get("name");
										imgId = (Integer) catList.get(catIndex).get("imgindex");
									} else {
										catName = "未分类";
										imgId = 52;
									}

									if (transactionTimePrev != null && storeNamePrev != null && storeAddressPrev != null && cardIdPrev != 0 && storeAddress.equals(storeAddressPrev) && operateType.equals(storeNamePrev) && minutesBetween(transactionTimePrev, transactionTime) <= 5) {
										if (prevAdded)
											database.addToCardMoney(cardIdPrev, recordMoney);
									} else {
										final int rowsBefore = database.countOutAccounts();
										if (database.countRecord(cardId, recordMoney) <= 0) {
											// Every record from this school is stored with card
											// serial 100.
											database.insertOutAccountWithCard(transactionTime, recordMoney, catName, imgId, operateType, "校园卡", storeAddress, cardId, schoolCard, 100);
										}
										prevAdded = database.countOutAccounts() > rowsBefore;
										transactionTimePrev = transactionTime;
										storeNamePrev = operateType;
										storeAddressPrev = storeAddress;
										cardIdPrev = cardId;
									}
								}
							}
						}

						// Stores the last seen card number with the current time. If no record was
						// kept, the number is "".
						database.updateCardInfo(schoolCard, Calendar.getInstance());
						final int addedRecordCount = database.countOutAccounts() - oldRecordCount;

						database.endTransaction();
						database.close();
						if (addedRecordCount > 0)
							Toast.makeText(HomeActivity.this, "校园卡消费记录已更新！\n本次更新了:" + addedRecordCount+ "条消费记录", Toast.LENGTH_SHORT).show();
						// The day lists are rebuilt in place so the adapter shows the imported
						// rows.
						groupData.clear();
						childData.clear();

						if (!session.buildWeekStats(HomeActivity.this, groupData, childData)) {
							Toast.makeText(HomeActivity.this, "读取数据失败!", Toast.LENGTH_SHORT).show();
						} else {
							treeAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(HomeActivity.this, database.getLastError(),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A record lacking a field ends the import: the rows before it are committed and
					// the database is released.
					if (database != null) {
						database.endTransaction();
						database.close();
					}
					try {
						// A body that is not an array is read as an object with a "message", which
						// is shown. If that also fails, the parse error text is shown.
						JSONObject object = new JSONObject(result);
						Toast.makeText(HomeActivity.this,object.getString("message"), Toast.LENGTH_SHORT).show();
					} catch (JSONException ex) {
						Toast.makeText(HomeActivity.this,ex.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Runs on every outcome of the import, including a null body, so the bind screens
			// close and syncTask is freed for the next sync.
			CardWebActivity.finishWithBindResult();
			BindActivity.dismissProgress();
			syncTask = null;
		}

		@Override
		protected void onCancelled() {
			CardWebActivity.finishWithBindResult();
			BindActivity.dismissProgress();
			syncTask = null;
		}
	}

	/**
	 * Reads the stored card info; with none stored, nothing is synced. "上海财经" syncs a range worked
	 * out from the last update time; every other school syncs today on every call.
	 */
	final void syncCardRecords() {
		AccountDatabase database = new AccountDatabase(this);
		if (database.open()) {
			Bundle bundle = new Bundle();
			if (database.loadCardInfo(bundle)) {
				Integer icon = bundle.getInt("img");
				String updateTime = bundle.getString("update_time");
				String token = bundle.getString("token");
				String school = bundle.getString("school");
				String unionLoginUrl = bundle.getString("https_login");
				String cardDetailUrl = bundle.getString("https_data");

				if (school.equals("上海财经")) {
					Calendar from = Calendar.getInstance();
					Calendar today = Calendar.getInstance();
					Calendar to = Calendar.getInstance();

					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						Date fresh = sdf.parse(updateTime);
						from.setTime(fresh);
						today.setTime(fresh);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// daysBetween zeroes the time fields of today and of the fresh instance; from
					// keeps the last update's hour and minute for the checks below. A positive
					// count syncs from the last update's day to today.
					Integer intervals = daysBetween(today, Calendar.getInstance());
					if (intervals > 0) {
						// 上次更新已跨天
						runCardSync(HomeActivity.activityInstance, token, icon, school, unionLoginUrl,cardDetailUrl, from, to, false, true);
					} else if ((from.get(Calendar.HOUR_OF_DAY) < 6 || (from.get(Calendar.HOUR_OF_DAY) == 6 && from.get(Calendar.MINUTE) <= 10))&& (to.get(Calendar.HOUR_OF_DAY) > 6 || (to.get(Calendar.HOUR_OF_DAY) == 6 && to.get(Calendar.MINUTE) >= 10))) {
						// 规则1--超过6点10分更新一次
						from.add(Calendar.DAY_OF_YEAR, -1);
						// Same-day case: sync from yesterday to today only when the last update
						// was at or before 6:10 and now is at or after it. For example, last 05:50
						// and now 07:00 syncs; last 06:30 does not.
						runCardSync(HomeActivity.activityInstance, token, icon, school, unionLoginUrl,cardDetailUrl, from, to, false, true);
					}
				} else {

					runCardSync(HomeActivity.activityInstance, token, icon, school, unionLoginUrl, cardDetailUrl, Calendar.getInstance(), Calendar.getInstance(), false, true);
				}
			}
			database.close();
		}else{
			Toast.makeText(HomeActivity.this, database.getLastError(),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shouldSyncOnStart)                //更新校园卡数据
			syncCardRecords();
	}

	/**
	 * With save true, the stored card info is replaced first, and a -2 result from saveCardInfo
	 * shows the error. Without a network, the progress is dismissed and an alert appears only for
	 * a manual sync (isAuto false). Otherwise the query asks for deals between the dates of from
	 * and to, formatted yyyy-MM-dd.
	 */
	public void runCardSync(Context context, String token, Integer img, String school,String httpsLogin, String httpsData, Calendar from, Calendar to,boolean save, boolean isAuto) {

		if (save) {
			AccountDatabase database = new AccountDatabase(this);
			if (database.open()) {
				database.deleteCardInfo(1);
				if (database.saveCardInfo("********", token, img, school,httpsLogin, httpsData, from) == -2)
					Toast.makeText(HomeActivity.this,database.getLastError(), Toast.LENGTH_SHORT).show();
				database.close();
			}else{
				Toast.makeText(HomeActivity.this,database.getLastError(),Toast.LENGTH_SHORT).show();
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(NetworkUtil.getNetworkTypeName(this) == null){             //无网络
			BindActivity.dismissProgress();
			if(!isAuto)
				showAlert(context, "提示", "您的网络好像不给力，请稍后再试~", "知道了", null);
		}else
		{
			StringBuffer buffer = new StringBuffer();   //String方式的加强版，可多次修改不会干扰程序的运行
			buffer.append(httpsData);
			buffer.append("?token=" + token);
			buffer.append("&method=ecard_deal");
			buffer.append("&param.begin=" + sdf.format(from.getTime()));
			buffer.append("&param.end=" + sdf.format(to.getTime()));
			// Stored for importCardRecords, which reads the school from this field rather than
			// from the task parameters.
			this.schoolName = school;
			// While a task runs, a further request starts nothing.
			if (syncTask == null) {
				syncTask = new CardSyncTask();
				syncTask.execute(new String[] { school, buffer.toString() });
			}
		}
	}

	/**
	 * Returns whole minutes between the two times in either order, or Long.MAX_VALUE if either
	 * string fails to parse, so such a record is never merged.
	 */
	public long minutesBetween(String firstTime, String secondTime) {
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		long minutes = Long.MAX_VALUE;
		try {
			java.util.Date second= sdf.parse(secondTime);
			java.util.Date first=sdf.parse(firstTime);
			// Integer division truncates, e.g. 179 seconds apart gives 2 minutes.
			minutes = Math.abs(second.getTime() - first.getTime())/(1000 * 60 );
		} catch (Exception e) {
		}
		return minutes;
	}

	/**
	 * Shows one button with no listener, which simply closes the dialog.
	 */
	public static void showAlert(Context context, String title, String message, String ok, String cancel) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
		dlg.setIcon(R.drawable.ic_launcher);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setPositiveButton(ok, null);
		dlg.show();
	}

	/**
	 * Saves guide settings, budget settings and the user on teardown, and cancels a running sync
	 * so onCancelled does its cleanup.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppConfig.saveConfig(this);
		AppSettings.save(this, appSettings);
		UserConfig.saveUser(this, session);    //存储数据

		if (syncTask != null)
			syncTask.cancel(true);   //取消线程
	}

	// 返回两个日历之间的差距,忽略时间,从from算到to
	public static int daysBetween(Calendar from, Calendar to) {
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);

		to.set(Calendar.HOUR_OF_DAY, 0);
		to.set(Calendar.MINUTE, 0);
		to.set(Calendar.SECOND, 0);

		int n = (int) (to.getTime().getTime() / 1000)- (int) (from.getTime().getTime() / 1000);

		return n / 3600 / 24;// hour -> day
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatAgent.onPause so the statistics agent can time each visible stretch.
		StatAgent.onResume(this);       //统计时间
	}

	@Override
	public void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastBackPressTime) > 2000) {     //每次按之间不得小于2s
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}

	}
}
