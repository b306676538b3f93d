/*
 * Plain checks of PayParamUtils' parsers with no server or screen. parseOrderInfo returns 100 for
 * null or empty text and 101 for text without the ~|~ separator. It returns -1 after splitting the
 * text into key=value fields stored in PayConfig.order. parseRecordArray splits records on # and
 * fields on |, and parseRateArray turns num=rate cells into objects. findNthMatchIndex gives the
 * index of a pattern's nth match.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.melvitix.Utils.PayParamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParserRulesTest {
    @Test
    public void orderPlainIsCheckedThenParsedIntoTheOrder() {
        assertEquals(100, PayParamUtils.parseOrderInfo(null));
        assertEquals(100, PayParamUtils.parseOrderInfo(""));
        assertEquals(101, PayParamUtils.parseOrderInfo("merchantId=M0001&transAmt=20.00"));
        // BillNum= with an empty value and CCSupport with no = both leave their fields null, while
        // payAcctList keeps the # inside its value.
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
        assertEquals(JSON.parse("[{PayAcctNo:'6228',PayAcctType:'1'},{PayAcctNo:'6258',PayAcctType:'D'}]"),
                PayParamUtils.parseRecordArray("PayAcctNo=6228|PayAcctType=1#PayAcctNo=6258|PayAcctType=D"));
        assertEquals(JSON.parse("[{num:'0',rate:'0'},{num:'3',rate:'2.5'},{num:'12',rate:'7.5'}]"),
                PayParamUtils.parseRateArray("0=0|3=2.5|12=7.5"));
    }

    @Test
    public void orderValueKeepsItsEqualsSigns() {
        // Only the first = splits key from value, so the URL keeps a=1 and b=2 intact.
        assertEquals(-1, PayParamUtils.parseOrderInfo(
                "merchantId=M0001~|~merURL=http://m.example/notify?a=1&b=2~|~BillNum="));
        assertEquals("http://m.example/notify?a=1&b=2", PayConfig.order.merURL);
        assertNull(PayConfig.order.BillNum);
    }

    @Test
    public void recordItemsAndRateCellsWithoutValueDoNotStopTheParse() {
        // An empty value stays as an empty string, and a field with no = (BankName) is left out.
        assertEquals(JSON.parse("[{PayAcctNo:'6228',PayAcctType:''},{PayAcctNo:'6258'}]"),
                PayParamUtils.parseRecordArray("PayAcctNo=6228|PayAcctType=#PayAcctNo=6258|BankName"));
        // The cells 3= and 6 carry no rate and are skipped, and the cells around them still parse.
        assertEquals(JSON.parse("[{num:'0',rate:'0'},{num:'12',rate:'7.5'}]"),
                PayParamUtils.parseRateArray("0=0|3=|6|12=7.5"));
    }

    @Test
    public void nthMatchIsMinusOneWhenThereAreFewerMatches() {
        // In 1$20.00$0010 the second $ is at index 7; with only one $ the answer is -1.
        assertEquals(7, PayParamUtils.findNthMatchIndex("1$20.00$0010", "\\$", 2));
        assertEquals(-1, PayParamUtils.findNthMatchIndex("1$20.00", "\\$", 2));
    }
}
