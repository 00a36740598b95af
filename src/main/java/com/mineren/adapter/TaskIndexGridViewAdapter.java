/*
 * Fills grid cells, each showing an ability's name, icon and level as a coloured progress bar with
 * a level label that rides along the bar. Every row map must hold a UserAbility under "ability"
 * and Integer resource or view ids under "item_id", "item_text", "item_image" and
 * "item_progress_color". The level times ten gives the bar's progress. The label is placed in a
 * one-shot pre-draw listener, because its offset depends on the parent's measured width. On each
 * bind the bar's progress layer is swapped for a rounded clip drawable in the row's colour by
 * changeProgressBg, and ProgressBarAnimation can animate a bar between two progress values.
 */
package com.mineren.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.bean.UserAbility;
import com.mineren.util.Utils;

import java.util.List;
import java.util.Map;

public class TaskIndexGridViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> gridDataList;

    public TaskIndexGridViewAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.gridDataList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return gridDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_task_index_item, null);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_text);
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            // The label's colours are captured at inflate time, before any bind can turn them
            // white, so a recycled cell can restore them later.
            holder.progressTextColors = holder.progressText.getTextColors();
            holder.textProgressBar = (ProgressBar) convertView.findViewById(R.id.text_progress_bar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UserAbility userAbility = (UserAbility) gridDataList.get(position).get("ability");
        // The cell's view id comes from "item_id", so each cell carries the id its map gives.
        convertView.setId((Integer)gridDataList.get(position).get("item_id"));
        convertView.setTag(R.id.user_ability_obj,userAbility);
        // E.g. level 7 gives 70, out of the ProgressBar default maximum of 100. Levels of 8 and up
        // reach the centred-label branch below.
        final int percent = userAbility.getLevel() * 10;
        int textId = (Integer) gridDataList.get(position).get("item_text");
        holder.tv.setText(context.getResources().getString(textId));
        holder.img.setImageResource((Integer) gridDataList.get(position).get("item_image"));
        holder.textProgressBar.setProgress(percent);
        holder.progressText.setText(userAbility.getLevel() + context.getString(R.string.degree));
        // These are the label's own params, changed in place below. The label's parent must be a
        // FrameLayout or these casts fail.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.progressText.getLayoutParams();
        final FrameLayout parentFrameLayout = (FrameLayout) holder.progressText.getParent();
        ViewTreeObserver vto = parentFrameLayout.getViewTreeObserver();
        final Holder finalHolder = holder;
        // A new listener is added on every bind. It captures this bind's percent and holder.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Removed first so it runs once, not before every later draw.
				parentFrameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				if (percent >= 80) {
					// At 80% or more, the label spans the full width and is drawn centred in
					// white.
					FrameLayout.LayoutParams centredParams =  new FrameLayout.LayoutParams(
			                 FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			             finalHolder.progressText.setLayoutParams(centredParams);
			             finalHolder.progressText.setTextColor(context.getResources().getColor(R.color.white));
			             finalHolder.progressText.setGravity(Gravity.CENTER);
				} else {
					// E.g. width 200 and percent 50 give 200 * (0.05 + 0.5) = 110, and intValue
					// truncates this to a left margin of 110.
					int width = parentFrameLayout.getMeasuredWidth();
					double divWidth = percent * 0.01;
					//计算位移距离，额外加上0.05的偏移
					Double movePlace = width * (0.05 + divWidth);
					// A recycled cell may still hold the full-width, white, centred label set above,
					// so the layout's own width, place and colour are put back.
					layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
					layoutParams.gravity = Gravity.CENTER_VERTICAL;
					layoutParams.leftMargin = movePlace.intValue();
					finalHolder.progressText.setLayoutParams(layoutParams);
					finalHolder.progressText.setTextColor(finalHolder.progressTextColors);
					finalHolder.progressText.setGravity(Gravity.NO_GRAVITY);
				}
				// Returning true lets this frame draw with the new placement.
				return true;
			}
		});
        //改变进度条样式
        LayerDrawable layer = (LayerDrawable) holder.textProgressBar.getProgressDrawable();
        // The cast assumes the bar's progress drawable is a LayerDrawable whose progress layer is
        // a ClipDrawable.
        ClipDrawable progressClip = (ClipDrawable) layer.findDrawableByLayerId(android.R.id.progress);
        // The layer is replaced on every bind, so a recycled bar takes the colour of its current
        // row.
        layer.setDrawableByLayerId(android.R.id.progress,changeProgressBg(progressClip,(Integer) gridDataList.get(position).get("item_progress_color")));
        holder.textProgressBar.setProgressDrawable(layer);
        return convertView;
    }
    
    /**
     * 功能描述:改变进度条颜色
     * @param oldDrawable		原先Drawble属性
     * @param color				改变之后背景色
     * @return 新的进度条Drawable
     */
    private Drawable changeProgressBg(ClipDrawable oldDrawable,int color){
    	// The progress colour is a colour resource id resolved here. The old clip's level is
    	// copied so the new fill shows the current progress at once, and the corner radius is 10
    	// dp converted to pixels by Utils.dip2px.
    	GradientDrawable mDrawable=new GradientDrawable();
    	mDrawable.setColor(context.getResources().getColor(color));
        mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mDrawable.setCornerRadius(Utils.dip2px(context, 10));
        ClipDrawable proDrawable=new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        proDrawable.setLevel(oldDrawable.getLevel());
    	return proDrawable;
    }
    
    public class ProgressBarAnimation extends Animation {
		   private ProgressBar progressBar;
		   private float from;
		 private float to;

		 public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
		    super();
		    this.progressBar = progressBar;
		    this.from = from;
		    this.to = to;
		 }

		 @Override
		 protected void applyTransformation(float interpolatedTime, Transformation t) {
		   super.applyTransformation(interpolatedTime, t);
		   // A linear blend by animation time, e.g. from 0 to 70 at time 0.5 gives 35; the int
		   // cast truncates.
		   float value = from + (to - from) * interpolatedTime;
		   progressBar.setProgress((int) value);
		 }

		}

    /**
     * Grid单行控件
     */
    private class Holder {
        TextView tv = null;
        TextView progressText;
        /**
         * Holds the colours read at inflate time, used to undo the white label colour.
         */
        ColorStateList progressTextColors;
        ProgressBar textProgressBar;
        ImageView img = null;

    }

}
