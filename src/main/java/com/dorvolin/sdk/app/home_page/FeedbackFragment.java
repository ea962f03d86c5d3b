/*
 * Reuses the gift page's web view screen, with its own layout and the customer service page URL
 * from H5UrlBuilder in place of the gift page.
 */
package com.dorvolin.sdk.app.home_page;

import com.dorvolin.sdk.util.H5UrlBuilder;

/**
 * 客服反馈：与礼包页相同的网页页面，加载客服地址
 */
public class FeedbackFragment extends GameListFragment {

    @Override
    protected String getLayoutName() {
        return "min77_app_fragment_customer_feedback_layout";
    }

    @Override
    protected String getPageUrl() {
        return H5UrlBuilder.getInstance().getServiceUrl(getActivity());
    }
}
