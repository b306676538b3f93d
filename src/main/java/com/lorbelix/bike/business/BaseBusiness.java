/*
 * Base class for the business classes that talk to the server. The constructor registers an
 * MHandler with BikeApplication, marked with this object's hashCode. post and get send requests
 * through HttpURLUtils_for_test, passing the same hashCode and the application. When a message
 * arrives, the handler decides whether it is raw or a server response, unwraps the header/body
 * envelope and calls the overridable success or failure hooks. onDestory must be called to
 * unregister the handler.
 */
package com.lorbelix.bike.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorbelix.bike.interfaces.IView;
import com.lorbelix.bike.model.BikeMessage;
import com.lorbelix.bike.module.AppHandler;
import com.lorbelix.bike.module.BikeApplication;
import com.lorbelix.bike.module.LoginActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.HttpURLUtils_for_test;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.ObjUtils;
import com.lorbelix.bike.util.ToastUtils;

public class BaseBusiness {
	private BikeApplication application;
	public final String TAG = getClass().getSimpleName();
	public Context context;
	private MHandler handler;
	private HttpURLUtils_for_test httpUtils;

	public BaseBusiness(IView view,Context context) {
		application = BikeApplication.getInstance();
		handler = new MHandler();
		// The same hashCode is used as the handler's mark here and as the tag passed with every
		// request in post and get.
		handler.setMessageMark(hashCode());
		// The handler stays registered with the application-wide BikeApplication until onDestory
		// unregisters it.
		application.registerSubHandler(handler);
		this.context=context;
		httpUtils = new HttpURLUtils_for_test(context);
	}

	public BikeApplication getApplication() {
		return application;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Wraps body in a BikeMessage with the header from Constants.getHeader and sends it as JSON.
	 * handleMessage reads msg.what as this action code.
	 */
	public void post(String url, Object body, int action) {
		BikeMessage message = new BikeMessage();
		message.setBody(body);
		message.setHeader(Constants.getHeader());
		String data = ObjUtils.Obj2Json(message);
		
		httpUtils.post(url, data, action, hashCode(), application);
	}

	public void get(String url, int action) {
		httpUtils.get(url, action, hashCode(), application);
	}

	public void onDestory() {
		if (null != handler)
			application.unregisterSubHandler(handler);
	}

	private class MHandler extends AppHandler {
		public MHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (null != bundle) {
				// Codes below 1000 go unparsed to handleMsg, so 999 goes to handleMsg while 1001
				// takes the response path. Response messages carry statusCode and data in the
				// bundle.
				int action = msg.what;
				if (action < 1000) {
					handleMsg(msg);
				} else {
					String statusCode = bundle.getString("statusCode");
					String result = bundle.getString("data");
					if (HttpURLUtils_for_test.CONN_OK.equals(statusCode)) {
						// 该请求的返回没有 header/body 包装，直接交给子类
						if (action == 10023) {
							handleBusinessSuccMsg(action, result);
						} else {
							// A wrapped reply is an object with "header" and "body". A retCode of
							// "0" passes the body's JSON text to the success hook, and any other
							// code goes to the failure hooks.
							JsonObject json = ObjUtils.json2JsonObj(result);
							JsonElement jsonElement = json.get("header");
							BikeMessage.Header header = ObjUtils.json2Obj(
									jsonElement.toString(),
									BikeMessage.Header.class);
							if (null != header) {
								String code = header.getRetCode();
								if ("0".equals(code)) {
									JsonElement bodyElement = json.get("body");
									String data = bodyElement.toString();
									handleBusinessSuccMsg(action, data);
								} else {
									// 登录失效时跳转到登录页
									if (("101".equals(code) || "100"
											.equals(code))
											&& action != 10011
											&& action != 10022) {
										// For codes 100 and 101, the failure hooks run before
										// LoginActivity is started. Actions 10011 and 10022 skip
										// this branch and take the general failure path instead.
										handleBusinessFailMsg(action,
												header.getRetDesc());
										handleBusinessFailMsg(action, code,
												header.getRetDesc());
										context.startActivity(new Intent(
												context, LoginActivity.class));
										ToastUtils.showToastLong("重新登录");
									} else {
										// Code 126 reaches only the three-argument failure hook,
										// while every other failure reaches both overloads.
										if ("126".equals(code)) {
											handleBusinessFailMsg(action, code,
													header.getRetDesc());
										} else {
											handleBusinessFailMsg(action, code,
													header.getRetDesc());
											handleBusinessFailMsg(action,
													header.getRetDesc());
										}
									}
								}
							} else {
								handleBusinessFailMsg(action, "返回格式错误");
								handleBusinessFailMsg(action, null, "返回格式错误");
								Logs.i(TAG, "返回格式错误:" + result);
							}
						}
					} else {
						// A transport failure passes the raw result text as desc and null as
						// errCode.
						handleBusinessFailMsg(action, result);
						handleBusinessFailMsg(action, null, result);
					}
				}
			}
		}
	}

	/**
	 * These hooks do nothing by default, and subclasses override the ones they need.
	 */
	public void handleMsg(Message msg) {

	}

	public void handleBusinessSuccMsg(int action, String data) {

	}

	public void handleBusinessFailMsg(int action, String desc) {
	}

	public void handleBusinessFailMsg(int action, String errCode, String desc) {

	}

}
