/*
 * Maps a school index to a small or large drawable from two parallel tables, falling back to entry
 * 2 for any out-of-range index.
 */
package com.calsania.account;

import com.calsania.ui.R;

public class SchoolIcons {
    /**
     * smallIcons and bigIcons must keep the same length and order, since both getters take the
     * same index and getSchoolCount reports only smallIcons.length.
     */
    private static Integer[] smallIcons = {
        R.drawable.school_fdu, R.drawable.school_jtu, R.drawable.school_shufe,
        R.drawable.school_hsd, R.drawable.school_tju, R.drawable.school_hl,
        R.drawable.school_sisu, R.drawable.school_hsu, R.drawable.school_slg
	};
    
    private static Integer[] bigIcons = {
        R.drawable.school_fdu_big, R.drawable.school_jtu_big, R.drawable.school_shufe_big,
        R.drawable.school_hsd_big, R.drawable.school_tju_big, R.drawable.school_hl_big,
        R.drawable.school_sisu_big, R.drawable.school_hsu_big, R.drawable.school_slg_big
	};
	
    public static Integer getSmallIcon(int index) {
        if(index >= 0 && index < smallIcons.length) {
            return smallIcons[index];
        } else {
            // With nine entries, getSmallIcon(9) and getSmallIcon(-1) both return smallIcons[2].
            return smallIcons[2];
        }
    }
	
    public static Integer getBigIcon(int index) {
        if(index >= 0 && index < bigIcons.length) {
            return bigIcons[index];
        } else {
            return bigIcons[2];
        }
    }
	
    public static int getSchoolCount() {
        return smallIcons.length;
    }
}
