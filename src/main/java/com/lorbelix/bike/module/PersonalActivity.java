/*
 * Shows the logged-in user's name, phone, verification state and bound citizen card, all read from
 * the shared Constants.userModel. init fills the views and wires the card-binding row, and
 * refreshUserModel reruns it so the views follow the current model. Both the binding row and
 * bindCard open BingdingCityCardActivity and finish this screen.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.UserBusinessOld;
import com.lorbelix.bike.interfaces.IUserView;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;

/**
 * 我的
 */
public class PersonalActivity extends BaseActivity implements IUserView {
    private TextView city_card;
    private TextView name, phone, cert;
    private UserBusinessOld userBusinessOld;
    private RelativeLayout mRlBandDingCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        userBusinessOld = new UserBusinessOld(this, this);
        init();
    }

    private void init() {
        setTitle("用户信息", "");
        name = (TextView) findViewById(R.id.personal_name);
        phone = (TextView) findViewById(R.id.personal_phone);
        cert = (TextView) findViewById(R.id.personal_cert);
        city_card = (TextView) findViewById(R.id.bandin_city_card);
        mRlBandDingCard = (RelativeLayout) findViewById(R.id.rl_bandding_phy_card);
        // With no user model the text views keep their layout text, but the click listener below
        // is still attached.
        if (Constants.userModel != null) {
            // Verification depends only on whether a cert id is present.
            if (StringUtils.isBlank(Constants.userModel.getCertId())) {
                cert.setText("未认证");
            } else {
                cert.setText("已认证");
            }
            String account = Constants.userModel.getTelno();
            // Falls back to the last account saved in shared preferences when the model has no
            // phone number.
            if (StringUtils.isNotBlank(account)) {
                phone.setText(account);
            } else {
                SharedPreferencesUtils sp = new SharedPreferencesUtils(this);
                phone.setText(sp.getLastAccount());
            }
            name.setText(Constants.userModel.getCusName());
            if (Constants.userModel.getPhysicalCard() != null) {
                // A physical card equal to the card code counts as not bound, so the row shows a
                // placeholder and the binding row is made visible. A different value is shown as
                // the bound card, and the iv_banding_city_card image is hidden.
                if (!Constants.userModel.getPhysicalCard().equals(Constants.userModel.getCardCode())) {
                    city_card.setText(Constants.userModel.getPhysicalCard());
                    findViewById(R.id.iv_banding_city_card).setVisibility(View.GONE);
                } else {
                    city_card.setText("未绑定市民卡");
                    mRlBandDingCard.setVisibility(View.VISIBLE);
                }
            } else {
                // A missing physical card also makes the binding row visible.
                mRlBandDingCard.setVisibility(View.VISIBLE);
            }
        }
        mRlBandDingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalActivity.this, BingdingCityCardActivity.class));
                // Finishing here means the screen is rebuilt, and the model is read again, when it
                // is next opened.
                PersonalActivity.this.finish();
            }
        });
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void refreshUserModel() {
        init();
    }

    @Override
    public void notLogin() {

    }

    @Override
    public void bindCard() {
        startActivity(new Intent(PersonalActivity.this, BingdingCityCardActivity.class));
        this.finish();
    }

    public void city_card(View view) {

    }
}
