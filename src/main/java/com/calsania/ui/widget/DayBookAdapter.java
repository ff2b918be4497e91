/*
 * Feeds a list widget from a list of maps. For each position it builds one of two row layouts and
 * caches the row's child views in a holder stored as the view's tag. Label rows take a date icon
 * and a colour icon from fixed drawable arrays, chosen by label_image and the current dateSort,
 * and show label_sum. Entry rows show image_type, describe and money. findPosition searches the
 * same maps, so setItems and setDateSort change both what is drawn and what is found. Neither
 * setter notifies the list, so callers refresh it themselves.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsania.ui.R;

import java.util.List;
import java.util.Map;

/**
 * Shows two row kinds: label rows, whose map has "label_image", and plain entry rows. dateSort
 * picks what label_image indexes: 0 means weekday icons, 1 means day-of-month icons, 2 means month
 * icons.
 */
public class DayBookAdapter extends BaseAdapter {

    /**
     * Used only to obtain the inflater in the constructor.
     */
    private Context context = null;
	
    /**
     * Holds Map rows; getCount and getItem read it without a null check, so it must be non-null
     * whenever the list is shown.
     */
    private List items = null;

    private LayoutInflater inflater;
    
    /**
     * Shared by findPosition and getView and read on every call, so a change shows on the next
     * redraw.
     */
    private int dateSort = 0;
    
    /**
     * Indexed directly by label_image when dateSort is 0, so ids must be 0 to 6.
     */
    private int[] weekdayIcons = new int[] {
    	R.drawable.s_w_sun, R.drawable.s_w_mon, R.drawable.s_w_tue, R.drawable.s_w_wed,
    	R.drawable.s_w_thu, R.drawable.s_w_fri, R.drawable.s_w_sat
    };
    
    /**
     * Indexed directly by label_image when dateSort is 2; valid ids are 0 to 11, and id 0 shows
     * s_month_1.
     */
    private int[] monthIcons = new int[] {
    	R.drawable.s_month_1, R.drawable.s_month_2, R.drawable.s_month_3, R.drawable.s_month_4,
    	R.drawable.s_month_5, R.drawable.s_month_6, R.drawable.s_month_7, R.drawable.s_month_8,
    	R.drawable.s_month_9, R.drawable.s_month_10, R.drawable.s_month_11, R.drawable.s_month_12
    };
    
    /**
     * Indexed directly by label_image when dateSort is 1; valid ids are 0 to 30, and id 0 shows
     * s_m_1.
     */
    private int[] dayIcons = new int[] {
    	R.drawable.s_m_1, R.drawable.s_m_2, R.drawable.s_m_3, R.drawable.s_m_4, R.drawable.s_m_5,
    	R.drawable.s_m_6, R.drawable.s_m_7, R.drawable.s_m_8, R.drawable.s_m_9, R.drawable.s_m_10,
    	R.drawable.s_m_11, R.drawable.s_m_12, R.drawable.s_m_13, R.drawable.s_m_14, R.drawable.s_m_15,
    	R.drawable.s_m_16, R.drawable.s_m_17, R.drawable.s_m_18, R.drawable.s_m_19, R.drawable.s_m_20,
    	R.drawable.s_m_21, R.drawable.s_m_22, R.drawable.s_m_23, R.drawable.s_m_24, R.drawable.s_m_25,
    	R.drawable.s_m_26, R.drawable.s_m_27, R.drawable.s_m_28, R.drawable.s_m_29, R.drawable.s_m_30,
    	R.drawable.s_m_31
    };
    
    /**
     * Seven colour icons; every dateSort case in getView reduces its id to 0 to 6 before indexing
     * here.
     */
    private int[] colorIcons = new int[] {
    	R.drawable.f01, R.drawable.f02, R.drawable.f03, R.drawable.f04, R.drawable.f05,
    	R.drawable.f06, R.drawable.f07
    };

    public void setItems(List items) {
    	this.items = items;
    }
    
    public void setDateSort(int dateSort) {
    	this.dateSort = dateSort;
    }
    
    /**
     * Returns the first row whose label_image equals index, or -1 if none matches or items is
     * null. With dateSort 0 the index moves up one and wraps: 2 becomes 3, and 6 becomes 0.
     */
    public int findPosition(int index) {    	
		// Only the weekday mode shifts the index before the search; the other modes compare the
		// raw index.
		if(dateSort == 0) {
			index = (index + 1) >= 7 ? 0 : (index + 1);
		}
    	
    	if(items != null) {
    		for(int i=0; i<items.size(); i++) {
    			Map item = (Map)items.get(i);
    			if(item.containsKey("label_image")) {
    				// label_image must hold an Integer; unboxing then compares it by value.
    				int id = (Integer)item.get("label_image");
    				if(index == id) {
    					return i;
    				}
    			}
    		}
    	}
    	
    	return -1;
    }
    
