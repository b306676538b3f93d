package com.melvitix.glbankpaysdk;

import com.lorbelix.bike.R;

/**
 * 自定义控件属性的资源 id，按控件读取的下标顺序排列
 */
public class ResourceIds {

    /**
     * Attributes are read by index, so this order must match the attribute order listed.
     */
    public static class Styleable {
        /** 0 金额文字，1 颜色，2 整数字号，3 小数字号，4 单位，5 单位字号，6 单位颜色，7 单位间距，8 整数间距，9 小数间距，10 千分位 */
        public static int[] MoneyView = R.styleable.MoneyView;
    }
}
