/*
 * Keeps one fragment stack per bottom tab and switches what the shared container shows with
 * FragmentManager transactions. It is a singleton, and initFragmentActivity must run before
 * anything else because it sets the activity, the FragmentManager and the stack map. It also adds
 * the TAB_DRIVING fragment, hidden. changeTab hides the top fragment of the old tab, marks the new
 * tab's button and shows or pushes the new tab's top fragment. pushFragment and popBackFragment
 * work on the current tab's stack, and each change is reported to the registered
 * FragmentChangeListener.
 */
package com.obsatec.coach.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageButton;

import com.obsatec.coach.R;

import java.util.HashMap;
import java.util.Stack;

/**
 * 就是用与管理所有 fragment 的地方
 */
public class FragmentConstants
{
    private final static String TAG = "FragmentConstants";
    private Tab mCurrentTab;
    private FragmentManager fm;
    private FragmentActivity mParent;
    /**
     * Stacks are keyed by the tab's name string, such as "Student"; the last element of a stack is
     * the fragment on screen for that tab.
     */
    private HashMap<String, Stack<ObsaTecFragment>> mStacks;
    private FragmentChangeListener mChangeListener;
    private static FragmentConstants constants = null;

    public interface FragmentChangeListener
    {
        void changeFragment(Tab tab, ObsaTecFragment fragment);
    }

    public enum Tab
    {
        /**
         * Each tab creates its root fragment once when the enum is loaded, so every later
         * initFragmentActivity or changeTab reuses the same fragment instances.
         */
        TAB_DRIVING("Student", R.id.tab_driving, new MyNewStudentFragment()), TAB_PRODUCT(
                "Shuttle", R.id.tab_product, new ShuttleStudentFragment()), TAB_GROUP("Reservation",
                R.id.tab_group, new MyReservationFragment()), TAB_MY("Grab", R.id.tab_grab,
                new GrabListFragment()), TAB_COACH("Mine", R.id.tab_coach, new MineOfCoachFragment());

        private String name;
        public int id;
        public ObsaTecFragment fragment;

        private Tab(String _name, int _id, ObsaTecFragment _fragment)
        {
            name = _name;
            id = _id;
            fragment = _fragment;
        }

        @Override
        public String toString()
        {
            return name;
        }

        /**
         * Two tabs are equal here when their names match, which holds only for the same constant
         * because the names are distinct.
         */
        public boolean compare(Tab _tab)
        {
            return _tab.toString().equals(name);
        }

        /**
         * Every tab's id must resolve to an ImageButton in the activity, or the cast or the
         * setSelected call fails.
         */
        public void select(FragmentActivity activity)
        {
            // 设置所有标签按钮不选中
            for (Tab p : Tab.values())
            {
                ImageButton button = (ImageButton) activity.findViewById(p.id);
                button.setSelected(false);
                button.refreshDrawableState();
            }
            // 设置对应的按钮选中.
            ImageButton selectedButton = (ImageButton) activity.findViewById(id);
            selectedButton.setSelected(true);
            selectedButton.refreshDrawableState();
        }
    }

    public Context getFragmentContext()
    {
        return mParent;
    }

    public FragmentManager getFragmentManager()
    {
        return this.fm;
    }

    public void initFragmentActivity(FragmentActivity parent)
    {
        mParent = parent;
        // Replacing the map drops any stacks left from an earlier activity, but the singleton's
        // mCurrentTab is kept until reset is called.
        mStacks = new HashMap<String, Stack<ObsaTecFragment>>();
        fm = mParent.getSupportFragmentManager();
        initStack();
    }

    public static synchronized FragmentConstants getInstances()
    {
        if (constants == null)
        {
            constants = new FragmentConstants();
        }
        return constants;
    }

    private FragmentConstants()
    {
    }

    public void setOnFragmentChangeListener(FragmentChangeListener listener)
    {
        this.mChangeListener = listener;
    }

    /**
     * Never returns null: a missing stack is created and stored, so later pushes land in the same
     * instance. A null tab fails on toString, so callers that pass mCurrentTab need a tab chosen
     * by changeTab first.
     */
    public Stack<ObsaTecFragment> peekFragmentStack(Tab tab)
    {
        Stack<ObsaTecFragment> stack;
        if (mStacks.containsKey(tab.toString()))
        {
            stack = mStacks.get(tab.toString());
        }
        else
        {
            stack = new Stack<ObsaTecFragment>();
            mStacks.put(tab.toString(), stack);
        }
        return stack;
    }

    public ObsaTecFragment peekCurrentFragment()
    {
        Stack<ObsaTecFragment> stack = peekFragmentStack(mCurrentTab);
        // Throws ArrayIndexOutOfBoundsException when the current tab's stack is empty.
        return stack.get(stack.size() - 1);
    }

