/*
 * Keeps the twelve-slot category grid and a list of named custom categories, each entry a map of
 * icon index, sort group and name, with grid entries also caching the resolved drawable. save and
 * load move both lists to and from AccountDatabase as XStream XML, and restore runs load, falls
 * back to resetDefaults, then re-resolves the cached drawables. The per-slot methods assume
 * restore or resetDefaults has filled positions 0 to 11. Static helpers turn an icon index into an
 * entry of three parallel drawable tables, and build matching name and icon arrays from the shared
 * instance OutaccountTypeSettingActivity.typeStore, filtered by sort group.
 */
package com.calsania.account;

import android.content.Context;
import android.os.Bundle;

import com.calsania.database.AccountDatabase;
import com.calsania.ui.OutaccountTypeSettingActivity;
import com.calsania.ui.R;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"SpellCheckingInspection", "ConstantConditions"})
public class CategoryData {
    // Drawable table indexed by imgindex, the value stored in every item map. highlightIcons and
    // radioIcons are read with the same index, so all three must keep the same length and order.
    // Indexes 6 to 11 repeat one placeholder drawable, and getSelectableIcons leaves them out.
    private final static Integer[] icons = {
            R.drawable.ic_handcart, R.drawable.ic_bus, R.drawable.ic_bowl, R.drawable.ic_home, R.drawable.ic_gift,
            R.drawable.ic_other, R.drawable.ic_plus, R.drawable.ic_plus, R.drawable.ic_plus, R.drawable.ic_plus,
            R.drawable.ic_plus, R.drawable.ic_plus,
            R.drawable.ic_apple, R.drawable.ic_bag, R.drawable.ic_balls, R.drawable.ic_bandage,
            R.drawable.ic_bankcard, R.drawable.ic_beauty, R.drawable.ic_bikini, R.drawable.ic_bomb,
            R.drawable.ic_bone, R.drawable.ic_book, R.drawable.ic_camera, R.drawable.ic_candy,
            R.drawable.ic_capsule, R.drawable.ic_carrot, R.drawable.ic_cash, R.drawable.ic_cat,
            R.drawable.ic_clothes, R.drawable.ic_dinnerware, R.drawable.ic_dress, R.drawable.ic_drier,
            R.drawable.ic_exchange, R.drawable.ic_fastfood, R.drawable.ic_fish, R.drawable.ic_game,
            R.drawable.ic_gender, R.drawable.ic_guitar, R.drawable.ic_home2, R.drawable.ic_home3,
            R.drawable.ic_hospital, R.drawable.ic_icecream, R.drawable.ic_invest, R.drawable.ic_key,
            R.drawable.ic_loveapple, R.drawable.ic_makeup, R.drawable.ic_micro, R.drawable.ic_moneybag,
            R.drawable.ic_movie, R.drawable.ic_muscle, R.drawable.ic_museum, R.drawable.ic_noodle,
            R.drawable.ic_tag, R.drawable.ic_paint, R.drawable.ic_paw, R.drawable.ic_phonecharge,
            R.drawable.ic_pinmoney, R.drawable.ic_plane, R.drawable.ic_pro, R.drawable.ic_relax,
            R.drawable.ic_ring, R.drawable.ic_shaking, R.drawable.ic_suite, R.drawable.ic_sun,
            R.drawable.ic_sweet, R.drawable.ic_swim, R.drawable.ic_taxi, R.drawable.ic_ticket,
            R.drawable.ic_toll, R.drawable.ic_tool, R.drawable.ic_train, R.drawable.ic_ware,
            R.drawable.ic_washing, R.drawable.ic_wc,
            R.drawable.ic_birthday_cake, R.drawable.ic_bulb, R.drawable.ic_bicycle, R.drawable.ic_cake,
            R.drawable.ic_castle, R.drawable.ic_cd, R.drawable.ic_certificate, R.drawable.ic_chair,
            R.drawable.ic_cigarette, R.drawable.ic_coconut_palm, R.drawable.ic_coffeecup, R.drawable.ic_cross,
            R.drawable.ic_dice, R.drawable.ic_drinks, R.drawable.ic_earphone, R.drawable.ic_envelope,
            R.drawable.ic_glass, R.drawable.ic_glasses, R.drawable.ic_high_heelshoe, R.drawable.ic_kebabs,
            R.drawable.ic_laptop, R.drawable.ic_lighting, R.drawable.ic_lock, R.drawable.ic_men,
            R.drawable.ic_microphone, R.drawable.ic_money, R.drawable.ic_pencil, R.drawable.ic_plant,
            R.drawable.ic_printer, R.drawable.ic_shampoo, R.drawable.ic_ship, R.drawable.ic_shoe,
            R.drawable.ic_shopping_bag, R.drawable.ic_sprinkler, R.drawable.ic_trophy, R.drawable.ic_watch,
            R.drawable.ic_wine
    };

