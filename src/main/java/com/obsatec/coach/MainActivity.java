/*
 * Hosts the five-tab main screen. FragmentConstants owns the tabs and their fragment stacks, and
 * calls back into changeFragment whenever the shown fragment changes, which refreshes the shared
 * title bar. Clicks on the title-bar buttons go to the current fragment, and tab clicks go back to
 * FragmentConstants.changeTab. The back key first pops the current tab's stack, then falls into a
 * press-twice-to-exit check that uses the static counter UserApplication.backCount.
 */
package com.obsatec.coach;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatec.coach.fragments.FragmentConstants;
import com.obsatec.coach.fragments.ObsaTecFragment;

/**
 * 主界面：五个标签页，标题栏显示当前 fragment 的标题和左右按钮。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        FragmentConstants.FragmentChangeListener {

    private ImageButton left;
    private ImageButton right;
    private TextView title;
    private FragmentConstants constants;
    private ObsaTecFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        initViews();
        // The singleton is reset and bound to this activity, and the listener is set, before the
        // first tab is chosen. The listener must be in place before changeTab so that the first
        // fragment also fills the title bar.
        constants = FragmentConstants.getInstances();
        constants.reset();
        constants.initFragmentActivity(this);
        constants.setOnFragmentChangeListener(this);
        constants.changeTab(FragmentConstants.Tab.TAB_DRIVING);
        // 加载配置（分享内容、VIP价格）
        UserApplication.getInstance().getConfig(this);
    }

    private void initViews() {
        left = (ImageButton) findViewById(R.id.back);
        right = (ImageButton) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // Each Tab value carries the id of its button in main_layout, so the same enum lets
        // onClick map a click back to its tab.
        for (FragmentConstants.Tab tab : FragmentConstants.Tab.values()) {
            findViewById(tab.id).setOnClickListener(this);
        }
    }

    @Override
    public void changeFragment(FragmentConstants.Tab tab, ObsaTecFragment fragment) {
        // Kept so the left and right buttons reach whichever fragment is shown. It stays null
        // until the first change arrives, which is why onClick checks it.
        currentFragment = fragment;
        title.setText(fragment.getTitle());
        left.setImageResource(fragment.getLeftResource());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        left.setVisibility(fragment.isLeft() ? View.VISIBLE : View.INVISIBLE);
        right.setImageResource(fragment.getRightResource());
        right.setVisibility(fragment.isRight() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any click, whether on a tab or a title-bar button, clears the exit counter, so only two
        // back presses with nothing in between close the app.
        UserApplication.backCount = 0;
        if (v.getId() == R.id.back) {
            if (currentFragment != null) {
                currentFragment.onLeftClick(v);
            }
            return;
        }
        if (v.getId() == R.id.right) {
            if (currentFragment != null) {
                currentFragment.onRightClick(v);
            }
            return;
        }
        // Clicks that are on neither title-bar button are matched against the tab buttons. An
        // unmatched id does nothing.
        for (FragmentConstants.Tab tab : FragmentConstants.Tab.values()) {
            if (tab.id == v.getId()) {
                constants.changeTab(tab);
                break;
            }
        }
    }

    /**
     * 先退回当前标签页的上一个页面；没有时连按两次返回退出程序
     */
    @Override
    public void onBackPressed() {
        // The pop is tried only when the current tab holds more than one fragment. If
        // popBackFragment returns false, the press counts toward exiting instead.
        if (constants.getFragmentStackSize() > 1 && constants.popBackFragment()) {
            return;
        }
        // Example: the first press sees 0, shows the toast and sets the counter to 1. The next
        // press sees 1, resets it to 0 and finishes.
        if (UserApplication.backCount == 0) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            UserApplication.backCount++;
        } else {
            UserApplication.backCount = 0;
            finish();
        }
    }
}