    private void putFragmentToStack(Tab _tab, ObsaTecFragment _fragment)
    {
        if (mStacks.containsKey(_tab.toString()))
        {
            Stack<ObsaTecFragment> stack = mStacks.get(_tab.toString());
            stack.add(_fragment);
        }
        else
        {
            Stack<ObsaTecFragment> stack = new Stack<ObsaTecFragment>();
            stack.add(_fragment);
            mStacks.put(_tab.toString(), stack);
        }
    }

    private void initStack()
    {
        this.addTabFragment(Tab.TAB_DRIVING, Tab.TAB_DRIVING.fragment);
    }

    /**
     * Returns true only when a fragment is popped and another one remains to be shown. When the
     * stack held one fragment, that fragment is still popped from the stack but left in the
     * container, and false is returned, as it is for an empty stack.
     */
    public boolean popBackFragment()
    {
        boolean pop = false;
        Stack<ObsaTecFragment> stack = peekFragmentStack(mCurrentTab);
        if (stack.size() != 0)
        {
            ObsaTecFragment destory = stack.pop();
            if (stack.size() != 0)
            {
                FragmentTransaction ft = fm.beginTransaction();
                // Removing rather than hiding destroys the popped fragment; the one beneath comes
                // back as it was left.
                ft.remove(destory);
                ft.show(stack.lastElement());
                ft.commit();
                if (mChangeListener != null)
                {
                    mChangeListener.changeFragment(mCurrentTab, stack.lastElement());
                }
                pop = true;
            }
        }
        return pop;
    }

    /**
     * The stack is never null and the size test only handles zero, so this simply returns the
     * current tab's stack size.
     */
    public int getFragmentStackSize()
    {
        Stack<ObsaTecFragment> stack = peekFragmentStack(mCurrentTab);
        if (stack != null && stack.size() != 0)
        {
            return stack.size();
        }
        return 0;
    }

    public void addTabFragment(Tab tab, ObsaTecFragment fragment)
    {
        putFragmentToStack(tab, fragment);
        FragmentTransaction ft = fm.beginTransaction();
        // Added hidden with the tab name as its tag, and the listener is not told, so the fragment
        // waits until changeTab shows it.
        ft.add(R.id.container_fragment, fragment, tab.name);
        ft.hide(fragment);
        ft.commit();
    }

    public void pushFragment(ObsaTecFragment fragment)
    {
        // mCurrentTab must already be set, because putFragmentToStack reads its name.
        putFragmentToStack(mCurrentTab, fragment);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container_fragment, fragment);
        // The fragment beneath the one just pushed is hidden; a first push has none.
        if (mCurrentTab != null && peekFragmentStack(mCurrentTab).size() > 1)
        {
            Stack<ObsaTecFragment> stack = peekFragmentStack(mCurrentTab);
            ObsaTecFragment currentFragment = stack.get(stack.size() - 2);
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        ft.commit();
        if (mChangeListener != null)
        {
            mChangeListener.changeFragment(mCurrentTab, fragment);
        }
    }

    public String getCurrentTab()
    {
        return mCurrentTab.name;
    }

    public void changeTab(Tab tab)
    {
        // Switching to the tab already current does nothing; with no current tab, any tab is
        // accepted.
        if (mCurrentTab == null || !tab.compare(mCurrentTab))
        {
            FragmentTransaction transaction = fm.beginTransaction();
            if (mCurrentTab != null)
            {
                transaction.hide(peekFragmentStack(mCurrentTab).lastElement());
            }
            // Commits the hide of the old tab's top fragment, which is empty on the first call
            // because no tab was set yet.
            transaction.commit();
            mCurrentTab = tab;
            mCurrentTab.select(mParent);
            // After initFragmentActivity, the first changeTab(TAB_DRIVING) finds one fragment in
            // the stack and only shows it. A tab that was never visited gets its root fragment
            // pushed instead.
            if (peekFragmentStack(tab).size() == 0)
            {
                pushFragment(tab.fragment);
            }
            else
            {
                FragmentTransaction showTrans = fm.beginTransaction();
                ObsaTecFragment currentFragment = peekFragmentStack(tab).lastElement();
                showTrans.show(currentFragment);
                showTrans.commit();
                if (mChangeListener != null)
                {
                    mChangeListener.changeFragment(tab, currentFragment);
                }
            }
        }
    }

    /**
     * Clears only the current tab and keeps the stacks, so the next changeTab hides nothing from
     * the previous tab.
     */
    public void reset()
    {
        mCurrentTab = null;
    }
}
