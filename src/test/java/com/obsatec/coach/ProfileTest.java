/*
 * Checks the individual center of coach 1: the profile it shows, editing phone and mailbox, and
 * changing the head photo. Each test opens the center from the mine tab and waits for the name to
 * load. Changes made on the server side or in an edit screen appear only after the center is
 * paused and resumed, which is how a return to it is simulated. The photo test answers the album
 * pick and the crop screen by hand through the activity's shadow.
 */
package com.obsatec.coach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obsatec.coach.activities.IndividualCenterActivity;
import com.obsatec.coach.activities.ModifyCoachMessageActivity;
import com.obsatec.coach.network.Interfaces;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends MainTabTestCase {

    private IndividualCenterActivity center;

    /** Opens the individual center from the mine tab and waits for the profile. */
    private void openCenter() throws Exception {
        openTab(R.id.tab_coach);
        main.findViewById(R.id.ll_individual_center_coach).performClick();
        Intent intent = nextStarted();
        assertEquals(IndividualCenterActivity.class.getName(), intent.getComponent().getClassName());
        center = start(IndividualCenterActivity.class, intent);
        // The name arrives from the server, so waiting for it means the profile fields are filled.
        waitUntil(() -> text(R.id.tv_coach_individual_center_name).equals("张教练"));
    }

    private String text(int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    /** The coach comes back to the individual center. */
    private void returnToCenter() {
        // Pausing and resuming the center makes it load the profile again, as when the coach comes
        // back to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(center);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(center);
    }

    /** The profile of the coach; no VIP badge until the stand-in holds a VIP in force, then the badge and its expiry. */
    @Test
    public void centerShowsProfileVipBadgeAndExpiry() throws Exception {
        openCenter();
        assertEquals("13800000001", text(R.id.tv_coach_individual_center_telephone));
        assertEquals("coach@example.com", text(R.id.tv_coach_individual_center_mailbox));
        assertEquals("安达驾校", text(R.id.tv_coach_individual_center_schoolName));
        assertEquals(View.GONE, center.findViewById(R.id.iv_coach_details_vip).getVisibility());

        // The VIP flag and expiry are changed directly in the server data; the center learns of
        // them only on its next load.
        server.data.coach(1).vip = "1";
        server.data.coach(1).vipTimeLimitString = "2099-12-31 00:00:00";
        returnToCenter();
        waitUntil(() -> text(R.id.outtime).equals("2099-12-31 00:00:00"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.iv_coach_details_vip).getVisibility());
    }

    /** Opens a modify row, checks the extras it sends and starts the edit screen. */
    private ModifyCoachMessageActivity openModify(int rowId, int type, String current) {
        center.findViewById(rowId).performClick();
        Intent intent = nextStarted();
        // The row tells the edit screen which field it edits through productType: 0 for the phone,
        // 1 for the mailbox.
        assertEquals(type, intent.getIntExtra("productType", -1));
        assertEquals(current, intent.getStringExtra("content"));
        ModifyCoachMessageActivity modify = start(ModifyCoachMessageActivity.class, intent);
        // The edit field starts with the current value passed in the content extra.
        assertEquals(current, ((EditText) modify.findViewById(R.id.et_modify_coach_message)).getText().toString());
        return modify;
    }

    private static void save(ModifyCoachMessageActivity modify, String value) {
        ((EditText) modify.findViewById(R.id.et_modify_coach_message)).setText(value);
        modify.findViewById(R.id.right).performClick();
    }

    /** Phone and mailbox rows: an empty value only toasts; a new one is saved and the profile shows it on return. */
    @Test
    public void modifyPhoneAndMailbox() throws Exception {
        openCenter();
        ModifyCoachMessageActivity phone = openModify(R.id.rl_modify_phoneNum, 0, "13800000001");
        // An empty value only toasts; the screen stays open, so the same screen can save again.
        save(phone, "");
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        save(phone, "13912345678");
        waitUntil(phone::isFinishing);
        assertEquals("13912345678", server.data.coach(1).telephone);
        returnToCenter();
        waitUntil(() -> text(R.id.tv_coach_individual_center_telephone).equals("13912345678"));

        ModifyCoachMessageActivity mail = openModify(R.id.rl_modify_mailBox, 1, "coach@example.com");
        // A value of a single space is refused like an empty one.
        save(mail, " ");
        assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());
        save(mail, "zhang@example.com");
        waitUntil(mail::isFinishing);
        assertEquals("zhang@example.com", server.data.coach(1).mailbox);
        returnToCenter();
        waitUntil(() -> text(R.id.tv_coach_individual_center_mailbox).equals("zhang@example.com"));
    }

    /** Head → album → pick → crop: the cropped image is uploaded and the profile loads the new image from the stand-in. */
    @Test
    public void headPhotoIsUploadedAndShown() throws Exception {
        openCenter();
        // The picture to upload is taken from the server's files, so the uploaded bytes can be
        // compared with it afterwards.
        byte[] image = server.data.files.get("images/coach2.png");
        center.findViewById(R.id.iv_coach_head_frg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_setting_album).performClick();

        ShadowActivity shadow = shadowOf(center);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The picked file is written to the cache dir and returned as a file Uri, as an album
        // would return it.
        File picked = new File(center.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), image);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop request carries the picked Uri as its data.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The center chooses where the cropped image goes; the test writes the image to that
        // output, as the crop screen would.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), image);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // The upload is done once the coach's image url no longer has its seeded value.
        waitUntil(() -> !"images/coach1.png".equals(server.data.coach(1).imageUrl));
        assertArrayEquals(image, server.data.files.get(server.data.coach(1).imageUrl));
        final String url = Interfaces.BASE_URL + server.data.coach(1).imageUrl;
        final ImageView head = (ImageView) center.findViewById(R.id.iv_coach_head_frg);
        // The head must show the very Bitmap that ImageLoader cached for the new url, which proves
        // it was loaded from the new image and not left over.
        waitUntil(() -> {
            List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
            return !loaded.isEmpty() && head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap() == loaded.get(0);
        });
    }
}
