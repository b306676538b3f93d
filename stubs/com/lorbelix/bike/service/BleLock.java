/**
 * Stand-in for the Bluetooth bike lock (a device): no radio here. A lock is found by its mac,
 * opens when given a key and a password, and reports when the rider shuts it (close()).
 */
package com.lorbelix.bike.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BleLock {

    public interface OnLockListener {
        void onLockClosed(BleLock lock);
    }

    private static final Map<String, BleLock> LOCKS = new HashMap<String, BleLock>();

    private final String mac;
    private boolean open;
    private OnLockListener listener;

    private BleLock(String mac) {
        this.mac = mac;
    }

    /** The lock with this mac in reach, or null when none answers. */
    public static synchronized BleLock find(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // Any non-empty mac gets a lock here; a real search gives null when none answers.
        BleLock lock = LOCKS.get(mac);
        if (lock == null) {
            lock = new BleLock(mac);
            LOCKS.put(mac, lock);
        }
        return lock;
    }

    /** Opens the lock; a lock needs both its key and its password. */
    public boolean open(String key, String password) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(password)) {
            return false;
        }
        open = true;
        return true;
    }

    /** The rider pushes the lock shut. */
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        if (listener != null) {
            listener.onLockClosed(this);
        }
    }

    public String getMac() {
        return mac;
    }

    /** Battery level in percent. */
    public String getBattery() {
        return "100";
    }

    public void setOnLockListener(OnLockListener listener) {
        this.listener = listener;
    }
}
