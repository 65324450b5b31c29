/*
 * Picture-source dialog: onCreate sizes the window and wires three buttons, and onClick always
 * dismisses first. The album and camera choices then start an activity for result on the Activity
 * saved in the constructor. The host Activity must handle both request codes in onActivityResult
 * and read the camera photo from the same Download/a.jpg path.
 */
package com.obsatec.coach.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.obsatec.coach.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 选择图片：从相册选取（Crop.REQUEST_PICK，即9162）或拍照（请求码10，照片存到Download/a.jpg），
 * 结果回到宿主Activity的onActivityResult。选择后关闭。
 */
public class PhoneSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * 拍照的请求码
     */
    private static final int REQUEST_CAMERA = 10;

    private Activity activity;

    public PhoneSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_setting_dialog);
        // Called after setContentView so the window spans the full screen width while the height
        // follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_phone_setting_album).setOnClickListener(this);
        findViewById(R.id.tv_phone_setting_camera).setOnClickListener(this);
        findViewById(R.id.tv_phone_setting_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_setting_album://从相册选择
                dismiss();
                Crop.pickImage(activity);
                break;
            case R.id.tv_phone_setting_camera://拍照
                dismiss();
                // The file name is fixed, so each new photo overwrites the previous one at the
                // same path.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(intent, REQUEST_CAMERA);
                break;
            case R.id.tv_phone_setting_cancel:
                dismiss();
                break;
        }
    }
}
