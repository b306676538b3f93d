/*
 * Supplies list rows for installment plans held in a fastjson JSONArray, one row per JSONObject,
 * and tracks which single row is selected. Callers fill it through setItems and move the highlight
 * through setSelectedIndex, and both redraw the list through notifyDataSetChanged. getView builds
 * each row in code as a vertical LinearLayout holding an amount line and a rate line, and caches
 * the two TextViews in an ItemHolder tag for reuse. It then fills the text from the "num",
 * "mouthPay" and "rate" keys and gives the selected row red text and the selected background, and
 * every other row black text and the normal background.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.glbankpaysdk.ResourceUtil;

/**
 * 分期数适配器
 */

public class InstallmentAdapter extends BaseAdapter {



    /**
     * Position of the highlighted row. It starts at 0, so the first row shows as selected before
     * any call, and it is never checked against the item count.
     */
    private int selectedIndex = 0;

    private Context context;
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private JSONArray items = new JSONArray();

    public InstallmentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(JSONArray items) {
        // The caller's array is kept by reference, not copied, so later changes to it show up at
        // the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        // An unchanged index returns early, which avoids a full list redraw.
        if (this.selectedIndex == selectedIndex) return;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Object getSelectedItem() {
        // Looks up the stored index at call time, so the result follows any setItems call made
        // since the selection was set.
        return getItemAt(selectedIndex);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public JSONObject getItemAt(int index) {
        // Both getItem and getView read rows through here, as JSONObjects.
        return items.getJSONObject(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, View viewToUse, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // Only a fresh row builds views. A recycled row reuses the holder stored in its tag, so
        // every row this adapter makes must carry an ItemHolder tag.
        if (viewToUse == null) {
            viewToUse = new LinearLayout(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and fits its
            // content in height.
            viewToUse.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            ((LinearLayout)viewToUse).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout)viewToUse).setPadding(20, 20, 20, 20);
            ((LinearLayout)viewToUse).setGravity(Gravity.CENTER);

            TextView amountView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 lets the amount line take the vertical space the wrap-content rate line
            // leaves.
            lp.weight = 1;
            amountView.setLayoutParams(lp);

            amountView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((LinearLayout)viewToUse).addView(amountView);

            TextView rateView = new TextView(context);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
            rateView.setLayoutParams(lp2);
            rateView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((LinearLayout)viewToUse).addView(rateView);
            // The holder caches both TextViews so a refill needs no view lookups.
            itemHolder = new ItemHolder(amountView, rateView);
            viewToUse.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) viewToUse.getTag();
        }
        JSONObject stage = this.getItemAt(position);
        // A plan whose num is the string "0" shows both lines blank, but it still gets the
        // selection colours and background below.
        if ("0".equals(stage.getString("num"))) {
            itemHolder.amountView.setText("");
            itemHolder.rateView.setText("");
        } else {
            // The payment and term count are joined with no separator. For example, mouthPay
            // "100.00" and num "12" give "100.0012".
            itemHolder.amountView.setText(stage.getString("mouthPay") + "" + stage.getString("num") + "");
            // The rate gets a percent sign, so "0.5" becomes "0.5%".
            itemHolder.rateView.setText("" + stage.getString("rate") + "%");
        }
        // Colours and background are set in both branches on every bind because a recycled row may
        // still carry the other state.
        if (selectedIndex == position) {
            itemHolder.amountView.setTextColor(Color.RED);
            itemHolder.rateView.setTextColor(Color.RED);
            // The drawable is found by name at run time through ResourceUtil.
            viewToUse.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "installment_item_bg_selected"));
        } else {
            itemHolder.amountView.setTextColor(Color.BLACK);
            itemHolder.rateView.setTextColor(Color.BLACK);
            viewToUse.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "installment_item_bg_normal"));
        }
        return viewToUse;
    }

    /**
     * Holds the two row TextViews. It is an inner class, so each holder keeps a reference to its
     * adapter.
     */
    class ItemHolder {
        public TextView amountView;
        public TextView rateView;

        public ItemHolder(TextView amountView, TextView rateView) {
            this.amountView = amountView;
            this.rateView = rateView;
        }
    }
}
