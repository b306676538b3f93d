/*
 * Base for the app's screens. Each instance joins the static activityList in onCreate and leaves
 * it in onDestroy, which lets finishAllActivities close all listed screens at once. On every
 * resume it checks location and, while location is off, shows a non-cancelable dialog that leads
 * to the system location settings. Each instance lazily builds one progress dialog and reuses one
 * tip dialog, and onDestroy dismisses the progress dialog. setTitle looks views up by id, so it
 * only has an effect after setContentView.
 */
package com.lorbelix.bike.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.Utils;

import java.util.Vector;

/**
 * 所有页面的基类：标题栏、进度条、提示框与页面队列
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Taken from the runtime class, so each subclass gets its own tag, for example
     * "CaptureActivity".
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Activity 队列
     */
    public static Vector<Activity> activityList = new Vector<Activity>();
    /**
     * Set in onCreate, so it is null until super.onCreate has run.
     */
    public BikeApplication application;
    private Dialog progressDialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance stays listed from creation until onDestroy removes it, before
        // super.onDestroy runs.
        activityList.add(this);
        application = BikeApplication.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from the settings screen. While location
        // stays off, a new dialog is built and shown each time.
        if (!Utils.isLocationOpen(this)) {
            showPermissionDialog("请打开定位功能并允许骑行乐获取您的位置", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        // Dismissing before super.onDestroy keeps the progress dialog from outliving its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 标题栏返回
     */
    public void back(View view) {
        // Has the public void method(View) shape that android:onClick layout attributes need; it
        // only finishes this screen.
        finish();
    }

    /**
     * 标题栏右侧按钮
     */
    public void onMoreClicked(View view) {
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivities() {
        if (activityList != null && activityList.size() > 0) {
            // Copies the list and clears the shared one first, so the loop runs over a snapshot
            // and later removals in onDestroy only touch the emptied list.
            Vector<Activity> tempVector = new Vector<Activity>(activityList);
            activityList.clear();
            for (Activity activity : tempVector) {
                activity.finish();
            }
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String title, String moreTitle) {
        // A null or blank argument leaves the current text as it is, so a blank moreTitle keeps
        // the right-hand label unchanged.
        if (StringUtils.isNotBlank(title)) {
            TextView titlebarTitle = findViewById(R.id.titlebar_title);
            // A layout without the title-bar views is tolerated, because the null check skips
            // them.
            if (titlebarTitle != null) {
                titlebarTitle.setText(title);
            }
        }
        if (StringUtils.isNotBlank(moreTitle)) {
            TextView titleMore = findViewById(R.id.titlebar_more);
            if (titleMore != null) {
                titleMore.setText(moreTitle);
            }
        }
    }

    /**
     * 进度条
     */
    public void showProgressDialog() {
        // Built on the first call and kept for reuse; later calls only show it again if it is
        // hidden.
        if (progressDialog == null) {
            View view = this.getLayoutInflater().inflate(R.layout.loading, null);
            progressDialog = new Dialog(this, R.style.progressDialog);
            // The back key can cancel it, but a touch outside cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            progressDialog.setContentView(view, layoutParams);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built or is already hidden, so callers can dismiss
        // without checking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeSoftInput() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public View getRootView(Activity context) {
        // Returns the first child of the content frame, which is the root of the layout set with
        // setContentView; CaptureActivity uses it to anchor its popup.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void showTipDialog(String tip) {
        // One tip dialog per activity: the first call builds and shows it, and later calls swap
        // the message and reshow it, so only the latest tip is visible.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setMessage(tip)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            alertDialog.setMessage(tip);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    public void showPermissionDialog(String message, String positiveBtn, DialogInterface.OnClickListener listener) {
        // Builds a new dialog on every call, unlike showTipDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // A null listener falls back to a plain confirm button that only dismisses the dialog.
        if (listener != null) {
            builder.setPositiveButton(positiveBtn, listener);
        } else {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Not cancelable, so neither back nor an outside touch closes it; only the button can.
        builder.setCancelable(false);
        builder.show();
    }
}
