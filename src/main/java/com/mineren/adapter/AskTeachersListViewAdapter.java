/*
 * Binds one list row per teacher from a list of maps, where each map holds an AskTeacher under
 * "askTeacher" and, for some online states, a click listener under "state_button_click". getView
 * inflates a row only when the list has none to recycle, and caches the row's child views in a
 * ViewHolder kept as the row's default tag. It also stores the AskTeacher under the separate tag
 * key ask_teacher_info, so code handling a row can read the teacher back. Course and degree codes
 * become localized text through getSubject and getDegree, and the avatar is loaded by the shared
 * ImageLoader with the caller's display options.
 */
package com.mineren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.R;
import com.mineren.bean.AskTeacher;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

public class AskTeachersListViewAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater = null;
    /**
     * Each element must map "askTeacher" to an AskTeacher; a null list only makes getCount report
     * zero rows.
     */
    private List<Map<String,Object>> mDatas;

    /**
     * Handed unchanged to ImageLoader for every avatar, so the caller decides placeholders and
     * caching.
     */
    private DisplayImageOptions options;

    public AskTeachersListViewAdapter(Context context,List<Map<String,Object>> mDatas,DisplayImageOptions options){
        this.mContext = context;
        this.mDatas = mDatas;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row map, not the AskTeacher inside it.
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the teacher.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            // With no parent given, the item layout's own root layout attributes are not applied;
            // the list supplies default row params.
            convertView = inflater.inflate(R.layout.fragment_ask_teacher_listview_item,null);
            holder = new ViewHolder();
            holder.mTeacherIcon = (ImageView) convertView.findViewById(R.id.ask_teacher_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.ask_teacher_tv_name);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.ask_teacher_tv_num);
            holder.mTvTeach = (TextView) convertView.findViewById(R.id.ask_teacher_tv_subject);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.ask_teacher_tv_time);
            holder.mFBStates = (FancyButton) convertView.findViewById(R.id.ask_teacher_fb_free);
            holder.mTvDegree = (TextView) convertView.findViewById(R.id.ask_teacher_tv_degree);
            // The holder takes the unkeyed tag while the teacher goes under a keyed tag below, so
            // neither overwrites the other.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A map without "askTeacher" yields null here, and the setText calls below then throw
        // NullPointerException.
        AskTeacher askTeacher = (AskTeacher) mDatas.get(position).get("askTeacher");
        convertView.setTag(R.id.ask_teacher_info,askTeacher);
        holder.mTvName.setText(askTeacher.getFirstName());
        holder.mTvTeach.setText(getSubject(askTeacher.getCourse()));
        // String.valueOf turns a number into text, e.g. 5 becomes "5", instead of handing setText
        // a value it could take as a string resource id.
        holder.mTvTime.setText(String.valueOf(askTeacher.getYears()));
        holder.mTvNum.setText(String.valueOf(askTeacher.getCount()));
        holder.mTvDegree.setText(getDegree(askTeacher.getDegree()));
        ImageLoader.getInstance().displayImage(askTeacher.getAvatar(),holder.mTeacherIcon,options);

        // The state is compared with the constant first, so a null state falls through to the last
        // branch. Each branch sets text, listener, colours, icon and both paddings, so a recycled
        // button keeps nothing from an earlier row.
        if ("0".equals(askTeacher.getOnlineState())){
            holder.mFBStates.setText(mContext.getResources().getString(R.string.ask_teacher_state_free));
            holder.mFBStates.setOnClickListener((View.OnClickListener) mDatas.get(position).get("state_button_click"));
            holder.mFBStates.setBorderColor(getColor(R.color.color_base));
            holder.mFBStates.setTextColor(getColor(R.color.color_base));
            holder.mFBStates.setFocusBackgroundColor(getColor(R.color.ask_teacher_state_free_focus));
            holder.mFBStates.setIconResource(mContext.getResources().getString(R.string.ask_teacher_free_icon));
            holder.mFBStates.setIconColor(getColor(R.color.color_base));
            holder.mFBStates.setIconPadding(0,0,18,0);
            holder.mFBStates.setPadding(6,3,18,3);
        } else if ("1".equals(askTeacher.getOnlineState())) {
            holder.mFBStates.setText(mContext.getResources().getString(R.string.ask_teacher_state_hook));
            holder.mFBStates.setOnClickListener((View.OnClickListener) mDatas.get(position).get("state_button_click"));
            holder.mFBStates.setBorderColor(getColor(R.color.ask_teacher_state_hook));
            holder.mFBStates.setTextColor(getColor(R.color.ask_teacher_state_hook));
            holder.mFBStates.setFocusBackgroundColor(getColor(R.color.ask_teacher_state_hook_focus));
            // State "1" uses the same icon resource as state "0" and differs only in its hook
            // colours and tighter padding: icon padding 0 and padding 4,3,6,3, against 0,0,18,0
            // and 6,3,18,3 for the other states.
            holder.mFBStates.setIconResource(mContext.getResources().getString(R.string.ask_teacher_free_icon));
            holder.mFBStates.setIconColor(getColor(R.color.ask_teacher_state_hook));
            holder.mFBStates.setIconPadding(0,0,0,0);
            holder.mFBStates.setPadding(4,3,6,3);
        } else {
            holder.mFBStates.setText(mContext.getResources().getString(R.string.ask_teacher_state_out));
            // The listener is cleared because a recycled button may still hold one from a row in
            // state "0" or "1".
            holder.mFBStates.setOnClickListener(null);
            holder.mFBStates.setBorderColor(getColor(R.color.color666));
            holder.mFBStates.setTextColor(getColor(R.color.color666));
            holder.mFBStates.setFocusBackgroundColor(getColor(R.color.ask_teacher_state_out_focus));
            holder.mFBStates.setIconResource(mContext.getResources().getString(R.string.ask_teacher_out_icon));
            holder.mFBStates.setIconColor(getColor(R.color.color666));
            holder.mFBStates.setIconPadding(0,0,18,0);
            holder.mFBStates.setPadding(6,3,18,3);
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView mTeacherIcon;//头像
        TextView mTvName;//姓名
        TextView mTvNum;//简答总数
        TextView mTvTeach;//教学科目
        TextView mTvTime;//教龄
        FancyButton mFBStates;//老师指导状态
        TextView mTvDegree;//老师等级
    }

    /**
     * Decodes a Base64 string (DEFAULT flags) into bytes and then into a Bitmap. Any exception is
     * printed and swallowed, and null is returned in that case; BitmapFactory also returns null
     * when the bytes are not an image.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps an upper-case course code to its localized name, e.g. "MATH" gives the ask_teacher_math
     * string. Unknown codes and null fall back to ask_teacher_other, the same text as "OTHER".
     */
    private String getSubject(String course){
        if ("CHINESE".equals(course)){
            return getCourseString(R.string.ask_teacher_language);
        } else if ("MATH".equals(course)){
            return getCourseString(R.string.ask_teacher_math);
        } else if ("ENGLISH".equals(course)){
            return getCourseString(R.string.ask_teacher_english);
        } else if ("PHYSICS".equals(course)){
            return getCourseString(R.string.physical);
        } else if ("BIOLOGY".equals(course)){
            return getCourseString(R.string.biology);
        } else if ("CHEMISTRY".equals(course)){
            return getCourseString(R.string.chemistry);
        } else if ("GEOGRAPHY".equals(course)){
            return getCourseString(R.string.geography);
        } else if ("SCIENCE".equals(course)){
            return getCourseString(R.string.science);
        } else if ("OTHER".equals(course)){
            return getCourseString(R.string.ask_teacher_other);
        }
        return getCourseString(R.string.ask_teacher_other);
    }

    /**
     * Maps "PRIMARY", "JUNIOR" and "SENIOR" to their level strings ("SENIOR" uses high_school).
     * Any other value, including null, shows ask_teacher_other.
     */
    private String getDegree(String degree){
        if ("PRIMARY".equals(degree)){
            return getCourseString(R.string.ask_teacher_primary);
        } else if ("JUNIOR".equals(degree)){
            return getCourseString(R.string.ask_teacher_junior);
        } else if ("SENIOR".equals(degree)){
            return getCourseString(R.string.high_school);
        }
        return getCourseString(R.string.ask_teacher_other);
    }

    /**
     * Looks up a string resource by id; getDegree uses it as well as getSubject.
     */
    private String getCourseString(int course){
        return mContext.getResources().getString(course);
    }

    /**
     * Resolves a colour resource id into the packed colour int that the FancyButton setters take.
     */
    private int getColor(int color){
        return mContext.getResources().getColor(color);

    }


}