    // Parallel to icons: setHighlight checks the bounds against icons.length before indexing here,
    // so a shorter table would throw.
    private final static Integer[] highlightIcons = {
            R.drawable.ic_handcart_highlight, R.drawable.ic_bus_highlight, R.drawable.ic_bowl_highlight, R.drawable.ic_home_highlight, R.drawable.ic_gift_highlight,
            R.drawable.ic_other_highlight, R.drawable.ic_plus_highlight, R.drawable.ic_plus_highlight, R.drawable.ic_plus_highlight, R.drawable.ic_plus_highlight,
            R.drawable.ic_plus_highlight, R.drawable.ic_plus_highlight,
            R.drawable.ic_apple_highlight, R.drawable.ic_bag_highlight, R.drawable.ic_balls_highlight, R.drawable.ic_bandage_highlight,
            R.drawable.ic_bankcard_highlight, R.drawable.ic_beauty_highlight, R.drawable.ic_bikini_highlight, R.drawable.ic_bomb_highlight,
            R.drawable.ic_bone_highlight, R.drawable.ic_book_highlight, R.drawable.ic_camera_highlight, R.drawable.ic_candy_highlight,
            R.drawable.ic_capsule_highlight, R.drawable.ic_carrot_highlight, R.drawable.ic_cash_highlight, R.drawable.ic_cat_highlight,
            R.drawable.ic_clothes_highlight, R.drawable.ic_dinnerware_highlight, R.drawable.ic_dress_highlight, R.drawable.ic_drier_highlight,
            R.drawable.ic_exchange_highlight, R.drawable.ic_fastfood_highlight, R.drawable.ic_fish_highlight, R.drawable.ic_game_highlight,
            R.drawable.ic_gender_highlight, R.drawable.ic_guitar_highlight, R.drawable.ic_home2_highlight, R.drawable.ic_home3_highlight,
            R.drawable.ic_hospital_highlight, R.drawable.ic_icecream_highlight, R.drawable.ic_invest_highlight, R.drawable.ic_key_highlight,
            R.drawable.ic_loveapple_highlight, R.drawable.ic_makeup_highlight, R.drawable.ic_micro_highlight, R.drawable.ic_moneybag_highlight,
            R.drawable.ic_movie_highlight, R.drawable.ic_muscle_highlight, R.drawable.ic_museum_highlight, R.drawable.ic_noodle_highlight,
            R.drawable.ic_tag_highlight, R.drawable.ic_paint_highlight, R.drawable.ic_paw_highlight, R.drawable.ic_phonecharge_highlight,
            R.drawable.ic_pinmoney_highlight, R.drawable.ic_plane_highlight, R.drawable.ic_pro_highlight, R.drawable.ic_relax_highlight,
            R.drawable.ic_ring_highlight, R.drawable.ic_shaking_highlight, R.drawable.ic_suite_highlight, R.drawable.ic_sun_highlight,
            R.drawable.ic_sweet_highlight, R.drawable.ic_swim_highlight, R.drawable.ic_taxi_highlight, R.drawable.ic_ticket_highlight,
            R.drawable.ic_toll_highlight, R.drawable.ic_tool_highlight, R.drawable.ic_train_highlight, R.drawable.ic_ware_highlight,
            R.drawable.ic_washing_highlight, R.drawable.ic_wc_highlight,
            R.drawable.ic_birthday_cake_highlight, R.drawable.ic_bulb_highlight, R.drawable.ic_bicycle_highlight, R.drawable.ic_cake_highlight,
            R.drawable.ic_castle_highlight, R.drawable.ic_cd_highlight, R.drawable.ic_certificate_highlight, R.drawable.ic_chair_highlight,
            R.drawable.ic_cigarette_highlight, R.drawable.ic_coconut_palm_highlight, R.drawable.ic_coffeecup_highlight, R.drawable.ic_cross_highlight,
            R.drawable.ic_dice_highlight, R.drawable.ic_drinks_highlight, R.drawable.ic_earphone_highlight, R.drawable.ic_envelope_highlight,
            R.drawable.ic_glass_highlight, R.drawable.ic_glasses_highlight, R.drawable.ic_high_heelshoe_highlight, R.drawable.ic_kebabs_highlight,
            R.drawable.ic_laptop_highlight, R.drawable.ic_lighting_highlight, R.drawable.ic_lock_highlight, R.drawable.ic_men_highlight,
            R.drawable.ic_microphone_highlight, R.drawable.ic_money_highlight, R.drawable.ic_pencil_highlight, R.drawable.ic_plant_highlight,
            R.drawable.ic_printer_highlight, R.drawable.ic_shampoo_highlight, R.drawable.ic_ship_highlight, R.drawable.ic_shoe_highlight,
            R.drawable.ic_shopping_bag_highlight, R.drawable.ic_sprinkler_highlight, R.drawable.ic_trophy_highlight, R.drawable.ic_watch_highlight,
            R.drawable.ic_wine_highlight
    };

