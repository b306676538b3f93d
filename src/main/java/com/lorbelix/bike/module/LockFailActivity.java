/*
 * Report form for a station network fault. The user supplies a bike number, typed or scanned
 * through CaptureActivity, and a photo from the camera or gallery chosen in a bottom dialog.
 * onActivityResult writes the scan into qrcode, or shows the image and stores it as Base64 in
 * picStr. The text watcher and the photo results turn the submit button green once both are
 * present. submit checks both and sends them through ServiceBusiness, and submitSucc closes the
 * screen.
 */
package com.lorbelix.bike.module;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.ServiceBusiness;
import com.lorbelix.bike.interfaces.IServiceView;
import com.lorbelix.bike.util.BikePermission;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

import java.io.File;

public class LockFailActivity extends BaseActivity implements View.OnClickListener, IServiceView{
    private EditText qrcode;
    private ImageView imageView;
    private TextView submitBtn;
    private ServiceBusiness serviceBusiness;
    /**
     * Request codes that tell onActivityResult which started activity is answering.
     */
    private final int QR_CODE=1, TAKE_PHOTO=2, GALLERY=3;
    private RadioButton checkedRadioButton;

    /**
     * type is the fixed report category "9" sent with every submit. picStr holds the Base64 image
     * and stays null until a photo is chosen.
     */
    private String type="9", picStr;
    private Dialog photoDialog;
    /**
     * The camera writes to this single path, reused and overwritten for each shot, and TAKE_PHOTO
     * reads it back.
     */
    private String picPath=Environment.getExternalStorageDirectory().getPath()+"/sys_temp.png";

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockfail);
        init();
    }

    private void init() {
        setTitle("站点网络故障","");//setting title
        qrcode = findViewById(R.id.lockfail_qrcode);
        imageView = findViewById(R.id.lockfail_img);
        submitBtn = findViewById(R.id.lockfail_submit);
        serviceBusiness = new ServiceBusiness(this, this);

        qrcode.addTextChangedListener(textWatcher);
    }

    /**
     * @param view 共享单车二维码扫码
     */
    public void qrcode(View view){
        ToastUtils.showToastLong_Debug("lockFailActivity activty");
        Intent it = new Intent(this, CaptureActivity.class);
        it.putExtra("type", "qrcode");
        startActivityForResult(it, QR_CODE);
    }

    /**
     * @param view 点击事件
     */
    public void photo(View view) {
        // The camera permission is checked before storage. Each missing permission is requested
        // and the method returns, so the user must tap again after granting.
        if (!BikePermission.isCameraPermission(this)){
            BikePermission.reqCameraPermission(this);
            return;
        }else if (!BikePermission.isStorgetPermission(this)){
            BikePermission.reqStoragePermission(this);
            return;
        }

        // The dialog is built once and reused on later taps.
        if (photoDialog == null){
            photoDialog = new Dialog(this, R.style.sharedialog);
            View dlview = getLayoutInflater().inflate(R.layout.dialog_photo, null);
            photoDialog.setContentView(dlview);
            //cancel
            dlview.findViewById(R.id.photo_cancel).setOnClickListener(this);
            //gallery
            dlview.findViewById(R.id.photo_gallery).setOnClickListener(this);
            //takePhoto
            dlview.findViewById(R.id.photo_takePhoto).setOnClickListener(this);

            Window dialogWindow = photoDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Stretches the bottom-anchored dialog to full screen width.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        File picture;
        Intent intent;
        Uri photoUri;
        ContentValues contentValues;
        switch (v.getId()){
            case R.id.photo_cancel:
                // Each option dismisses the dialog before acting.
                if (photoDialog != null) photoDialog.dismiss();
                break;
            case R.id.photo_gallery:
                if (photoDialog != null) photoDialog.dismiss();
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY);
                break;
            case R.id.photo_takePhoto:
                if (photoDialog != null) photoDialog.dismiss();
                picture = new File(picPath);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 7.0 后，file uri 无法使用intent传递给 MediaStore.ACTION_IMAGE_CAPTURE
                if (Build.VERSION.SDK_INT >= 24){
                    // 把文件路径转换成uri
                    contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
                    // The returned content URI is where the camera app stores the picture.
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }else{
                    photoUri = Uri.fromFile(picture);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
                startActivityForResult(intent, TAKE_PHOTO);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceBusiness.onDestory();
    }
    /**
     * @param view 自行车编号提交
     */
    public void submit(View view){
        // The bike number is checked before the photo, so only the first missing item is reported.
        String bikeNo = qrcode.getText().toString();
        if (StringUtils.isBlank(bikeNo)){
            ToastUtils.showToastShort("自行车编号不能为空");
            return;
        }else if (StringUtils.isBlank(picStr)){
            ToastUtils.showToastShort("照片不能为空");
            return;
        }
        showProgressDialog();
        // The third argument is passed as an empty string.
        serviceBusiness.submit(bikeNo,type,"",picStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving picStr and the preview unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case QR_CODE:   //扫码
                    if (data != null){
                        Bundle bundle = data.getExtras();
                        if (bundle != null){
                            // The scanner returns its result in the "qrcode" extra; a blank result
                            // asks for manual entry.
                            String result = bundle.getString("qrcode");
                            if (StringUtils.isNotBlank(result)){
                                this.qrcode.setText(result);
                            }else ToastUtils.showToastLong("扫描编号失败，请手动输入");
                        }
                    }
                    break;
                case TAKE_PHOTO:    //拍照
                    // The file is decoded twice: at width 250 for the preview and at width 1000
                    // for the uploaded Base64.
                    imageView.setImageBitmap(Utils.getBitmapByWidth(picPath, 250,0));
                    imageView.setVisibility(View.VISIBLE);
                    //对文件压缩
                    picStr = Utils.bitmapToBase64(Utils.getBitmapByWidth(picPath, 1000, 0));
                    // Photo results change no text, so the watcher does not fire and the button
                    // colour is set here instead.
                    if(StringUtils.isNotBlank(qrcode.getText().toString())) submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));//检测条件是否完成
                    break;
                case GALLERY:   //相册
                    // The gallery result URI is resolved to a file path before decoding.
                    String selectedImg = Utils.getPathNew(this, Utils.getUri(data, this));
                    imageView.setImageBitmap(Utils.getBitmapByWidth(selectedImg, 250,0));
                    imageView.setVisibility(View.VISIBLE);
                    picStr = Utils.bitmapToBase64(Utils.getBitmapByWidth(selectedImg, 1000, 0));
                    if(StringUtils.isNotBlank(qrcode.getText().toString())) submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));
                    break;
            }
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void submitSucc() {
        finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Green only when both a photo and a bike number exist; otherwise the button reverts
            // to the btn_ colour.
            if(StringUtils.isNotBlank(picStr) && StringUtils.isNotBlank(qrcode.getText().toString())){
                submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));
            }else submitBtn.setBackgroundColor(getResources().getColor(R.color.btn_));
        }
    };
}
