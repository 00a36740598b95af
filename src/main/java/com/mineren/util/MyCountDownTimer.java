/*
 * Runs a countdown on a Handler: each pass reports the remaining milliseconds to onTick, subtracts
 * the interval and reposts itself, and calls onFinish once the remainder is zero or below; cancel
 * makes the next pass return without reposting.
 */
package com.mineren.util;

import android.os.Handler;
import android.util.Log;

public abstract class MyCountDownTimer {

	private boolean mCancel;
	private long millisInFuture;
	private long countDownInterval;
	
	public MyCountDownTimer(long pMillisInFuture,long pCountDownInterval){
		mCancel=false;
		millisInFuture=pMillisInFuture;
		countDownInterval=pCountDownInterval;
	}
	
	public void cancel(){
		mCancel=true;
	}
	
	public void start(){
        final Handler handler = new Handler();
        Log.v("status", "starting");
        final Runnable counter = new Runnable() {

        public void run() {

            if(mCancel){
            }else {

			if (millisInFuture <= 0) {
				Log.v("status", "done");
				onFinish();
			} else {
				long sec = millisInFuture / 1000;
				Log.v("status", Long.toString(sec) + " seconds remain");
				onTick(millisInFuture);
				// The remainder field itself shrinks, so 3000 ms at 1000 ms ticks at 3000, 2000
				// and 1000, then finishes.
				millisInFuture -= countDownInterval;
				handler.postDelayed(this, countDownInterval);
			}
		}
        }
      };

      handler.post(counter);
    }
    
    public abstract void onFinish();
    public abstract void onTick(long millisUntilFinished);
	
}
