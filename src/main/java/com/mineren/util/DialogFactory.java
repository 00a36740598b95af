/*
 * Builds the app's dialogs: plain Dialog loading indicators, and DialogPlus dialogs put together
 * from DialogBuilder subclasses that inflate a shared header (a title) and footer (confirm and
 * close buttons). A caller fills a builder. A get*Dialog method then copies its fields into a
 * DialogPlusBuilder, creates the dialog and hands it back through setDialogPlus, so the default
 * close handler can dismiss it and the footer buttons get their listeners back. The show* helpers
 * wrap this for confirm, city-picker and list dialogs. None of them calls show() on the result, so
 * the caller must.
 */
package com.mineren.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.mineren.R;
import com.mineren.adapter.DialogListAdapter;
import com.mineren.util.city.CityPicker;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

public class DialogFactory {

	/**
	 * Loading dialog from dialog_toast_layout showing the tip, or the sending_request string when
	 * tip is null or empty. When isShowPross is false, the indicator is hidden and the text is
	 * centered.
	 */
	public static Dialog creatRequestDialog(Context context, String tip,boolean isShowPross,boolean isCanceable,boolean isCancelOutside) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_toast_layout);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
		if(!isShowPross){
			dialog.findViewById(R.id.tvPross).setVisibility(View.GONE);
			titleTxtv.setGravity(Gravity.CENTER);
		}
		dialog.setCancelable(isCanceable);
		// Touch-outside cancelling is set on its own here; the four-argument overload leaves it at
		// the Dialog default.
		dialog.setCanceledOnTouchOutside(isCancelOutside);

		Window window = dialog.getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes();
		 // Width is 80% of the screen width, truncated; for example, 1080 px gives 864.
		 lp.width = (int) (0.8 * Utils.getScreenWidth(context));
		if (tip == null || tip.length() == 0) {
			titleTxtv.setText(R.string.sending_request);
		} else {
			titleTxtv.setText(tip);
		}
		return dialog;
	}
	
	/**
	 * Creates a loading dialog with a rotating progress indicator, shown near the top of the screen.
	 */
	public static Dialog creatRequestDialog(Context context, String tip,boolean isShowPross,boolean isCanceable) {
		Dialog dialog = new Dialog(context, R.style.dialog);
	      View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_layout, null);  
	      // The loaded animation is cast to RotateAnimation, so R.anim.rotating must define a
	      // rotate animation or the cast throws.
	      RotateAnimation refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);  
	      ImageView pross = (ImageView)view.findViewById(R.id.tvPross);
	      //添加匀速转动动画  
	      LinearInterpolator lir = new LinearInterpolator();  
	      refreshingAnimation.setInterpolator(lir);
	      pross.startAnimation(refreshingAnimation);  
	      // 165.75 truncates to alpha 165 out of 255.
	      view.getBackground().setAlpha((int)165.75f);
		dialog.setContentView(view);
		TextView titleTxtv = (TextView) view.findViewById(R.id.tvLoad);
		if(!isShowPross){
			pross.setVisibility(View.GONE);
			titleTxtv.setGravity(Gravity.CENTER);
		}
		dialog.setCancelable(isCanceable);

		Window dialogWindow = dialog.getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchoring to the top makes lp.y below an offset from the top edge.
		dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		lp.width = (int) (0.8 * Utils.getScreenWidth(context));
		// The offset is a fifth of the display width; for example, a display 1080 px wide gives y
		// = 216.
		lp.y = context.getResources().getDisplayMetrics().widthPixels/5;
		if (tip == null || tip.length() == 0) {
			titleTxtv.setText(R.string.sending_request);
		} else {
			titleTxtv.setText(tip);
		}
		return dialog;
	}

	/**
	 * Copies the text builder's content, header, footer, cancel flag, gravity and cancel listener
	 * into a DialogPlus with wrap-content height.
	 */
	public static DialogPlus getTextDialog(DialogTextBuilder builder)
	{
		DialogPlus dialog = DialogPlus.newDialog(builder.getContext())
				.setContentHolder(builder.getContentViewHolder())
				.setHeader(builder.getHeaderView())
				.setFooter(builder.getFooterView())
				.setCancelable(builder.getCancelAble())
				.setGravity(builder.getGravity())
				.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setOnCancelListener(builder.getOnCancelListener())
				.create();
		
		// The builder keeps only this dialog, so each builder should serve one dialog: building
		// twice points the close handler at the newer one.
		builder.setDialogPlus(dialog);
		
		return dialog;
	}
	
	/**
	 * Adds the item-click listener and sets the header and footer only when present. It never
	 * passes the adapter and keeps DialogPlus's default content height.
	 */
	public static DialogPlus getContentViewDialog(DialogContentViewBuilder builder)
	{
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(builder.getContext())
				.setOnItemClickListener(builder.getOnItemClickListener())
				.setContentHolder(builder.getContentViewHolder())
				.setCancelable(builder.getCancelAble())
				.setOnCancelListener(builder.getOnCancelListener())
				.setGravity(builder.getGravity());

			// A builder whose header or footer is null gets a dialog without that part rather than
			// a null passed to DialogPlus.
			if (builder.getFooterView() != null) {
				dialogPlusBuilder.setFooter(builder.getFooterView());
			}

			if (builder.getHeaderView() != null) {
				dialogPlusBuilder.setHeader(builder.getHeaderView());
			}


			DialogPlus dialog = dialogPlusBuilder.create();
		
		builder.setDialogPlus(dialog);
		
		return dialog;
	}
	
	/**
	 * Leaves the builder's footer out, so the dialog has the header and content but no confirm or
	 * close buttons; the adapter is passed only when non-null.
	 */
	public static DialogPlus getContentViewWithNoFooterDialog(DialogContentViewBuilder builder)
	{
		DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(builder.getContext())
				.setOnItemClickListener(builder.getOnItemClickListener())
				.setContentHolder(builder.getContentViewHolder())
				.setHeader(builder.getHeaderView())
				.setCancelable(builder.getCancelAble())
				.setGravity(builder.getGravity())
				.setOnCancelListener(builder.getOnCancelListener());
		if(builder.getAdapter()!=null)
		dialogPlusBuilder.setAdapter(builder.getAdapter());
		
		DialogPlus dialog = dialogPlusBuilder.create();
		
		builder.setDialogPlus(dialog);
		
		return dialog;
	}
	
	/**
	 * Leaves the header out and passes the footer and adapter whether or not they are null.
	 */
	public static DialogPlus getContentViewWithNoHeaderDialog(DialogContentViewBuilder builder)
	{
		DialogPlus dialog = DialogPlus.newDialog(builder.getContext())
				.setOnItemClickListener(builder.getOnItemClickListener())
				.setAdapter(builder.getAdapter())
				.setContentHolder(builder.getContentViewHolder())
				.setFooter(builder.getFooterView())
				.setCancelable(builder.getCancelAble())
				.setOnCancelListener(builder.getOnCancelListener())
				.setGravity(builder.getGravity())
				.create();
		
		builder.setDialogPlus(dialog);
		
		return dialog;
	}
	

	/**
	 * Confirm dialog with a fixed title and fixed cancel and confirm labels; only the body text
	 * and the confirm action vary.
	 */
	public static DialogPlus showConfirmDialog(Context context,String contentText,View.OnClickListener confirmClickListener)
	{
		return shwoNormalDialog(context, "确认？", "取消", "确定", contentText,confirmClickListener);
	}

	/**
	 * The label-only setNegativeButton keeps the default close handler, which dismisses the
	 * dialog. confirmClickListener replaces the confirm button's handler, so nothing here
	 * dismisses the dialog after a confirm unless that listener does.
	 */
	public static DialogPlus shwoNormalDialog(Context context,String title,String netiveButon,String okButton, String contentText,View.OnClickListener confirmClickListener)
	{
		DialogTextBuilder dialogTextBuilder = new DialogTextBuilder(context);
		dialogTextBuilder.setPositiveButton(okButton, confirmClickListener)
				.setHeadTitle(title);
		dialogTextBuilder.setNegativeButton(netiveButon);
		dialogTextBuilder.setContentText(contentText);

		return getTextDialog(dialogTextBuilder);
	}

	/**
	 * Inflates city_area and passes its CityPicker to the listener when confirm is pressed; the
	 * picker is read at click time, so the listener sees the current selection.
	 */
	public static DialogPlus showChooseProvinceDialog(Context context, String title,final OnCityConfirmListener onCityConfirmListener)
	{

		DialogContentViewBuilder contentViewBuilder = new DialogContentViewBuilder(context);

		View contentView = LayoutInflater.from(context).inflate(R.layout.city_area,null,false);

		final CityPicker picker = (CityPicker)contentView.findViewById(R.id.citypicker);

		contentViewBuilder
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onCityConfirmListener.onCityConfirm(picker);
					}
				})
				.setHeadTitle(title);
		contentViewBuilder.setContentHolder(new ViewHolder(contentView));

		return getContentViewDialog(contentViewBuilder);
	}

	/**
	 * Rows come from DialogListAdapter over the maps, shown in a ListHolder. The footer the
	 * builder inflates is dropped by getContentViewWithNoFooterDialog, leaving the header and the
	 * list.
	 */
	public static DialogPlus showListDialog(Context context, List<Map<String,Object>> listDataList, String title, OnItemClickListener onItemClickListener)
	{

		DialogContentViewBuilder contentViewBuilder = new DialogContentViewBuilder(context);

		contentViewBuilder.setOnItemClickListener(onItemClickListener);

		contentViewBuilder.setAdapter(new DialogListAdapter(context,listDataList));

		contentViewBuilder.setContentHolder(new ListHolder())
				.setHeadTitle(title);

		return getContentViewWithNoFooterDialog(contentViewBuilder);
	}


	/**
	 * 带标题和FancyButton底栏的dialog，内容由调用方设置
	 */
	public static class DialogContentViewBuilder extends DialogBuilder
	{


		/**
		 * Inflates the shared header and footer; the caller must set the content holder before a
		 * get*Dialog call.
		 */
		public DialogContentViewBuilder(Context context) {
			super(context);
			View header = LayoutInflater.from(context).inflate(R.layout.dialog_header,null);
			View footView =  LayoutInflater.from(context).inflate(R.layout.dialog_footer,null);
			setHeadView(header);
			setFooterView(footView);

		}
	}

	/**
	 * 仅含textView的dialog
	 */
	public static class DialogTextBuilder extends DialogBuilder
	{

		private ViewHolder viewHolder;
		private TextView contentTextView;

		/**
		 * Content is a ViewHolder around dialog_confirm_content. Its text view is looked up once
		 * here, so setContentText can fill it any time after construction.
		 */
		public DialogTextBuilder(Context context) {
			super(context);
			View header = LayoutInflater.from(context).inflate(R.layout.dialog_header,null);
			View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_content,null);
			View footView =  LayoutInflater.from(context).inflate(R.layout.dialog_footer,null);
			setHeadView(header);
			setFooterView(footView);
			viewHolder = new ViewHolder(contentView);
			contentTextView = (TextView)viewHolder.getInflatedView().findViewById(R.id.content_text);
			setContentHolder(viewHolder);


		}

		public void setContentText(String text)
		{
			contentTextView.setText(text);
		}

		public void setContentText(int resId)
		{
			contentTextView.setText(resId);
		}


	}

	/**
	 * 默认确认和取消两个按钮以及内容和标题
	 */
	public static class DialogBuilder
	{

		private Holder contentViewHolder;
		private View headerView;
		private TextView headTitleTextView;
		private View footerView;
		/**
		 * Found in the footer by setFooterView; the set*Button methods dereference it and this
		 * button field, so a footer must be set first.
		 */
		private FancyButton closeButton;
		/**
		 * Set only by setDialogPlus.
		 */
		private DialogPlus dialogPlus;
		private Context context;
		/**
		 * True by default, so dialogs can be cancelled unless setIsCancelAble(false) is called.
		 */
		private boolean isCancelAble = true;
		/**
		 * The close button's handler: by default it dismisses the dialog (which needs setDialogPlus
		 * first, called by every factory method after create()); setNegativeButton with a listener
		 * puts the caller's handler here.
		 */
		private View.OnClickListener negativeButtonClick =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		};
		private FancyButton confirmButton;
		/**
		 * Null until setPositiveButton. setDialogPlus applies it again, so without a call the
		 * confirm button ends up with a null listener.
		 */
		private View.OnClickListener positiveButtonClick;
		/**
		 * Dialogs anchor to the bottom unless setGravity changes it.
		 */
		private int gravity = Gravity.BOTTOM;
		private BaseAdapter adapter;
		private OnItemClickListener onItemClickListener;
		private OnCancelListener onCancelListener;

		DialogBuilder(Context context) {
			this.context = context;
		}

		public void setDialogPlus(DialogPlus dialogPlus)
		{
			this.dialogPlus = dialogPlus;
			// DialogPlus gives every header and footer view with an id its own click listener: set the buttons' again.
			if (closeButton != null) {
				closeButton.setOnClickListener(negativeButtonClick);
				confirmButton.setOnClickListener(positiveButtonClick);
			}
		}
		public Context getContext() {
			return context;
		}

		public boolean getCancelAble()
		{
			return isCancelAble;
		}

		public DialogBuilder setIsCancelAble(boolean isCancelAble)
		{
			this.isCancelAble = isCancelAble;
			return this;
		}

		public void setGravity(int gravity)
		{
			this.gravity = gravity;
		}

		public int getGravity()
		{
			return gravity;
		}

		/**
		 * A null view is ignored and any earlier header is kept. The header layout must contain
		 * dialog_header_text for setHeadTitle to work.
		 */
		public DialogBuilder setHeadView(View view)
		{
			if(view!=null) {
				headerView = view;
				headTitleTextView = (TextView) headerView.findViewById(R.id.dialog_header_text);
			}
			return this;
		}

		public View getHeaderView()
		{
			return headerView;
		}

		public View getFooterView()
		{
			return footerView;
		}

		public Holder getContentViewHolder() {
			return contentViewHolder;
		}

		/**
		 * A null view keeps the previous footer. The close button gets the default dismiss handler
		 * right away, so the footer layout must contain footer_close_button or this throws.
		 */
		public DialogBuilder setFooterView(View view)
		{
			if(view!=null) {
				footerView = view;
				confirmButton = (FancyButton) footerView.findViewById(R.id.footer_confirm_button);
				closeButton = (FancyButton) footerView.findViewById(R.id.footer_close_button);
				closeButton.setOnClickListener(negativeButtonClick);
			}
			return this;
		}

		public DialogBuilder setContentHolder(Holder holder)
		{
			contentViewHolder = holder;
			return this;
		}

		public FancyButton getPositiveButton() {
			return confirmButton;
		}

		public FancyButton getNegativeButton() {
			return closeButton;
		}

		public DialogBuilder setPositiveButton(String text, View.OnClickListener onClickListener)
		{
			confirmButton.setText(text);
			// Assigning positiveButtonClick inline keeps the field in step with the button, so
			// setDialogPlus can put it back after DialogPlus replaces it.
			confirmButton.setOnClickListener(positiveButtonClick = onClickListener);
			return this;
		}

		public DialogBuilder setPositiveButton(int resId, View.OnClickListener onClickListener)
		{
			confirmButton.setText(context.getResources().getString(resId));
			confirmButton.setOnClickListener(positiveButtonClick = onClickListener);
			return this;
		}

		public DialogBuilder setNegativeButton(int resId, View.OnClickListener onClickListener)
		{
			closeButton.setText(context.getResources().getString(resId));
			// A null listener keeps the current handler, whether the default dismiss or an earlier
			// listener.
			if(onClickListener!=null)
				closeButton.setOnClickListener(negativeButtonClick = onClickListener);
			return this;
		}

		public DialogBuilder setNegativeButton(String text, View.OnClickListener onClickListener)
		{
			closeButton.setText(text);
			if(onClickListener!=null)
				closeButton.setOnClickListener(negativeButtonClick = onClickListener);
			return this;
		}

		/**
		 * The label-only overloads leave the close handler unchanged.
		 */
		public DialogBuilder setNegativeButton(int resId)
		{
			closeButton.setText(context.getResources().getString(resId));
			return this;
		}

		public DialogBuilder setNegativeButton(String text)
		{
			closeButton.setText(text);
			return this;
		}

		/**
		 * Needs a header containing dialog_header_text, or headTitleTextView is null.
		 */
		public DialogBuilder setHeadTitle(String text)
		{
			headTitleTextView.setText(text);
			return this;
		}

		public DialogBuilder setHeadTitle(int resId)
		{
			headTitleTextView.setText(resId);
			return this;
		}

		public BaseAdapter getAdapter() {
			return adapter;
		}

		/**
		 * Read by getContentViewWithNoFooterDialog and getContentViewWithNoHeaderDialog;
		 * getContentViewDialog ignores it.
		 */
		public void setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
		}

		public OnItemClickListener getOnItemClickListener() {
			return onItemClickListener;
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}


		public void setOnCancelListener(OnCancelListener onCancelListener) {
			this.onCancelListener = onCancelListener;
		}

		public OnCancelListener getOnCancelListener() {
			return onCancelListener;
		}
	}

	/**
	 * Callback for the city dialog's confirm button, given the CityPicker to read the selection
	 * from.
	 */
	public interface OnCityConfirmListener {

		void onCityConfirm(CityPicker picker);
	}
}