    // Also parallel to icons; only getRadioIcon reads it, and it falls back to index 52 instead of
    // 6.
    private final static Integer[] radioIcons = {
            R.drawable.radio_button_handcart, R.drawable.radio_button_bus, R.drawable.radio_button_bowl, R.drawable.radio_button_home, R.drawable.radio_button_gift,
            R.drawable.radio_button_other, R.drawable.radio_button_plus, R.drawable.radio_button_plus, R.drawable.radio_button_plus, R.drawable.radio_button_plus,
            R.drawable.radio_button_plus, R.drawable.radio_button_plus,
            R.drawable.radio_button_apple, R.drawable.radio_button_bag, R.drawable.radio_button_balls, R.drawable.radio_button_bandage,
            R.drawable.radio_button_bankcard, R.drawable.radio_button_beauty, R.drawable.radio_button_bikini, R.drawable.radio_button_bomb,
            R.drawable.radio_button_bone, R.drawable.radio_button_book, R.drawable.radio_button_camera, R.drawable.radio_button_candy,
            R.drawable.radio_button_capsule, R.drawable.radio_button_carrot, R.drawable.radio_button_cash, R.drawable.radio_button_cat,
            R.drawable.radio_button_clothes, R.drawable.radio_button_dinnerware, R.drawable.radio_button_dress, R.drawable.radio_button_drier,
            R.drawable.radio_button_exchange, R.drawable.radio_button_fastfood, R.drawable.radio_button_fish, R.drawable.radio_button_game,
            R.drawable.radio_button_gender, R.drawable.radio_button_guitar, R.drawable.radio_button_home2, R.drawable.radio_button_home3,
            R.drawable.radio_button_hospital, R.drawable.radio_button_icecream, R.drawable.radio_button_invest, R.drawable.radio_button_key,
            R.drawable.radio_button_loveapple, R.drawable.radio_button_makeup, R.drawable.radio_button_micro, R.drawable.radio_button_moneybag,
            R.drawable.radio_button_movie, R.drawable.radio_button_muscle, R.drawable.radio_button_museum, R.drawable.radio_button_noodle,
            R.drawable.radio_button_tag, R.drawable.radio_button_paint, R.drawable.radio_button_paw, R.drawable.radio_button_phonecharge,
            R.drawable.radio_button_pinmoney, R.drawable.radio_button_plane, R.drawable.radio_button_pro, R.drawable.radio_button_relax,
            R.drawable.radio_button_ring, R.drawable.radio_button_shaking, R.drawable.radio_button_suite, R.drawable.radio_button_sun,
            R.drawable.radio_button_sweet, R.drawable.radio_button_swim, R.drawable.radio_button_taxi, R.drawable.radio_button_ticket,
            R.drawable.radio_button_toll, R.drawable.radio_button_tool, R.drawable.radio_button_train, R.drawable.radio_button_ware,
            R.drawable.radio_button_washing, R.drawable.radio_button_wc,
            R.drawable.radio_button_birthday_cake, R.drawable.radio_button_bulb, R.drawable.radio_button_bicycle, R.drawable.radio_button_cake,
            R.drawable.radio_button_castle, R.drawable.radio_button_cd, R.drawable.radio_button_certificate, R.drawable.radio_button_chair,
            R.drawable.radio_button_cigarette, R.drawable.radio_button_coconut_palm, R.drawable.radio_button_coffeecup, R.drawable.radio_button_cross,
            R.drawable.radio_button_dice, R.drawable.radio_button_drinks, R.drawable.radio_button_earphone, R.drawable.radio_button_envelope,
            R.drawable.radio_button_glass, R.drawable.radio_button_glasses, R.drawable.radio_button_high_heelshoe, R.drawable.radio_button_kebabs,
            R.drawable.radio_button_laptop, R.drawable.radio_button_lighting, R.drawable.radio_button_lock, R.drawable.radio_button_men,
            R.drawable.radio_button_microphone, R.drawable.radio_button_money, R.drawable.radio_button_pencil, R.drawable.radio_button_plant,
            R.drawable.radio_button_printer, R.drawable.radio_button_shampoo, R.drawable.radio_button_ship, R.drawable.radio_button_shoe,
            R.drawable.radio_button_shopping_bag, R.drawable.radio_button_sprinkler, R.drawable.radio_button_trophy, R.drawable.radio_button_watch,
            R.drawable.radio_button_wine
    };

