/*
 * Requests pages of wallet records from the server and passes the parsed result to the wallet
 * detail view. getTradeList and getBonusList post pageNo and pageSize to different endpoints under
 * one result code. The base class then calls handleBusinessSuccMsg or handleBusinessFailMsg with
 * the reply: success hands the rows and total count of a TradeInfoOld to the view, and failure
 * hands over the error text.
 */
package com.lorbelix.bike.business;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.interfaces.IWalletDetailView;
import com.lorbelix.bike.model.TradeItem;
import com.lorbelix.bike.modelold.TradeInfoOld;
import com.lorbelix.bike.util.ObjUtils;

import java.util.ArrayList;

public class WalletDetailBusiness extends BaseBusiness {
    private final String TAG = "WalletDetailBusiness";
    private IWalletDetailView iWalletDetailView;

    public WalletDetailBusiness(IView iBaseView, Context context) {
        super(iBaseView, context);
        this.iWalletDetailView = (IWalletDetailView) iBaseView;
    }

    /**
     * Numbers are sent as strings, so pageNo 2 becomes "2"; the reply comes back under result code
     * 10014.
     */
    public void getTradeList(int pageSize, int pageNo){
        JsonObject body = new JsonObject();
        body.addProperty("pageNo", pageNo + "");
        body.addProperty("pageSize", pageSize + "");
        post("http://bike-api.example:7994/BikeAppService/app/query/tradeDetail", body, 10014);
    }

    /**
     * Shares result code 10014 with getTradeList, so its reply is also parsed as TradeInfoOld and
     * passed to loadList.
     */
    public void getBonusList(int pageSize, int pageNo){
        JsonObject body = new JsonObject();
        body.addProperty("pageNo", pageNo + "");
        body.addProperty("pageSize", pageSize + "");
        post("http://bike-api.example:7994/BikeAppService/app/query/fetchDetail", body, 10014);
    }

    @Override
    public void handleBusinessSuccMsg(int resultCode, String msg) {
        // Loading is dismissed before the code check, so every success closes the indicator, even
        // for codes this class does not parse.
        iWalletDetailView.dismissLoading();
        super.handleBusinessSuccMsg(resultCode, msg);
        if (resultCode == 10014){
            TradeInfoOld tradeInfoOld = ObjUtils.json2Obj(msg, TradeInfoOld.class);
            if (tradeInfoOld != null){
                ArrayList<TradeItem> list = tradeInfoOld.getRows();
                iWalletDetailView.loadList(list, tradeInfoOld.getCount());
            }
        }
    }

    @Override
    public void handleBusinessFailMsg(int resultCode, String errorMsg) {
        iWalletDetailView.dismissLoading();
        super.handleBusinessFailMsg(resultCode, errorMsg);
        iWalletDetailView.loadFailed(errorMsg);
    }

    /**
     * Builds five identical TradeItem objects with fixed amount, date and type text; no request is
     * sent.
     */
    public ArrayList<TradeItem> getList(){
        ArrayList<TradeItem> list = new ArrayList<>();
        for (int i = 0; i < 5; i++){
            TradeItem item = new TradeItem();
            item.setTradeAmount("30.0");
            item.setTradeDate("2017-12-30 14:05:12");
            item.setTradeType("交易类型");
            list.add(item);
        }
        return list;
    }
}
