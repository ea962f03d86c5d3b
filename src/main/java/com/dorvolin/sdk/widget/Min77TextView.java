/*
 * Shows a row of three texts, a leading hint, a clickable middle text and an optional trailing
 * hint, all taken from XML attributes at construction. Only the middle text reacts to taps, and
 * each tap reaches the OnTvClickListener with the whole row as the view.
 */
package com.dorvolin.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.util.ResourceIdUtil;

public class Min77TextView extends RelativeLayout implements View.OnClickListener {
    private OnTvClickListener clickListener;
    private TextView hintBeginView;
    private TextView clickView;
    private TextView hintEndView;


    public Min77TextView(Context context) {
        this(context, null);
    }

    public Min77TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceIdUtil.getLayoutId(context, "min77_textview"), this, true);
        int hintBeginId = ResourceIdUtil.getViewId(context, "min77_hint_begin_tv");
        int clickId = ResourceIdUtil.getViewId(context, "min77_click_tv");
        int hintEndId = ResourceIdUtil.getViewId(context, "min77_hint_end_tv");

        hintBeginView = (TextView) view.findViewById(hintBeginId);
        clickView = (TextView) view.findViewById(clickId);
        hintEndView = (TextView) view.findViewById(hintEndId);

        clickView.setOnClickListener(this);
        // With attrs null, as from the one-argument constructor, every getString below returns
        // null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, ResourceIdUtil.getStyleableAttrs(context), 0, 0);

        try {

            String hintBeginText = typedArray.getString(ResourceIdUtil.getStyleableIndex(context, "tv_hint_begin"));
            // Empty or missing attributes keep the layout's own text in the first two views.
            if (!TextUtils.isEmpty(hintBeginText)) {
                hintBeginView.setText(hintBeginText);
            }
            String clickText = typedArray.getString(ResourceIdUtil.getStyleableIndex(context, "tv_click"));
            if (!TextUtils.isEmpty(clickText)) {
                clickView.setText(clickText);
            }
            String hintEndText = typedArray.getString(ResourceIdUtil.getStyleableIndex(context, "tv_hint_end"));
            if (!TextUtils.isEmpty(hintEndText)) {
                hintEndView.setText(hintEndText);
            } else {
                // With no tv_hint_end the trailing view is hidden instead of kept, so the row ends
                // at the clickable text.
                hintEndView.setVisibility(View.GONE);
            }
        } finally {
            // Returns the array to the pool even if a lookup throws.
            typedArray.recycle();
        }

    }


    public void setOnTvClickListener(OnTvClickListener l) {
        clickListener = l;
    }


    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (clickListener != null) {
            // Passes this row, not the inner TextView.
            clickListener.onTvClick(this);
        }
    }

    public interface OnTvClickListener {
        void onTvClick(View v);
    }

}
