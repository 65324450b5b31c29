/*
 * Runs the form a teacher uses to publish a product: product type tiers, up to three cropped
 * pictures, a validity date, a car type, then a confirmed POST. The four radio tiers cascade,
 * because checking a button rebuilds the next tier and checks its first entry. That listener chain
 * fills productType, sub_productType, personality_sub and productFlowType. Pictures go from
 * showImagePicker, which records the slot, through onActivityResult, beginCrop and handleCrop into
 * the files map. Publishing runs a confirm dialog, then verification, then PublishTipsDialog, then
 * a multipart POST, and closes the screen on response.
 */
package com.obsatec.coach.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.R;
import com.obsatec.coach.dialog.PublishTipsDialog;
import com.obsatec.coach.model.Fields;
import com.obsatec.coach.network.Interfaces;
import com.obsatec.coach.network.NetworkRequest;
import com.obsatec.coach.network.ToolUtil;
import com.obsatec.coach.widget.PhoneSettingDialog;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品发布
 */
public class PublishProductActivity extends HeaderActivity {
	private RadioButton shuttle_yes;
	private RadioButton shuttle_no;
	private RadioGroup rg_publish_product_productType;
	private RadioGroup rg_publish_product_productType_two;
	private RadioGroup rg_publish_product_productType_three;
	private RadioGroup rg_publish_product_productType_four;
	private RadioGroup rg_shuttle;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton sub_rb_one;
	private RadioButton sub_rb_two;

	private RadioButton personality_sub_one;
	private RadioButton personality_sub_two;

	private RadioButton sub_rb_three;
	private RadioButton sub_rb_four;
	private ImageView iv_publish_picture_one;
	private ImageView iv_publish_picture_two;
	private ImageView iv_publish_picture_three;
	private ImageView iv_publish_sure_yes;
	private ImageView iv_publish_sure_no;
	private EditText et_publish_product_productName;
	private EditText et_publish_product_productPrice;
	private TextView tv_publish_product_validTime;
	private EditText et_publish_product_productIntroduce;
	private Button et_publish_product_publish;
	private ImageView publish;
	/**
	 * Filled from Fields.TEACHERID only when verification runs, just before the request is built.
	 */
	private int teacherId;
	private String productName;
	/**
	 * Stays null until a price parses, but an empty price field is refused before publishing, so
	 * the request never sees the null.
	 */
	private Double productPrice;
	/**
	 * Set to "1" or "2" by the top radio group; the tier fields below carry their own numeric
	 * codes chosen in the listener classes.
	 */
	private String productType;
	/**
	 * Starts as "" rather than null because createRadioButtonView2 calls equals on it during the
	 * first cascade.
	 */
	private String sub_productType = "";
	private String personality_sub = "";
	private String isShuttle;
	private String validTime;
	private String productIntroduce;
	/**
	 * Left null until a button in the fourth tier is checked; every rebuild of that tier checks
	 * its first button, which sets it.
	 */
	private String productFlowType;
	private int mYear;
	/**
	 * Zero-based like Calendar.MONTH, and updateDisplay adds one only for display.
	 */
	private int mMonth;
	private int mDay;

