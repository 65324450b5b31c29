/*
 * Shows the signed-in coach's profile, lets the user open an editor for the phone number or
 * mailbox, and replaces the head image. The profile is fetched again on every resume, parsed with
 * Gson into coach, and copied into the text views. Tapping the avatar shows a bottom dialog. Image
 * results come back through onActivityResult, and both sources are cropped to a square file in the
 * cache. A successful crop hands that file to uploadFile, which shrinks it in place, posts it with
 * the teacher id, then shows it and fetches the profile again. tempFile links these steps, so
 * beginCrop must run before handleCrop or uploadFile's success handler reads it.
 */
package com.obsatec.coach.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.model.Coach;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.Tools;
import com.obsatec.coach.widget.PhoneSettingDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class IndividualCenterActivity extends HeaderActivity {

    /**
     * Latest parsed profile, replaced on each non-empty response and null until the first one
     * arrives.
     */
    private Coach coach;
    private TextView tv_coach_individual_center_name;
    private TextView tv_coach_individual_center_schoolName;
    private TextView tv_coach_individual_center_cardNumber;
    private TextView tv_coach_individual_center_sex;
    private TextView tv_coach_individual_center_telephone;
    private TextView tv_coach_individual_center_address;
    private TextView tv_coach_individual_center_idNumber;
    private TextView tv_coach_individual_center_teacherLevel;
    private TextView tv_coach_individual_center_age;
    private TextView tv_coach_individual_center_trainSpace;
    private TextView tv_coach_individual_center_teachLimit;
    private TextView tv_coach_individual_center_mailbox;

    private LinearLayout rl_modify_phoneNum;
    private LinearLayout rl_modify_mailBox;
    private TextView outtime;
    private ImageView iv_coach_details_vip;
    /**
     * Built on the first avatar tap and reused for later taps.
     */
    private PhoneSettingDialog dialog;
    private ImageView circleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);
        initViews();
    }

    /**
     * Fetching here rather than in onCreate means values changed in ModifyCoachMessageActivity
     * show up when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCoachInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initHeaderStyle(HeaderStyle.LEFT, "个人信息");
    }

    protected void initViews() {
        iv_coach_details_vip = (ImageView) findViewById(R.id.iv_coach_details_vip);
        tv_coach_individual_center_name = (TextView) findViewById(R.id.tv_coach_individual_center_name);
        tv_coach_individual_center_schoolName = (TextView) findViewById(R.id.tv_coach_individual_center_schoolName);
        tv_coach_individual_center_cardNumber = (TextView) findViewById(R.id.tv_coach_individual_center_cardNumber);
        tv_coach_individual_center_sex = (TextView) findViewById(R.id.tv_coach_individual_center_sex);
        tv_coach_individual_center_telephone = (TextView) findViewById(R.id.tv_coach_individual_center_telephone);
        tv_coach_individual_center_mailbox = (TextView) findViewById(R.id.tv_coach_individual_center_mailbox);
        tv_coach_individual_center_address = (TextView) findViewById(R.id.tv_coach_individual_center_address);
        tv_coach_individual_center_idNumber = (TextView) findViewById(R.id.tv_coach_individual_center_idNumber);
        tv_coach_individual_center_teacherLevel = (TextView) findViewById(R.id.tv_coach_individual_center_teacherLevel);
        tv_coach_individual_center_age = (TextView) findViewById(R.id.tv_coach_individual_center_age);
        tv_coach_individual_center_trainSpace = (TextView) findViewById(R.id.tv_coach_individual_center_trainSpace);
        tv_coach_individual_center_teachLimit = (TextView) findViewById(R.id.tv_coach_individual_center_teachLimit);
        circleImageView = (ImageView) findViewById(R.id.iv_coach_head_frg);
        // The activity itself is the listener; performClick matches this view's id to open the
        // dialog.
        circleImageView.setOnClickListener(this);
        outtime = (TextView) findViewById(R.id.outtime);
        rl_modify_phoneNum = (LinearLayout) findViewById(R.id.rl_modify_phoneNum);
        // productType 0 is sent for the phone row and 1 for the mailbox row, each with the value
        // currently shown, which is empty text until the first fetch answers.
        rl_modify_phoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_modify_phoneNum = new Intent(IndividualCenterActivity.this, ModifyCoachMessageActivity.class);
                i_modify_phoneNum.putExtra("productType", 0);
                i_modify_phoneNum.putExtra("content", tv_coach_individual_center_telephone.getText().toString().trim());
                startActivity(i_modify_phoneNum);
            }
        });
        rl_modify_mailBox = (LinearLayout) findViewById(R.id.rl_modify_mailBox);
        rl_modify_mailBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_modify_mailBox = new Intent(IndividualCenterActivity.this, ModifyCoachMessageActivity.class);
                i_modify_mailBox.putExtra("productType", 1);
                i_modify_mailBox.putExtra("content", tv_coach_individual_center_mailbox.getText().toString().trim());
                startActivity(i_modify_mailBox);
            }
        });
    }

    /**
     * left is inherited from HeaderActivity and is rebound here to the back button with its icon.
     */
    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        left = (ImageButton) findViewById(R.id.back);
        left.setImageResource(R.drawable.back);
    }

    /**
     * 获取用户信息列表
     */
    protected void getCoachInfo() {
        // Always asks for the profile of Fields.TEACHERID, so the screen shows whichever id that
        // field holds at call time.
        NetworkRequest.requestByGet(this, "正在加载", Interfaces.individualCenterList(Fields.TEACHERID), new NetworkRequest.OnNetworkResponseHandler() {
            @Override
            public void onResponse(String responseBody) {
                // Gson turns the body "null" into a null object, so both that literal and an empty
                // body are skipped, and the views keep their earlier text.
                if (!TextUtils.equals("null", responseBody) && !TextUtils.isEmpty(responseBody)) {
                    Gson gson = new Gson();
                    coach = gson.fromJson(responseBody, Coach.class);
                    tv_coach_individual_center_name.setText(coach.teacherName);
                    tv_coach_individual_center_schoolName.setText(coach.schoolName);
                    tv_coach_individual_center_cardNumber.setText(coach.cardNumber);
                    tv_coach_individual_center_sex.setText(coach.sex);
                    tv_coach_individual_center_telephone.setText(coach.telephone);
                    tv_coach_individual_center_address.setText(coach.address);
                    tv_coach_individual_center_idNumber.setText(coach.idNumber);
                    // Appending "" turns the value into text; a null reference becomes the four
                    // letters "null".
                    tv_coach_individual_center_teachLimit.setText(coach.teachTimeOut + "");
                    // For a null vip, coach.vip + "" is "null", so this check leaves the level
                    // view unchanged instead of showing that word.
                    if (!TextUtils.equals("null",coach.vip+"")){
                        tv_coach_individual_center_teacherLevel.setText(coach.vip + "");
                    }
                    tv_coach_individual_center_age.setText(coach.age + "");
                    tv_coach_individual_center_trainSpace.setText(coach.trainSpace);
                    tv_coach_individual_center_mailbox.setText(coach.mailbox);
                    if (!TextUtils.equals("null",coach.vipTimeLimitString+"")){
                        outtime.setText(coach.vipTimeLimitString + "");
                    }
                    Tools.loadImageResourceNew(coach.imageUrl, circleImageView, new SimpleImageLoadingListener(), R.drawable.anonymous);
                    // Every branch shows the expiry row. The badge is hidden only when vip is "0"
                    // or empty; any other value shows it whether or not the int-cast expiry
                    // milliseconds exceed the current ones.
                    if (TextUtils.equals("0", coach.vip) || TextUtils.isEmpty(coach.vip)) {
                        iv_coach_details_vip.setVisibility(View.GONE);
                        findViewById(R.id.rl_vip_time_limit).setVisibility(View.VISIBLE);
                    } else if ((int) Tools.getMillionSeconds(coach.vipTimeLimitString) > (int) Tools.getMillionSeconds(Tools.getStringDateLong())) {
                        iv_coach_details_vip.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_vip_time_limit).setVisibility(View.VISIBLE);
                    } else {
                        iv_coach_details_vip.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_vip_time_limit).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Only the avatar id is handled; other ids go to the superclass only.
     */
    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.iv_coach_head_frg: {
                if (dialog == null) {
                    dialog = new PhoneSettingDialog(this, R.style.ForgetDialog);
                    // Gravity and animation are set once, when the dialog is built, so they carry
                    // over to each later show().
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
                }
                dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request Crop.REQUEST_PICK delivers a picked image URI in the result data. Request 10
        // expects the image at Downloads/a.jpg.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // Request 10 reads a fixed file; insertImage copies it into the media store and
            // returns a content URI string that the cropper can open.
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.jpg");
            Uri uri = null;
            try {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null));
                beginCrop(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Points at the crop output; set by beginCrop and read by handleCrop and by the upload success
     * handler.
     */
    File tempFile = null;

    /**
     * RESULT_OK uploads the cropped file and RESULT_ERROR shows the cropper's error text; any
     * other code, such as a cancel, does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            uploadFile(tempFile);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every crop writes to the same cache file, so a new crop overwrites the previous image;
     * asSquare fixes the aspect ratio at 1:1.
     */
    private void beginCrop(Uri source) {
        tempFile = new File(getCacheDir(), "cropped");
        Uri destination = Uri.fromFile(tempFile);
        // Crop reports back through onActivityResult with Crop.REQUEST_CROP.
        new Crop(source).output(destination).asSquare().start(this);
    }

    /**
     * The file is shrunk before the request is built, so the resized bytes are what get posted.
     */
    public void uploadFile(File file) {
        uploadBitmapHandle(file);
        String url = Interfaces.modifyCoachHeader();// 设置请求服务器的路径
        AsyncHttpClient httpClient = new AsyncHttpClient();// 创建HttpClient对象

        RequestParams param = new RequestParams();// 创建RequestParams对象

        param.put("teacherId", Fields.TEACHERID);
        try {
            // Sent as multipart field headIcon next to teacherId; put throws FileNotFoundException
            // if the file is missing, and then no request is sent.
            param.put("headIcon", file, "image/jpeg");// 传送上传文件给RequestParams
            httpClient.post(url, param, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("Dream", new String(responseBody));
                    // Shows the local cropped file at once, then fetches the profile so the other
                    // fields and the server image URL refresh too.
                    circleImageView.setImageBitmap(BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                    getCoachInfo();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(IndividualCenterActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "上传文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Overwrites the given file in place. An undecodable file gives a null bitmap and is left
     * untouched, and an IOException is only logged, so uploadFile goes on with whatever is on
     * disk.
     */
    private void uploadBitmapHandle(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                int hwidth = 400;// 希望长和宽都缩放成400
                // Only images with a side above 400 are scaled; a 400x300 image is left as it is.
                if (bitmap.getWidth() > hwidth || bitmap.getHeight() > hwidth) {
                    Matrix matrix = new Matrix();
                    // Both axes use 400 divided by the width: an 800x600 image gets factor 0.5 and
                    // becomes 400x300.
                    matrix.postScale((float) (hwidth * 1.0 / bitmap.getWidth()), (float) (hwidth * 1.0 / bitmap.getWidth()));
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    FileOutputStream out = new FileOutputStream(file);
                    // Written back as PNG into the same file that uploadFile later labels
                    // image/jpeg.
                    resizeBmp.compress(Bitmap.CompressFormat.PNG, 10, out);
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