    // Default name for each of the 12 grid slots by position. resetDefaults overrides slot 6, and
    // the text at index 6 doubles as the placeholder name that resetItem writes and that the
    // category lists skip.
    private final static String[] defaultNames = {
            "购物娱乐", "交通出行", "饮食", "日常生活", "人情往来", 
            "其它", "添加自定义", "添加自定义", "添加自定义", "添加自定义", 
            "添加自定义", "添加自定义"
    };

    // The 12 grid slots, each a map with imgindex, img (the resolved drawable), sort and name.
    // setHighlight, resetItem and getItemBundle index positions 0 to 11 directly.
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    // Extra categories added by name, each map holding imgindex, sort and name but no img. It is a
    // raw list because load assigns whatever list XStream rebuilds.
    private List customItems = new ArrayList();

    // Returns the live list, not a copy. load replaces the reference, so a caller holding an
    // earlier result keeps seeing the old list, which restore has cleared.
    public List<Map<String, Object>> getItems() {
        return this.items;
    }

    public List getCustomItems() {
        return this.customItems;
    }
	
    // Writes both lists as XStream XML under config keys 200 and 201, and does nothing when the
    // database fails to open.
    public void save(Context context) {
        AccountDatabase database = new AccountDatabase(context);
		
        if(database.open()) {
            // Each list is serialized in its own try, so a failure on items still lets customItems
            // be written and close still be reached.
            try {
                XStream xstream = new XStream();
                // The cached img values are written too, but restore recomputes them from imgindex
                // because R.drawable IDs are generated at build time and can change between
                // builds.
                String xml = xstream.toXML(this.items);
                database.saveConfig(200, 1, xml);
            } catch(Exception e) {
                e.printStackTrace();
            }
			
            try {
                XStream xstream = new XStream();
                String xml = xstream.toXML(this.customItems);
                database.saveConfig(201, 1, xml);
            } catch(Exception e) {
                e.printStackTrace();
            }
			
            database.close();
        }
    }
	
