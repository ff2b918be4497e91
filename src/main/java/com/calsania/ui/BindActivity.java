/*
 * Binding screen with two frames, one for a school card and one for a payment account, shown
 * through a ViewFlipper under a radio group. Each frame is filled from AccountDatabase. Stored
 * info shows a detail view with change, delete and sync buttons, and missing info shows a bind
 * button or a grid of schools. Showing a new view first removes the previous one, tracked in
 * alipayView and schoolView. A result with request code 100 reloads the frame named by its
 * bindSort extra.
 */
package com.calsania.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calsania.account.SchoolIcons;
import com.calsania.database.AccountDatabase;

/**
 * 绑定界面
 * 
 * 
 */
public class BindActivity extends Activity {
	
	/**
	 * 学校绑定卡片适配器
	 * 
	 */
	public class SchoolAdapter extends BaseAdapter {
		/**
		 * Used only to create item views in getView.
		 */
		private Context context;
		
		/**
		 * The three arrays are parallel, nine entries each, indexed by grid position; getCount
		 * comes from SchoolIcons, so positions must stay below nine.
		 */
		public String getUrl(int position) {
			return schoolUrls[position];
		}
		
		public String getShortName(int position) {
			return schoolShortNames[position];
		}
		
		public String getName(int position) {
			return schoolNames[position];
		}
		
		public int getCount() {
			return SchoolIcons.getSchoolCount();
		}

		/**
		 * The position itself serves as both item and id.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Recycled views already carry layout, scale and padding, so only the icon is set
			// again.
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			// The small icon is chosen by grid position, matching the array index used by the
			// getters above.
			imageView.setImageResource(SchoolIcons.getSmallIcon(position));
			return imageView;
		}
		
		// constructor
		SchoolAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * Display names, aligned by index with schoolUrls and schoolShortNames.
		 */
		private String[] schoolNames = {	"上海复旦",	"上海交通",	"上海财经",	"华东师范",	"同济",	"华东理工",	"上海外国语", "上海海事", "上海理工" };
		private String[] schoolUrls = {		"http://www.app.example/none.html",	"http://www.app.example/none.html",	"https://login.sufe.edu.cn/oauth2/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=http://www.cardsync.example/oauth.php&response_type=code",	"http://campus.example/login",	"http://www.app.example/none.html",	"http://www.app.example/none.html",	"http://www.app.example/none.html",	"http://www.app.example/none.html",	"http://www.app.example/none.html"};
		private String[] schoolShortNames = { "复旦",	"上交",	"https://login.sufe.edu.cn/oauth2/rest",	"https://campus.example/Home/GetXFJL",	"同济",	"华理",	"上外",	"上海海事",	"上理工"};
	}

	/**
	 * Static, so the static dismissProgress can close it without an activity reference.
	 */
	static ProgressDialog progressDialog = null;
	
