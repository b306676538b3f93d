/*
 * Turns push-service broadcasts into app state: it stores the registration ID, opens
 * MsgDetailActivity when a notification is tapped, and passes custom messages to parseMsg, which
 * drives the ride state by content type. Unlock, return and temporary-parking messages write to
 * shared state in three places: static Constants fields, SharedPreferences through
 * SharedPreferencesUtils, and the local ride record through DBManagerOld. openSucc and lockSucc
 * then announce the change by broadcast or by starting an activity. onReceive must assign context,
 * db, spUtils and ridingBusinessOld before dispatching, because every helper reads these fields
 * instead of taking parameters.
 */
package com.lorbelix.bike.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.lorbelix.bike.businessold.RidingBusinessOld;
import com.lorbelix.bike.interfaces.IBikeSatuts;
import com.lorbelix.bike.modelold.BorrowRsp;
import com.lorbelix.bike.modelold.RecordInfo;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.TempParkingRes;
import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.module.MsgDetailActivity;
import com.lorbelix.bike.module.ResultActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.Converter;
import com.lorbelix.bike.util.DBManagerOld;
import com.lorbelix.bike.util.DateUtils;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver implements IBikeSatuts {
    public final String TAG = "JPushReceiver";
    /**
     * Holds the Context of the broadcast being handled; openSucc, lockSucc and activityIsTop use
     * it to start activities, send broadcasts and reach system services.
     */
    private Context context;
    private SharedPreferencesUtils spUtils;
    private RidingBusinessOld ridingBusinessOld;
    public DBManagerOld db;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.db = new DBManagerOld(context);
        spUtils = new SharedPreferencesUtils(context);
        // Passes this receiver as the IBikeSatuts callback; the three callback methods below are
        // empty, so nothing RidingBusinessOld reports back has any effect here.
        ridingBusinessOld = new RidingBusinessOld(this, context);
        Bundle bundle = intent.getExtras();

        // The constant sits on the left of each equals, so a null action reaches the final else
        // branch instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            SharedPreferencesUtils spu = new SharedPreferencesUtils(context);
            // A blank ID is not stored, so any previously saved ID is kept.
            if (StringUtils.isNotBlank(regId))
                spu.setJPushId(regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logs.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            Logs.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.EXTRA"));
            Logs.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.ALERT"));
            Logs.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MSG_ID"));

            // Only custom messages change ride state; the notification branches just log or open a
            // screen.
            parseMsg(bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logs.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logs.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent i = new Intent(context, MsgDetailActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
            // removes any activities above an existing MsgDetailActivity in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logs.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logs.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logs.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void parseMsg(Bundle bundle) {
        // 解析消息内容
        if (bundle != null) {
            // Content types other than "1", "3", "4" and "8", including "2", leave every piece of
            // state unchanged.
            String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: contentType: " + contentType);
            if ("1".equals(contentType)) {// 开锁成功
                String orderInfoStr = bundle.getString("cn.jpush.android.EXTRA");
                String jsoBikeNum = bundle.getString("cn.jpush.android.EXTRA");
                // The same EXTRA JSON is read as TempParkingRes here and as BorrowRsp below, so
                // the payload must carry the fields of both. With a null EXTRA, Gson returns null
                // and getBikeNum throws before any state is written.
                String bikenum = new Gson().fromJson(jsoBikeNum, TempParkingRes.class).getBikeNum();
                Logs.l(TAG, "bike_num:" + bikenum);
                // Each ride value is written both to a static Constants field and to preferences,
                // and this pattern repeats for the flags below.
                Constants.bikeNum = bikenum;
                spUtils.putString(Constants.SP_BIKE_NUM, bikenum);
                Logs.e("qixing", "  极光 车辆编号  127：" + bikenum);
                Constants.borrowTime = new Gson().fromJson(jsoBikeNum, TempParkingRes.class).getBorrowTime();
                spUtils.putString(Constants.SP_START_RIDING_TIME, Constants.borrowTime);
                spUtils.putBoolean(Constants.SP_IS_GO_RIDING, true);
                Log.d(TAG, " 借车成功的自行车编号：:" + Constants.bikeNum);
                // openSucc calls data.getOrderId() without a null check, so this parse must yield
                // an object.
                BorrowRsp data = ObjUtils.json2Obj(orderInfoStr, BorrowRsp.class);
                RidingInfo ridingInfo = db.getRidingInfo();
                spUtils.putBoolean("temp_park_statue", false);
                Constants.isShowRidingView = true;// 显示骑行中界面
                spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, true);
                openSucc(data);

                // 借车中（骑行中）
                Constants.borrowStatus = "1";
                spUtils.putString(Constants.SP_BORROSTATE, Constants.borrowStatus);

            } else if ("2".equals(contentType)) {// 开锁失败

            } else if ("3".equals(contentType)) {// 还车成功
                String orderInfoStr = bundle.getString("cn.jpush.android.EXTRA");

                RidingInfo ridingInfo = db.getRidingInfo();
                BorrowRsp data = ObjUtils.json2Obj(orderInfoStr, BorrowRsp.class);

                // The start time is reset to the string "0" rather than removed.
                spUtils.putString(Constants.SP_START_RIDING_TIME, "0");// 极光还车时也清空
                Logs.e("qixing", "Constants.SP_START_RIDING_TIME   JpushReceiver   qixing 清空");
                Constants.isShowTemplateParkingView = false;
                Constants.isGoRiding = false;
                spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
                spUtils.putBoolean("temp_park_statue", false);
                spUtils.putBoolean(Constants.SP_IS_GO_RIDING, false);

                // Runs before borrowStatus becomes "0", so lock listeners and the result screen
                // are triggered first.
                lockSucc(data);

                // 还车成功(结果界面)
                Constants.borrowStatus = "0";
                spUtils.putString(Constants.SP_BORROSTATE, Constants.borrowStatus);

            } else if ("4".equals(contentType)) {// 异常还车成功
                String orderInfoStr = bundle.getString("cn.jpush.android.EXTRA");
                BorrowRsp data = ObjUtils.json2Obj(orderInfoStr, BorrowRsp.class);
                Logs.l(TAG, "BorrowRsp异常还车：" + data);
                spUtils.putBoolean(Constants.SP_SHOW_RIDING_VIEW, false);
                spUtils.putBoolean("temp_park_statue", false);  //临时停车
                // Unlike type 3, this branch skips lockSucc when the payload cannot be parsed.
                if (data != null)
                    lockSucc(data);
                spUtils.putBoolean(Constants.SP_IS_GO_RIDING, false);
                Constants.borrowStatus = "0";
                spUtils.putString(Constants.SP_BORROSTATE, Constants.borrowStatus);

            } else if ("8".equals(contentType)) {// 临时停车（关锁）
                // Temporary parking does not clear SP_IS_GO_RIDING or SP_SHOW_RIDING_VIEW; only
                // the temp-park flag and borrow status "3" change, so the ride stays open.
                Constants.isShowTemplateParkingView = true;
                String orderInfoStr = bundle.getString("cn.jpush.android.EXTRA");
                Constants.bikeNum = new Gson().fromJson(orderInfoStr, TempParkingRes.class).getBikeNum();
                Constants.borrowTime = new Gson().fromJson(orderInfoStr, TempParkingRes.class).getBorrowTime();
                Logs.e("qixing", "182  行  JpushReceiver   qixing 清空 Constants.borrowTime ："+Constants.borrowTime);
                spUtils.putBoolean("temp_park_statue", true);
                Log.d(TAG, " 临时停车成功的自行车编号：:" + Constants.bikeNum);
                Intent intent = new Intent(Constants.ACTION_LOCK);
                // Listeners on ACTION_LOCK tell this status "3" apart from the "1" that lockSucc
                // sends for a completed return.
                intent.putExtra("status", "3");// 临时停车
                context.sendBroadcast(intent);
                // 上传骑行轨迹
                ridingBusinessOld.uploadRidingInfo(DateUtils.getNowDate2());
                Logs.e("qixing", "临时停车，骑行轨迹上送：");

                // 临时停车
                Constants.borrowStatus = "3";
                spUtils.putString(Constants.SP_BORROSTATE, Constants.borrowStatus);


            }
        }
    }

    // 得到bundle中所有键值对数据
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Values are read by type because NOTIFICATION_ID is an int and CONNECTION_CHANGE is a
        // boolean; Bundle.getString returns null for keys of other types. An empty EXTRA is
        // skipped.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logs.i(TAG, "This message has no Extra data");
                    continue;
                }
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * 开锁成功，进入骑行界面
     * 【借车成功广播】
     */
    private void openSucc(BorrowRsp data) {
        // Sets the static ride flags before MainActivity is launched below.
        Constants.isBleRiding = true;
        Constants.isShowTipBefore = false;
        Constants.isGoRiding = true;
        // Read before the updates; the red-bike number is copied only when a local ride record
        // exists.
        RidingInfo ridingInfo = db.getRidingInfo();
        db.updateRidingOrderId(data.getOrderId());
        db.updateRidingInfoLendFlag("0");
        if (ridingInfo != null)
            spUtils.setRedBikeNum(ridingInfo.getBikeNum());
        spUtils.setIsRedBike(data.getRedBike());
        spUtils.setRedRule(data.getNode());
        spUtils.setLendFlag(true);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
        Log.d(TAG, "JPUSH---->Main ：ACTION_UNLOCK_SUCC_NEW 通知主页显示骑行界面");
        // OpenLockSuccReceiver handles this action and sets Constants.isShowRidingView.
        context.sendBroadcast(new Intent("com.lorbelix.bike.ACTION_UNLOCK_SUCC_NEW"));
    }

    /**
     * 锁车成功，进入结果界面
     * 【还车成功广播】
     */
    private void lockSucc(BorrowRsp data) {
        // 广播锁车成功状态
        Intent intent = new Intent(Constants.ACTION_LOCK);
        intent.putExtra("status", "1");
        context.sendBroadcast(intent);
        // If MainActivity is on top, it gets the result as an ACTION_RETURN_SUCC broadcast;
        // otherwise ResultActivity is started. Both carry the same JSON under "data".
        if (activityIsTop()) {
            // 判断当前Activity是主页，则广播，通知主页执行还车成功操作
            Logs.d(TAG, "锁车成功,跳转到结束行程界面 activityIsTop ");
            Intent resultIntent = new Intent(Constants.ACTION_RETURN_SUCC);
            resultIntent.putExtra("data", ObjUtils.Obj2Json(data));
            context.sendBroadcast(resultIntent);
        } else {
            Logs.d(TAG, "锁车成功,跳转到结束行程界面");
            Intent result = new Intent(context, ResultActivity.class);
            result.putExtra("data", ObjUtils.Obj2Json(data));
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(result);
        }
        // The return time and lock status are recorded after the result has been dispatched.
        db.updateReturnTime(DateUtils.getNowDate2());//锁车成功记录还车时间
        db.updateLockStatus("1");//还车成功，修改状态
        // The return position is saved only when MainActivity holds a last known location;
        // otherwise the stored value is left as it was.
        if (MainActivity.myLocation != null) {
            String lon = MainActivity.myLocation.getLongitude() + "";
            String lat = MainActivity.myLocation.getLatitude() + "";
            // A double concatenated to "" is never blank, so when a location exists it is always
            // passed through Converter.toWGS84Point.
            if (StringUtils.isNotBlank(lat) && StringUtils.isNotBlank(lon)) {
                LatLonPoint p = Converter.toWGS84Point(Double.parseDouble(lat), Double.parseDouble(lon));
                lon = p.getLongitude() + "";
                lat = p.getLatitude() + "";
            }
            // Truncates by characters, not by rounding: "116.39748123456" becomes "116.397481" and
            // "39.9087212345" becomes "39.908721". A minus sign or more integer digits leaves
            // fewer decimals.
            if (StringUtils.isNotBlank(lon)&&lon.length()>10){
                lon = lon.substring(0,10);
            }
            if (StringUtils.isNotBlank(lat)&&lat.length()>9){
                lat = lat.substring(0,9);
            }

            spUtils.setReturnLatLon(lat, lon);
        }
    }

    /**
     * 判断当前Activity是主页
     */
    private boolean activityIsTop() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; on newer Android versions the list is
        // limited to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            // Returns true only when the top activity's class name matches MainActivity exactly; a
            // subclass or another screen returns false.
            if (info.topActivity.getClassName().equals(MainActivity.class.getName())) {
                // 当前界面是主页
                return true;
            }
        }
        return false;
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }

    /**
     * These IBikeSatuts callbacks are intentionally empty, so status updates from
     * RidingBusinessOld are dropped.
     */
    @Override
    public void onBikeStatusChanged(String s) {

    }

    @Override
    public void loadLastRecordMsg(RecordInfo recordInfo) {

    }

    @Override
    public void dismissLoading() {

    }
}
