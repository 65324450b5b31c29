/*
 * Five enums drive tab strips on filter screens, each constant pairing a layout id with a label. A
 * screen calls init on every constant of an enum to attach the click listener and set the label,
 * then calls select on the chosen constant to highlight it. select works on the whole enum: it
 * resets every tab of that enum, unselecting the label and hiding the image, and only then marks
 * its own tab selected with its image shown. The five enums repeat the same code, so a change made
 * in one enum does not reach the others.
 */
package com.obsatec.coach.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatec.coach.R;

/**
 * Each enum ties a tab's view id to its label. Enum constants are shared across the app, so they
 * keep no views: init and select look the tabs up in the layout they are given.
 */
public class Types {
    /**
     * Grab list tabs. All four ids must exist in the container passed to select, even if a screen
     * shows fewer tabs, because select looks up every constant.
     */
    public enum GrabListFilterType {

        FILTER_GRAB_LIST_CUSTOM(R.id.filter_coach_grab_list_custom, "全部"),
        FILTER_GRAB_LIST_LEARN_DRIVE(R.id.filter_coach_grab_list_learn_drive, "学驾"),
        FILTER_GRAB_LIST_SPARRING(R.id.filter_coach_grab_list_sparring, "陪练"),
        FILTER_GRAB_LIST_SIMULATION_TEST(R.id.filter_coach_grab_list_simulation_test, "模拟考");

        /**
         * Read only by init, which writes it into the tab's label; select never touches the text.
         */
        private String title;

        /**
         * Layout id of the tab container; select looks up the id of every constant, not just this
         * one.
         */
        public int id;

        GrabListFilterType(final int resId, final String title) {
            this.id = resId;
            this.title = title;
        }

        /**
         * Casts the tab to LinearLayout, which is stricter than select's ViewGroup, and expects a
         * child with id label. It does not change selection, so a screen needs select afterwards
         * to show a highlighted tab. The size 16 uses the scaled-pixel unit that
         * setTextSize(float) applies by default.
         */
        public void init(View view, final View.OnClickListener listener) {
            LinearLayout filterTabView = (LinearLayout) view.findViewById(this.id);
            filterTabView.setOnClickListener(listener);
            TextView label = (TextView) filterTabView.findViewById(R.id.label);
            label.setText(this.title);
            label.setTextSize(16);
        }

