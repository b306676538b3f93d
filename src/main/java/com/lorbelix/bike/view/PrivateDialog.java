/*
 * A centered dialog that asks for consent. Two parts of a string resource are made clickable and
 * open PrivacyActivity with the type "Agreement" or "Privacy". The positive and negative buttons
 * only forward to an OnClickBottomListener and never dismiss the dialog themselves, so the
 * listener must close it. Only the constructor that takes a theme inflates the layout and wires
 * the buttons.
 */
package com.lorbelix.bike.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.module.PrivacyActivity;

public class PrivateDialog extends Dialog {
    private TextView positiveBn, negtiveBn, ttAgreement;
    private Context context;

    /**
     * This constructor only stores the context; it does not inflate a layout or attach button
     * handlers.
     */
    public PrivateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs init before initEvent because initEvent uses the button views that init looks up.
     */
    public PrivateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
        initEvent();
    }

    protected PrivateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }

    /**
     * The dialog is sized to its content, centered, and cannot be dismissed by touching outside
     * it.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_private, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        ttAgreement = (TextView) view.findViewById(R.id.tt_agreement2);
        negtiveBn = (TextView) view.findViewById(R.id.private_cancel);
        positiveBn = (TextView) view.findViewById(R.id.private_ok);
        setAgreementClick(ttAgreement);
    }

    private void setAgreementClick(TextView textView) {
        // The clickable ranges are fixed character offsets: 6 to 12 for the agreement link and 13
        // to 19 for the privacy link, end exclusive, so each covers six characters. If the text of
        // R.string.dia_agreement2 changes, these offsets must change with it, or setSpan can throw
        // when an offset is past the end of the string.
        SpannableString spannableString = new SpannableString(context.getString(R.string.dia_agreement2));
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in the given color without an underline.
                ds.setColor(Color.parseColor("#499FF7"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("type", "Agreement");
                context.startActivity(intent);
            }
        };
        spannableString.setSpan(agreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#499FF7"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("type", "Privacy");
                context.startActivity(intent);
            }
        };
        spannableString.setSpan(privacySpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the press highlight on the links, and LinkMovementMethod
        // is what lets the ClickableSpans receive taps. The spannable is appended, so any text the
        // layout already gives the view stays in front of it.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each button calls its matching callback only when a listener is set; without one, taps do
     * nothing.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }

            }
        });
    }


    /**
     * Returns this so the call can be chained after construction.
     */
    public PrivateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
