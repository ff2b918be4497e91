/*
 * Deletes one child record when its revealed delete button is clicked, then updates the adapter's
 * in-memory lists. WeekStatsBuilder removes a revenue or an expense, chosen by the item's sort. On
 * success the child is dropped, the group's totals are recomputed from the remaining children, the
 * list is refreshed and the home screen's slip state is reset. On failure the returned message is
 * shown instead.
 */
package com.calsania.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.calsania.account.WeekStatsBuilder;
import com.calsania.ui.HomeActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

class DeleteClickListener implements View.OnClickListener {
    final DeletableExpandableAdapter adapter;
	
	private final int groupIndex;
    private final int childIndex;
	
	DeleteClickListener(DeletableExpandableAdapter adapter, int groupIndex, int childIndex) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}
	
	@Override
	public void onClick(View view) {
		// A click counts only while a button is revealed; the button is hidden and cleared first,
		// so a failed delete also closes it.
		if(adapter.revealedButton != null) {
			adapter.revealedButton.setVisibility(View.GONE);
			adapter.revealedButton = null;
			
			Map item = (Map)((List)adapter.children.get(groupIndex)).get(childIndex);
			// out_id is the record key passed to the delete call; sort 1 selects the revenue
			// delete.
			Integer outId = (Integer)item.get("out_id");
			Integer sort = (Integer)item.get("sort");
			
			WeekStatsBuilder weekBuilder = new WeekStatsBuilder();
			String message = null;
			// A non-null message is the error of a failed delete and is shown as a toast
			// instead.
			if(sort == 1) {
				message = weekBuilder.deleteRevenue(adapter.context, outId);
			}
			else {
				message = weekBuilder.deleteOutAccount(adapter.context, outId);
			}
			
			if(message == null) {
				((List)adapter.children.get(groupIndex)).remove(childIndex);

	            // 计算总支出跟总收入
	            Double all_money = 0d;
	            Double all_revenue = 0d;
	            // Totals are rebuilt from the remaining children rather than adjusted, so each
	            // child's money must be a Double.
	            for(Map child : (List<Map>)adapter.children.get(groupIndex)) {
	            	Double money = (Double)child.get("money");
	            	Integer childSort = (Integer)child.get("sort");
	                if(childSort == 0) {
	                	all_money += money;
	                }
	                else {
	                	all_revenue += money;
	                }
	            }
	            // 输出总支出跟总收入
	            DecimalFormat df = new DecimalFormat("￥0.00");
	            ((Map)adapter.groups.get(groupIndex)).put("all_money", df.format(all_money));
	            // A zero revenue total stores an empty string; a nonzero one such as 12.5 becomes
	            // "￥12.50+".
	            if(all_revenue != 0d) {
	            	((Map)adapter.groups.get(groupIndex)).put("all_revenue", df.format(all_revenue) + "+");
	            }
	            else {
	            	((Map)adapter.groups.get(groupIndex)).put("all_revenue", "");
	            }
				
				// Redraws the rows from the edited lists.
				adapter.notifyDataSetChanged();
				
				if(HomeActivity.activityInstance != null) {
					HomeActivity.activityInstance.setSlipState(0);
				}
			}
			else {
				Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