	ViewFlipper flipper;
	private FrameLayout schoolFrame;
	private FrameLayout alipayFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind);
		
		flipper = (ViewFlipper) findViewById(R.id.flipper_sort);
		schoolFrame = (FrameLayout) findViewById(R.id.frame_bind_school);
		alipayFrame = (FrameLayout) findViewById(R.id.frame_bind_alipay);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.button_back_home);
		backButton.setOnClickListener(new BackClickListener(this));
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.bind_radio_group);
		RadioButton alipayRadio = (RadioButton) findViewById(R.id.radio_alipay);
		alipayRadio.setButtonDrawable(R.drawable.radio_button_alipay);
		RadioButton schoolRadio = (RadioButton) findViewById(R.id.radio_school);
		schoolRadio.setButtonDrawable(R.drawable.radio_button_school);
		radioGroup.setOnCheckedChangeListener(new CardTypeRadioListener(this));
		// The school tab is selected first and the flipper then advanced by one child.
		radioGroup.check(R.id.radio_school);
		flipper.showNext();
		
		// Both frames are filled on creation, each loader opening and closing its own database
		// connection.
		loadAlipayStatus();
		loadSchoolStatus();
	}
	
	/**
	 * Opens the database and shows the detail view if payment info loads, or the bind view
	 * otherwise, then closes it; if opening fails, the last error is toasted and the frame is left
	 * unchanged.
	 */
	public void loadAlipayStatus() {
		AccountDatabase db = new AccountDatabase(this);
		if(db.open()) {
			Bundle data = new Bundle();
			if(db.loadAlipayInfo(data)) {
				showAlipayInfo(data);
			} else {
				showAlipayBind();
			}
			db.close();
		} else {
			Toast.makeText(this, db.getLastError(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	private View alipayView = null;
	
	/**
	 * Replaces any current view in the frame; real_name and alipay_user_id come from the bundle
	 * filled by loadAlipayInfo.
	 */
	private void showAlipayInfo(Bundle data) {
		if(alipayView != null) {
			alipayFrame.removeView(alipayView);
		}
		
		// Inflated without a parent, so the frame's default layout params apply when it is added
		// below.
		alipayView = getLayoutInflater().inflate(R.layout.bind_alipay_info_view, null);
    	// 读取绑定信息
    	Integer iconRes = R.drawable.g_alipay;
    	String alipayUserName = data.getString("real_name"); // "支付宝名称"
    	String alipayId = data.getString("alipay_user_id"); // "支付宝账号"
    	
    	// 填充视图
    	ImageView imageView = (ImageView) alipayView.findViewById(R.id.image_alipay);
    	TextView nameView = (TextView) alipayView.findViewById(R.id.text_real_name);
    	TextView idView = (TextView) alipayView.findViewById(R.id.text_alipay_id);
    	imageView.setImageResource(iconRes);
    	nameView.setText(alipayUserName);
    	idView.setText(alipayId);
    	
    	// button listener
    	ImageButton changedButton = (ImageButton) alipayView.findViewById(R.id.button_changed_alipay);
    	changedButton.setOnClickListener(new RetryClickListener(this));
    	ImageButton deleteButton = (ImageButton) alipayView.findViewById(R.id.button_delete_alipay);
    	deleteButton.setOnClickListener(new UnbindClickListener(this));
    	ImageButton syncButton = (ImageButton) alipayView.findViewById(R.id.button_update_alipay_data);
    	syncButton.setOnClickListener(new NoOpClickListener(this));
    	
    	alipayFrame.addView(alipayView);
	}

	/**
	 * Shows the unbound state, replacing any earlier view in the same frame.
	 */
	final void showAlipayBind() {
		if(alipayView != null) {
			alipayFrame.removeView(alipayView);
		}
		
		alipayView = getLayoutInflater().inflate(R.layout.bind_alipay_view, null);
		ImageButton bindButton = (ImageButton) alipayView.findViewById(R.id.btn_bind_alipay);
		bindButton.setOnClickListener(new EmptyClickListener(this));
		alipayFrame.addView(alipayView);
	}

	/**
	 * Same open, load and close pattern as loadAlipayStatus, using card info and the school frame.
	 */
	public void loadSchoolStatus() {
		AccountDatabase db = new AccountDatabase(this);
		if(db.open()) {
			Bundle data = new Bundle();
			if(db.loadCardInfo(data)) {
				showSchoolInfo(data);
			} else {
				showSchoolSelector();
			}
			db.close();
		} else {
			Toast.makeText(this, db.getLastError(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private View schoolView = null;

	/**
	 * Offers a single city; the grid and its click listener share one SchoolAdapter instance, so
	 * the listener sees the same positions the grid shows.
	 */
	final void showSchoolSelector() {
		if(schoolView != null) {
			schoolFrame.removeView(schoolView);
		}
		
		schoolView = getLayoutInflater().inflate(R.layout.bind_school_view, null);
		String[] cityArray = { "上海" };
		// 申明并映射一组字符串到Spinner
	    Spinner spinner = (Spinner) schoolView.findViewById(R.id.combobox_city);
	    
	    // 为spinner 准备一个adapter内容
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityArray);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    // 设置适配器
	    spinner.setAdapter(adapter);
	    spinner.setOnItemSelectedListener(new NoOpItemSelectedListener(this));
		
		// Create an adapter to describe click behaviors
		GridView grid = (GridView) schoolView.findViewById(R.id.grid_school);
		SchoolAdapter schoolAdapter = new SchoolAdapter(this);
        grid.setAdapter(schoolAdapter);
        
        // Click to selected a school
        grid.setOnItemClickListener(new CardItemClickListener(this, schoolAdapter));
		
		schoolFrame.addView(schoolView);
	}
	
	/**
	 * img indexes the big SchoolIcons set; Bundle.getInt returns 0 when the key is absent.
	 */
	private void showSchoolInfo(Bundle data) {
		if(schoolView != null) {
			schoolFrame.removeView(schoolView);
		}
		
		schoolView = getLayoutInflater().inflate(R.layout.bind_school_info_view, null);
		
    	// 读取绑定信息
    	Integer imageIndex = data.getInt("img");
    	String schoolName = data.getString("school"); // "学校名称"
    	String schoolCardNumber = data.getString("card_number"); // "卡号"
    	// 填充视图
    	ImageView imageView = (ImageView) schoolView.findViewById(R.id.image_school);
    	TextView nameView = (TextView) schoolView.findViewById(R.id.text_school_name);
    	TextView numberView = (TextView) schoolView.findViewById(R.id.text_card_number);
    	imageView.setImageResource(SchoolIcons.getBigIcon(imageIndex));
    	nameView.setText(schoolName);
    	numberView.setText(schoolCardNumber);
    	
    	// button listener
    	ImageButton changedButton = (ImageButton) schoolView.findViewById(R.id.button_changed_school);
    	changedButton.setOnClickListener(new RebindClickListener(this));
    	ImageButton deleteButton = (ImageButton) schoolView.findViewById(R.id.button_delete_school);
    	deleteButton.setOnClickListener(new BindClickListener(this));
    	ImageButton syncButton = (ImageButton) schoolView.findViewById(R.id.button_update_school_data);
    	syncButton.setOnClickListener(new BindSyncClickListener(this));
		
		schoolFrame.addView(schoolView);
	}
	
	/**
	 * Cancels and forgets the shared dialog; when none is shown it does nothing.
	 */
	public static void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK with request code 100 is handled; bindSort 0 reloads the school frame, 1
		// the payment frame, other values nothing, and a missing bindSort reads as 0.
		if(resultCode == RESULT_OK && requestCode == 100) {
			Bundle extras = data.getExtras();
			if(extras != null) {
				switch(extras.getInt("bindSort")) {
				case 0:
					loadSchoolStatus();
					break;
				
				case 1:
					loadAlipayStatus();
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes with a right-slide transition instead of the default back handling; other
			// keys go to the base class.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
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
