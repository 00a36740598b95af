/*
 * Shows one shared toast with a custom layout near the top of the screen, and cancels it through a
 * handler 5 seconds after the latest show call.
 */
package com.mineren.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mineren.R;

import java.text.DecimalFormat;

public class CustomToast {

	private static Toast mToast;
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, and
	 * hideRunnable runs there.
	 */
	private static Handler mhandler = new Handler();
	private static Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
		 mToast.cancel();
		}
	};
	 

	public static void show(Context context, String text, int duration) {
     	// Dropping any pending hide first means only the newest call's 5-second timer cancels the
     	// toast.
     	mhandler.removeCallbacks(hideRunnable);
     	LayoutInflater inflater = (LayoutInflater) context.getSystemService(
     	        Context.LAYOUT_INFLATER_SERVICE);
     	LinearLayout.LayoutParams params; 
        // Width is 80% of the screen width, rounded to a whole number by the "0" pattern; for
        // example, 1080 px gives 864.
        params=new LinearLayout.LayoutParams(Integer.parseInt(new DecimalFormat("0").format(0.8*Utils.getScreenWidth(context))),LinearLayout.LayoutParams.FILL_PARENT);
     	View toastRoot = inflater.inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.text);
		message.setText(text);
		message.setLayoutParams(params);
		// The toast is built once with the application context and then reused, so a newer call
		// replaces the earlier call's view.
		if (null == mToast) {
			mToast = new Toast(context.getApplicationContext());
		}
		mhandler.postDelayed(hideRunnable,5000);
		mToast.setView(toastRoot);
		// Alpha 150 out of 255 makes the background partly transparent.
		toastRoot.getBackground().setAlpha(150);

		mToast.setGravity(Gravity.TOP, 0, 80);
		mToast.setDuration(duration);
		mToast.show();
	}
 
	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}
 
	 
	public static void showShortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

}
