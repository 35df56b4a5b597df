/*
 * A horizontal header row of three text views built in code: back, title and close, left to right.
 * The sides take their text width, and the title, at width 0 with weight 1, fills the rest,
 * centred. Side texts come from string resources by name, so a missing resource leaves them blank.
 * Clicks go to whichever listener is held at click time.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;

/** A screen's header: back on the left, the title, close on the right (both hidden at first). */
public class SdkHeadTitleView extends LinearLayout {

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    private final TextView back;
    private final TextView title;
    private final TextView close;
    private ClickHeadListener listener;

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Added in this order, which fixes their left-to-right places in the default horizontal
        // orientation.
        back = addText(ResourceUtil.getString(context, "global_lib_head_back"), 0);
        title = addText(null, 1);
        title.setGravity(Gravity.CENTER);
        close = addText(ResourceUtil.getString(context, "global_lib_head_close"), 0);
        back.setVisibility(GONE);
        close.setVisibility(GONE);
        // Checked on each click, so the listener may be set after construction; with none set, a
        // click does nothing.
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickNavBack();
            }
        });
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickNavClose();
            }
        });
    }

    private TextView addText(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setLeftVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        close.setVisibility(visibility);
    }

    public void setClickHeadListener(ClickHeadListener listener) {
        this.listener = listener;
    }
}
