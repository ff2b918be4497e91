/*
 * Runs a form for entering an amount, a category, a description and optionally a date, with an
 * on-screen keypad and twelve category radio buttons spread over two pager pages. The int extra
 * "tag" picks one of three start modes: 3 prefills the category, description and amount; 2 moves
 * the date back a number of days; any other value loads an existing record and sets isEditMode.
 * Button labels and icons come from the shared OutaccountTypeSettingActivity.typeStore through
 * refreshTypeButtons. Code that checks or clears buttons itself raises ignoreCheckChange around
 * the change. Category edits come back through onActivityResult, are saved to the store and set
 * sortChanged, which the back key then reports to the caller.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsania.account.AmountInput;
import com.calsania.account.CategoryData;
import com.calsania.ui.widget.MyEditText;
import com.calsania.ui.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Most form state lives in package-visible fields, so the listener classes built with this in
 * onCreate can reach them directly; only backButton, the twelve category buttons and sortPager are
 * private.
 */
public class OutAccountActivity extends Activity {
    private ImageButton backButton;

    /**
     * Set true whenever the shared category list changes here (a request-100 result or a saved
     * request-101 result); the back key only sends a result to the caller when it is true.
     */
    boolean sortChanged = false;
    /**
     * Four separate groups, three buttons each: groups 1 and 2 sit on the first pager page, groups
     * 3 and 4 on the second. A RadioGroup only keeps its own buttons exclusive, so a check in one
     * group does not clear the others.
     */
    RadioGroup radioGroup1;
    RadioGroup radioGroup2;
    RadioGroup radioGroup3;
    RadioGroup radioGroup4;
    /**
     * The twelve buttons map, in field order, to positions 0 to 11 of typeStore's items; the text
     * and icon shown come from the store, not from these labels.
     */
    private RadioButton shopButton;// 购物
    private RadioButton busButton;// 交通
    private RadioButton foodButton;// 饮食
    private RadioButton dailyButton;// 日常
    private RadioButton humanButton;// 人情
    private RadioButton otherButton;// 其它
    private RadioButton item7Button;// item7
    private RadioButton item8Button;// item8
    private RadioButton item9Button;// item9
    private RadioButton item10Button;// item10
    private RadioButton item11Button;// item11
    private RadioButton item12Button;// item12
    ImageButton editButton;// 编辑
    ImageButton deleteButton;// 删除

    /**
     * Displays amountInput.formatValue() and is rewritten after every setValue in onCreate.
     */
    TextView moneyView;

    /**
     * Page 0 holds positions 0 to 5 and page 1 holds positions 6 to 11, so code that checks a
     * button from the second page also switches the pager to page 1.
     */
    private WrapContentHeightViewPager sortPager;

    /**
     * Stays 0 unless the tag-2 start mode supplies a nonzero "days" extra.
     */
    Integer days = 0;
    /**
     * Raised in refreshTypeButtons, checkTypeButton and onTypeChosen while they change checked
     * states themselves, and lowered again afterwards, so a reader of this flag can tell
     * code-driven changes from user taps.
     */
    Boolean ignoreCheckChange = false;

    /**
     * Holds the amount shown in moneyView; onCreate loads the "money" extra into it in the tag-3
     * and edit modes.
     */
    AmountInput amountInput = new AmountInput(true);
    boolean plusPending = false;

    AmountInput addendInput = new AmountInput(false);

