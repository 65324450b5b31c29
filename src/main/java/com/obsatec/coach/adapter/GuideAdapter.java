package com.obsatec.coach.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obsatec.coach.R;
import com.obsatec.coach.fragments.GuideFragment;

public class GuideAdapter extends FragmentPagerAdapter {
    /**
     * Array order is page order, and the last entry is treated as the final guide page.
     */
    private static int[] guides = {R.drawable.new_one,R.drawable.app_guide_2,R.drawable.app_guide_3,R.drawable.new_b,R.drawable.app_guide_5};
    public GuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image",guides[position]);
        // True only on the last page, for example position 4 of these 5 images.
        bundle.putBoolean("isEnd",position==guides.length-1);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    public int getCount() {
        return guides.length;
    }
}
