/*
 * Callback interface whose one method receives a selected index as an int.
 */
package com.calsania.ui.widget;

public interface OnIndexSelectedListener {
	public void onIndexSelected(int index);
}
