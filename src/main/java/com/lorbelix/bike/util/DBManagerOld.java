/*
 * Stores the current user's profile, the single active ride with its track points, and map search
 * history in a local SQLite database reached through the shared DBHelperOld. Every writer and
 * reader opens the database itself and prints any exception instead of throwing it, so callers see
 * only a silent no-op, a null or an empty list. Most ride and history methods key rows by the card
 * code of the logged-in Constants.userModel and return early when that is null. A ride row must be
 * created by saveRidingInfo before the single-field ride updaters have anything to change.
 * addRidingPoint then appends points under it, and getRidingPoints reads them all back.
 */
package com.lorbelix.bike.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.lorbelix.bike.modelold.RidingInfo;
import com.lorbelix.bike.modelold.RidingPoint;
import com.lorbelix.bike.modelold.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens its own database handle and catches its own exceptions, so methods can
 * be called in any order; failures only reach the stack trace output.
 */
public class DBManagerOld {
    /**
     * Static, so every DBManagerOld instance shares one helper, and the Context passed to the
     * first constructor call is the one the helper keeps.
     */
    private static DBHelperOld dbHelper;
    private final String TAG = "DBManager";

    /**
     * Later constructions reuse the existing helper and ignore their context argument.
     */
    public DBManagerOld(Context context) {
        if (dbHelper == null)
            dbHelper = new DBHelperOld(context);
    }

