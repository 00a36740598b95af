/*
 * Binds daily-task rows from maps that hold a UserDailyTask under "dailyTask". For tasks in an
 * open state, the map also holds a colour resource id under "item_state_color" and a click
 * listener under "button_click". The holder is cached as the row's default tag, and the task
 * itself goes under the key user_dailytask_info so row handlers can read it back. A task's state
 * decides whether the row shows a finished or failed image or an action button.
 */
package com.mineren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.bean.UserDailyTask;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

/**
 * 每日任务列表的适配器
 */
public class TaskDailyListViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> listDataList;

    public TaskDailyListViewAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.listDataList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listDataList != null ? listDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listDataList != null ? listDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.fragment_task_index_daily_task_list_item,null);
            holder = new Holder();
            holder.taskName = (TextView) convertView.findViewById(R.id.daily_task_name);
            holder.prizePoint = (TextView) convertView.findViewById(R.id.daily_task_point);
            holder.prizePropsName = (TextView) convertView.findViewById(R.id.daily_task_rizepropsid);
            holder.success_or_fail_state = (ImageView) convertView.findViewById(R.id.daily_task_state_image);
            holder.normal_state = (FancyButton) convertView.findViewById(R.id.daily_task_normal_state);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // A missing "dailyTask" entry gives null here, and the calls below then throw
        // NullPointerException.
        UserDailyTask userDailyTask = (UserDailyTask) listDataList.get(position).get("dailyTask");
        // Keyed tag, so it does not replace the holder stored as the unkeyed tag.
        convertView.setTag(R.id.user_dailytask_info,userDailyTask);
        holder.taskName.setText(userDailyTask.getTaskName());
        // Converted with String.valueOf so the points show as text rather than passing setText a
        // number.
        holder.prizePoint.setText(String.valueOf(userDailyTask.getPrizePoint()));
        holder.prizePropsName.setText(userDailyTask.getPrizePropsName());
        // State 1 shows daily_task_finish, state 2 shows daily_task_fail, and any other state
        // shows the button. Every branch sets the visibility of both views, so exactly one shows
        // even in a recycled row.
        if (userDailyTask.getState() == 1) {
            holder.success_or_fail_state.setImageResource(R.drawable.daily_task_finish);
            holder.normal_state.setVisibility(View.GONE);
            holder.success_or_fail_state.setVisibility(View.VISIBLE);
        } else if (userDailyTask.getState() == 2){
            holder.success_or_fail_state.setImageResource(R.drawable.daily_task_fail);
            holder.normal_state.setVisibility(View.GONE);
            holder.success_or_fail_state.setVisibility(View.VISIBLE);
        } else {
            // "item_state_color" is unboxed and resolved only here, so maps for tasks in state 1
            // or 2 may leave it and "button_click" out.
            holder.normal_state.setBackgroundColor(context.getResources().getColor((Integer)listDataList.get(position).get("item_state_color")));
            holder.normal_state.setVisibility(View.VISIBLE);
            holder.success_or_fail_state.setVisibility(View.GONE);
            // The listener comes from the map; a missing entry sets null, which leaves the button
            // with no listener.
            holder.normal_state.setOnClickListener((View.OnClickListener)listDataList.get(position).get("button_click"));
        }
        return convertView;
    }

    /**
     * 列表单行控件
     */
    private  class Holder {
        TextView taskName;
        TextView prizePoint;
        TextView prizePropsName;
        ImageView success_or_fail_state;
        FancyButton normal_state;

    }

}
