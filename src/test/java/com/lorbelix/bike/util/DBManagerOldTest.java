/*
 * Robolectric tests check that DBManagerOld keeps a single user record in the application's
 * storage. Saving replaces the earlier record, reading returns each saved field, and deleting
 * leaves nothing to read.
 */
package com.lorbelix.bike.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.lorbelix.bike.modelold.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerOldTest {
    /**
     * Sign status and red envelope are fixed, so only card, session and balance tell the users
     * apart.
     */
    private static UserModel user(String card, String session, String balance) {
        UserModel u = new UserModel();
        u.setCardCode(card);
        u.setSessionId(session);
        u.setBalance(balance);
        u.setSignStatus("1");
        u.setRedEnvelope("250");
        return u;
    }

    @Test
    public void savedUserComesBackAndReplacesTheLast() {
        DBManagerOld db = new DBManagerOld(RuntimeEnvironment.getApplication());
        db.saveUserInfo(user("C1", "s1", "100"));
        // This second save replaces the first, so only C2's values come back.
        db.saveUserInfo(user("C2", "s2", "12345"));
        UserModel back = db.getUserInfo();
        assertEquals("C2", back.getCardCode());
        assertEquals("s2", back.getSessionId());
        assertEquals("12345", back.getBalance());
        assertEquals("1", back.getSignStatus());
        assertEquals("250", back.getRedEnvelope());
        db.deleteUserInfo();
        // After deletion the read returns null rather than an empty user.
        assertNull(db.getUserInfo());
    }

    @Test
    public void savedUserKeepsTheirSex() {
        DBManagerOld db = new DBManagerOld(RuntimeEnvironment.getApplication());
        UserModel u = user("C3", "s3", "0");
        // Sex is set on top of the shared fields and checked on its own.
        u.setSex("1");
        db.saveUserInfo(u);
        assertEquals("1", db.getUserInfo().getSex());
    }
}
