/*
 * A bottom-anchored, full-width dialog with three entries, each opening a support activity. After
 * the activity starts, the click is passed to the host if the host is a View.OnClickListener, and
 * the host then handles closing. Otherwise the dialog dismisses itself.
 */
package com.lorbelix.bike.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorbelix.bike.R;
import com.lorbelix.bike.module.ContactUsActivity;
import com.lorbelix.bike.module.LockErrorActivity;
import com.lorbelix.bike.module.MalfunctionActivity;

/**
 * 客服中心弹框：还车异常、故障上报、客服中心
 */
public class ServiceDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public ServiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context is kept both to start activities and to find the host listener in onClick.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service);
        Window window = getWindow();
        // Pins the window to the bottom of the screen at full width, with a height that wraps its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.service_lockError).setOnClickListener(this);
        findViewById(R.id.service_malfunction).setOnClickListener(this);
        findViewById(R.id.service_center).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three start nothing, but they still fall through to the forwarding
        // or dismissal below.
        switch (v.getId()) {
            case R.id.service_lockError:
                context.startActivity(new Intent(context, LockErrorActivity.class));
                break;
            case R.id.service_malfunction:
                context.startActivity(new Intent(context, MalfunctionActivity.class));
                break;
            case R.id.service_center:
                context.startActivity(new Intent(context, ContactUsActivity.class));
                break;
        }
        // 页面自己的点击处理（关闭弹框）
        if (context instanceof View.OnClickListener) {
            ((View.OnClickListener) context).onClick(v);
        } else {
            dismiss();
        }
    }
}
