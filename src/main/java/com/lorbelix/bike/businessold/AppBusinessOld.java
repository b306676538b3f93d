/*
 * Fetches the app's initial configuration from the server and copies it into static fields of
 * Constants, where the rest of the app reads it. queryAppData posts the request under result code
 * 10012, and the base class routes the reply to handleBusinessSuccMsg. That method parses AppData
 * and walks its parameter list, banners and app info. Failures only dismiss loading before
 * delegating to the base class; the view passed in must implement IAppView.
 */
package com.lorbelix.bike.businessold;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorbelix.bike.business.BaseBusiness;
import com.lorbelix.bike.interfaces.IAppView;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.modelold.AppData;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.ArrayList;

public class AppBusinessOld extends BaseBusiness {
    private IAppView iAppView;

    public AppBusinessOld(IView iView, Context context) {
        super(iView, context);
        this.context = context;
        iAppView = (IAppView) iView;
    }

    public void queryAppData(){
        JsonObject body = new JsonObject();
        // All four version fields are sent empty; result code 10012 routes the reply to
        // handleBusinessSuccMsg.
        body.addProperty("dataDicVer", "");
        body.addProperty("paramVer", "");
        body.addProperty("appVer", "");
        body.addProperty("bannerVer", "");
        post("http://bike-api.example:7994/BikeAppService/app/system/initData", body, 10012);
    }

    @Override
    public void handleBusinessSuccMsg(int resultCode, String msg) {
        super.handleBusinessSuccMsg(resultCode, msg);
        if (resultCode == 10012){
            // The view is told of success before parsing, so it is notified even when the body
            // does not parse into AppData.
            iAppView.querySucc();
            Logs.i("msgs", msg);
            AppData appData = ObjUtils.json2Obj(msg, AppData.class);
            if (appData != null){
                ArrayList<AppData.ParameterItem> parameters = appData.getParameters();
                // Each parameter is matched by its property name, and unknown names are ignored. A
                // blank value keeps whatever the Constants field already held. Numeric values go
                // through Integer.parseInt, so "299" for DEPOSIT sets DEPOSIT_VALUE to 299.
                for (AppData.ParameterItem parameter : parameters){
                    if ("DEPOSIT".equals(parameter.getProperty())){
                        if (StringUtils.isNotBlank(parameter.getPropValue())){
                            Constants.DEPOSIT_VALUE = Integer.parseInt(parameter.getPropValue());
                        }
                    } else if ("BALANCE_LIMIT".equals(parameter.getProperty())){
                        if (StringUtils.isNotBlank(parameter.getPropValue())){
                            Constants.BALANCE_LIMIT_VALUE = Integer.parseInt(parameter.getPropValue());
                        }
                    } else if ("BORROW_MIN".equals(parameter.getProperty())){
                        if (StringUtils.isNotBlank(parameter.getPropValue())){
                            Constants.BORROW_MIN_VALUE = Integer.parseInt(parameter.getPropValue());
                        }
                    } else if ("RECHARGE_MIN".equals(parameter.getProperty())){
                        if (StringUtils.isNotBlank(parameter.getPropValue())){
                            // RECHARGE_MIN is stored in BALANCE_MIN_VLAUE.
                            Constants.BALANCE_MIN_VLAUE = Integer.parseInt(parameter.getPropValue());
                        }
                    } else if ("HTML_URL".equals(parameter.getProperty())){
                        if (StringUtils.isNotBlank(parameter.getPropValue())){
                            // HTML_URL is kept as the raw string rather than parsed.
                            Constants.BANNER_HTML = parameter.getPropValue();
                        }
                    }
                }
                // The banner list replaces Constants.bannerItems outright. Only the first app
                // entry is kept, and an empty app list leaves Constants.appInfo unchanged.
                Constants.bannerItems = appData.getBannerVer();
                ArrayList<AppData.AppItem> appItems = appData.getAppInfo();
                if (appItems.size() > 0){
                    Constants.appInfo = appItems.get(0);
                }
            }
        }
    }

    @Override
    public void handleBusinessFailMsg(int msgCode, String errMsg) {
        iAppView.dismissLoading();
        super.handleBusinessFailMsg(msgCode, errMsg);
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }
}