    // Returns true only when the items XML under key 200 was found and parsed; whether the custom
    // list loads does not affect the result. A missing row or a parse error leaves the current
    // list in place.
    public boolean load(Context context) {
        boolean loaded = false;
        AccountDatabase database = new AccountDatabase(context);
		
        if(database.open()) {
            String xml = database.loadConfigXml(200);
			
            if(xml != null) {
                try {
                    XStream xstream = new XStream();
                    // Unchecked cast: the rebuilt object is taken as the item list without
                    // checking its size or its map keys.
                    this.items = (List)xstream.fromXML(xml);
                    loaded = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
			
            // The custom list is read whether or not the items XML loaded.
            xml = database.loadConfigXml(201);
			
            if(xml != null) {
                try {
                    XStream xstream = new XStream();
                    this.customItems = (List)xstream.fromXML(xml);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
			
            database.close();
        }
		
        return loaded;
    }
	
    // Clears both lists, then loads. If the database won't open or the items XML is missing or
    // unreadable, the 12 defaults are rebuilt, and customItems stays empty unless its own XML
    // loads.
    public void restore(Context context) {
        this.items.clear();
        this.customItems.clear();
		
        if(!this.load(context)) {
            this.resetDefaults();
        } else {
            // Re-resolves img from imgindex for the 12 slots, since stored drawable IDs may not
            // match this build. It assumes the loaded list holds at least 12 maps, and an imgindex
            // outside icons falls back to icons[52].
            for(int i=0; i<12; i++) {
                Map map = this.items.get(i);
                Integer imgindex = (Integer)map.get("imgindex");
								
                if(imgindex >= 0 && imgindex < icons.length) {
                    map.put("img", icons[imgindex]);
		} else {
                    map.put("img", icons[52]);
		}
            }
        }
    }
	
    // Rebuilds the 12 slots. Slot 6 gets imgindex 47, sort 1 and a fixed name; every other slot
    // gets its own position as imgindex, sort 0 and defaultNames[i]. Slots 7 to 11 therefore start
    // with the placeholder name and icon. customItems is not touched.
    public void resetDefaults() {
        this.items.clear();
		
        for(Integer i=0; i<12; ++i) {
            Map map = new HashMap();
			
            if(i == 6) {
		map.put("imgindex", 47);
		map.put("img", icons[47]);
                map.put("sort", 1);
                map.put("name", "收入");
            } else {
                map.put("imgindex", i);
		map.put("img", icons[i]);
                map.put("sort", 0);
                map.put("name", defaultNames[i]);
            }
						
            this.items.add(map);
	}
    }
	
    // Swaps a slot's img between the highlight and normal drawable for its imgindex. A position
    // outside 0 to 11 or an imgindex outside icons is ignored, and img is left unchanged.
    public void setHighlight(int position, boolean highlight) {
        if(position >= 0 && position < 12) {
            Map map = this.items.get(position);
            Integer imgindex = (Integer)map.get("imgindex");
			
            if(imgindex >= 0 && imgindex < icons.length) {
                if(highlight) {
                    map.put("img", highlightIcons[imgindex]);
		} else {
                    map.put("img", icons[imgindex]);
		}
            }
        }
    }
	
    // Returns a slot to the placeholder icon and name at index 6 but keeps its sort value. For
    // example, resetting slot 6 after resetDefaults leaves sort 1 with the placeholder name, so
    // the category lists drop it.
    public void resetItem(int position) {
        if(position >= 0 && position < 12) {
            Map map = this.items.get(position);
			
            map.put("imgindex", 6);
            map.put("img", icons[6]);
            map.put("name", defaultNames[6]);
        }
    }
	
    // Packs a slot's fields into a Bundle and returns null for a position outside 0 to 11, so
    // callers must check. Only imgindex is included, not the resolved img.
    public Bundle getItemBundle(int position) {
        Bundle bundle = null;
		
        if(position >= 0 && position < 12) {
            Map map = this.items.get(position);
            Integer imgindex = (Integer)map.get("imgindex");
			
            bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("imgindex", imgindex);
            bundle.putInt("sort", (Integer)map.get("sort"));
            bundle.putString("name", (String)map.get("name"));
        }
		
        return bundle;
    }
	
    // Builds a new list of icon choices that skips indexes 6 to 11, whose entries all repeat the
    // placeholder. Each map keeps its original imgindex, so a chosen entry resolves through
    // getIcon unchanged; for example, the seventh map in the list has imgindex 12.
    public static List getSelectableIcons() {
        List list = new ArrayList();
		
        for(int i=0; i<6; ++i) {
            Map map = new HashMap();
			
            map.put("imgindex", i);
            map.put("img", icons[i]);
			
            list.add(map);
	}
		
	for(int i=12; i<icons.length; ++i) {
            Map map = new HashMap();
			
            map.put("imgindex", i);
            map.put("img", icons[i]);
			
            list.add(map);
        }
		
        return list;
    }
	
    // An out-of-range index falls back to the placeholder at 6, so getIcon(-1) returns icons[6];
    // getHighlightIcon uses the same fallback.
    public static Integer getIcon(int index) {
        return (index >= 0 && index < icons.length) ? icons[index] : icons[6];
    }
	
    public static Integer getHighlightIcon(int index) {
        return (index >= 0 && index < highlightIcons.length) ? highlightIcons[index] : highlightIcons[6];
    }
	
    // Falls back to index 52 rather than 6, the same index restore uses when an imgindex is out of
    // range.
    public static Integer getRadioIcon(int index) {
        return (index >= 0 && index < radioIcons.length) ? radioIcons[index] : radioIcons[52];
    }
	
    // Linear search for the first item whose imgindex equals the argument, returning -1 when none
    // matches. The == unboxes the stored Integer, so values compare numerically even outside the
    // Integer cache range.
    public int indexOfImage(int imgindex) {
        for(int i=0; i<this.items.size(); ++i) {
            Map map = this.items.get(i);
            Integer obj = (Integer)map.get("imgindex");
			
            if(obj == imgindex) {
                return i;
            }
        }
		
        return -1;
    }
	
    // Reads the shared instance in OutaccountTypeSettingActivity.typeStore, not this object.
    // The order is grid items, then custom items, then "未分类". getCategoryIcons must filter and
    // order the same way so that names and icons line up by index.
    public static String[] getCategoryNames(boolean withOther) {
        List list = new ArrayList();
        // withOther selects the group: true lists sort 0 entries and appends the extra name, false
        // lists only sort 1 entries. After resetDefaults with no custom items, true yields the
        // names of slots 0 to 5 plus the extra one (7 entries), and false yields only slot 6's
        // name.
        int sort = withOther ? 0 : 1;
        List types = OutaccountTypeSettingActivity.typeStore.getItems();
		
        for(int i=0; i<types.size(); ++i) {
            Map map = (Map)types.get(i);
            String name = (String)map.get("name");
			
            // Skips slots that still hold the placeholder name. Every entry needs a non-null name
            // and a sort value, because the cast sort is unboxed for the comparison.
            if(!name.equals("添加自定义") && sort == (Integer)map.get("sort")) {
                list.add(name);
            }
        }
		
        types = OutaccountTypeSettingActivity.typeStore.getCustomItems();
	
        if(types != null) {
            for(int i=0; i<types.size(); ++i) {
                Map map = (Map)types.get(i);
                String item = (String)map.get("name");
				
                if(!item.equals("添加自定义") && sort == (Integer)map.get("sort")) {
                    list.add(item);
                }
            }
        }
		
        if(withOther) {
            list.add("未分类");
        }
		
        return (String[])list.toArray(new String[0]);
    }
	
    // Filters exactly like getCategoryNames, so icon k here belongs to name k there. Icons are
    // resolved through getIcon, so a bad imgindex yields the placeholder instead of throwing.
    public static Integer[] getCategoryIcons(boolean withOther) {
        List list = new ArrayList();
        int sort = withOther ? 0 : 1;
        List types = OutaccountTypeSettingActivity.typeStore.getItems();
		
        for(int i=0; i<types.size(); ++i) {
            Map item = (Map)types.get(i);
            String name = (String)item.get("name");
			
            if(!name.equals("添加自定义") && sort == (Integer)item.get("sort")) {
                list.add(getIcon((Integer)item.get("imgindex")));
            }
        }
		
        types = OutaccountTypeSettingActivity.typeStore.getCustomItems();
		
        if(types != null) {
            for(int i=0; i<types.size(); ++i) {
		Map item = (Map)types.get(i);
                String name = (String)item.get("name");
				
                if(!name.equals("添加自定义") && sort == (Integer)item.get("sort")) {
                    list.add(getIcon((Integer)item.get("imgindex")));
                }
            }
        }
		
        if(withOther) {
            // Index 52 pairs with the extra trailing name appended by getCategoryNames.
            list.add(getIcon(52));
        }
		
        return (Integer[])list.toArray(new Integer[0]);
    }
	
    // Appends one new HashMap per source map without clearing destination. Only the maps are new;
    // the values are the same references. Every key must be a String, or the cast throws
    // ClassCastException.
    public static void copyMaps(List source, List destination) {
        for(int i=0; i<source.size(); ++i) {
            Map map = new HashMap();
            Map sourceMap = (Map)source.get(i);
			
            for(Iterator iter = sourceMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry mapEntry = (Map.Entry)iter.next();
                map.put((String)mapEntry.getKey(), mapEntry.getValue());
            }
			
            destination.add(map);
        }
    }
	
    // Removes any entry with the same name first, so names stay unique and an update moves the
    // entry to the end of the list. No img is stored; the category arrays resolve it through
    // getIcon.
    public void addCustomItem(String name, int sort, int imgindex) {
        this.removeCustomItem(name);
		
        Map item = new HashMap();
        item.put("imgindex", imgindex);
        item.put("sort", sort);
        item.put("name", name);
		
        this.customItems.add(item);
    }
	
    // Removes every entry whose name equals the argument; name must be non-null.
    public void removeCustomItem(String name) {
        int i = 0;
		
        while(i < this.customItems.size()) {
            if(name.equals((String)((Map)this.customItems.get(i)).get("name"))) {
                this.customItems.remove(i);
                // i is not advanced after a removal because the next entry has shifted into
                // position i; advancing would skip adjacent duplicates.
                continue;
            }
			
            ++i;
        }
    }
}
