/*
 * Gallery subclass that adds no behaviour; its three constructors only pass context, attributes
 * and style up to Gallery.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class DateGallery extends Gallery {

	public DateGallery(Context context) {
		super(context);
	}

	public DateGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
