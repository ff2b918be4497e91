/*
 * Extends EditText so that one ComposingListener hears two events. The first is an Enter key
 * press, caught in onKeyDown. The second is the input method ending its composing text, caught by
 * wrapping every InputConnection the view creates. Both hooks run alongside the normal handling
 * rather than replacing it.
 */
package com.calsania.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class MyEditText extends EditText{
	//使回车键能行
	private ComposingListener finishComposingListener; 
	
	/**
	 * Static, so every instance and caller share this single listener object.
	 */
	public static View.OnFocusChangeListener focusChangeListener = new HintFocusListener();
	
	/** 
     * The Composing Listener is used to notify the current text editor on time   
     * when a complete composing is discovered.  
     */  
    public void setOnFinishComposingListener(ComposingListener l) {  
        finishComposingListener = l;  
    }
    
    public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}  
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Fires before the default handling, and the key still goes to super, so normal Enter
        // behaviour is kept.
        if (keyCode == KeyEvent.KEYCODE_ENTER && finishComposingListener != null ) {  
            finishComposingListener.onEnterPressed();  
        }   
        return super.onKeyDown(keyCode, event);  
       
    }  
  
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection conn = super.onCreateInputConnection(outAttrs);
		// Each connection is wrapped so that finishComposingText calls pass through the hook
		// below, and false means the wrapped target cannot be swapped later.
		return new FinishComposingConnection(conn, false); 
	}
  
    /**
     * A non-static inner class, so it can reach the listener of the outer view.
     */
    public class FinishComposingConnection extends InputConnectionWrapper {  
  
        public FinishComposingConnection(InputConnection target,  
                boolean mutable) {  
            super(target, mutable);
        }  
  
        @Override  
        public boolean finishComposingText() {  
            // Delegates first so the text is committed before the listener sees it, then returns
            // the original result.
            boolean ret = super.finishComposingText();  
            if (finishComposingListener != null) {  
                finishComposingListener.onFinishComposing();  
            }  
            return ret;  
        }  
    } 
    
	public static interface ComposingListener {
		/**
		 * 输入法完成组合文字时回调
		 */ 
		public void onFinishComposing();
		
		/**
		 * 按下回车键时回调
		 */
		public void onEnterPressed();
	}

}
