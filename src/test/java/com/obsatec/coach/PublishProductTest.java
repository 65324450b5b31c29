/*
 * Checks publishing a product from my products: the VIP gate on the publish button, a full publish
 * with three pictures, and the form's refusals. Pictures go through the album pick and the crop
 * screen, both answered by hand through the activity's shadow. Car types are chosen in an
 * AlertDialog, and each submit also confirms the dialog that asks first. Results are checked in
 * the server data.
 */
package com.obsatec.coach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.obsatec.coach.activities.MyProductListActivity;
import com.obsatec.coach.activities.PublishProductActivity;
import com.obsatec.coach.dialog.PublishTipsDialog;
import com.obsatec.coach.model.Fields;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.server.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PublishProductTest extends MineTestCase {

    /**
     * PICTURES, SLOTS and COLORS are parallel by index: the picture at index i goes in slot i and
     * shows colour i at its top-left pixel.
     */
    private static final String[] PICTURES = {"images/product1.png", "images/product2.png", "images/product3.png"};
    private static final int[] SLOTS = {R.id.iv_publish_picture_one, R.id.iv_publish_picture_two, R.id.iv_publish_picture_three};
    private static final int[] COLORS = {0xffeeaa22, 0xff2288ee, 0xff888888};

    /** The VIP gate: my products' publish button refuses the seeded non-VIP coach, then a coach whose VIP has expired. */
    @Test
    public void publishGateRefusesNonVipAndExpiredVip() throws Exception {
        Fields.TEACHERID = 1;
        MyProductListActivity activity = start(MyProductListActivity.class);
        activity.findViewById(R.id.right).performClick();
        // The seeded coach is not a VIP.
        waitToast("您还不是vip教练，不能发布产品！！！");
        // A VIP whose expiry was a day ago is refused with a different toast.
        setVip("1", inDays(-1));
        activity.findViewById(R.id.right).performClick();
        waitToast("您的vip时限到了，请充值！！！");
        // Neither refusal starts the publish screen.
        assertNull(nextStarted());
    }

    /** A VIP coach publishes a 私人订制 product with a cropped picture in each slot; the stand-in holds the product, its type and the three pictures. */
    @Test
    public void vipCoachPublishesWithThreePictures() throws Exception {
        // A VIP that is valid for thirty more days passes the gate.
        setVip("1", inDays(30));
        Fields.TEACHERID = 1;
        start(MyProductListActivity.class).findViewById(R.id.right).performClick();
        Intent intent = waitStarted();
        assertEquals(PublishProductActivity.class.getName(), intent.getComponent().getClassName());
        PublishProductActivity activity = start(PublishProductActivity.class, intent);

        for (int i = 0; i < 3; i++) {
            pickPicture(activity, SLOTS[i], server.data.files.get(PICTURES[i]));
        }
        for (int i = 0; i < 3; i++) {
            // Each slot now shows its own picture, told apart by the top-left pixel.
            assertEquals(COLORS[i], color(activity.getWindow().getDecorView(), SLOTS[i]));
        }
        // The second radio button is saved as product type "2".
        activity.findViewById(R.id.rb2).performClick();
        type(activity, R.id.et_publish_product_productName, "C1周末班");
        type(activity, R.id.et_publish_product_productPrice, "2800");
        type(activity, R.id.et_publish_product_productIntroduce, "周末练车");
        chooseCarType(activity, 6);
        submit(activity);
        // After the confirm dialog a tips dialog opens; only its sure button sends the product.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_tips_sure).performClick();
        waitUntil(activity::isFinishing);

        // The new product is the last one in the server's list.
        Data.Product product = server.data.products.get(server.data.products.size() - 1);
        assertEquals("C1周末班", product.productName);
        assertEquals(2800.0, product.productPrice, 0);
        assertEquals("C1", product.teachCarType);
        assertEquals("2", product.productType);
        assertEquals(3, product.introduceImages.size());
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(server.data.files.get(PICTURES[i]), server.data.files.get(product.introduceImages.get(i)));
        }
    }

    /** Form checks (verification): each refusal in turn (a price that is no number, a car type chosen and then cancelled), until the form is complete; nothing reaches the stand-in. */
    @Test
    public void formRefusesIncompleteOrOverpricedProducts() throws Exception {
        Fields.TEACHERID = 1;
        PublishProductActivity activity = start(PublishProductActivity.class);
        // The product count is taken first, so the test can show at the end that no refusal added
        // a product.
        int products = server.data.products.size();

        submit(activity);
        assertEquals("请输入产品名称！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_publish_product_productName, "C1周末班");
        submit(activity);
        assertEquals("请输入产品价格！", ShadowToast.getTextOfLatestToast());
        // The next toast has the same text as the one before, so toasts are cleared to be sure a
        // new one is shown.
        ShadowToast.reset();
        // A lone "." is no number and is refused like an empty price.
        type(activity, R.id.et_publish_product_productPrice, ".");
        submit(activity);
        assertEquals("请输入产品价格！", ShadowToast.getTextOfLatestToast());
        // 100000 is over the limit, and 99999 at the limit is accepted on the next submit.
        type(activity, R.id.et_publish_product_productPrice, "100000");
        submit(activity);
        assertEquals("请确保价格不高于99999！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_publish_product_productPrice, "99999");
        submit(activity);
        assertEquals("请选择车型！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.carType).performClick();
        AlertDialog cars = (AlertDialog) ShadowDialog.getLatestDialog();
        // A car type is picked but the dialog is cancelled, so no type is set and the same toast
        // follows.
        shadowOf(cars).clickOnItem(6);
        cars.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        submit(activity);
        assertEquals("请选择车型！", ShadowToast.getTextOfLatestToast());
        chooseCarType(activity, 6);
        submit(activity);
        assertEquals("请输入产品描述！", ShadowToast.getTextOfLatestToast());
        // Every refusal stops before the tips dialog that would send the product.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PublishTipsDialog);
        settle();
        assertEquals(products, server.data.products.size());
    }

    /** Slot → picture dialog → album; the pick answers a picture, the crop screen writes it to the output it was given. */
    private void pickPicture(PublishProductActivity activity, int slot, byte[] picture) throws Exception {
        activity.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_setting_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Each pick returns a content Uri ending in the slot's id, so each slot gets a different
        // source.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + slot)));
        // The main looper is run so the activity handles the pick and starts the crop.
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen is played by writing the picture to the output the crop intent was
        // given.
        Files.write(new File(output.getPath()).toPath(), picture);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Running the looper again lets the activity handle the crop result and show the picture
        // in its slot.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseCarType(PublishProductActivity activity, int position) {
        activity.findViewById(R.id.carType).performClick();
        AlertDialog cars = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(cars).clickOnItem(position);
        // The positive button confirms the choice; position 6 shows as C1.
        cars.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C1", text(activity.getWindow().getDecorView(), R.id.carType));
    }

    /** The publish image, then 是 in the confirm dialog. */
    private void submit(PublishProductActivity activity) {
        activity.findViewById(R.id.et_publish_product_publish).performClick();
        // Each submit also says yes in the confirm dialog, so the form's checks run after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_publish_sure_yes).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
