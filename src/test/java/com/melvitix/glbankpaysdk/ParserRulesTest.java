package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayParamUtils;
import com.melvitix.base.GLsmkPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserRulesTest {
    @Test
    public void orderPlainIsCheckedThenParsedIntoTheOrder() {
        assertEquals(100, PayParamUtils.parseOrderInfo(null));
        assertEquals(100, PayParamUtils.parseOrderInfo(""));
        assertEquals(101, PayParamUtils.parseOrderInfo("merchantId=M0001&transAmt=20.00"));
        assertEquals(-1, PayParamUtils.parseOrderInfo(
                "merchantId=M0001~|~transAmt=20.00~|~BillNum=~|~payAcctList=6228480402564890018#6258091234567890~|~CCSupport"));
        assertEquals("M0001", PayConfig.order.merchantId);
        assertEquals("20.00", PayConfig.order.transAmt);
        assertEquals("6228480402564890018#6258091234567890", PayConfig.order.payAcctList);
        assertNull(PayConfig.order.BillNum);
        assertNull(PayConfig.order.CCSupport);
    }

    @Test
    public void recordsAndRatesAreSplitIntoJson() {
        JSONArray cards = PayParamUtils.parseRecordArray("PayAcctNo=6228|PayAcctType=1#PayAcctNo=6258|PayAcctType=D");
        assertEquals(JSON.parse("[{PayAcctNo:'6228',PayAcctType:'1'},{PayAcctNo:'6258',PayAcctType:'D'}]"), cards);
        JSONArray rates = PayParamUtils.parseRateArray("0=0|3=2.5|12=7.5");
        assertEquals(JSON.parse("[{num:'0',rate:'0'},{num:'3',rate:'2.5'},{num:'12',rate:'7.5'}]"), rates);

        JSONArray plan = new GLPay_KM_Activity().calculateInstallments(3000, rates);
        assertEquals(JSON.parse("{num:'0',allRate:'0.00',mouthRate:'0.00',payAmount:'3,000.00',mouthPay:'3,000.00'}"),
                plan.getJSONObject(0));
        assertEquals(JSON.parse("{num:'3',allRate:'75.00',mouthRate:'0.83',payAmount:'3,075.00',mouthPay:'1,000.00'}"),
                plan.getJSONObject(1));
        assertEquals("250.00", plan.getJSONObject(2).getString("mouthPay"));
    }

    @Test
    public void resultsReachTheCallerAsJsonWithCodeAndMessage() {
        GLPay_KJ_Register_Result_Activity screen = Robolectric.buildActivity(GLPay_KJ_Register_Result_Activity.class).setup().get();
        screen.sendSuccessResult("merchantId=M0001", "c2ln");
        screen.sendFailResult(999999, "支付失败");
        screen.sendCancelResult();
        screen.sendResult(8000, "支付结果确认中", null, "");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (GLsmkPay.ACTION_RESULT.equals(i.getAction())) {
                sent.add(i.getStringExtra(GLsmkPay.PAY_RESULT));
            }
        }
        assertEquals(4, sent.size());
        JSONObject ok = JSONObject.parseObject(sent.get(0));
        assertEquals(200, (int) ok.getInteger("Code"));
        assertEquals("merchantId=M0001", ok.getString("Plain"));
        assertEquals("c2ln", ok.getString("Signature"));
        assertEquals(JSON.parse("{Code:999999,ResMsg:'支付失败'}"), JSON.parse(sent.get(1)));
        assertEquals(300, (int) JSONObject.parseObject(sent.get(2)).getInteger("Code"));
        assertEquals(JSON.parse("{Code:8000,ResMsg:'支付结果确认中'}"), JSON.parse(sent.get(3)));
    }
}
