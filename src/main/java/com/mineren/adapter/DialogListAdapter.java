/*
 * Fills the rows of a dialog list. Each row is an optional icon and a text, given as resource ids
 * in a map under "item_icon" and "item_text". Rows are recycled through a Holder kept as the view
 * tag.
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

import java.util.List;
import java.util.Map;

//对话框列表布局的适配器
public class DialogListAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> listDataList;

    public DialogListAdapter(Context context, List<Map<String, Object>> list) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_list_item, null);
            holder = new Holder();
            holder.list_icon = (ImageView) convertView.findViewById(R.id.item_img);
            holder.list_text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both ids are unboxed from Integer, so a missing key throws NullPointerException. An id
        // of 0 means the row has no icon.
        int imgId = (Integer) listDataList.get(position).get("item_icon");
        if (imgId!=0) {
            holder.list_icon.setVisibility(View.VISIBLE);
            // The icon is set as the view's background, not as its image source.
            holder.list_icon.setBackgroundResource(imgId);
        } else {
            // GONE gives the icon's space to the text. It also hides an icon left over on a
            // recycled row.
            holder.list_icon.setVisibility(View.GONE);
        }
        int textId = (Integer) listDataList.get(position).get("item_text");
        // setText(int) takes this as a string resource id, not as a number to show.
        holder.list_text.setText(textId);
        return convertView;
    }

    /**
     * 列表单行控件
     */
    private class Holder {
        TextView list_text;
        ImageView list_icon;
    }

}
