/*
 * Shows the side menu: the user's avatar and login state, a grid of six entries and a banner
 * image. Login state comes from the shared Constants.userModel. updateView switches between a
 * login prompt, a not-verified tip, a not-signed tip and the user name. Most entries and taps need
 * a logged-in user and otherwise show a toast. Tapping the avatar as an unsigned user runs
 * deposit, which asks SignBusinessOld for the deposit amount. The reply comes back through the
 * ISignView callbacks: setDeposit opens the order screen and dismissLoading closes the progress
 * dialog.
 */
package com.lorbelix.bike.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbelix.bike.R;
import com.lorbelix.bike.adapter.MenuAdapter;
import com.lorbelix.bike.businessold.SignBusinessOld;
import com.lorbelix.bike.interfaces.ISignView;
import com.lorbelix.bike.model.MenuModel;
import com.lorbelix.bike.module.AuthenticationActivity;
import com.lorbelix.bike.module.CollectStationActivity;
import com.lorbelix.bike.module.CreateOrderActivity;
import com.lorbelix.bike.module.LoginActivity;
import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.module.MsgActivity;
import com.lorbelix.bike.module.PersonalActivity;
import com.lorbelix.bike.module.TripActivity;
import com.lorbelix.bike.module.WalletActivity;
import com.lorbelix.bike.module.WebViewActivity;
import com.lorbelix.bike.util.Constants;
import com.lorbelix.bike.util.ImageLoader;
import com.lorbelix.bike.util.SharedPreferencesUtils;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;

import java.util.ArrayList;

/**
 * Menu
 */
public class MenuFragment extends BaseFragment implements ISignView {
    private final String TAG = "MenuFragment";
    /**
     * Request code for the wallet screen; onActivityResult acts only on this code.
     */
    public static final int STARTFOR_WALLET = 111;
    private SignBusinessOld signBusinessOld;
    private Dialog progressDialog;
    private ImageLoader imageLoader;
    private TextView name, tip;
    private ImageView avatarImg;
    private ImageView bannerView;