    /**
     * time, recordId, groupPosition and childPosition are only filled in the edit branch of
     * onCreate; in the other modes they keep these defaults.
     */
    String time;
    /**
     * Name of the selected category, compared with each stored name in refreshTypeButtons to
     * decide which button is checked; the default also marks the uncategorized state.
     */
    String typeName = "未分类";
    /**
     * -1 means no category; 0 to 11 are positions in typeStore's items and also button positions.
     */
    int typeIndex = -1;// 记录类型在所有类型数组中的序号
    Integer recordId = null;// 记录ID
    Integer groupPosition = -1;// 该记录在分组数组的groupPosition
    Integer childPosition = null;// 该记录在分组数组的childPosition
    /**
     * Stays null unless the tag-2 mode gets a nonzero day count.
     */
    Calendar calendar = null;
    /**
     * Read from the "sort" extra in the edit branch and replaced by the returned sort after a
     * request-101 result.
     */
    int sort = 0;// 当前编辑的记录的sort
    /**
     * Only set true at the end of the edit branch of onCreate.
     */
    boolean isEditMode = false;// 是否是编辑模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_out_account);
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Both pages are inflated without a parent; they only join the window through the pager
        // adapter.
        View firstPage = layoutInflater.inflate(R.layout.radio_group_page1, null);
        View secondPage = layoutInflater.inflate(R.layout.radio_group_page2, null);
        sortPager = (WrapContentHeightViewPager) findViewById(R.id.pager_sort);
        ImageView pageIndicator = (ImageView) findViewById(R.id.flipper_image_view);
        List<View> views = new ArrayList<>();
        views.add(firstPage);
        views.add(secondPage);
        // The adapter shows the two inflated pages in list order, so index 0 is firstPage and
        // index 1 is secondPage; the setCurrentItem calls further down depend on this order.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, views);
        sortPager.setAdapter(viewPagerAdapter);
        sortPager.setOnPageChangeListener(new PagerIndicatorListener(this, pageIndicator));
        backButton = (ImageButton) findViewById(R.id.button_back_home);
        editButton = (ImageButton) findViewById(R.id.btn_sort_edit);
        deleteButton = (ImageButton) findViewById(R.id.btn_sort_delete);
        // The groups and buttons are looked up inside the page views rather than through the
        // activity, because the pages are not yet part of the activity's view tree at this point.
        radioGroup1 = (RadioGroup) firstPage.findViewById(R.id.radio_group_line1);
        radioGroup2 = (RadioGroup) firstPage.findViewById(R.id.radio_group_line2);
        radioGroup3 = (RadioGroup) secondPage.findViewById(R.id.radio_group_line3);
        radioGroup4 = (RadioGroup) secondPage.findViewById(R.id.radio_group_line4);
        moneyView = (TextView) findViewById(R.id.edit_money);
        // Shows the starting amount before any extras are read; the tag-3 and edit branches write
        // the view again after loading "money".
        moneyView.setText(amountInput.formatValue());

