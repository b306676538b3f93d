/*
 * Collects a fault report for a bike: the rider picks a fault type, enters or scans the bike
 * number, adds two photos and submits. Photos come either from the camera, which writes to a fixed
 * temporary file, or from the gallery. onActivityResult turns each photo into a small preview and
 * a Base64 string. The string goes into picStr or picStr1, depending on which photo view was
 * tapped. submit checks that the number and both strings are present and passes them to
 * ServiceBusiness. Its callbacks hide the progress dialog and close the screen on success.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.ServiceBusiness;
import com.lorbelix.bike.interfaces.IServiceView;
import com.lorbelix.bike.util.BikePermission;
import com.lorbelix.bike.util.Logs;
import com.lorbelix.bike.util.StringUtils;
import com.lorbelix.bike.util.ToastUtils;
import com.lorbelix.bike.util.Utils;

import java.io.File;

/**
 * Fault report screen: needs a bike number and two photos, and sends them together with the
 * chosen type.
 */
public class MalfunctionActivity extends BaseActivity implements View.OnClickListener,IServiceView {

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them.
     */
    private final int QR_CODE = 1;
    private final int TAKE_PHOTO = 2;
    private final int GALLERY = 3;
    private ImageView imageView,imageView1;
    private TextView submitBtn;
    private RadioButton checkedRadioButton;
    private ServiceBusiness serviceBusiness;
    private EditText qrcode,remark;
    private EditText etStationNum,etStationName;
    private LinearLayout lin_pointnumname,lin_pointnum;
    /**
     * Fault type sent with the report. It is "1" until check picks another button.
     */
    private String type = "1";
    /**
     * One temporary file for camera shots, reused for both photo slots. Each capture overwrites
     * it. This works because onActivityResult encodes the picture before the next one is taken.
     */
    private String picPath = Environment.getExternalStorageDirectory().getPath()+"/sys_temp.png";
    /**
     * Base64 of the first photo, and of the second on the next line. Both must be non-blank before
     * submit sends anything.
     */
    private String picStr;
    private String picStr1;
    private Dialog photoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malfuntion);
        init();
    }

    private void init() {
        serviceBusiness = new ServiceBusiness(this,this);
        setTitle("故障上报","");
        lin_pointnumname = (LinearLayout) findViewById(R.id.lin_pointnumname);
        lin_pointnum = (LinearLayout) findViewById(R.id.lin_pointnum);
        lin_pointnumname.setVisibility(View.GONE);
        lin_pointnum.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.malfuntion_img);
        imageView1 = (ImageView) findViewById(R.id.malfuntion_img1);
        qrcode = (EditText) findViewById(R.id.malfuntion_qrcode);
        remark = (EditText)findViewById(R.id.malfuntion_remark);
        submitBtn = (TextView) findViewById(R.id.malfuntion_submit);
        etStationNum = (EditText) findViewById(R.id.et_station_num);
        etStationName = (EditText) findViewById(R.id.et_station_name);
        qrcode.addTextChangedListener(textWatcher);
    }


    //故障类型选择
    public void check(View view){
        // Unchecks the previous button here in code, so that only the most recently tapped one
        // stays checked.
        if(checkedRadioButton!=null && checkedRadioButton.getId()!=view.getId()){
            checkedRadioButton.setChecked(false);
        }

        checkedRadioButton = (RadioButton)view;

        // An id that is not listed leaves type unchanged, although the button is still remembered
        // as checked.
        switch (view.getId()){
            case R.id.r1:
                type = "1";
                break;
            case R.id.r2:
                type = "2";
                break;
            case R.id.r3:
                type = "3";
                break;
            case R.id.r4:
                type = "4";
                break;
            case R.id.r5:
                type = "5";
                break;
            case R.id.r6:
                type = "6";
                break;
            case R.id.r7:
                type = "7";
                break;
            case R.id.r8:
                type = "8";
                break;
        }
    }
    //扫一扫按钮
    public void qrcode(View view){
        ToastUtils.showToastLong_Debug("Malfunction activty");
        // The scanner's result comes back under request code QR_CODE, with the number in the
        // "qrcode" extra.
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("type", "qrcode");
        Logs.d(TAG,"扫码界面");
        startActivityForResult(intent, QR_CODE);
    }
    /**
     * Which slot the next photo fills: 1 for the view with id frame, 2 for any other view that
     * calls photo.
     */
    int insertInmage = 1;
    public void photo(View view){
        if(R.id.frame==view.getId()){
            insertInmage =1;
        }else{
            insertInmage =2;
        }
        // A missing camera or storage permission only starts the request and returns. The user has
        // to tap again once it is granted.
        boolean cameraPermission = BikePermission.isCameraPermission(this);
        if (!cameraPermission){
            BikePermission.reqCameraPermission(this);
            return;
        }
        boolean storgetPermission = BikePermission.isStorgetPermission(this);
        if (!storgetPermission){
            BikePermission.reqStoragePermission(this);
            return;
        }
        // The chooser dialog is built once and reused. It sits at the bottom of the screen at full
        // width, and onClick handles its three buttons.
        if (photoDialog == null){
            photoDialog = new Dialog(this, R.style.sharedialog);
            LayoutInflater inflater =getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_photo,null);
            photoDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.photo_cancel).setOnClickListener(this);
            dialogView.findViewById(R.id.photo_gallery).setOnClickListener(this);
            dialogView.findViewById(R.id.photo_takePhoto).setOnClickListener(this);
            Window dialogWindow = photoDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.photo_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.photo_gallery:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                // Gallery pick of any image type, answered under GALLERY.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY);
                break;
            case R.id.photo_takePhoto:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                File file = new File(picPath);
                Intent intentTP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //Android7.0及以上通过MediaStore插入记录获取Uri
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    Uri uri = MalfunctionActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intentTP.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    Uri uri = Uri.fromFile(file);
                    intentTP.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(intentTP, TAKE_PHOTO);
                break;
        }
    }

    public void submit(View view){
        String carNo = qrcode.getText().toString();
        if(StringUtils.isBlank(carNo)){
            ToastUtils.showToastShort("自行车编号不能为空");
            return;
        }
        // Both photos are required. The second slot is filled only by tapping a view other than
        // frame.
        if(StringUtils.isBlank(picStr) || StringUtils.isBlank(picStr1)){
            ToastUtils.showToastShort("照片不能为空");
            return;
        }
        String stationname =  etStationName.getText().toString().trim();
        String stationnum =  etStationNum.getText().toString().trim();
        double lat=0;
        double log=0;
        if(MainActivity.myLocation!=null){
            lat= MainActivity.myLocation.getLatitude();
            log=MainActivity.myLocation.getLongitude();
        }
        // dismissLoading hides this dialog again when ServiceBusiness answers.
        showProgressDialog();
        // The two Base64 strings travel as one value joined by a comma. Standard Base64 text
        // contains no commas, so the value can be split back into two.
        serviceBusiness.submit(carNo,type,remark.getText().toString(),picStr+","+picStr1);
    }

    /**
     * Watches only the bike number field. The submit button turns green when the number and both
     * photos are present, and grey otherwise. Only the color changes; submit still does its own
     * checks.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(StringUtils.isNotBlank(picStr) && StringUtils.isNotBlank(picStr1)
                    && StringUtils.isNotBlank(qrcode.getText().toString())){
                submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));
            }else{
                submitBtn.setBackgroundColor(getResources().getColor(R.color.btn_));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the business object along with the screen.
        serviceBusiness.onDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.d(TAG,"扫码返回==resultCode==="+resultCode+";;;requestCode==="+requestCode);
        // Canceled or failed results are ignored, so a slot keeps its previous photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QR_CODE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String qrCodeStr = bundle.getString("qrcode");
                            Logs.d(TAG,"扫码返回==code==="+qrCodeStr);
                            if (StringUtils.isNotBlank(qrCodeStr)) {
                                qrcode.setText(qrCodeStr);
                            }else{
                                ToastUtils.showToastLong("扫描编号失败，请手动输入");
                            }
                        }
                    }
                    break;
                // The captured file is decoded twice: with 200 for the on-screen preview and with
                // 800 for the copy encoded for upload.
                case TAKE_PHOTO:
                    if(insertInmage==1){
                        imageView.setImageBitmap(Utils.getBitmapByWidth(picPath,200,0));
                        imageView.setVisibility(View.VISIBLE);
                        picStr = Utils.bitmapToBase64(Utils.getBitmapByWidth(picPath,800,0));
                    }else{
                        imageView1.setImageBitmap(Utils.getBitmapByWidth(picPath,200,0));
                        imageView1.setVisibility(View.VISIBLE);
                        picStr1 = Utils.bitmapToBase64(Utils.getBitmapByWidth(picPath,800,0));
                    }
                    // The text watcher fires only on number edits. So the button color is also
                    // updated here when a photo arrives and a number is already present.
                    if(StringUtils.isNotBlank(qrcode.getText().toString())){
                        submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));
                    }

                    break;
                case GALLERY:
                    // The returned Uri is resolved to a file path, so the same decode steps as for
                    // the camera can be used.
                    String basePath = Utils.getPathNew(this, Utils.getUri(data, this));
                    if(insertInmage==1){
                        imageView.setImageBitmap(Utils.getBitmapByWidth(basePath,200,0));
                        imageView.setVisibility(View.VISIBLE);
                        picStr = Utils.bitmapToBase64(Utils.getBitmapByWidth(basePath,800,0));
                    }else{
                        imageView1.setImageBitmap(Utils.getBitmapByWidth(basePath,200,0));
                        imageView1.setVisibility(View.VISIBLE);
                        picStr1 = Utils.bitmapToBase64(Utils.getBitmapByWidth(basePath,800,0));
                    }
                    if(StringUtils.isNotBlank(qrcode.getText().toString())){
                        submitBtn.setBackgroundColor(getResources().getColor(R.color.bg_green));
                    }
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
}
