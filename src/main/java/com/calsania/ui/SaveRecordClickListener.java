/*
 * Saves the amount and note from the expense screen as a record, after first resolving any pending
 * keypad addition. The chosen type's sort value picks the table: 1 means revenue, anything else
 * means an outgoing. There are three paths. An existing record is updated in place, or, when its
 * sort changed, inserted into the other table and then deleted from the old one. A new record is
 * added at the calendar's time, or through the methods that take no date. On success it resets the
 * home screen's slip state, puts result extras into the launching intent, sets RESULT_OK and
 * finishes with a slide animation.
 */
package com.calsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.widget.MyEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// 保存按钮的监听类
class SaveRecordClickListener implements View.OnClickListener {
	
	/**
	 * Screen whose input state (amounts, chosen type, record id, positions, target time) this
	 * listener reads and whose result it sets.
	 */
	final OutAccountActivity activity;
	
	/**
	 * Confirm button; its image is set back to the OK icon once a pending addition is resolved.
	 */
	private final ImageButton button;
	/**
	 * Note field whose text becomes the record description, limited to 20 characters below.
	 */
	private final MyEditText noteInput;
	
	SaveRecordClickListener(OutAccountActivity activity, ImageButton button, MyEditText noteInput) {
		this.activity = activity;
		this.button = button;
		this.noteInput = noteInput;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.plusPending) {// 正在输入加数：先完成加法，并把按钮恢复为确定
			activity.plusPending = false;
			// Both inputs are cleared before the sum is stored back, so amountInput holds only the
			// result, e.g. 12 + 8 leaves it at 20.
			double amount = activity.amountInput.getValue() + activity.addendInput.getValue();
			activity.amountInput.clear();
			activity.addendInput.clear();
			activity.amountInput.setValue(amount);
			activity.moneyView.setText(activity.amountInput.formatValue());
			button.setImageResource(R.drawable.image_button_ok);
			// This press only resolves the sum; the next press does the save.
			return;
		}
		Double amount = activity.amountInput.getValue();// 消费金额
		// A zero amount is rejected before the database is touched.
		if (amount == 0) {
			Toast.makeText(activity, "请输入消费金额！", Toast.LENGTH_SHORT).show();
			return;
		}
		String describe = noteInput.getText().toString();// 消费描述
		if (describe.length() > 20) {// 描述最多20字
			Toast.makeText(activity, "消费备注过长！", Toast.LENGTH_SHORT).show();
			return;
		}
		Integer imgIndex;
		// sort stays 0 (outgoing) unless typeIndex names one of the 12 stored types, so an unknown
		// type is saved as an outgoing with icon index 52.
		Integer sort = 0;