        shopButton = (RadioButton) firstPage.findViewById(R.id.radio_button_shop);
        busButton = (RadioButton) firstPage.findViewById(R.id.radio_button_bus);
        foodButton = (RadioButton) firstPage.findViewById(R.id.radio_button_food);
        dailyButton = (RadioButton) firstPage.findViewById(R.id.radio_button_daily);
        humanButton = (RadioButton) firstPage.findViewById(R.id.radio_button_human);
        otherButton = (RadioButton) firstPage.findViewById(R.id.radio_button_other);
        item7Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item7);
        item8Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item8);
        item9Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item9);
        item10Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item10);
        item11Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item11);
        item12Button = (RadioButton) secondPage.findViewById(R.id.radio_button_item12);
        // Needs all twelve buttons assigned first. At this point typeName still holds its default,
        // so only a stored entry with that same name would start checked.
        refreshTypeButtons();
        backButton.setOnClickListener(new ReturnResultClickListener(this));
        deleteButton.setOnClickListener(new CategoryDeleteClickListener(this));
        editButton.setOnClickListener(new AddTypeClickListener(this));
        MyEditText descriptionEditText = (MyEditText) findViewById(R.id.edit_describe);
        descriptionEditText.setOnFinishComposingListener(new EmptyEditListener(this));
        // The group listeners are attached after refreshTypeButtons, so its setChecked calls
        // happen before any listener exists; the checks made later in onCreate happen after.
        radioGroup1.setOnCheckedChangeListener(new CategoryGroupOneListener(this));
        radioGroup2.setOnCheckedChangeListener(new CategoryGroupTwoListener(this));
        radioGroup3.setOnCheckedChangeListener(new CategoryGroupThreeListener(this));
        radioGroup4.setOnCheckedChangeListener(new CategoryRadioListener(this));
        // 确定按钮的操作
        ImageButton confirmBtn = (ImageButton) findViewById(R.id.button_ok);
        // The confirm listener receives the button and the description field along with the
        // activity.
        confirmBtn.setOnClickListener(new SaveRecordClickListener(this, confirmBtn, descriptionEditText));
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so extras without "tag" fall through
                // to the edit branch.
                int tag = bundle.getInt("tag");
                if (tag == 3) {
                    List<Map<String, Object>> typesList = OutaccountTypeSettingActivity.typeStore.getItems();
                    // In this mode "type_index" is used directly as a list position. The edit
                    // branch below maps it through indexOfImage first.
                    typeIndex = bundle.getInt("type_index");
                    switch (typeIndex) {
                        case 0:
                            radioGroup1.check(shopButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 1:
                            radioGroup1.check(busButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 2:
                            radioGroup1.check(foodButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 3:
                            radioGroup2.check(dailyButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 4:
                            radioGroup2.check(humanButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 5:
                            radioGroup2.check(otherButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 6:
                            radioGroup3.check(item7Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 7:
                            radioGroup3.check(item8Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 8:
                            radioGroup3.check(item9Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 9:
                            radioGroup4.check(item10Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 10:
                            radioGroup4.check(item11Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 11:
                            radioGroup4.check(item12Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        // Any index outside 0 to 11 resets the selection to none and the default
                        // name.
                        default:
                            typeIndex = -1;
                            typeName = "未分类";

                    }

                    String text = bundle.getString("describe");
                    // The description is only put in the field when it is non-empty and differs
                    // from the category name, so a description that merely repeats the category
                    // leaves the field empty.
                    if (text.length() > 0 && !text.equals(typeName)) {
                        descriptionEditText.setText(text);
                    }
                    // getDouble gives 0.0 when "money" is absent.
                    Double money = bundle.getDouble("money");
                    amountInput.setValue(money);
                    moneyView.setText(amountInput.formatValue());
                } else if (tag == 2) {
                    // This local shadows the field, so the field is written explicitly through
                    // this.days.
                    int days = bundle.getInt("days");
                    if (days != 0) {
                        this.days = days;
                        calendar = Calendar.getInstance();
                        // Worked case: with days = 3 the calendar becomes three days before today,
                        // then the time is moved to 23:59:59 of that day; milliseconds are left as
                        // they were.
                        calendar.add(Calendar.DAY_OF_YEAR, -days);// 指定几天前
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                    }
                } else {
                    // With "id" absent getInt yields 0, so recordId is then 0 rather than null.
                    recordId = bundle.getInt("id");
                    sort = bundle.getInt("sort");
                    time = bundle.getString("time");
                    groupPosition = bundle.getInt("groupPosition");// 该记录在分组数组的groupPosition
                    childPosition = bundle.getInt("childPosition");// 该记录在分组数组的childPosition
                    // Every case of the switch below, including the default, overwrites this
                    // value, so the name shown comes from the store or the default, not from this
                    // extra.
                    typeName = bundle.getString("type");
                    List<Map<String, Object>> typesList = OutaccountTypeSettingActivity.typeStore.getItems();
                    // Here the extra is first passed through typeStore.indexOfImage and the result
                    // is used as the list position; any result outside 0 to 11 ends in the default
                    // case.
                    typeIndex = OutaccountTypeSettingActivity.typeStore.indexOfImage(bundle.getInt("type_index"));
                    switch (typeIndex) {
                        case 0:
                            radioGroup1.check(shopButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 1:
                            radioGroup1.check(busButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 2:
                            radioGroup1.check(foodButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 3:
                            radioGroup2.check(dailyButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 4:
                            radioGroup2.check(humanButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 5:
                            radioGroup2.check(otherButton.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            break;
                        case 6:
                            radioGroup3.check(item7Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 7:
                            radioGroup3.check(item8Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 8:
                            radioGroup3.check(item9Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 9:
                            radioGroup4.check(item10Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 10:
                            radioGroup4.check(item11Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        case 11:
                            radioGroup4.check(item12Button.getId());
                            typeName = (String) typesList.get(typeIndex).get("name");
                            sortPager.setCurrentItem(1);
                            break;
                        default:
                            typeIndex = -1;
                            typeName = "未分类";

                    }

                    String text = bundle.getString("describe");
                    if (text.length() > 0 && !text.equals(typeName)) {
                        // A leading "未分类:" is removed before display, for example "未分类:lunch"
                        // becomes "lunch"; text without that prefix is shown as it is.
                        if (text.indexOf("未分类:") == 0) {
                            text = text.substring("未分类:".length());
                        }
                        descriptionEditText.setText(text);
                    }
                    Double money = bundle.getDouble("money");
                    amountInput.setValue(money);
                    moneyView.setText(amountInput.formatValue());
                    // Set only after the record's fields have been loaded.
                    isEditMode = true;
                }

            }

        }

        // Each digit key has its own listener class built with this activity; the listeners read
        // and write the activity's fields.
        ImageButton n1 = (ImageButton) findViewById(R.id.n1);
        n1.setOnClickListener(new KeypadDigitOneListener(this));
        ImageButton n2 = (ImageButton) findViewById(R.id.n2);
        n2.setOnClickListener(new KeypadDigitTwoListener(this));
        ImageButton n3 = (ImageButton) findViewById(R.id.n3);
        n3.setOnClickListener(new KeypadDigitThreeListener(this));
        ImageButton n4 = (ImageButton) findViewById(R.id.n4);
        n4.setOnClickListener(new KeypadDigitFourListener(this));
        ImageButton n5 = (ImageButton) findViewById(R.id.n5);
        n5.setOnClickListener(new KeypadDigitFiveListener(this));
        ImageButton n6 = (ImageButton) findViewById(R.id.n6);
        n6.setOnClickListener(new KeypadDigitSixListener(this));
        ImageButton n7 = (ImageButton) findViewById(R.id.n7);
        n7.setOnClickListener(new KeypadDigitSevenListener(this));
        ImageButton n8 = (ImageButton) findViewById(R.id.n8);
        n8.setOnClickListener(new KeypadDigitEightListener(this));
        ImageButton n9 = (ImageButton) findViewById(R.id.n9);
        n9.setOnClickListener(new DigitNineClickListener(this));
        ImageButton n0 = (ImageButton) findViewById(R.id.n0);
        n0.setOnClickListener(new DigitZeroClickListener(this));
        ImageButton nPlus = (ImageButton) findViewById(R.id.n_plus);
        // The plus and back keys also receive the confirm button, unlike the digit keys.
        nPlus.setOnClickListener(new PlusClickListener(this, confirmBtn));
        ImageButton nDot = (ImageButton) findViewById(R.id.n_dot);
        // The n_dot key gets NegateClickListener, not a listener named for a decimal point.
        nDot.setOnClickListener(new NegateClickListener(this));
        ImageButton nBack = (ImageButton) findViewById(R.id.n_back);
        nBack.setOnClickListener(new ClearClickListener(this, confirmBtn));

    }

    /**
     * Handles the back key itself: it sets a result only when the category list changed, finishes
     * with the push-left animation and reports the key as handled; all other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (sortChanged) {
                    // The result reuses the launching intent. Intent.putExtras replaces keys of
                    // the same name, so the string "tag" here takes the place of the int "tag"
                    // read in onCreate.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "fresh");
                    // groupPosition is -1 unless the activity was started in edit mode.
                    bundle.putInt("selectedPosition", groupPosition);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                // Called after finish so the slide animation applies to this exit.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // 通知系统由我们自己处理返回键!
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Copies name and icon from each of the twelve store entries onto its button and checks
     * exactly the buttons whose name equals typeName. The whole pass runs with ignoreCheckChange
     * raised. It can run before listeners are attached (from onCreate) or afterwards (after a
     * category result).
     */
    public void refreshTypeButtons() {
        ignoreCheckChange = true;
        Resources res = getResources();
        List<Map<String, Object>> list = OutaccountTypeSettingActivity.typeStore.getItems();
        // Nothing changes unless the list holds exactly twelve entries, one per button; a shorter
        // or longer list leaves every button as it was.
        if (list != null && list.size() == 12) {
            Map<String, Object> map = list.get(0);
            String name = (String) map.get("name");
            // The stored "imgindex" is turned into a drawable resource by
            // CategoryData.getRadioIcon before use.
            int img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            // An entry with a null name leaves its button untouched, including its checked state.
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                // setCompoundDrawables draws nothing unless bounds were set, so the bounds are set
                // from the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                shopButton.setCompoundDrawables(null, drawable, null, null);
                shopButton.setText(name);
                // Matching is by name, so two entries sharing typeName would both be checked, and
                // within one group the later check wins.
                if (typeName.equals(name)) {
                    shopButton.setChecked(true);
                } else {
                    shopButton.setChecked(false);
                }
            }
            map = list.get(1);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                busButton.setCompoundDrawables(null, drawable, null, null);
                busButton.setText(name);
                if (typeName.equals(name)) {
                    busButton.setChecked(true);
                } else {
                    busButton.setChecked(false);
                }
            }
            map = list.get(2);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                foodButton.setCompoundDrawables(null, drawable, null, null);
                foodButton.setText(name);
                if (typeName.equals(name)) {
                    foodButton.setChecked(true);
                } else {
                    foodButton.setChecked(false);
                }
            }
            map = list.get(3);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dailyButton.setCompoundDrawables(null, drawable, null, null);
                dailyButton.setText(name);
                if (typeName.equals(name)) {
                    dailyButton.setChecked(true);
                } else {
                    dailyButton.setChecked(false);
                }
            }
            map = list.get(4);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                humanButton.setCompoundDrawables(null, drawable, null, null);
                humanButton.setText(name);
                if (typeName.equals(name)) {
                    humanButton.setChecked(true);
                } else {
                    humanButton.setChecked(false);
                }
            }
            map = list.get(5);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                otherButton.setCompoundDrawables(null, drawable, null, null);
                otherButton.setText(name);
                if (typeName.equals(name)) {
                    otherButton.setChecked(true);
                } else {
                    otherButton.setChecked(false);
                }
            }
            map = list.get(6);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item7Button.setCompoundDrawables(null, drawable, null, null);
                item7Button.setText(name);
                if (typeName.equals(name)) {
                    item7Button.setChecked(true);
                } else {
                    item7Button.setChecked(false);
                }
            }
            map = list.get(7);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item8Button.setCompoundDrawables(null, drawable, null, null);
                item8Button.setText(name);
                if (typeName.equals(name)) {
                    item8Button.setChecked(true);
                } else {
                    item8Button.setChecked(false);
                }
            }
            map = list.get(8);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item9Button.setCompoundDrawables(null, drawable, null, null);
                item9Button.setText(name);
                if (typeName.equals(name)) {
                    item9Button.setChecked(true);
                } else {
                    item9Button.setChecked(false);
                }
            }
            map = list.get(9);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item10Button.setCompoundDrawables(null, drawable, null, null);
                item10Button.setText(name);
                if (typeName.equals(name)) {
                    item10Button.setChecked(true);
                } else {
                    item10Button.setChecked(false);
                }
            }
            map = list.get(10);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item11Button.setCompoundDrawables(null, drawable, null, null);
                item11Button.setText(name);
                if (typeName.equals(name)) {
                    item11Button.setChecked(true);
                } else {
                    item11Button.setChecked(false);
                }
            }
            map = list.get(11);
            name = (String) map.get("name");
            img = CategoryData.getRadioIcon((Integer) map.get("imgindex"));
            if (name != null) {
                Drawable drawable = res.getDrawable(img);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                item12Button.setCompoundDrawables(null, drawable, null, null);
                item12Button.setText(name);
                if (typeName.equals(name)) {
                    item12Button.setChecked(true);
                } else {
                    item12Button.setChecked(false);
                }
            }
        }
        // Lowered only after all twelve buttons are done, so the whole refresh counts as one
        // code-driven change.
        ignoreCheckChange = false;
    }

    /**
     * Only RESULT_OK results are used. Request 100 just re-reads the store. Request 101 carries
     * the new values of one category, which are written into the shared list, shown, selected and
     * saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                refreshTypeButtons();
                sortChanged = true;
            } else if (requestCode == 101) {// 添加/编辑自定义类型
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int position = bundle.getInt("position");// typeIndex
                    String name = bundle.getString("name");
                    int typeSort = bundle.getInt("sort");
                    int imgIndex = bundle.getInt("imgindex");
                    int img = bundle.getInt("img");
                    // A position outside 0 to 11 is ignored, so nothing in the store or the view
                    // changes.
                    if (position >= 0 && position < 12) {
                        // 需要更新typeIndex的数据
                        List<Map<String, Object>> typesList = OutaccountTypeSettingActivity.typeStore.getItems();
                        // The shared list entry is changed in place. typeStore.save below
                        // persists it.
                        Map<String, Object> map = typesList.get(position);
                        map.put("imgindex", imgIndex);
                        map.put("img", img);
                        map.put("sort", typeSort);
                        map.put("name", name);
                        // typeName has to change before the refresh, because the refresh checks
                        // buttons by comparing with it.
                        typeName = name;
                        // 更新和typeIndex相关的UI
                        refreshTypeButtons();
                        // Checking through the RadioGroup makes the group's own selection match
                        // the returned position.
                        checkTypeButton(position);
                        // Worked case: position 4 shows page 0, position 9 shows page 1.
                        if (position < 6) {
                            sortPager.setCurrentItem(0);
                        } else {
                            sortPager.setCurrentItem(1);
                        }
                        typeIndex = position;
                        sort = typeSort;
                        // Saved only after the list entry and the selection fields are updated.
                        OutaccountTypeSettingActivity.typeStore.save(this);
                        // A category is now selected, so the edit and delete buttons are shown, as
                        // onTypeChosen does for an ordinary category.
                        editButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        sortChanged = true;
                    }
                }
            }
        }
    }

    /**
     * Checks the button for a position through its RadioGroup with ignoreCheckChange raised; the
     * parameter shadows the field, which is not changed. Positions outside 0 to 11 check nothing.
     */
    private void checkTypeButton(int typeIndex) {
        ignoreCheckChange = true;
        switch (typeIndex) {
            case 0:
                radioGroup1.check(R.id.radio_button_shop);
                break;
            case 1:
                radioGroup1.check(R.id.radio_button_bus);
                break;
            case 2:
                radioGroup1.check(R.id.radio_button_food);
                break;
            case 3:
                radioGroup2.check(R.id.radio_button_daily);
                break;
            case 4:
                radioGroup2.check(R.id.radio_button_human);
                break;
            case 5:
                radioGroup2.check(R.id.radio_button_other);
                break;
            case 6:
                radioGroup3.check(R.id.radio_button_item7);
                break;
            case 7:
                radioGroup3.check(R.id.radio_button_item8);
                break;
            case 8:
                radioGroup3.check(R.id.radio_button_item9);
                break;
            case 9:
                radioGroup4.check(R.id.radio_button_item10);
                break;
            case 10:
                radioGroup4.check(R.id.radio_button_item11);
                break;
            case 11:
                radioGroup4.check(R.id.radio_button_item12);
                break;
        }
        ignoreCheckChange = false;
    }

    /**
     * Reads the stored name at the given position, so it expects a valid list index whose entry
     * has a non-null name. The placeholder entry "添加自定义" opens NewTypeSettingActivity with request
     * code 101, and the answer comes back in onActivityResult. Any other entry shows the edit and
     * delete buttons.
     */
    final void onTypeChosen(int typeIndex) {
        List<Map<String, Object>> list = OutaccountTypeSettingActivity.typeStore.getItems();
        String name = (String) list.get(typeIndex).get("name");
        if (name.equals("添加自定义")) {// 跳转到“添加自定义”界面
            ignoreCheckChange = true;
            // All four groups are cleared, because each group only clears its own buttons and the
            // placeholder must not stay checked while the new category is set up.
            radioGroup1.clearCheck();
            radioGroup2.clearCheck();
            radioGroup3.clearCheck();
            radioGroup4.clearCheck();
            ignoreCheckChange = false;
            Intent intent = new Intent(OutAccountActivity.this, NewTypeSettingActivity.class);
            // The store's bundle for this position, when there is one, is passed on so the next
            // screen receives it; with null the intent is sent without extras.
            Bundle bundle = OutaccountTypeSettingActivity.typeStore.getItemBundle(typeIndex);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 101);
        } else {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static HomeActivity flag each time this activity is destroyed.
        HomeActivity.canOpenOutAccount = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatAgent.onResume here is paired with StatAgent.onPause in onPause.
        com.analytics.agent.StatAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called after super.onPause, mirroring the order used in onResume.
        com.analytics.agent.StatAgent.onPause(this);
    }
}
