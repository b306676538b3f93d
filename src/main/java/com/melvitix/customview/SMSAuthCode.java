/*
 * Compound view for entering an SMS code. It inflates the gl_smsauthcode layout, looks up its
 * input and send button by name through ResourceUtil, and forwards button clicks to an
 * OnGetSmsListener. startTimer begins a 60-second countdown, during which AuthCountDownTimer
 * updates the button each second and then re-enables it.
 */
package com.melvitix.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvitix.glbankpaysdk.ResourceUtil;

public class SMSAuthCode extends LinearLayout{
    private  Context context;
    private EditText passwordInput;
    private Button sendButton;
    private LinearLayout messageLayout;
    OnGetSmsListener onGetSmsListener;
    private CountDownTimer timer;

    /**
     * Written by AuthCountDownTimer (true while counting, false when done) and by setAvailable.
     */
    boolean available;

    public interface OnGetSmsListener {
        void onGetSms();
    }

    public SMSAuthCode(Context context) {
        this(context,null);

    }

    public SMSAuthCode(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        // With attachToRoot true, the inflated views become children of this LinearLayout, so
        // findViewById in initViews can find them.
        LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(this.context,"layout", "gl_smsauthcode"),this,true);
        initViews();

        initListeners();
    }

    public SMSAuthCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(this.context,"layout", "gl_smsauthcode"),this,true);
        initViews();

        initListeners();
    }

    private void initViews() {
        messageLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(context,"id","ll_mes"));
        passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(context,"id","et_mesPassword"));
        sendButton = (Button) findViewById(ResourceUtil.getResourceId(context,"id","btn_mes"));
        sendButton.setText("获取验证码");
    }
    private void initListeners() {
        sendButton.setOnClickListener(new ButtonClickListener(this));

        // One timer is reused: 60 seconds in 1-second ticks. start restarts it, and cancel stops
        // it without calling onFinish.
        timer = new AuthCountDownTimer(this,60 * 1000, 1000);
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getPass() {
        return passwordInput.getText().toString().trim();
    }

    public void setSMSText(CharSequence text) {
        passwordInput.setText(text);
    }
    public void clearSmsText(){
        passwordInput.setText("");
    }

    protected void updateSendButton(boolean enable, long millis) {
        if (enable) {
            sendButton.setText("重新获取");
            sendButton.setEnabled(true);
        } else {
            // Shows whole seconds left, e.g. 45600 ms shows "重新获取(45)".
            sendButton.setText("重新获取(" + millis / 1000 + ")");
            sendButton.setEnabled(false);
        }
    }
    public  void setOnGetSms(OnGetSmsListener onGetSms){
        onGetSmsListener = onGetSms;
    }

    public void cancelTimer() {
        timer.cancel();
    }

    // 启动倒计时
    public void startTimer() {
        timer.start();
    }

    // 重置倒计时
    public void resetTimer() {
        // The button is reset here directly because cancel does not call onFinish.
        updateSendButton(true, 0);
        timer.cancel();
    }
    /**
     * Only the send button changes; the input stays as it is, and super.setEnabled is not called.
     */
    @Override
    public void setEnabled(boolean enabled){
        sendButton.setEnabled(enabled);
    }
}