    public MenuFragment() {
        imageLoader = new ImageLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the container adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner reloads on every resume while a URL is set. The listener compares the loaded
        // URL with the current value, so if Constants.BANNER_HTML changed during loading, the old
        // image is ignored.
        if (StringUtils.isNotBlank(Constants.BANNER_HTML)) {
            imageLoader.loadImage(Constants.BANNER_HTML, Constants.BANNER_HTML,
                    new ImageLoader.OnImageLoadListener() {

                        @Override
                        public void onImageLoad(String url, Bitmap bitmap) {
                            if (Constants.BANNER_HTML.equals(url)) {
                                bannerView.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
    }

    private void initView(View root) {
        avatarImg = (ImageView) root.findViewById(R.id.menu_avatar);
        name = (TextView) root.findViewById(R.id.menu_name);
        tip = (TextView) root.findViewById(R.id.menu_tip);
        bannerView = (ImageView) root.findViewById(R.id.menu_banner);
        GridView gridView = (GridView) root.findViewById(R.id.menu_gridView);
        // Grid positions follow the order of getMenuList, and onMenuItemClicked's switch depends
        // on that order.
        gridView.setAdapter(new MenuAdapter(getActivity(), getMenuList()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onMenuItemClicked(i);
            }
        });

        // Passing this fragment as the ISignView makes the deposit and sign callbacks come back
        // here.
        signBusinessOld = new SignBusinessOld(this, getActivity());
        // These three views go through onClick to OnClicked.
        avatarImg.setOnClickListener(this);
        name.setOnClickListener(this);
        tip.setOnClickListener(this);
    }

    /**
     * The checks run in order: no user, then a blank cert id, then a sign status other than "1",
     * and only then the name. For example, telno "123" shows "u_123". A blank telno falls back to
     * the last saved login account.
     */
    public void updateView() {
        if (Constants.userModel == null) {
            avatarImg.setImageResource(R.mipmap.avantar_bg_gray);
            tip.setText(getString(R.string.register_login));
            tip.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
        } else {
            avatarImg.setImageResource(R.mipmap.avantar_bg);
            if (StringUtils.isBlank(Constants.userModel.getCertId())) {//还未实名认证
                tip.setText("未认证");
                tip.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
            } else if (!Constants.userModel.getSignStatus().equals("1")){
                tip.setText("未签约");
                tip.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
            } else {
                String telno = Constants.userModel.getTelno();
                if (StringUtils.isNotBlank(telno)) {
                    name.setText("u_" + telno);
                } else {
                    SharedPreferencesUtils sp = new SharedPreferencesUtils(getActivity());
                    name.setText("u_" + sp.getLastAccount());
                }
                name.setTextColor(Color.BLACK);
                tip.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The value i is the grid position, 0 to 5. Setting and guide both open WebViewActivity and
     * differ only by the "type" extra, "1" or "2".
     */
    private void onMenuItemClicked(int i) {
        switch (i) {
            case 0://wallet
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with STARTFOR_WALLET.
                startActivityIfLoginForResult(new Intent(getActivity(), WalletActivity.class), STARTFOR_WALLET);
                break;
            case 1://trip
                startActivityIfLogin(new Intent(getActivity(), TripActivity.class));
                break;
            case 2://messages
                startActivityIfLogin(new Intent(getActivity(), MsgActivity.class));
                break;
            case 3://collection
                startActivityIfLogin(new Intent(getActivity(), CollectStationActivity.class));
                break;
            case 4://setting
                Intent settingIntent = new Intent(getActivity(), WebViewActivity.class);
                settingIntent.putExtra("type", "1");
                startActivityIfLogin(settingIntent);
                break;
            case 5://Guide
                Intent guideIntent = new Intent(getActivity(), WebViewActivity.class);
                guideIntent.putExtra("type", "2");
                startActivityIfLogin(guideIntent);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case STARTFOR_WALLET:
                // RESULT_OK from the wallet calls swithMenu(null) on the host. The catch absorbs a
                // ClassCastException if the host is not MainActivity.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.swithMenu(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void OnClicked(View view) {
        // Dispatches on the id of the view set up in initView.
        switch (view.getId()) {
            case R.id.menu_avatar:
                //avatar
                if (Constants.userModel != null) {
                    if (StringUtils.isBlank(Constants.userModel.getCertId())) {//还未实名认证
                        startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                    } else if (!Constants.userModel.getSignStatus().equals("1")) {
                        deposit();
                    } else {//personalMsg
                        startActivity(new Intent(getActivity(), PersonalActivity.class));
                    }
                } else {
                    // Login is started from the host activity, so its result goes to the activity
                    // with MainActivity.LOGIN, not to this fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN);
                }
                break;
            case R.id.menu_tip:
                tipClicked();
                break;
            case R.id.menu_name://暂不处理
                break;
        }
    }

    /**
     * Only the login and verification cases act here. A verified but unsigned user tapping the tip
     * gets nothing, while the avatar runs deposit.
     */
    private void tipClicked() {
        if (Constants.userModel == null) {
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN);
        } else {
            if (StringUtils.isBlank(Constants.userModel.getCertId())) {
                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
            }
        }
    }

    /**
     * Guards menu entries that need a user; the toast asks the user to log in first.
     */
    private void startActivityIfLogin(Intent i) {
        if (Constants.userModel != null) {
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    private void startActivityIfLoginForResult(Intent i,int code) {
        if (Constants.userModel != null) {
            startActivityForResult(i,code);
        } else {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button starts LoginActivity without a request code, unlike the avatar and tip
     * paths. The negative button only closes the dialog.
     */
    public void showLoginTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您还未登录，是否现在登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * 获取菜单列表
     */
    private ArrayList<MenuModel> getMenuList() {
        // Positions 0 to 5 in this list are the cases handled by onMenuItemClicked.
        ArrayList<MenuModel> menuList = new ArrayList<MenuModel>();
        menuList.add(new MenuModel("wallet",
                getString(R.string.wallet), R.mipmap.menu_wallet_ico));
        menuList.add(new MenuModel("travel",
                getString(R.string.travel),R.mipmap.trip_icon));
        menuList.add(new MenuModel("message",
                getString(R.string.message),R.mipmap.message_ico_xh));
        menuList.add(new MenuModel("collect",
                getString(R.string.collect),R.mipmap.menu_collection_ico));
        menuList.add(new MenuModel("setting",
                getString(R.string.setting), R.mipmap.setting_icon_1));
        menuList.add(new MenuModel("guide",
                getString(R.string.guide), R.mipmap.guid_icon));
        return menuList;
    }

    /**
     * Also six entries, but with a coupon entry, different icons and guide placed before setting.
     */
    private ArrayList<MenuModel> getMenuListNew() {
        ArrayList<MenuModel> menuList = new ArrayList<MenuModel>();
        menuList.add(new MenuModel("wallet",
                "我的钱包", R.mipmap.wallet_icon));
        menuList.add(new MenuModel("coupon",
                "我的优惠券", R.mipmap.coupon_ico));
        menuList.add(new MenuModel("travel",
                "我的行程", R.mipmap.kilo_icon));
        menuList.add(new MenuModel("message",
                "我的消息", R.mipmap.message_icon));
        menuList.add(new MenuModel("guide",
                getString(R.string.guide), R.mipmap.service_icon));
        menuList.add(new MenuModel("setting",
                getString(R.string.setting), R.mipmap.setting_icon));
        return menuList;
    }

    /**
     * Needs a logged-in user and a city code from location; a blank code stops with a toast. A
     * four-character code keeps its last three characters, so "0123" becomes "123". The progress
     * dialog is shown before the request, and setDeposit or dismissLoading handles the reply.
     */
    public void deposit() {
        if (Constants.userModel != null) {
            String cityCode = Constants.cityCode;
            if (StringUtils.isBlank(cityCode)) {
                ToastUtils.showToastLong("获取定位信息失败，请先定位");
                return;
            }
            if (cityCode.length() == 4) {
                cityCode = cityCode.substring(1, 4);
            }
            showProgressDialog();
            signBusinessOld.getDeposit(cityCode);
        } else {
            ToastUtils.showToastShort("请重新登录");
        }
    }

    /**
     * loading
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.loading, null);
            progressDialog = new Dialog(getActivity(),
                    R.style.progressDialog);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressDialog.setContentView(view, params);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Clearing the field makes the next show rebuild the dialog. A dialog cancelled with back
     * stays non-null and is simply shown again by the next call.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The server's deposit value is passed unchanged to CreateOrderActivity as a deposit recharge.
     */
    @Override
    public void setDeposit(String value) {
        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
        intent.putExtra("type", Constants.INTENT_TYPE_RECHARGE_DEPOSIT);
        intent.putExtra("value", value);
        startActivity(intent);
    }

    @Override
    public void locationOpen() {}

    @Override
    public void dismissLoading() {
        // Ends the loading that deposit started, whatever the request's outcome.
        dismissProgressDialog();
    }

    /**
     * This and the following sign callbacks have no effect on this screen; only setDeposit and
     * dismissLoading act.
     */
    @Override
    public void unSignSucc(String surplusDays) {

    }

    @Override
    public void unSignFail() {}

    @Override
    public void unSignFailForPha() {}

    @Override
    public void signSucc() {}

}
