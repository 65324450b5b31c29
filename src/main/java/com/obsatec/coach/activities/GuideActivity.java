/*
 * Shows the guide pages in a ViewPager. It extends FragmentActivity because GuideAdapter is built
 * from the support fragment manager.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.obsatec.coach.R;
import com.obsatec.coach.adapter.GuideAdapter;

/**
 * 首次使用的引导页，最后一页的按钮进入登录界面。
 */
public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
    }
}