    /**
     * Keeps at most one user row: the table is emptied and the new profile inserted, so
     * getUserInfo reads back this profile. A null model leaves the table unchanged.
     */
    public void saveUserInfo(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("sex", userModel.getSex());
            values.put("borrowStatus", userModel.getBorrowStatus());
            values.put("weight", userModel.getWeight());
            values.put("deposit", userModel.getDeposit());
            values.put("certType", userModel.getCertType());
            values.put("signStatus", userModel.getSignStatus());
            values.put("career", userModel.getCareer());
            values.put("cardCode", userModel.getCardCode());
            values.put("balance", userModel.getBalance());
            values.put("height", userModel.getHeight());
            values.put("nickName", userModel.getNickName());
            values.put("certId", userModel.getCertId());
            values.put("sessionId", userModel.getSessionId());
            values.put("cusName", userModel.getCusName());
            // The row's timestamp is the save time, not a field of the model; getUserInfo orders
            // by it.
            values.put("createDate", Long.valueOf(System.currentTimeMillis()));
            // The red-envelope value is stored in the generic column extends1 and the user type in
            // extends2; getUserInfoFromCursor reads them back from the same columns.
            values.put("extends1", userModel.getRedEnvelope());
            values.put("extends2", userModel.getUserType());
            // The delete runs before the insert. If the insert then fails, the table is left
            // empty.
            db.delete("bike_user_old", null, null);
            db.insert("bike_user_old", null, values);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Merges a partial profile into the stored row. Only fields that are not blank are written, so
     * a blank or null field in the argument keeps the stored value.
     */
    public void updateUserInfo(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            // The row is matched by the card code of the global Constants.userModel, not by the
            // card code of the argument.
            Cursor cursor = db.rawQuery("select * from bike_user_old where cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            if (StringUtils.isNotBlank(userModel.getCertType()))
                values.put("certType", userModel.getCertType());
            if (StringUtils.isNotBlank(userModel.getCertId()))
                values.put("certId", userModel.getCertId());
            if (StringUtils.isNotBlank(userModel.getSignStatus()))
                values.put("signStatus", userModel.getSignStatus());
            if (StringUtils.isNotBlank(userModel.getBalance()))
                values.put("balance", userModel.getBalance());
            if (StringUtils.isNotBlank(userModel.getCusName()))
                values.put("cusName", userModel.getCusName());
            if (StringUtils.isNotBlank(userModel.getRedEnvelope()))
                values.put("extends1", userModel.getRedEnvelope());
            // The update runs only when a matching row exists; with no row, nothing is inserted.
            // If every field was blank, values is empty, which SQLiteDatabase.update rejects with
            // an exception that the catch prints.
            if (cursor.moveToNext())
                db.update("bike_user_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Starts a new ride record: the ride table and the track-point table are both emptied first,
     * so points from an earlier ride never mix with this one.
     */
    public void saveRidingInfo(RidingInfo ridingInfo) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Returns without writing when no user is logged in, even though a database handle was
        // already opened.
        if (Constants.userModel == null)
            return;
        try {
            ContentValues values = new ContentValues();
            values.put("cardCode", ridingInfo.getCardCode());
            values.put("bikeNum", ridingInfo.getBikeNum());
            values.put("distance", ridingInfo.getDistance());
            values.put("caloriecsp", ridingInfo.getCaloriecsp());
            values.put("carbon", ridingInfo.getCarbon());
            values.put("status", ridingInfo.getStatus());
            values.put("mac", ridingInfo.getMac());
            values.put("psw", ridingInfo.getPsw());
            values.put("key", ridingInfo.getKey());
            values.put("createDate", ridingInfo.getCreateDate());
            // A blank lend time is left out of the row rather than stored as empty text, so the
            // column keeps its schema default.
            if (StringUtils.isNotBlank(ridingInfo.getLendTime()))
                values.put("lendTime", ridingInfo.getLendTime());
            db.delete("riding_data_old", null, null);
            db.delete("riding_data_detail_old", null, null);
            db.insert("riding_data_old", null, values);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Sets the ride's distance and bumps createDate to now. Like the other ride updaters, it needs
     * a row saved earlier by saveRidingInfo under the current card code.
     */
    public void updateRidingInfo(String distance) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            // The query only checks that a row exists. Its ordering does not limit the update
            // below, which changes every row with this card code.
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("distance", distance);
            values.put("createDate", Long.valueOf(System.currentTimeMillis()));
            if (cursor.moveToNext())
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Records the server order id on the current ride and refreshes createDate, so getRidingInfo
     * can hand the id back through getOrderId.
     */
    public void updateRidingOrderId(String orderId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("orderId", orderId);
            values.put("createDate", Long.valueOf(System.currentTimeMillis()));
            if (cursor.moveToNext()) {
                Logs.l("tag", "update ridingInfo orderid");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * The lock status is kept in the ride table's extends1 column. That is the same column name
     * the user table uses for the red-envelope value, but it is a different table.
     */
    public void updateLockStatus(String lockStatus) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("extends1", lockStatus);
            values.put("createDate", Long.valueOf(System.currentTimeMillis()));
            if (cursor.moveToNext()) {
                Logs.l("tag", "update lock status");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Stores the return flag in extends2. Unlike the updaters above, it leaves createDate
     * unchanged.
     */
    public void updateRidingInfoReturnFlag(String returnFlag) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("extends2", returnFlag);
            if (cursor.moveToNext()) {
                Logs.l("tag", "update riding info return flag");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Stores the lend flag in extends3 without touching createDate.
     */
    public void updateRidingInfoLendFlag(String lendFlag) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("extends3", lendFlag);
            if (cursor.moveToNext()) {
                Logs.l("tag", "update riding info lend flag");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Writes the ride's return time as given. The text format is whatever the caller passes, and
     * createDate is not refreshed.
     */
    public void updateReturnTime(String returnTime) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("returnTime", returnTime);
            if (cursor.moveToNext()) {
                Logs.l("tag", "update return time");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Overwrites the ride's status column, the same column saveRidingInfo first fills from
     * RidingInfo.getStatus.
     */
    public void updateUploadStatus(String status) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            Cursor cursor = db.rawQuery("select * from riding_data_old where cardCode = ? order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            ContentValues values = new ContentValues();
            values.put("status", status);
            if (cursor.moveToNext()) {
                Logs.l("tag", "update upload status");
                db.update("riding_data_old", values, " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            }
            cursor.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Appends one track point stamped with the current time and the logged-in card code. Points
     * pile up until saveRidingInfo or deleteRidingInfo empties the table.
     */
    public void addRidingPoint(String latitude, String longitude, String distance) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if(Constants.userModel == null) {
            return;
        }
        try {
            Logs.i("DB", "INSERT RIDING POINTS " + distance);
            ContentValues values = new ContentValues();
            // The card code comes from the global user, not from the ride row, so a point is
            // written even when no ride row exists.
            values.put("cardCode", Constants.userModel.getCardCode());
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("distance", distance);
            values.put("createDate", Long.valueOf(System.currentTimeMillis()));
            db.insert("riding_data_detail_old", null, values);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Clears the ride and all its points, but only while a user is logged in; with no user, both
     * tables are left as they are.
     */
    public void deleteRidingInfo() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (Constants.userModel == null)
            return;
        try {
            db.delete("riding_data_old", null, null);
            db.delete("riding_data_detail_old", null, null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Unlike the ride methods, this delete does not depend on a logged-in user, so it works after
     * the global user has been cleared.
     */
    public void deleteUserInfo() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            db.delete("bike_user_old", null, null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Returns every stored point in row order without filtering by card code. If reading fails
     * partway, the points already read are still returned.
     */
    public ArrayList<RidingPoint> getRidingPoints() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<RidingPoint> pointList = new ArrayList<RidingPoint>();
        try {
            String str = "select * from riding_data_detail_old where 1 = 1 ";
            Cursor cursor = db.rawQuery(str, new String[0]);
            while (cursor.moveToNext())
                pointList.add(getRidingPointFromCursor(cursor));
            cursor.close();
            return pointList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        // Reached only after an exception; the list may be empty or hold the points read before
        // the failure.
        return pointList;
    }

    /**
     * Returns the newest ride row for the current card code. It returns null when no user is
     * logged in, when no row matches, or when reading fails.
     */
    public RidingInfo getRidingInfo() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            if (Constants.userModel == null)
                return null;
            // Only saveRidingInfo inserts into this table, and it empties the table first, so
            // there is normally at most one row and the ordering only matters if other rows exist.
            Cursor cursor = db.rawQuery("select * from riding_data_old where 1 = 1 and cardCode = ?  order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            if (cursor.moveToNext()) {
                RidingInfo ridingInfo = getRidingInfoFromCursor(cursor);
                cursor.close();
                return ridingInfo;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * Returns the most recently saved profile, or null when the table is empty or the read fails.
     * No card code is needed, so it can restore a user before Constants.userModel is set.
     */
    public UserModel getUserInfo() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from bike_user_old where 1 = 1 order by createDate desc ", new String[0]);
            if (cursor.moveToNext()) {
                UserModel userModel = getUserInfoFromCursor(cursor);
                cursor.close();
                return userModel;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * Replaces the saved search history of the current card code, or of rows with a null card code
     * when nobody is logged in, with the given tips.
     */
    public void saveSearchHistory(List<Tip> tips) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            // History is partitioned by owner. A logged-in user never deletes or sees the rows
            // saved while logged out, and the reverse also holds.
            if (Constants.userModel != null)
                db.delete("search_history_old", " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            else
                db.delete("search_history_old", " cardCode is null ", new String[0]);
            long now = System.currentTimeMillis();
            for (Tip tip : tips) {
                ContentValues values = new ContentValues();
                values.put("adCode", tip.getAdcode());
                values.put("address", tip.getAddress());
                values.put("district", tip.getDistrict());
                values.put("name", tip.getName());
                // getPoint is dereferenced without a check, so a tip without a point throws here.
                // The catch then ends the loop, and the tips already inserted stay saved.
                values.put("latitude", Double.valueOf(tip.getPoint().getLatitude()));
                values.put("longitude", Double.valueOf(tip.getPoint().getLongitude()));
                // With now = 5000 and three tips, the rows get 5000, 4999 and 4998, so
                // getHistoryList's descending sort restores the list order. indexOf returns the
                // first position, so if the same tip appears twice, both rows get the same value.
                values.put("createDate", Long.valueOf(now - tips.indexOf(tip)));   // the list's order, newest first
                if (Constants.userModel != null)
                    values.put("cardCode", Constants.userModel.getCardCode());
                db.insert("search_history_old", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Reads back the history of the same owner partition that saveSearchHistory wrote. It returns
     * an empty list when there are no rows and null only when reading fails, so callers must
     * handle both.
     */
    public List<Tip> getHistoryList() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        List<Tip> tips = new ArrayList<Tip>();
        try {
            Cursor cursor;
            if (Constants.userModel != null)
                cursor = db.rawQuery("select * from search_history_old where cardCode = ?  order by createDate desc ", new String[]{Constants.userModel.getCardCode()});
            else
                cursor = db.rawQuery("select * from search_history_old where cardCode is null order by createDate desc ", new String[0]);
            while (cursor.moveToNext()) {
                Tip tip = getTipFromCursor(cursor);
                if (tip != null)
                    tips.add(tip);
            }
            cursor.close();
            return tips;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        // Reached only after an exception, unlike the empty list returned when no rows match.
        return null;
    }

    /**
     * Deletes only the current owner's partition: the user's card code when logged in, otherwise
     * the rows with a null card code.
     */
    public void clearHistory() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        List<Tip> list = new ArrayList<Tip>();
        try {
            if (Constants.userModel != null)
                db.delete("search_history_old", " cardCode = ? ", new String[]{Constants.userModel.getCardCode()});
            else
                db.delete("search_history_old", " cardCode is null ", new String[0]);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Rebuilds a UserModel from the cursor's current row. The columns must exist in the table, and
     * extends1 and extends2 are read back as the red-envelope value and the user type, mirroring
     * saveUserInfo.
     */
    private UserModel getUserInfoFromCursor(Cursor cursor) {
        if (cursor != null) {
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String borrowStatus = cursor.getString(cursor.getColumnIndex("borrowStatus"));
            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            String deposit = cursor.getString(cursor.getColumnIndex("deposit"));
            String certType = cursor.getString(cursor.getColumnIndex("certType"));
            String signStatus = cursor.getString(cursor.getColumnIndex("signStatus"));
            String career = cursor.getString(cursor.getColumnIndex("career"));
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String certID = cursor.getString(cursor.getColumnIndex("certId"));
            String sessionID = cursor.getString(cursor.getColumnIndex("sessionId"));
            String cusName = cursor.getString(cursor.getColumnIndex("cusName"));
            String redEnvelope = cursor.getString(cursor.getColumnIndex("extends1"));
            String userType = cursor.getString(cursor.getColumnIndex("extends2"));
            Logs.e("qixing", "查询数据库 borrowStatus： " + borrowStatus);
            UserModel userModel = new UserModel();
            userModel.setSex(sex);
            userModel.setBorrowStatus(borrowStatus);
            userModel.setWeight(weight);
            userModel.setDeposit(deposit);
            userModel.setCertType(certType);
            userModel.setSignStatus(signStatus);
            userModel.setCareer(career);
            userModel.setCardCode(cardCode);
            userModel.setBalance(balance);
            userModel.setHeight(height);
            userModel.setNickName(nickName);
            userModel.setCertId(certID);
            userModel.setSessionId(sessionID);
            userModel.setCusName(cusName);
            userModel.setRedEnvelope(redEnvelope);
            userModel.setUserType(userType);
            return userModel;
        }
        return null;
    }

    /**
     * Rebuilds a Tip from the current history row. Latitude and longitude were stored as doubles
     * and are read back as text here, then parsed again.
     */
    private Tip getTipFromCursor(Cursor cursor) {
        if (cursor != null) {
            String adCode = cursor.getString(cursor.getColumnIndex("adCode"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String cityCode = cursor.getString(cursor.getColumnIndex("district"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String poiID = cursor.getString(cursor.getColumnIndex("poiID"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));
            Tip tip = new Tip();
            tip.setAddress(address);
            tip.setAdcode(adCode);
            tip.setDistrict(cityCode);
            tip.setName(name);
            // If either coordinate is blank or cannot be parsed, the tip is still returned, just
            // without a position.
            if ((StringUtils.isNotBlank(latitude)) && (StringUtils.isNotBlank(longitude)))
                try {
                    tip.setPostion(new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return tip;
        }
        return null;
    }

    /**
     * Copies every ride column into a RidingInfo, including the update-only columns orderId,
     * returnTime and extends1 to extends3, which stay null until their updaters run.
     */
    private RidingInfo getRidingInfoFromCursor(Cursor cursor) {
        if(cursor != null) {
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));
            String bikeNum = cursor.getString(cursor.getColumnIndex("bikeNum"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            String lendTime = cursor.getString(cursor.getColumnIndex("lendTime"));
            String returnTime = cursor.getString(cursor.getColumnIndex("returnTime"));
            String caloriecsp = cursor.getString(cursor.getColumnIndex("caloriecsp"));
            String carbon = cursor.getString(cursor.getColumnIndex("carbon"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            // createDate was written as a long but is read as text, so RidingInfo receives the
            // milliseconds as a decimal string.
            String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
            String mac = cursor.getString(cursor.getColumnIndex("mac"));
            String key = cursor.getString(cursor.getColumnIndex("key"));
            String psw = cursor.getString(cursor.getColumnIndex("psw"));
            String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
            String extends1 = cursor.getString(cursor.getColumnIndex("extends1"));
            String extends2 = cursor.getString(cursor.getColumnIndex("extends2")); // 是否已经归还
            String extends3 = cursor.getString(cursor.getColumnIndex("extends3"));
            RidingInfo ridingInfo = new RidingInfo();
            ridingInfo.setCardCode(cardCode);
            ridingInfo.setBikeNum(bikeNum);
            ridingInfo.setDistance(distance);
            ridingInfo.setLendTime(lendTime);
            ridingInfo.setReturnTime(returnTime);
            ridingInfo.setCaloriecsp(caloriecsp);
            ridingInfo.setCarbon(carbon);
            ridingInfo.setStatus(status);
            ridingInfo.setCreateDate(createDate);
            ridingInfo.setMac(mac);
            ridingInfo.setKey(key);
            ridingInfo.setPsw(psw);
            ridingInfo.setOrderId(orderId);
            ridingInfo.setExtends1(extends1);
            ridingInfo.setExtends2(extends2);
            ridingInfo.setExtends3(extends3);
            return ridingInfo;
        }

        return null;
    }

    /**
     * Builds a RidingPoint from the current track row. All values are read as strings, including
     * distance and the millisecond createDate.
     */
    private RidingPoint getRidingPointFromCursor(Cursor cursor) {
        if(cursor != null) {
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            RidingPoint ridingPoint = new RidingPoint();
            ridingPoint.setCardCode(cardCode);
            ridingPoint.setLatitude(latitude);
            ridingPoint.setLongitude(longitude);
            ridingPoint.setCreateDate(createDate);
            ridingPoint.setDistance(distance);
            return ridingPoint;
        }
        return null;
    }
}