		// Opened once for the whole save; every branch below reaches the close after the chain,
		// except the date parse failure, which closes before it returns.
		AccountDatabase recordHelper = new AccountDatabase(activity);
		if (recordHelper.open()) {
			// A non-null recordId means the screen was opened to edit an existing record.
			if (activity.recordId != null) {// 更新某条记录
				List<Map<String,Object>> types = OutaccountTypeSettingActivity.typeStore.getItems();
				// Only indices 0 to 11 are read from the type list; the -1 set by the category
				// listener takes the fallback.
				if (activity.typeIndex >= 0 && activity.typeIndex < 12) {
					imgIndex = (int) types.get(activity.typeIndex)
							.get("imgindex");
					sort = (int) types.get(activity.typeIndex)
							.get("sort");
				} else {
					imgIndex = 52;
				}
				// activity.sort is the sort of the record being edited; when the new type's sort
				// differs, the row must move between the revenue and outgoing tables.
				if (activity.sort != sort) {
					// 如果分类变更，则执行 insert new + delete
					Date date = null;
					try {
						// activity.time must match this pattern exactly; parsing it lets the moved
						// record keep its original timestamp.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						date = df.parse(activity.time);
					} catch (ParseException e) {
						e.toString();
						Toast.makeText(activity, "时间转换出错。", Toast.LENGTH_SHORT).show();
						// Closed here because this return skips the close at the end.
						recordHelper.close();
						return;
					}
					// The new type is revenue, so the old row is an outgoing one and is deleted
					// from that table after the insert.
					if (sort == 1) {
						long result = recordHelper.insertRevenueAt(
								date,
								amount, activity.typeName, imgIndex, describe, "", "");
						// The insert methods signal failure with -2; on failure the old row is not
						// deleted, so the record stays where it was.
						if (result == -2) {
							Toast.makeText(activity, recordHelper.getLastError(),
									Toast.LENGTH_SHORT).show();
						} else {
							recordHelper.deleteOutAccount(activity.recordId);
							// 改变homeactivity的slipState
							if (HomeActivity.activityInstance != null) {
								// The home screen is only touched when an instance is registered.
								HomeActivity.activityInstance.setSlipState(0);
							}
							Intent intent = activity.getIntent();
							Bundle bundle = new Bundle();
							// A moved record is reported with the 'fresh' tag and the group
							// position, not with the per-field 'update' payload.
							bundle.putString("tag", "fresh");
							bundle.putInt("selectedPosition",
									activity.groupPosition);
							intent.putExtras(bundle);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
							// Called right after finish so the closing screen uses the slide-left
							// animation.
							activity.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					} else {
						// Any sort other than 1 goes to the outgoing table, and the old revenue
						// row is deleted after a successful insert.
						long result = recordHelper.insertOutAccountAt(
								date,
								amount, activity.typeName, imgIndex, describe, "", "");
						if (result == -2) {
							Toast.makeText(activity, recordHelper.getLastError(),
									Toast.LENGTH_SHORT).show();
						} else {
							recordHelper.deleteRevenue(activity.recordId);
							// 改变homeactivity的slipState
							if (HomeActivity.activityInstance != null) {
								HomeActivity.activityInstance.setSlipState(0);
							}
							Intent intent = activity.getIntent();
							Bundle bundle = new Bundle();
							bundle.putString("tag", "fresh");
							bundle.putInt("selectedPosition",
									activity.groupPosition);
							intent.putExtras(bundle);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
							activity.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				} else {
					// Sort unchanged: the row is updated in its current table.
					if (sort == 1) {
						int result = recordHelper.updateRevenue(
								activity.recordId, amount, activity.typeName,
								imgIndex, describe);
						// The update methods report success as 0, unlike the inserts, which fail
						// with -2.
						if (result != 0) {
							Toast.makeText(activity, recordHelper.getLastError(),
									Toast.LENGTH_SHORT).show();
						} else {
							// 改变homeactivity的slipState
							if (HomeActivity.activityInstance != null) {
								HomeActivity.activityInstance.setSlipState(0);
							}
							Intent intent = activity.getIntent();
							Bundle bundle = new Bundle();
							// The 'update' tag carries the id, the group and child positions and
							// every edited field, so the caller can find and change the single
							// edited entry.
							bundle.putString("tag", "update");
							bundle.putInt("id", activity.recordId);
							bundle.putInt("groupPosition",
									activity.groupPosition);
							bundle.putInt("childPosition",
									activity.childPosition);
							bundle.putDouble("money", amount);
							bundle.putInt("img", imgIndex);
							bundle.putString("type", activity.typeName);
							bundle.putString("describe", describe);
							intent.putExtras(bundle);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
							activity.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					} else {
						int result = recordHelper.updateOutAccount(
								activity.recordId, amount, activity.typeName,
								imgIndex, describe);
						if (result != 0) {
							Toast.makeText(activity, recordHelper.getLastError(),
									Toast.LENGTH_SHORT).show();
						} else {
							// 改变homeactivity的slipState
							if (HomeActivity.activityInstance != null) {
								HomeActivity.activityInstance.setSlipState(0);
							}
							Intent intent = activity.getIntent();
							Bundle bundle = new Bundle();
							bundle.putString("tag", "update");
							bundle.putInt("id", activity.recordId);
							bundle.putInt("groupPosition",
									activity.groupPosition);
							bundle.putInt("childPosition",
									activity.childPosition);
							bundle.putDouble("money", amount);
							bundle.putInt("img", imgIndex);
							bundle.putString("type", activity.typeName);
							bundle.putString("describe", describe);
							intent.putExtras(bundle);
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
							activity.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				}
			} else if (activity.calendar != null) {
				// 如果calendar指定了时间
				List<Map<String,Object>> types = OutaccountTypeSettingActivity.typeStore.getItems();
				// Same type lookup and fallback as the edit path.
				if (activity.typeIndex >= 0 && activity.typeIndex < 12) {
					imgIndex = (int) types.get(activity.typeIndex)
							.get("imgindex");
					sort = (int) types.get(activity.typeIndex)
							.get("sort");
				} else {
					imgIndex = 52;
				}
				if (sort == 1) {
					// The record is stamped with the calendar's time; success reports 'fresh' with
					// activity.days as the position to reselect.
					long result = recordHelper.insertRevenueAt(activity.calendar.getTime(),
							amount, activity.typeName, imgIndex, describe, "", "");
					if (result == -2) {
						Toast.makeText(activity, recordHelper.getLastError(),
								Toast.LENGTH_SHORT).show();
					} else {
						// 改变homeactivity的slipState
						if (HomeActivity.activityInstance != null) {
							HomeActivity.activityInstance.setSlipState(0);
						}
						Intent intent = activity.getIntent();
						Bundle bundle = new Bundle();
						bundle.putString("tag", "fresh");
						bundle.putInt("selectedPosition", activity.days);
						intent.putExtras(bundle);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				} else {
					long result = recordHelper.insertOutAccountAt(activity.calendar.getTime(),
							amount, activity.typeName, imgIndex, describe, "", "");
					if (result == -2) {
						Toast.makeText(activity, recordHelper.getLastError(),
								Toast.LENGTH_SHORT).show();
					} else {
						// 改变homeactivity的slipState
						if (HomeActivity.activityInstance != null) {
							HomeActivity.activityInstance.setSlipState(0);
						}
						Intent intent = activity.getIntent();
						Bundle bundle = new Bundle();
						bundle.putString("tag", "fresh");
						bundle.putInt("selectedPosition", activity.days);
						intent.putExtras(bundle);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			} else {
				// No record id and no calendar: a new record is inserted through the methods that
				// take no date.
				List<Map<String,Object>> types = OutaccountTypeSettingActivity.typeStore.getItems();
				if (activity.typeIndex >= 0 && activity.typeIndex < 12) {
					imgIndex = (int) types.get(activity.typeIndex)
							.get("imgindex");
					sort = (int) types.get(activity.typeIndex)
							.get("sort");
				} else {
					imgIndex = 52;
				}
				if (sort == 1) {
					long result = recordHelper.insertRevenue(amount,
							activity.typeName, imgIndex, describe, "", "");
					if (result == -2) {
						Toast.makeText(activity, recordHelper.getLastError(),
								Toast.LENGTH_SHORT).show();
					} else {
						// 改变homeactivity的slipState
						if (HomeActivity.activityInstance != null) {
							HomeActivity.activityInstance.setSlipState(0);
						}
						Intent intent = activity.getIntent();
						Bundle bundle = new Bundle();
						bundle.putString("tag", "fresh");
						bundle.putInt("selectedPosition", activity.days);
						intent.putExtras(bundle);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				} else {
					long result = recordHelper.insertOutAccount(amount,
							activity.typeName, imgIndex, describe, "", "");
					if (result == -2) {
						Toast.makeText(activity, recordHelper.getLastError(),
								Toast.LENGTH_SHORT).show();
					} else {
						// 改变homeactivity的slipState
						if (HomeActivity.activityInstance != null) {
							HomeActivity.activityInstance.setSlipState(0);
						}
						Intent intent = activity.getIntent();
						Bundle bundle = new Bundle();
						bundle.putString("tag", "fresh");
						bundle.putInt("selectedPosition", activity.days);
						intent.putExtras(bundle);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			}
			// Reached by every branch that does not return early, including failed inserts and
			// updates.
			recordHelper.close();
		} else {
			// The database did not open, so nothing is saved and the helper's last error is shown.
			Toast.makeText(activity, recordHelper.getLastError(), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
