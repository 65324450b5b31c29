/*
 * Builds a plain-text ACTION_SEND intent and opens the system chooser, using the title as both the
 * subject and the chooser heading.
 */
package com.obsatec.coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 分享：通过系统的分享选择器分享标题、内容和链接。
 */
public class ShareTools {

    /**
     * anchor 为弹出分享面板的位置，系统分享选择器不需要它。
     */
    public static void shareSdk(Context context, View anchor, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link follows the content after a single space, so receivers that read only the text
        // still get it.
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