        /**
         * Order matters: the reset loop also clears this constant's own tab, so the highlight has
         * to come after it; with the steps swapped, no tab would end selected.
         */
        public void select(final ViewGroup view) {
            for (final GrabListFilterType filterType : GrabListFilterType.values()) {
                // Looks tabs up in the given container each time. Each tab needs both label and
                // image children, or the cast and calls fail.
                final ViewGroup actionView = (ViewGroup) view.findViewById(filterType.id);
                final TextView label = (TextView) actionView.findViewById(R.id.label);
                label.setSelected(false);
                final ImageView image = (ImageView) actionView.findViewById(R.id.image);
                image.setVisibility(View.INVISIBLE);
                // Re-evaluates the label's drawable state so that state-dependent colours or
                // backgrounds follow the cleared flag.
                label.refreshDrawableState();
            }

            // Looks this tab up a second time; the loop has already reset it, and here it becomes
            // the only selected tab.
            final ViewGroup filterTypeView = (ViewGroup) view.findViewById(this.id);
            final TextView label = (TextView) filterTypeView.findViewById(R.id.label);
            label.setSelected(true);
            label.refreshDrawableState();
            final ImageView image = (ImageView) filterTypeView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Student list tabs. select here resets only this enum's four ids, so another tab strip on the
     * same screen keeps its own state.
     */
    public enum MyStudentFilterType {
        FILTER_MY_STUDENT_PACKAGE(R.id.filter_coach_my_student_package, "全部"),
        FILTER_MY_STUDENT_TIME(R.id.filter_coach_my_student_time, "先学后付"),
        FILTER_MY_STUDENT_PERSONALITY(R.id.filter_coach_my_student_personality, "先付后学"),
        FILTER_MY_STUDENT_ALL(R.id.filter_coach_my_student_all, "定制");

        private String title;

        public int id;

        MyStudentFilterType(final int resId, final String title) {
            this.id = resId;
            this.title = title;
        }

        /**
         * Sets only the listener, text and size, so it can be called again on a newly inflated
         * layout.
         */
        public void init(View view, final View.OnClickListener listener) {
            LinearLayout filterTabView = (LinearLayout) view.findViewById(this.id);
            filterTabView.setOnClickListener(listener);
            TextView label = (TextView) filterTabView.findViewById(R.id.label);
            label.setText(this.title);
            label.setTextSize(16);
        }

        /**
         * Example: selecting FILTER_MY_STUDENT_TIME makes four reset passes and then marks only
         * the time tab, leaving exactly one image visible.
         */
        public void select(final ViewGroup view) {
            for (final MyStudentFilterType filterType : MyStudentFilterType.values()) {
                final ViewGroup actionView = (ViewGroup) view.findViewById(filterType.id);
                final TextView label = (TextView) actionView.findViewById(R.id.label);
                label.setSelected(false);
                final ImageView image = (ImageView) actionView.findViewById(R.id.image);
                image.setVisibility(View.INVISIBLE);
                label.refreshDrawableState();
            }

            final ViewGroup filterTypeView = (ViewGroup) view.findViewById(this.id);
            final TextView label = (TextView) filterTypeView.findViewById(R.id.label);
            label.setSelected(true);
            label.refreshDrawableState();
            final ImageView image = (ImageView) filterTypeView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bid record tabs, with four constants in the same pattern.
     */
    public enum BidRecordFilterType {
        FILTER_BID_RECORD_ALL(R.id.filter_coach_bid_record_all, "全部"),
        FILTER_BID_RECORD_SELECTED(R.id.filter_coach_bid_record_selected, "已中"),
        FILTER_BID_RECORD_NO_SELECT(R.id.filter_coach_bid_record_no_select, "未中"),
        FILTER_BID_RECORD_SELECTING(R.id.filter_coach_bid_record_selecting, "正在");

        private String title;

        public int id;

        BidRecordFilterType(final int resId, final String title) {
            this.id = resId;
            this.title = title;
        }

        /**
         * Every tab gets the same listener object, which can tell tabs apart by the clicked view's
         * id; that id equals the constant's id.
         */
        public void init(View view, final View.OnClickListener listener) {
            LinearLayout filterTabView = (LinearLayout) view.findViewById(this.id);
            filterTabView.setOnClickListener(listener);
            TextView label = (TextView) filterTabView.findViewById(R.id.label);
            label.setText(this.title);
            label.setTextSize(16);
        }

        /**
         * The resets use INVISIBLE rather than GONE, so hidden images keep their space and tabs do
         * not change width when the selection moves.
         */
        public void select(final ViewGroup view) {
            for (final BidRecordFilterType filterType : BidRecordFilterType.values()) {
                final ViewGroup actionView = (ViewGroup) view.findViewById(filterType.id);
                final TextView label = (TextView) actionView.findViewById(R.id.label);
                label.setSelected(false);
                final ImageView image = (ImageView) actionView.findViewById(R.id.image);
                image.setVisibility(View.INVISIBLE);
                label.refreshDrawableState();
            }

            final ViewGroup filterTypeView = (ViewGroup) view.findViewById(this.id);
            final TextView label = (TextView) filterTypeView.findViewById(R.id.label);
            label.setSelected(true);
            label.refreshDrawableState();
            final ImageView image = (ImageView) filterTypeView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Five tabs instead of four, and the 全部 tab is the last constant rather than the first, so
     * values()[0] here is the 套餐 tab.
     */
    public enum MyIncomeFilterType {
        FILTER_MY_INCOME_PACKAGE(R.id.filter_my_income_package, "套餐"),
        FILTER_MY_INCOME_TIME(R.id.filter_my_income_time, "计时"),
        FILTER_MY_INCOME_PERSONALITY(R.id.filter_my_income_personality, "定制"),
        FILTER_MY_INCOME_BID(R.id.filter_my_income_bid, "竞标"),
        FILTER_MY_INCOME_ALL(R.id.filter_my_income_all, "全部");

        private String title;

        public int id;

        MyIncomeFilterType(final int resId, final String title) {
            this.id = resId;
            this.title = title;
        }

        /**
         * Expects a layout that holds all five income tab ids, since select will look up each of
         * them.
         */
        public void init(View view, final View.OnClickListener listener) {
            LinearLayout filterTabView = (LinearLayout) view.findViewById(this.id);
            filterTabView.setOnClickListener(listener);
            TextView label = (TextView) filterTabView.findViewById(R.id.label);
            label.setText(this.title);
            label.setTextSize(16);
        }

        /**
         * With five constants, one selection makes five label and image lookups plus one more for
         * the chosen tab.
         */
        public void select(final ViewGroup view) {
            for (final MyIncomeFilterType filterType : MyIncomeFilterType.values()) {
                final ViewGroup actionView = (ViewGroup) view.findViewById(filterType.id);
                final TextView label = (TextView) actionView.findViewById(R.id.label);
                label.setSelected(false);
                final ImageView image = (ImageView) actionView.findViewById(R.id.image);
                image.setVisibility(View.INVISIBLE);
                label.refreshDrawableState();
            }

            final ViewGroup filterTypeView = (ViewGroup) view.findViewById(this.id);
            final TextView label = (TextView) filterTypeView.findViewById(R.id.label);
            label.setSelected(true);
            label.refreshDrawableState();
            final ImageView image = (ImageView) filterTypeView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Product list tabs. The labels after 全部 are the same strings, in the same order, as the
     * ProductChildrenType titles, but they are separate literals, so editing one does not change
     * the other.
     */
    public enum MyProductListTypes {
        MY_PRODUCT_LIST_PACKAGE(R.id.filter_my_product_package, "全部"),
        MY_PRODUCT_LIST_TIME(R.id.filter_my_product_time, "先学后付"),
        MY_PRODUCT_LIST_PERSONALITY(R.id.filter_my_product_personality, "先付后学"),
        MY_PRODUCT_LIST_ALL(R.id.filter_my_product_all, "订制");

        private String title;

        public int id;

        MyProductListTypes(final int resId, final String title) {
            this.id = resId;
            this.title = title;
        }

        public void init(View view, final View.OnClickListener listener) {
            LinearLayout filterTabView = (LinearLayout) view.findViewById(this.id);
            filterTabView.setOnClickListener(listener);
            TextView label = (TextView) filterTabView.findViewById(R.id.label);
            label.setText(this.title);
            label.setTextSize(16);
        }

        /**
         * Only the four product tab ids are changed; every other view in the container is left as
         * it is.
         */
        public void select(final ViewGroup view) {
            for (final MyProductListTypes filterType : MyProductListTypes.values()) {
                final ViewGroup actionView = (ViewGroup) view.findViewById(filterType.id);
                final TextView label = (TextView) actionView.findViewById(R.id.label);
                label.setSelected(false);
                final ImageView image = (ImageView) actionView.findViewById(R.id.image);
                image.setVisibility(View.INVISIBLE);
                label.refreshDrawableState();
            }

            final ViewGroup filterTypeView = (ViewGroup) view.findViewById(this.id);
            final TextView label = (TextView) filterTypeView.findViewById(R.id.label);
            label.setSelected(true);
            label.refreshDrawableState();
            final ImageView image = (ImageView) filterTypeView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
        }
    }
}