	/**
	 * The listener classes match these labels by exact text, so any edit to a label must also be
	 * made in the matching listener branch.
	 */
	private String[] str1 = {"先付后学", "先学后付", "定制"};
	private String[] str1_1 = {"定制"};
	/**
	 * Labels for the third tier; str2_1 replaces them when the sub type is "3".
	 */
	private String[] str2 = {"一人一车","一车多人"};
	private String[] str2_1 = {"模拟考","陪练"};
	/**
	 * Labels for the fourth tier; createRadioButtonView3 picks str3_5, str3_2 or str3_4 by type,
	 * and each array's first entry becomes the default flow type.
	 */
	private String[] str3_1 = {"学时类","包干类"};
	private String[] str3_3 = {"学时类","包干类"};
	private String[] str3_4 = {"学时类","包干类"};
	private String[] str3_2 = {"学时类","包干类"};
	private String[] str3_5 = {"包干类"};
	private Dialog dialog_success;
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog_success.dismiss();
			finish();
		}
	};
	/**
	 * Stores the picked date and rewrites the validity text view, which is where verification
	 * later reads validTime from.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	/**
	 * Selectors for the createRadioButtonView methods; each method only handles the values listed
	 * in its own if chain.
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;
	private TextView carTypes;
	/**
	 * -1 means no car type chosen; verification refuses to publish while it is -1, which keeps the
	 * CAR lookup in the request in range.
	 */
	private int  carPosition = -1;
	/**
	 * Index 0 is the catch-all entry and the rest pair a licence code with a description separated
	 * by spaces; the chosen entry goes through ToolUtil.interceptionCarType before display and
	 * upload.
	 */
	public static String[] CAR =  {"全部","A1       大型客车","A2       牵引车","A3       城市公交车","B1       中型客车","B2       大型货车","C1       小型汽车","C2       小型自动挡汽车","C3       低速载货汽车","C4       三轮汽车","C5       残疾人专用","D       普通三轮摩托车","E       普通二轮摩托车","F       轻便摩托车","M       轻便自行机械车","N       无轨电车","P       有轨电车"};
	/**
	 * Cancelling, or confirming without tapping an item, leaves carPosition unchanged. Example:
	 * tapping index 6 and pressing 确定 sets carPosition to 6.
	 */
	private void showCarType(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A tapped item is kept in choice; only 确定 stores it in carPosition and refreshes the text view.
		final int[] choice = {carPosition};
		builder.setSingleChoiceItems(CAR, carPosition, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				choice[0] = which;
			}
		});
		builder.setNegativeButton("取消",null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				carPosition = choice[0];
				if (carPosition != -1) {
					carTypes.setText(ToolUtil.interceptionCarType(CAR[carPosition]));
				}
			}
		});
		builder.setTitle("请选择车型");
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT, "发布产品");
	}

	protected void initHeaderView() {
		super.initHeaderView();
		left = (ImageButton) findViewById(R.id.back);
		left.setImageResource(R.drawable.arrow_back);
	}

	/**
	 * setContentView must come first, and initViews before initEvents, because initEvents attaches
	 * listeners to views that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_product);
		initViews();
		initEvents();
	}

	/**
	 * A gallery pick and request 10 both end in beginCrop; a crop result of any code goes to
	 * handleCrop, and anything else is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(result.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			// Reads a fixed a.jpg from the public Downloads folder and registers it with the media
			// store to get a content Uri the cropper can open.
			File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.jpg");
			try {
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), temp.getAbsolutePath(), null, null));
				beginCrop(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only RESULT_OK and Crop.RESULT_ERROR are handled, so a cancelled crop leaves the slot's
	 * previous picture and map entry as they were.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// Shrinking runs before the file is stored and shown, so both the preview and the
			// later upload use the reduced file.
			uploadBitmapHandle(tempFile);
			files.put(currentImage, tempFile);
			updateImage(currentImage, tempFile);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set by showImagePicker and read later by beginCrop and handleCrop; it must still name the
	 * tapped slot when the crop result arrives.
	 */
	private String currentImage;
	private PhoneSettingDialog phoneSettingDialog;
	/**
	 * Keyed by slot name, so picking again for a slot replaces its file and at most three files
	 * are sent.
	 */
	private HashMap<String, File> files;
	/**
	 * Any key other than IMAGE_ONE or IMAGE_TWO falls through to the third image view.
	 */
	private void updateImage(String image, File file) {
		ImageView slot = IMAGE_ONE.equals(image) ? iv_publish_picture_one : IMAGE_TWO.equals(image) ? iv_publish_picture_two : iv_publish_picture_three;
		slot.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
	}

	//图片裁剪
	File tempFile = null;
	private void beginCrop(Uri source) {
		// Each slot crops to its own cache file, so every slot keeps its own image.
		tempFile = new File(getCacheDir(), "cropped_" + currentImage);
		Uri outputUri = Uri.fromFile(tempFile);
		// The asSquare option makes the cropper produce a square picture written to tempFile.
		new Crop(source).output(outputUri).asSquare().start(this);
	}

	/**
	 * Images at most 400 pixels on both sides are left as they are. Both scale factors are 400
	 * divided by the width, so an 800 by 600 image scales by 0.5 to 400 by 300 and is rewritten in
	 * place as JPEG at quality 50.
	 */
	private void uploadBitmapHandle(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				int maxWidth = 400, maxHeight = 400;
				if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
					Matrix matrix = new Matrix();
					matrix.postScale((float) (maxWidth * 1.0 / bitmap.getWidth()), (float) (maxHeight * 1.0 / bitmap.getWidth()));
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// Opening the output stream truncates the cropped file, so the decoded bitmap
					// held in memory is the only source left while compressing.
					FileOutputStream out = new FileOutputStream(file);
					resizeBmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both the publish button and the date text view send clicks to performClick.
	 */
	private void initEvents() {
		rg_publish_product_productType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				switch (checkedId) {
				case R.id.rb1:
					productType = "1";
					rg_publish_product_productType_two.setVisibility(View.VISIBLE);
					rg_publish_product_productType_four.setVisibility(View.VISIBLE);
					// Tier two is rebuilt first; its cascade already rebuilds tiers three and
					// four, and the two later calls run on top of that result.
					createRadioButtonView(TYPE_1);
					createRadioButtonView2(TYPE_1);
					createRadioButtonView3(TYPE_1);

					break;
				// Only tier two is rebuilt here. Its single 定制 entry sets sub_productType to "3",
				// and that value hides tiers three and four.
				case R.id.rb2:
					productType = "2";
					createRadioButtonView(TYPE_2);
					break;
				}
			}
		});
		publish.setOnClickListener(this);
		tv_publish_product_validTime.setOnClickListener(this);
	}

	private  void initViews() {
		iv_publish_picture_one = (ImageView) findViewById(R.id.iv_publish_picture_one);
		iv_publish_picture_one.setOnClickListener(this);
		iv_publish_picture_two = (ImageView) findViewById(R.id.iv_publish_picture_two);
		iv_publish_picture_two.setOnClickListener(this);
		iv_publish_picture_three = (ImageView) findViewById(R.id.iv_publish_picture_three);
		iv_publish_picture_three.setOnClickListener(this);

		rg_shuttle = (RadioGroup) findViewById(R.id.rg_shuttle);
		// Checking the first child before the listener below is attached means isShuttle is set by
		// hand on the next line.
		RadioButton firstShuttleOption = (RadioButton) rg_shuttle.getChildAt(0);
		firstShuttleOption.setChecked(true);
		isShuttle = "1";//默认是接 送
		shuttle_yes = (RadioButton) findViewById(R.id.shuttle_yes);
		shuttle_no = (RadioButton) findViewById(R.id.shuttle_no);
		rg_shuttle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.shuttle_yes://接送服务
						isShuttle = "1";
						break;
					case R.id.shuttle_no://不接送服务
						isShuttle = "2";

						break;
				}
			}
		});
		// Created before any picture can be chosen, because handleCrop writes into it.
		files = new HashMap<>();
		rg_publish_product_productType = (RadioGroup) findViewById(R.id.rg_publish_product_productType);
		rg_publish_product_productType_two = (RadioGroup) findViewById(R.id.rg_publish_product_productType_two);
		rg_publish_product_productType_two.setGravity(Gravity.CENTER_HORIZONTAL);
		rg_publish_product_productType_three = (RadioGroup) findViewById(R.id.rg_publish_product_productType_three);
		rg_publish_product_productType_three.setGravity(Gravity.CENTER_HORIZONTAL);
		rg_publish_product_productType_four = (RadioGroup) findViewById(R.id.rg_publish_product_productType_four);
		rg_publish_product_productType_four.setGravity(Gravity.CENTER_HORIZONTAL);
		// Startup cascade: tier two checks 先付后学, giving sub_productType "2". Tier three then
		// checks 一人一车, giving personality_sub "1", and tier four is built from str3_4 with 学时类,
		// giving productFlowType "1".
		createRadioButtonView(TYPE_1);
		createRadioButtonView2(TYPE_1);
		// This check runs before initEvents attaches the group listener, so it does not start a
		// second cascade.
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb1.setChecked(true);

		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb2.setChecked(false);
		productType = "1";//产品类型
		sub_productType = "2";
		et_publish_product_productName = (EditText) findViewById(R.id.et_publish_product_productName);
		et_publish_product_productPrice = (EditText) findViewById(R.id.et_publish_product_productPrice);
		tv_publish_product_validTime = (TextView) findViewById(R.id.tv_publish_product_validTime);
		et_publish_product_productIntroduce = (EditText) findViewById(R.id.et_publish_product_productIntroduce);
		publish = (ImageView) findViewById(R.id.et_publish_product_publish);
		// Seeds the date picker and the validity text with today's date, so validTime is filled
		// even if the user never opens the picker.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		carTypes = (TextView) findViewById(R.id.carType);
		carTypes.setOnClickListener(this);
		updateDisplay();
	}

	/**
	 * Removing the old buttons first keeps a rebuild from adding a second copy of the tier.
	 * Checking the new first button fires its listener, which continues the cascade downward.
	 */
	private void createRadioButtonView(int TYPE) {
		rg_publish_product_productType_two.removeAllViews();
		String[] gdStr = null;
		Log.i("TAG", "TYPE:" + TYPE);
		if (TYPE == TYPE_1) {
			gdStr = str1;
		} else if (TYPE == TYPE_2) {
			gdStr = str1_1;
		}

		// Zero width with weight 1 spreads the buttons evenly across the row.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
		for (int i = 0; i < gdStr.length; i++) {
			RadioButton rdbtn = new RadioButton(this);
			rdbtn.setButtonDrawable(R.drawable.selector_publish_product);
			rdbtn.setText(gdStr[i]);
			String tag = gdStr[i];
			rdbtn.setTag(tag);
			rdbtn.setOnCheckedChangeListener(new MyRadioButtonChangenListener(tag));
			rg_publish_product_productType_two.addView(rdbtn, params);
		}
		((RadioButton) rg_publish_product_productType_two.getChildAt(0)).setChecked(true);
	}

	/**
	 * Picks its labels from sub_productType's tier type, then shows or hides tiers three and four
	 * depending on whether sub_productType is already "3".
	 */
	private  void createRadioButtonView2(int TYPE) {
		rg_publish_product_productType_three.removeAllViews();
		String[] gdStr = null;
		Log.i("TAG", "TYPE:" + TYPE);
		if (TYPE == TYPE_1) {
			gdStr = str2;
		}else if (TYPE == TYPE_3) {
			gdStr = str2_1;
		}
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < gdStr.length; i++) {
			RadioButton rdbtn = new RadioButton(this);
			rdbtn.setButtonDrawable(R.drawable.selector_publish_product);
			rdbtn.setText(gdStr[i]);
			String tag = gdStr[i];
			rdbtn.setTag(tag);
			rdbtn.setOnCheckedChangeListener(new MyRadioButtonChangenListener1(tag));
			// Converts 5 dp to pixels for the current screen density; the same params object is
			// reused for each button.
			params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
			rg_publish_product_productType_three.addView(rdbtn, params);
		}
		((RadioButton) rg_publish_product_productType_three.getChildAt(0)).setChecked(true);
		// Callers set sub_productType before calling, so this check sees the new sub type.
		if (sub_productType.equals("3")) {//当为定制时
			rg_publish_product_productType_three.setVisibility(View.GONE);
			rg_publish_product_productType_four.setVisibility(View.GONE);
		} else {
			rg_publish_product_productType_three.setVisibility(View.VISIBLE);
			rg_publish_product_productType_four.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Always leaves tier four visible; the 定制 branch of MyRadioButtonChangenListener hides it
	 * again afterwards.
	 */
	private  void createRadioButtonView3(int TYPE) {
		rg_publish_product_productType_four.removeAllViews();
		String[] gdStr = null;
		Log.i("TAG", "TYPE:" + TYPE);
		if (TYPE == TYPE_1) {
			gdStr = str3_5;
		}else if (TYPE == TYPE_2) {
			gdStr = str3_2;
		}else if (TYPE == TYPE_4) {
			gdStr = str3_4;
		}
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < gdStr.length; i++) {
			RadioButton rdbtn = new RadioButton(this);
			rdbtn.setButtonDrawable(R.drawable.selector_publish_product);
			rdbtn.setText(gdStr[i]);
			String tag = gdStr[i];
			rdbtn.setTag(tag);
			rdbtn.setOnCheckedChangeListener(new MyRadioButtonChangenListener2(tag));
			params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
			rg_publish_product_productType_four.addView(rdbtn, params);
		}
		((RadioButton) rg_publish_product_productType_four.getChildAt(0)).setChecked(true);

		rg_publish_product_productType_four.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing is sent until the tips dialog is confirmed, so closing that dialog leaves the form
	 * as it is.
	 */
	private void publishProductData() {
		PublishTipsDialog dialog = new PublishTipsDialog(this, R.style.callDialog);
		dialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RequestParams params = new RequestParams();
				try {
					// Each picture becomes a multipart part named after its slot key; if a file
					// cannot be opened, the loop stops but the request is still sent with the
					// parts added so far.
					for (Map.Entry<String, File> entry : files.entrySet()) {
						params.put(entry.getKey(), entry.getValue(), " image/jpeg");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Sends the field values captured by verification and the tier codes set by the
				// listeners. The screen closes on any response passed to onResponse.
				NetworkRequest.requestByPost(Interfaces.publishProductData(teacherId, productName, productPrice, validTime, productType, productIntroduce, sub_productType, personality_sub, productFlowType, ToolUtil.interceptionCarType(CAR[carPosition]),isShuttle), params, new NetworkRequest.OnNetworkResponseHandler() {
					@Override
					public void onResponse(String responseBody) {
						finish();
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Fields are checked in this order, name, price, price limit, date, car type and description,
	 * and only the first failure is shown as a toast.
	 */
	private void verification() {
		teacherId = Fields.TEACHERID;
		productName = et_publish_product_productName.getText().toString().trim();

		// Non-numeric text ends the check here with a toast, so the later parseDouble only sees
		// parseable input.
		if (!TextUtils.isEmpty(et_publish_product_productPrice.getText().toString().trim())){
			try {
				productPrice = Double.parseDouble(et_publish_product_productPrice.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入产品价格！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		productIntroduce = et_publish_product_productIntroduce.getText().toString().trim();
		validTime = tv_publish_product_validTime.getText().toString().trim();

		if (!et_publish_product_productName.getText().toString().trim().isEmpty()) {
			if (!et_publish_product_productPrice.getText().toString().trim().isEmpty()) {
				// The limit is inclusive: 99999 passes and 99999.01 fails. Non-numeric text was
				// refused above.
				if (Double.parseDouble(et_publish_product_productPrice.getText().toString().trim()) <= 99999) {
					if (!et_publish_product_productPrice.getText().toString().trim().isEmpty()) {
						if (!tv_publish_product_validTime.getText().toString().trim().isEmpty()) {
							// Guards the CAR lookup in publishProductData against index -1.
							if (carPosition != -1){
								if (!et_publish_product_productIntroduce.getText().toString().trim().isEmpty()) {
									publishProductData();

								} else {
									Toast.makeText(this, "请输入产品描述！", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(this, "请选择车型！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "请输入产品有效期！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "请输入产品价格！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请确保价格不高于99999！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入产品价格！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入产品名称！", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * The parent handler runs first for every click, then this switch handles this screen's own
	 * views.
	 */
	@Override
	public void performClick(View v) {
		super.performClick(v);
		switch (v.getId()) {
			case R.id.carType:
				showCarType();
				break;
			case R.id.tv_publish_product_validTime://输入有效期
				new DatePickerDialog(PublishProductActivity.this, mDateSetListener, mYear, mMonth, mDay).show();
				break;
			case R.id.iv_publish_picture_one://选取图片
				showImagePicker(IMAGE_ONE);
				break;
			case R.id.iv_publish_picture_two://选取图片
				showImagePicker(IMAGE_TWO);
				break;
			case R.id.iv_publish_picture_three://选取图片
				showImagePicker(IMAGE_THREE);
				break;
			case R.id.et_publish_product_publish://发布
				final Dialog dialog = new AlertDialog.Builder(PublishProductActivity.this).create();
				LinearLayout layout = (LinearLayout) LayoutInflater.from(PublishProductActivity.this).inflate(R.layout.publish_is_sure, null);
				// The custom layout is put on the window after show, so the content the dialog
				// installs while showing does not replace it.
				dialog.show();
				dialog.getWindow().setContentView(layout);
				iv_publish_sure_yes = (ImageView) layout.findViewById(R.id.iv_publish_sure_yes);
				iv_publish_sure_no = (ImageView) layout.findViewById(R.id.iv_publish_sure_no);
				iv_publish_sure_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						verification();
					}
				});
				iv_publish_sure_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
		}

	}



	public static final String IMAGE_ONE = "imageOne";
	public static final String IMAGE_TWO = "imageTwo";
	public static final String IMAGE_THREE = "imageThree";

	/**
	 * The bottom sheet dialog is created once and reused, so only currentImage changes between
	 * slots.
	 */
	private void showImagePicker(String image) {
		this.currentImage = image;
		if (phoneSettingDialog == null) {
			phoneSettingDialog = new PhoneSettingDialog(this, R.style.ForgetDialog);
			phoneSettingDialog.getWindow().setGravity(Gravity.BOTTOM);
			phoneSettingDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		}
		phoneSettingDialog.show();
	}



	/**
	 * Example: a month index of 0 is shown as 1. Parts are not zero-padded and a trailing space is
	 * added, which verification trims away.
	 */
	private void updateDisplay() {
		tv_publish_product_validTime.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
	}

	/**
	 * Maps tier-two labels to sub_productType and rebuilds tier three; a label that matches no
	 * branch changes nothing.
	 */
	private class MyRadioButtonChangenListener implements CompoundButton.OnCheckedChangeListener {
		private String tag;

		private MyRadioButtonChangenListener(String tag) {
			this.tag = tag;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// Unchecking fires this too, so only the newly checked button acts.
			if (checked) {
				if (tag.equals("先付后学")) {
					sub_productType = "2";//先付后学
					createRadioButtonView2(TYPE_1);
				}
					// This is a separate if rather than part of an else chain; the two labels
					// cannot both match, so at most one branch runs.
					if (tag.equals("先学后付")) {
					sub_productType = "1";//先学后付
					createRadioButtonView2(TYPE_1);
				} else if (tag.equals("定制")) {
					sub_productType = "3";
					createRadioButtonView2(TYPE_3);
					rg_publish_product_productType_four.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Maps tier-three labels to personality_sub codes; only the two tiers built from str2 rebuild
	 * tier four.
	 */
	private class MyRadioButtonChangenListener1 implements CompoundButton.OnCheckedChangeListener {

		private String tag;

		private MyRadioButtonChangenListener1(String tag) {
			this.tag = tag;
		}


		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (tag.equals("一人一车")) {
					personality_sub = "1";
					// Under sub type "2", tier four offers both flow types; otherwise only 包干类 is
					// offered, so productFlowType becomes "2".
					if (sub_productType.equals("2")) {
						createRadioButtonView3(TYPE_4);
					}else {
						createRadioButtonView3(TYPE_1);
					}
				} else if (tag.equals("一车多人")) {
					personality_sub = "2";
					createRadioButtonView3(TYPE_2);
				} else if ((tag.equals("模拟考"))) {
					personality_sub = "6";
				} else if ((tag.equals("陪练"))) {
					personality_sub = "5";
				}
			}
		}
	}

	/**
	 * Maps tier-four labels to productFlowType codes; a label that matches no branch leaves the
	 * previous code in place.
	 */
	private class MyRadioButtonChangenListener2 implements CompoundButton.OnCheckedChangeListener {

		private String tag;

		private MyRadioButtonChangenListener2(String tag) {
			this.tag = tag;
		}


		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (tag.equals("学时类")) {

					productFlowType = "1";
				} else if (tag.equals("包干类")) {

					productFlowType = "2";
				} else if (tag.equals("预约计时类")) {
					productFlowType = "3";
				}
			}
		}
	}
}
