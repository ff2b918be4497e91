/*
 * Runs a task once after a short delay on a shared Handler, for code that schedules one frame at a
 * time.
 */
package com.calsania.ui.widget;

import android.os.Handler;
import android.os.Message;

public class FramePoster {
	/**
	 * Created when the class is first used, so it binds to that thread's Looper and runs every
	 * task on it.
	 */
	private static final Handler handler = new FrameHandler();
	
	public static void postFrame (Runnable task) {
		Message message = new Message();
		message.what = FrameHandler.FRAME_TASK;
		message.obj = task;

		// Integer division gives 16 ms, close to one frame at 60 fps.
		handler.sendMessageDelayed(message, 1000 / 60);
	}
	
	private static class FrameHandler extends Handler {
		public static final int FRAME_TASK = 1000; 
		
		@Override  
        public void handleMessage(Message msg) {
			switch(msg.what) {
			case FRAME_TASK:
				// A message with no task is ignored.
				if(msg.obj != null) {
					Runnable task = (Runnable)msg.obj;
					task.run();
				}
				break;
			}
		}  
	}
}
