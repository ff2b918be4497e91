/*
 * Turns a free-text expense note into a position in the expense-type list. classify tests its
 * keyword groups in a fixed order using plain, case-sensitive substring search with no word
 * boundaries, so t恤 does not match T恤. It then passes the chosen group's name to
 * findCategoryIndex. That lookup scans the list held by OutaccountTypeSettingActivity.typeStore,
 * so the number returned depends on that list's contents and order at call time. A group name
 * missing from the list comes back as -1. A null text throws NullPointerException at the first
 * indexOf.
 */
package com.calsania.account;

import com.calsania.ui.OutaccountTypeSettingActivity;

import java.util.List;
import java.util.Map;

/**
 * Rule-based category classifier powered by keyword matching.
 *
 * Groups are checked in order; the first group with a matching keyword wins,
 * otherwise the text falls into "其它".
 */
public class CategoryClassifier {

    /**
     * Classify a text by rule-based keyword matching.
     *
     * @param text user input text
     * @return category index in types list, or -1 if the category is not in the list
     */
    public static int classify(String text) {
        // --- 购物娱乐 ---
        if (text.indexOf("购物") >= 0 || text.indexOf("娱乐") >= 0 ||
            text.indexOf("KTV") >= 0 || text.indexOf("唱歌") >= 0 ||
            text.indexOf("玩") >= 0 || text.indexOf("Q币") >= 0 ||
            text.indexOf("网吧") >= 0 || text.indexOf("门票") >= 0 ||
            text.indexOf("衣服") >= 0 || text.indexOf("鞋") >= 0 ||
            text.indexOf("包") >= 0 || text.indexOf("电影") >= 0 ||
            text.indexOf("游戏") >= 0 || text.indexOf("游乐园") >= 0 ||
            text.indexOf("衬衫") >= 0 || text.indexOf("卫衣") >= 0 ||
            text.indexOf("毛衣") >= 0 || text.indexOf("牛仔裤") >= 0 ||
            text.indexOf("酒吧") >= 0 || text.indexOf("迪厅") >= 0 ||
            text.indexOf("裙子") >= 0 || text.indexOf("丝袜") >= 0 ||
            text.indexOf("短袖") >= 0 || text.indexOf("t恤") >= 0 ||
            text.indexOf("正装") >= 0 || text.indexOf("领带") >= 0 ||
            text.indexOf("手套") >= 0 || text.indexOf("手表") >= 0 ||
            text.indexOf("项链") >= 0 || text.indexOf("袜子") >= 0 ||
            text.indexOf("点卡") >= 0 || text.indexOf("桌游") >= 0 ||
            text.indexOf("动物园") >= 0 || text.indexOf("旅游") >= 0 ||
            text.indexOf("春游") >= 0 || text.indexOf("郊游") >= 0 ||
            text.indexOf("欢乐谷") >= 0 || text.indexOf("植物园") >= 0 ||
            text.indexOf("演唱会") >= 0 || text.indexOf("鞋") >= 0 ||
            text.indexOf("博物馆") >= 0 || text.indexOf("展览") >= 0 ||
            text.indexOf("首饰") >= 0 || text.indexOf("内衣") >= 0) {
            // Tested first, so its keywords beat every later group. For 看电影吃爆米花 the keyword 电影
            // matches here and 购物娱乐 is returned, even though 吃 would also match 饮食.
            // Single-character keywords such as 玩 or 包 match any text containing that character.
            return findCategoryIndex("购物娱乐");
        }

        // --- 交通出行 ---
        if (text.indexOf("交通") >= 0 || text.indexOf("地铁") >= 0 ||
            text.indexOf("打的") >= 0 || text.indexOf("打车") >= 0 ||
            text.indexOf("出租") >= 0 || text.indexOf("公交") >= 0 ||
            text.indexOf("飞机") >= 0 || text.indexOf("火车") >= 0 ||
            text.indexOf("高铁") >= 0 || text.indexOf("动车") >= 0 ||
            text.indexOf("路费") >= 0 || text.indexOf("三轮车") >= 0 ||
            text.indexOf("机票") >= 0 || text.indexOf("车票") >= 0 ||
            text.indexOf("坐船") >= 0 || text.indexOf("车费") >= 0 ||
            text.indexOf("坐车") >= 0 || text.indexOf("乘船") >= 0 ||
            text.indexOf("黑车") >= 0 || text.indexOf("观光车") >= 0) {
            // Reached only when no 购物娱乐 keyword matched. 打车去吃饭 lands here through 打车 before the 饮食
            // group can see 吃.
            return findCategoryIndex("交通出行");
        }

        // --- 饮食 ---
        if (text.indexOf("饮食") >= 0 || text.indexOf("饮料") >= 0 ||
            text.indexOf("早餐") >= 0 || text.indexOf("早饭") >= 0 ||
            text.indexOf("午餐") >= 0 || text.indexOf("午饭") >= 0 ||
            text.indexOf("晚餐") >= 0 || text.indexOf("晚饭") >= 0 ||
            text.indexOf("夜宵") >= 0 || text.indexOf("宵夜") >= 0 ||
            text.indexOf("下午茶") >= 0 || text.indexOf("零食") >= 0 ||
            text.indexOf("水") >= 0 || text.indexOf("咖啡") >= 0 ||
            text.indexOf("酒") >= 0 || text.indexOf("可乐") >= 0 ||
            text.indexOf("冰红茶") >= 0 || text.indexOf("红牛") >= 0 ||
            text.indexOf("面包") >= 0 || text.indexOf("奶茶") >= 0 ||
            text.indexOf("方便面") >= 0 || text.indexOf("饼干") >= 0 ||
            text.indexOf("面条") >= 0 || text.indexOf("蛋糕") >= 0 ||
            text.indexOf("吃") >= 0 || text.indexOf("早点") >= 0 ||
            text.indexOf("薯片") >= 0 || text.indexOf("麦当劳") >= 0 ||
            text.indexOf("肯德基") >= 0 || text.indexOf("必胜客") >= 0 ||
            text.indexOf("火锅") >= 0 || text.indexOf("干锅") >= 0 ||
            text.indexOf("麻辣香锅") >= 0 || text.indexOf("烧烤") >= 0 ||
            text.indexOf("碳烤") >= 0 || text.indexOf("日料") >= 0 ||
            text.indexOf("寿司") >= 0 || text.indexOf("拉面") >= 0 ||
            text.indexOf("吃的") >= 0 || text.indexOf("喝的") >= 0 ||
            text.indexOf("西餐") >= 0 || text.indexOf("中餐") >= 0 ||
            text.indexOf("法国菜") >= 0 || text.indexOf("日本料理") >= 0 ||
            text.indexOf("铁板烧") >= 0 || text.indexOf("海底捞") >= 0 ||
            text.indexOf("川菜") >= 0 || text.indexOf("湘菜") >= 0 ||
            text.indexOf("广东菜") >= 0 || text.indexOf("星巴克") >= 0 ||
            text.indexOf("黑料") >= 0 || text.indexOf("黑暗料理") >= 0 ||
            text.indexOf("牛奶") >= 0 || text.indexOf("水果") >= 0 ||
            text.indexOf("苹果") >= 0 || text.indexOf("橘子") >= 0 ||
            text.indexOf("橙子") >= 0) {
            // Checked before 日常生活 and 人情往来, so 请客吃饭 returns 饮食 through 吃 and never reaches 请客. The
            // one-character keywords 水, 酒 and 吃 make this group catch any remaining text that
            // contains them.
            return findCategoryIndex("饮食");
        }

        // --- 日常生活 ---
        if (text.indexOf("日常用品") >= 0 || text.indexOf("生活用品") >= 0 ||
            text.indexOf("浴资") >= 0 || text.indexOf("沐浴露") >= 0 ||
            text.indexOf("沐浴液") >= 0 || text.indexOf("洗发露") >= 0 ||
            text.indexOf("洗发膏") >= 0 || text.indexOf("护发素") >= 0 ||
            text.indexOf("发蜡") >= 0 || text.indexOf("牙膏") >= 0 ||
            text.indexOf("牙刷") >= 0 || text.indexOf("牙线") >= 0 ||
            text.indexOf("牙签") >= 0 || text.indexOf("棉签") >= 0 ||
            text.indexOf("毛巾") >= 0 || text.indexOf("脸盆") >= 0 ||
            text.indexOf("面膜") >= 0 || text.indexOf("润肤乳") >= 0 ||
            text.indexOf("洗面奶") >= 0 || text.indexOf("话费") >= 0 ||
            text.indexOf("洁面乳") >= 0 || text.indexOf("水钱") >= 0 ||
            text.indexOf("手机费") >= 0 || text.indexOf("纸巾") >= 0 ||
            text.indexOf("餐巾纸") >= 0 || text.indexOf("卫生巾") >= 0 ||
            text.indexOf("卫生棉") >= 0 || text.indexOf("护舒宝") >= 0 ||
            text.indexOf("避孕套") >= 0 || text.indexOf("套套") >= 0 ||
            text.indexOf("杜蕾斯") >= 0 || text.indexOf("冈本") >= 0 ||
            text.indexOf("洗发水") >= 0 || text.indexOf("洗衣液") >= 0 ||
            text.indexOf("肥皂") >= 0 || text.indexOf("衣架") >= 0 ||
            text.indexOf("晾衣杆") >= 0 || text.indexOf("夹子") >= 0 ||
            text.indexOf("鞋架") >= 0 || text.indexOf("刷子") >= 0 ||
            text.indexOf("洗衣粉") >= 0 || text.indexOf("水杯") >= 0 ||
            text.indexOf("超市") >= 0 || text.indexOf("教超") >= 0 ||
            text.indexOf("洗衣液") >= 0 || text.indexOf("棉签") >= 0 ||
            text.indexOf("卷筒纸") >= 0 || text.indexOf("洗澡") >= 0 ||
            text.indexOf("电费") >= 0 || text.indexOf("整理箱") >= 0 ||
            text.indexOf("化妆包") >= 0 || text.indexOf("化妆品") >= 0 ||
            text.indexOf("网费") >= 0 || text.indexOf("洗衣") >= 0 ||
            text.indexOf("干洗") >= 0) {
            // Matching is by substring only, so 话费, 电费 and 网费 are recognised wherever they occur,
            // for example in 交了话费五十.
            return findCategoryIndex("日常生活");
        }

        // --- 人情往来 ---
        if (text.indexOf("人情往来") >= 0 || text.indexOf("人情") >= 0 ||
            text.indexOf("请客") >= 0 || text.indexOf("代付") >= 0 ||
            text.indexOf("礼物") >= 0 || text.indexOf("礼品") >= 0 ||
            text.indexOf("礼金") >= 0 || text.indexOf("送礼") >= 0 ||
            text.indexOf("红包") >= 0 || text.indexOf("请") >= 0 ||
            text.indexOf("生日") >= 0) {
            // Last keyword group. 请 alone matches any text containing that character that no
            // earlier group claimed, so 请同事 returns 人情往来.
            return findCategoryIndex("人情往来");
        }

        // --- 默认归入其它 ---
        return findCategoryIndex("其它");
    }

    /**
     * Find the index of a category name in the types list.
     * Returns -1 if not found.
     */
    public static Integer findCategoryIndex(String name) {
        // typeStore must be populated before any classification, and its order defines the returned
        // index.
        List types = OutaccountTypeSettingActivity.typeStore.getItems();
        // Linear scan in list order where the first entry whose name equals the argument decides.
        // With duplicate names the lowest index wins, and an empty list goes straight to -1.
        for (int i = 0; i < types.size(); i++) {
            // Each item is assumed to be a map with a name key. An item of another type throws
            // ClassCastException here, and entries lacking name are skipped by the null check
            // below.
            Map<String, String> item = (Map<String, String>) types.get(i);
            String n = item.get("name");
            if (n != null && n.equals(name)) {
                // The position indexes the same shared list, so it stays meaningful only while
                // that list is not reordered or changed.
                return i;
            }
        }
        // -1 covers both an empty list and an absent name, including the case where classify falls
        // back to 其它 and no such entry exists. Callers must treat it as no category.
        return -1;
    }
}