    @Override
    public int getCount() {
         return items.size();
    }

    @Override
    public Object getItem(int position) {
         return items.get(position);
    }

    @Override
    public long getItemId(int position) {
         // Ids are positions, so a row's id changes when rows before it are inserted or removed.
         return position;
    }
	
	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions or a null list fall back to type 0, the entry row.
		if(items != null && position < items.size()) {
			Map item = (Map)items.get(position);
			
			if(item.containsKey("label_image")) {
				return 1;
			}
			else {
				return 0;
			}
		}
		
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// With two types the list recycles a view only into a row of the same type, so the holder
		// casts in getView match the class stored in the tag.
		return 2;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DayItemHolder itemHolder = null;
    	DayLabelHolder labelHolder = null;
    	
    	// Computed once and used for both inflation and binding, so a row's holder and the fields
    	// it fills agree.
    	int viewType = getItemViewType(position);
    	if(convertView == null) {
    		switch(viewType) {
    		case 1:
    			convertView = inflater.inflate(R.layout.daybook_item_label, parent, false);
    			
    			labelHolder = new DayLabelHolder();
    			labelHolder.dateIcon = (ImageView) convertView.findViewById(R.id.image_item_date);
    			labelHolder.colorIcon = (ImageView) convertView.findViewById(R.id.view_item_color);
    			labelHolder.moneyText = (TextView) convertView.findViewById(R.id.text_item_money);
    			
                // The holder is stored as the tag so a recycled view skips the findViewById
                // lookups.
                convertView.setTag(labelHolder);
                
    			break;
    		default:
    			convertView = inflater.inflate(R.layout.daybook_item, parent, false);
    			
    			itemHolder = new DayItemHolder();
    			itemHolder.typeIcon = (ImageView) convertView.findViewById(R.id.image_item_type);
    			itemHolder.describe = (TextView) convertView.findViewById(R.id.text_item_describe);
    			itemHolder.money = (TextView) convertView.findViewById(R.id.text_item_money);
    	        
    			convertView.setTag(itemHolder);
    			break;
    		}
        }
    	else {
    		// A recycled convertView came from a row of the same type, so its tag is the holder
    		// that type created.
    		switch(viewType) {
    		case 1:
    			labelHolder = (DayLabelHolder)convertView.getTag();
    			break;
    		default:
    			itemHolder = (DayItemHolder)convertView.getTag();
    			break;
    		}
    	}
    	
    	// Guards binding, so a position outside the list leaves the view unbound.
    	if(items != null && position < items.size()) {
    		Map item = (Map)items.get(position);
    		
            switch(viewType) {
            case 1:
            	Integer id = (Integer)item.get("label_image");
            	// Any other dateSort value leaves both icons as the recycled view had them.
            	switch(dateSort) {
            	case 0:
                	labelHolder.dateIcon.setImageResource(weekdayIcons[id]);
                	
                	// Weekday colours are rotated by one: id 0 takes colour 6 and id 3 takes
                	// colour 2.
                	Integer colorId = (id == 0) ? 6 : (id - 1);
                	labelHolder.colorIcon.setImageResource(colorIcons[colorId]);
                	
                	break;
            	case 1:
                	labelHolder.dateIcon.setImageResource(dayIcons[id]);
                	// Colour repeats every seven ids: day id 10 takes colour 3.
                	labelHolder.colorIcon.setImageResource(colorIcons[id % 7]);
                	
                	break;
            	case 2:
                	labelHolder.dateIcon.setImageResource(monthIcons[id]);
                	// Month id 11 takes colour 11 % 7 = 4.
                	labelHolder.colorIcon.setImageResource(colorIcons[id % 7]);
                	
                	break;
            	}
            	
            	// label_sum must be a String, or the cast throws.
            	labelHolder.moneyText.setText((String)item.get("label_sum"));
            	
            	break;
    		default:
                // image_type holds a drawable resource id as an Integer.
                itemHolder.typeIcon.setImageResource((Integer)item.get("image_type"));
                itemHolder.describe.setText((String)item.get("describe"));
                itemHolder.money.setText((String)item.get("money"));
                
    			break;
    		}
    	}

        return convertView;
    }
    
    /**
     * Caches the three views of an entry row.
     */
    public class DayItemHolder {
     	public ImageView typeIcon;
     	public TextView describe;
     	public TextView money;
    }
    
    /**
     * Caches the three views of a label row.
     */
    public class DayLabelHolder {
     	public ImageView dateIcon;
     	public ImageView colorIcon;
     	public TextView moneyText;
    }

    public DayBookAdapter(Context context, List items, int dateSort) {
    	this.context = context;
         this.items = items;
         this.dateSort = dateSort;
         // The inflater is built once here, so the context passed in must be able to inflate
         // layouts.
         inflater = LayoutInflater.from(this.context);
    }
}
