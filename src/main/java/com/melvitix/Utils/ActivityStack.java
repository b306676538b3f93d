/*
 * Keeps one process-wide last-in-first-out stack of activities. popActivities removes up to n from
 * the top and finishes each one not already finishing, so an n larger than the stack stops at
 * empty and an n of zero or less does nothing.
 */
package com.melvitix.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * SDK 页面栈：BaseActivity 创建时入栈；finishAll 关闭全部页面，finishActivities/popActivities 关闭栈顶的 n 个页面。
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private final Stack<Activity> activities = new Stack<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		activities.push(activity);
	}

	public void finishAll() {
		popActivities(activities.size());
	}

	public void finishActivities(int n) {
		popActivities(n);
	}

	public void popActivities(int n) {
		for (int i = 0; i < n && !activities.isEmpty(); i++) {
			Activity activity = activities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
