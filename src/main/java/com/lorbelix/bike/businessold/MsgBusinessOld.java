/*
 * Loads the user's push messages page by page. getMsgList records the requested page in pageNum
 * and posts it under key 10006. The success handler parses MsgInfo and then either replaces the
 * view's list for page 1 or appends to it for later pages, passing the total count each time.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IMsgDetailView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.MessageItem;
import com.lorbelix.bike.modelold.MsgInfo;
import com.lorbelix.bike.util.ObjUtils;

import java.util.ArrayList;

public class MsgBusinessOld extends BaseBusiness {

    private IMsgDetailView iMsgDetailView;
    /**
     * Holds only the page of the latest request, so overlapping requests make the handler use the
     * newest page number.
     */
    private int pageNum;
    public MsgBusinessOld(IView iView, Context context) {
        super(iView, context);
        iMsgDetailView = (IMsgDetailView) iView;
    }
    /**
     *  获取消息
     * */
    public void getMsgList(int pageNo,int pageSize){

        JsonObject jsons=new JsonObject();
        jsons.addProperty("pageNo", pageNo+"");
        jsons.addProperty("pageSize", pageSize+"");
        // This is set before posting so the reply handler knows whether to replace or append.
        pageNum = pageNo;
        post("http://bike-api.example:7994/BikeAppService/app/query/pushInfo", jsons, 10006);
    }

    @Override
    public void handleBusinessSuccMsg(int key, String json) {
        iMsgDetailView.dismissLoading();
        super.handleBusinessSuccMsg(key, json);

        switch (key) {
            case 10006:
                MsgInfo msgInfo = ObjUtils.json2Obj(json, MsgInfo.class);
                // A reply that yields no MsgInfo returns without any list callback.
                if(msgInfo == null){
                    return;
                }
                ArrayList<MessageItem> messageItems = msgInfo.getRows();

                int totalItemCount = msgInfo.getCount();
                // Example: getMsgList(1, 20) leads to loadList, which starts the list fresh, and
                // getMsgList(2, 20) leads to addList, which extends it.
                if(pageNum == 1){
                    iMsgDetailView.loadList(messageItems, totalItemCount);
                }else{
                    iMsgDetailView.addList(messageItems, totalItemCount);
                }

                break;
            default:
                break;
        }
    }
    @Override
    public void handleBusinessFailMsg(int key, String message) {
        iMsgDetailView.dismissLoading();
        // Failures are left to the base class once loading is dismissed.
        super.handleBusinessFailMsg(key, message);
    }

}
