/*
 * Lists payment channels, each item a MenuList, and sends taps on a row to the matching payment
 * flow. getView inflates gl_ls_payway_item by resource name and fills the name and icon. It
 * switches the small-pay and content lines by menu name and shows coupon text when couponInfo has
 * an entry under the item's channel id. Each row gets a PayWayClickListener that reads this
 * adapter's alipay, wxPay and uppPay fields and its context, so a helper must be set through its
 * setter before a row that needs it is tapped. startKjPay either queries the account list through
 * PayOrderCallback or opens GLPay_KJ_One_Activity directly.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.base.HttpRequester;
import com.melvitix.base.alipay.AlipayHelper;
import com.melvitix.base.unionpay.UppPay;
import com.melvitix.base.wxpay.WxPay;
import com.melvitix.data.MenuList;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GLPay_KJ_One_Activity;
import com.melvitix.glbankpaysdk.PayConfig;
import com.melvitix.glbankpaysdk.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayAdapter<T> extends BaseAdapter {
    /**
     * Replaced by the constructor's list. getView casts every element to MenuList, so each one
     * must be a MenuList.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Maps a channel id to its coupon text. Null means no row shows a coupon.
     */
    private Map<String, String> couponInfo;
    /**
     * Package-private so PayWayClickListener and PayOrderCallback can read it.
     */
    Context context;
    AlipayHelper alipay;
    WxPay wxPay;
    UppPay uppPay;

    /**
     * The raw list is kept by reference, not copied.
     */
    public PayWayAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }

    public Map<String, String> getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(Map<String, String> couponInfo) {
        this.couponInfo = couponInfo;
    }

    public UppPay getUppPay() {
        return uppPay;
    }

    public void setUppPay(UppPay uppPay) {
        this.uppPay = uppPay;
    }

    public AlipayHelper getAlipay() {
        return alipay;
    }

    public void setAlipay(AlipayHelper alipay) {
        this.alipay = alipay;
    }

    public WxPay getWxPay() {
        return wxPay;
    }

    public void setWxPay(WxPay wxPay) {
        this.wxPay = wxPay;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views. It is static, so it holds no adapter reference.
     */
    static class PayWayHolder {
        private LinearLayout layoutView;
        private ImageView iconView;
        private TextView nameView;
        private TextView smallPayView;
        private TextView couponView;
        private TextView contentView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayHolder holder;
        if (convertView == null) {
            holder = new PayWayHolder();
            // Inflating with a null parent means the root element's layout parameters from the XML
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getResourceId(context, "layout", "gl_ls_payway_item"), null);
            holder.iconView = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "","payway_item_icon"));
            holder.nameView = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "","payway_item_name"));
            holder.smallPayView = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "","tv_small_pay"));
            holder.contentView = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "","tv_pay_centent"));
            holder.couponView = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "","tv_pay_couponInfo"));
            convertView.setTag(holder);
        } else {
            holder = (PayWayHolder) convertView.getTag();
        }
        T item = this.items.get(position);
        // The cast to MenuList fails for any item of another type.
        holder.nameView.setText(((MenuList) item).getMenuName());
        holder.iconView.setImageResource(ResourceUtil.getResourceId(context, "drawable", ((MenuList) item).getDisplayImage()));

        if (((MenuList) item).getMenuName().equals("")) {
            holder.smallPayView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
        } else if (((MenuList) item).getMenuName().equals("\u94f6\u8054\u5728\u7ebf\u652f\u4ed8")) {
            holder.smallPayView.setVisibility(View.VISIBLE);
            holder.smallPayView.setText("[\u652f\u6301\u6240\u6709\u94f6\u884c\u5361]");
            holder.contentView.setVisibility(View.GONE);
        }

        //优惠券
        if (couponInfo != null && couponInfo.containsKey(((MenuList) item).getChannelId())) {
            // Shows the coupon map's value for this row's channel id.
            holder.couponView.setVisibility(View.VISIBLE);
            holder.couponView.setText(couponInfo.get(((MenuList) item).getChannelId()));
        }

        // A fresh listener on every bind, so a tap acts on the item now shown at this position.
        convertView.setOnClickListener(new PayWayClickListener(this, item));

        return convertView;
    }

    /**
     * Starts the quick-pay flow when PayWayClickListener calls it. Nothing happens while
     * PayConfig.order is null.
     */
    final void startKjPay() {

        final HttpRequester loader = HttpRequester.getInstance(context);

        if (PayConfig.order != null) {

            // 用户号、商户号和令牌号都已提供时,先查询支付账户列表
            if (!TextUtils.isEmpty(PayConfig.order.userId)
                    && !TextUtils.isEmpty(PayConfig.order.merchantId)
                    && !TextUtils.isEmpty(PayConfig.order.tokenNo)) {

                // The keys UserId, TokenNo and MerchantId carry the three order values the check
                // above requires.
                Map param = new HashMap<>();
                param.put("UserId", PayConfig.order.userId);
                param.put("TokenNo", PayConfig.order.tokenNo);
                param.put("MerchantId", PayConfig.order.merchantId);

                // The indicator stays up until PayOrderCallback.onSuccess hides it.
                loader.showLoading();

                loader.queryPayAcctList(param, new PayOrderCallback(this, loader));

            } else {
                Intent intent = new Intent();
                intent.setClass(context, GLPay_KJ_One_Activity.class);
                // Without all three values, it opens the first quick-pay screen and passes
                // GLPay_Home_Activity.pendingParameter as the "parameter" extra.
                intent.putExtra("parameter", GLPay_Home_Activity.pendingParameter);
                context.startActivity(intent);
            }

        }
    }
}
