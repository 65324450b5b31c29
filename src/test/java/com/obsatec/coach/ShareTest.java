package com.obsatec.coach;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShareTest extends MainTabTestCase {

    /** The mine tab's right button opens a share chooser with the title, text and link of the stand-in's config. */
    @Test
    public void shareOffersTheConfiguredText() throws Exception {
        openTab(R.id.tab_coach);
        main.findViewById(R.id.right).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("驾校教练好帮手", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("驾校教练好帮手", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("教练管理学员、产品和预约的好帮手，快来下载吧！ http://localhost:8089/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
