/*
 * Builds the content view for a dialog: setContentText inflates dialog_text_content with the held
 * context and puts the given string into its text view. Each call returns a new view.
 */
package com.mineren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mineren.R;

public class DialogTextViewHolder {
	private static DialogTextViewHolder mDialogTextViewHolder;
	private Context mContext;
	
	public DialogTextViewHolder(Context mContext){
		this.mContext = mContext;
	}
	
	public static DialogTextViewHolder getInstance(Context mContext){
		if(mDialogTextViewHolder == null){
			return new DialogTextViewHolder(mContext);
		}
		return mDialogTextViewHolder;
	}

	public View setContentText(String content) {
		// With a null parent, the root's layout attributes are not applied until the view is added
		// somewhere.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_text_content, null);
		TextView textContextView = (TextView) view
				.findViewById(R.id.dialog_text_content);
		textContextView.setText(content);
		return view;
	}
	
}
