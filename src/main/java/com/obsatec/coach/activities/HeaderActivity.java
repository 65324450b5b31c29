/*
 * Subclasses call initHeaderStyle, usually from onStart, after setContentView has placed the
 * header views. initHeaderStyle looks the views up through initHeaderView, which subclasses
 * override to set the button images. It then shows the left button, shows or hides the right one
 * by style, and sets the title.
 */
package com.obsatec.coach.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obsatec.coach.R;

/**
 * 带标题栏的界面的基类。标题栏（header_layout）有返回按钮 back、标题 title 和右边按钮 right。
 * 返回按钮关闭界面，右边按钮交给 onRightClick，其他点击交给 performClick。
 */
public class HeaderActivity extends Activity implements View.OnClickListener {

    protected ImageButton left, right;

    private TextView title;

    public enum HeaderStyle {
        /**
         * 只显示返回按钮
         */
        LEFT,
        /**
         * 显示返回按钮和右边按钮
         */
        BOTH
    }

    protected void initHeaderView() {
        left = (ImageButton) findViewById(R.id.back);
        right = (ImageButton) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    protected void initHeaderStyle(HeaderStyle style, int titleRes) {
        initHeaderStyle(style, getString(titleRes));
    }

    protected void initHeaderStyle(HeaderStyle style, String titleText) {
        // Each call finds the views again and registers this activity as their listener, so it
        // must come after setContentView.
        initHeaderView();
        left.setVisibility(View.VISIBLE);
        if (style == HeaderStyle.BOTH) {
            right.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the right button's space in the layout.
            right.setVisibility(View.INVISIBLE);
        }
        title.setText(titleText);
    }

    @Override
    public void onClick(View v) {
        // Any other view that uses this activity as its click listener ends up in performClick.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                onRightClick(v);
                break;
            default:
                performClick(v);
                break;
        }
    }

    /**
     * 右边按钮，v 为被点击的按钮
     */
    protected void onRightClick(View v) {
    }

    /**
     * 标题栏以外的点击
     */
    public void performClick(View v) {
    }
}
