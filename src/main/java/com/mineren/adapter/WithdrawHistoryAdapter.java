/*
 * Lists wallet history entries from a list of UserInfoHistoryAdapterBean, one row per bean. Each
 * row shows the gift count, the time and the cash amount. A type string then picks the label, the
 * sign put before the amount and the icon-font glyph. The holder is cached as the row's tag so
 * recycled rows skip view lookups.
 */
package com.mineren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.bean.UserInfoHistoryAdapterBean;
import com.mineren.widget.TextViewTypeFace;

import java.util.List;

/**
 * 历史提款列表的适配器
 */
public class WithdrawHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater =null;
    private List<UserInfoHistoryAdapterBean> mDatas;

    public WithdrawHistoryAdapter(Context context,List<UserInfoHistoryAdapterBean> mDatas){
        mContext = context;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_withdraw_cash_item, null);
            viewHolder = new ViewHolder();
            // The icon is a TextViewTypeFace, so it is drawn as a font glyph set through text.
            viewHolder.mGiftIcon = (TextViewTypeFace) convertView
                    .findViewById(R.id.user_iconfont);
            viewHolder.mTvGiftSum = (TextView) convertView
                    .findViewById(R.id.withdraw_gift);
            viewHolder.mTvCashData = (TextView) convertView
                    .findViewById(R.id.withdraw_data);
            viewHolder.mTvCashSum = (TextView) convertView
                    .findViewById(R.id.withdraw_cash_sum);
            viewHolder.mType = (TextView) convertView
                    .findViewById(R.id.user_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the bean straight from the list; a null list would give null here.
        UserInfoHistoryAdapterBean mUserAdapterBe = (UserInfoHistoryAdapterBean) getItem(position);
        viewHolder.mTvGiftSum.setText("0".equals(mUserAdapterBe.getmHistoryGift()) ? "0"
                : mUserAdapterBe.getmHistoryGift());// 礼物球的个数
        viewHolder.mTvCashData.setText(mUserAdapterBe.getmHistoryGiftData());// 时间
        // Every type branch below replaces this text with a signed version.
        viewHolder.mTvCashSum.setText(mUserAdapterBe.getmHistoryGiftSum());// 这个是礼物球的数量对应多少钱
        // The type constant is compared first, so a null type goes to the last branch. Example:
        // type "1" with sum "12.50" shows withdrawal and "-12.50".
        if ("1".equals(mUserAdapterBe.getType())) {
            viewHolder.mType.setText("提现");
            viewHolder.mTvCashSum.setText("-"+mUserAdapterBe.getmHistoryGiftSum());
            // Types "1" and "3" share the gift_cash_font glyph and the minus sign.
            viewHolder.mGiftIcon.setText(R.string.gift_cash_font);
        } else if ("2".equals(mUserAdapterBe.getType())) {
            viewHolder.mType.setText("收入");
            viewHolder.mTvCashSum.setText("+"+mUserAdapterBe.getmHistoryGiftSum());
            viewHolder.mGiftIcon.setText(R.string.gift_income_font);
        } else if ("3".equals(mUserAdapterBe.getType())) {
            viewHolder.mType.setText("消费");
            viewHolder.mTvCashSum.setText("-"+mUserAdapterBe.getmHistoryGiftSum());
            viewHolder.mGiftIcon.setText(R.string.gift_cash_font);
        } else {
            // Any type other than "1", "2" or "3", including null, shows as recharge with a plus
            // sign.
            viewHolder.mType.setText("充值");
            viewHolder.mTvCashSum.setText("+"+mUserAdapterBe.getmHistoryGiftSum());
            viewHolder.mGiftIcon.setText(R.string.gift_recharge_font);
        }
        return convertView;
    }

    private class ViewHolder {
        TextViewTypeFace mGiftIcon;
        TextView mTvGiftSum;
        TextView mTvCashData;
        TextView mTvCashSum;
        TextView mType;
    }
}
