/*
 * Stores the user profile and the place search history through one SQLite helper that all
 * instances share. User rows are upserted by cardCode. History rows are scoped to the cardCode of
 * Constants.userInfo, or to rows with a null cardCode when no user is set. Each public method
 * opens the writable database, does its work and closes it in finally, so no connection is held
 * between calls. Exceptions are printed and swallowed, and callers see null or no change.
 */
package com.lorbelix.bike.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.lorbelix.bike.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private final String TAG = "DBManager";

    /**
     * Only the first instance creates the helper, so the first context passed in is the one it
     * keeps; contexts given to later constructors are ignored.
     */
    public DBManager(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Static, so every DBManager works against the same helper object.
     */
    private static DBHelper dbHelper;

    /**
     * Upsert keyed on cardCode. The select checks for an existing row, then the same ContentValues
     * drive either an update of the matching rows or an insert. Saving a user with cardCode "A1"
     * twice leaves one row that holds the second save's values. A null userInfo is ignored.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                Cursor cursor = db.rawQuery("select * from bike_user where cardCode = ? ", new String[]{userInfo.getCardCode()});
                ContentValues values = new ContentValues();
                values.put("cardCode", userInfo.getCardCode());
                values.put("tokenId", userInfo.getTokenId());
                values.put("userStatus", userInfo.getUserStatus());
                values.put("carryBalance", userInfo.getCarryBalance());
                values.put("noCarryBalance", userInfo.getNoCarryBalance());
                values.put("signCity", userInfo.getSignCity());
                values.put("ridingStatus", userInfo.getRidingStatus());
                values.put("point", userInfo.getPoint());
                values.put("level", userInfo.getLevel());
                values.put("certId", userInfo.getCertId());
                values.put("realName", userInfo.getRealName());
                values.put("nickName", userInfo.getNickName());
                values.put("phoneNum", userInfo.getPhoneNum());
                values.put("iconUrl", userInfo.getIconUrl());
                // moveToNext is true when at least one row matched the cardCode.
                if (cursor.moveToNext()) {
                    db.update("bike_user", values, " cardCode = ? ", new String[]{userInfo.getCardCode()});
                } else {
                    db.insert("bike_user", null, values);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Returns the first row of bike_user in whatever order SQLite yields, with no filter. The loop
     * returns on its first pass, so it acts as an if. The result is null when the table is empty
     * or the read fails.
     */
    public UserInfo getUserInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from bike_user where 1 = 1 ", new String[]{});
            while (cursor.moveToNext()) {
                return getUserInfoFromCursor(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return null;
    }

    /**
     * Replaces rather than appends. The current scope's rows are deleted first, then each Tip is
     * inserted with the current time in milliseconds as createDate, so an empty list just clears
     * that scope.
     */
    public void saveSearchHistory(List<Tip> tipList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (Constants.userInfo != null) {
                db.delete("search_history", " cardCode = ? ", new String[]{Constants.userInfo.getCardCode()});
            } else {
                // An "= ?" comparison with null never matches in SQL, so the logged-out scope
                // needs the "is null" form.
                db.delete("search_history", " cardCode is null ", new String[]{});
            }

            for (Tip tip : tipList) {
                ContentValues vaule = new ContentValues();
                vaule.put("adCode", tip.getAdcode());
                vaule.put("address", tip.getAddress());
                vaule.put("district", tip.getDistrict());
                vaule.put("name", tip.getName());
                vaule.put("latitude", tip.getPoint().getLatitude());
                vaule.put("longitude", tip.getPoint().getLongitude());
                // The column is text, so the millisecond count is sorted as text; that matches
                // numeric order while every value has the same number of digits.
                vaule.put("createDate", System.currentTimeMillis());
                // Rows saved while no user is set keep a null cardCode, which is what the
                // logged-out queries and deletes select on.
                if (Constants.userInfo != null) {
                    vaule.put("cardCode", Constants.userInfo.getCardCode());
                }
                db.insert("search_history", null, vaule);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Newest first for the current scope. The result is an empty list when there are no rows and
     * null when the query fails, so callers must handle both.
     */
    public List<Tip> getHistoryList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Tip> list = new ArrayList<>();
        try {
            Cursor cursor;
            if (Constants.userInfo != null) {
                cursor = db.rawQuery("select * from search_history where cardCode = ?  order by createDate desc ", new String[]{Constants.userInfo.getCardCode()});
            } else {
                cursor = db.rawQuery("select * from search_history where cardCode is null order by createDate desc ", new String[]{});
            }
            while (cursor.moveToNext()) {
                Tip tip = getTipFromCursor(cursor);
                if (tip != null) {
                    list.add(tip);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Null tells a failure apart from an empty history.
            list = null;
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Deletes with the same scoping as the first step of saveSearchHistory: the current user's
     * rows, or the null-cardCode rows when no user is set.
     */
    public void clearHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<Tip> list = new ArrayList<>();
        try {
            if (Constants.userInfo != null) {
                db.delete("search_history", " cardCode = ? ", new String[]{Constants.userInfo.getCardCode()});
            } else {
                db.delete("search_history", " cardCode is null ", new String[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }


    /**
     * Maps the row the cursor is positioned on, so the caller must have moved it onto a row first.
     * Columns are looked up by name, and the result is null only when the cursor itself is null.
     */
    private UserInfo getUserInfoFromCursor(Cursor cursor) {
        if (cursor != null) {
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));
            String tokenId = cursor.getString(cursor.getColumnIndex("tokenId"));
            String userStatus = cursor.getString(cursor.getColumnIndex("userStatus"));
            String carryBalance = cursor.getString(cursor.getColumnIndex("carryBalance"));
            String noCarryBalance = cursor.getString(cursor.getColumnIndex("noCarryBalance"));
            String signCity = cursor.getString(cursor.getColumnIndex("signCity"));
            String ridingStatus = cursor.getString(cursor.getColumnIndex("ridingStatus"));
            String point = cursor.getString(cursor.getColumnIndex("point"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String certId = cursor.getString(cursor.getColumnIndex("certId"));
            String realName = cursor.getString(cursor.getColumnIndex("realName"));
            String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
            String phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
            String iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));

            UserInfo userInfo = new UserInfo();
            userInfo.setCardCode(cardCode);
            userInfo.setTokenId(tokenId);
            userInfo.setUserStatus(userStatus);
            userInfo.setCarryBalance(carryBalance);
            userInfo.setNoCarryBalance(noCarryBalance);
            userInfo.setSignCity(signCity);
            userInfo.setRidingStatus(ridingStatus);
            userInfo.setPoint(point);
            userInfo.setLevel(level);
            userInfo.setCertId(certId);
            userInfo.setRealName(realName);
            userInfo.setNickName(nickName);
            userInfo.setPhoneNum(phoneNum);
            userInfo.setIconUrl(iconUrl);

            return userInfo;
        } else {
            return null;
        }

    }

    /**
     * Rebuilds a Tip from the current row. The coordinates were stored as text and are parsed back
     * to doubles. If either one is blank or fails to parse, the Tip is still returned, only
     * without a position; for example latitude "31.2" with an empty longitude gives no position.
     */
    private Tip getTipFromCursor(Cursor cursor) {
        if (cursor != null) {
            String adCode = cursor.getString(cursor.getColumnIndex("adCode"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String district = cursor.getString(cursor.getColumnIndex("district"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String poiID = cursor.getString(cursor.getColumnIndex("poiID"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String cardCode = cursor.getString(cursor.getColumnIndex("cardCode"));

            Tip tip = new Tip();
            tip.setAddress(address);
            tip.setAdcode(adCode);
            tip.setDistrict(district);
            tip.setName(name);
            // Both parts must be present before a LatLonPoint is built.
            if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
                try {
                    tip.setPostion(new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return tip;
        } else {
            return null;
        }
    }
}
