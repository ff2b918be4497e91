/*
 * Screen for creating or editing a custom category, with a name field, an out/in radio group and
 * an icon grid built from CategoryData.getSelectableIcons. Extras from the caller choose the mode:
 * the fixed placeholder name means a new category, and any other name means editing one, which
 * locks the sort radios. The listeners receive this activity and work with its fields.
 * saveTypeAndFinish packs the chosen values into the result intent.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.analytics.agent.StatAgent;
import com.calsania.account.CategoryData;

import java.util.List;
import java.util.Map;

public class NewTypeSettingActivity extends Activity
{
    /**
     * Fields shared with the listener classes. A sort of 0 selects the out radio, and any other
     * value selects the in radio.
     */
    Integer position = -1;
    int sort = 0;
    int imgIndex = -1;
    Integer defaultIndex = -1;
    List<Map<String, Object>> types = null;
    String typeName = null;
    /**
     * Set only in edit mode, to the icon index the category had when opened; typeName likewise
     * holds the original name.
     */
    int savedImgIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_type_setting);
        // 类目名称编辑框
        final EditText typeNameValue = (EditText) findViewById(R.id.edittext_new_type);
        final RadioGroup typeSort = (RadioGroup) findViewById(R.id.radio_type_sort);
        final GridView iconGrid = (GridView) findViewById(R.id.grid_new_type);
        final RadioButton typeSortOut = (RadioButton) findViewById(R.id.radio_type_sort_out);
        final RadioButton typeSortIn = (RadioButton) findViewById(R.id.radio_type_sort_in);
        // 默认选中支出，再设置监听器
        typeSort.check(R.id.radio_type_sort_out);
        // The default out check runs before this listener is attached, so TypeSortRadioListener
        // does not see it. The later check from the extras runs after attachment, so an in sort
        // does reach the listener.
        typeSort.setOnCheckedChangeListener(new TypeSortRadioListener(this));
        // 绑定图标列表
        types = CategoryData.getSelectableIcons();
        final SimpleAdapter typesAdapter = new SimpleAdapter(this, types, R.layout.grid_item_new_type, new String[]{ "img" }, new int[]{ R.id.item_img_setting });
        iconGrid.setAdapter(typesAdapter);
        // 图标点击事件监听器
        iconGrid.setOnItemClickListener(new TypeImageItemClickListener(this, typesAdapter));
        // 获取传递进来的参数
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt gives 0 for a missing key, replacing the -1 default.
                position = bundle.getInt("position");
                sort = bundle.getInt("sort");
                if (sort == 0)
                    typeSort.check(R.id.radio_type_sort_out);
                else
                    typeSort.check(R.id.radio_type_sort_in);
                imgIndex = bundle.getInt("imgindex");
                // 是否是添加新的图标？
                final String nameValue = bundle.getString("name");
                // Edit mode: disabling the group and both buttons stops the sort from being
                // changed.
                if (nameValue.equals("添加自定义") == false) {
                    typeNameValue.setText(nameValue);
                    typeName = nameValue;
                    savedImgIndex = imgIndex;
                    typeSort.setEnabled(false);
                    typeSortOut.setEnabled(false);
                    typeSortIn.setEnabled(false);
                    final TextView newTypeTitle = (TextView) findViewById(R.id.new_type_title);
                    newTypeTitle.setText("编辑类目");
                }
            }
        }
        // 确定按钮的点击事件监听器
        final ImageButton saveButton = (ImageButton) findViewById(R.id.button_ok);
        saveButton.setOnClickListener(new TypeSaveClickListener(this, typeNameValue));
        // 取消按钮的点击事件监听器
        final ImageButton cancelButton = (ImageButton) findViewById(R.id.button_back_home);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * 保存类目并结束
     */
    final void saveTypeAndFinish(int position, int sort, int imgIndex, String typeName) {
        // The entry named typeName is removed from the shared typeStore first. The caller then
        // gets position, sort, icon index, the icon resource from CategoryData.getIcon and the
        // name, all in the starting intent.
        OutaccountTypeSettingActivity.typeStore.removeCustomItem(typeName);
        final Intent intent = this.getIntent();
        final Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("sort", sort);
        bundle.putInt("imgindex", imgIndex);
        bundle.putInt("img", CategoryData.getIcon(imgIndex));
        bundle.putString("name", typeName);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        StatAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatAgent.onPause(this);
    }
}
