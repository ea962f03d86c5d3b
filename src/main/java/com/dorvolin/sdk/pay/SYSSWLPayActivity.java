/*
 * Runs a game payment from start to finish. start stores the game's PayCallback in a static field
 * and passes every order field as an Intent extra. onCreate shows the amount and goods and lets
 * the player pick alipay or wechatpay, and the pay button places the order in an AsyncTask. A
 * successful order fills orderSn and opens the returned payment page in the web view, from which
 * non-http links are handed to other apps. When the activity restarts after that, it queries the
 * order state and shows either a success dialog, after reporting success itself, or PayDialog with
 * the game's callback.
 */
package com.dorvolin.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.OrderStateRequest;
import com.dorvolin.sdk.entity.request.PayOrderRequest;
import com.dorvolin.sdk.entity.response.BaseResponse;
import com.dorvolin.sdk.entity.response.PayResponse;
import com.dorvolin.sdk.util.AppNetworkUtil;
import com.dorvolin.sdk.util.LogUtil;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.sdk.view.dialog.PayDialog;
import com.dorvolin.sdk.view.dialog.PaySuccessDialog;

/**
 * 支付页：显示商品与金额，选择支付方式，下单后打开订单的支付页面，
 * 回到本页时查询订单状态，通过支付弹框结束并回调游戏的 PayCallback
 */
public class SYSSWLPayActivity extends Activity {

    /**
     * Static so that start can hand it across the Intent. A later start call replaces it, so every
     * result here goes to whichever callback was set last.
     */
    private static PayCallback payCallback;
    //支付方式
    private String payType = "alipay";
    //订单号，下单成功后才有
    private String orderSn;
    private WebView webView;
    private View alipayLayout;
    private View wechatpayLayout;

    /**
     * Each argument becomes an extra under the request field name that createOrder reads back; the
     * money and goods texts are also shown on screen.
     */
    public static void start(Activity activity, String userId, String roleId, String roleName, String cpTradeSn, String money, String extInfo, String moneyType, String goodsId, String goodsName, String goodsDesc, String server, String roleLevel, PayCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(activity, SYSSWLPayActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("game_role_id", roleId);
        intent.putExtra("game_role_name", roleName);
        intent.putExtra("cp_trade_sn", cpTradeSn);
        intent.putExtra("money", money);
        intent.putExtra("extinfo", extInfo);
        intent.putExtra("money_type", moneyType);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_name", goodsName);
        intent.putExtra("goods_desc", goodsDesc);
        intent.putExtra("server", server);
        intent.putExtra("game_role_level", roleLevel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdUtil.getLayoutId(this, "min77_choose_pay_type_page"));
        ((TextView) findViewById(ResourceIdUtil.getViewId(this, "money_tv"))).setText(getIntent().getStringExtra("money"));
        ((TextView) findViewById(ResourceIdUtil.getViewId(this, "goods_name_tv"))).setText(getIntent().getStringExtra("goods_name"));
        ((TextView) findViewById(ResourceIdUtil.getViewId(this, "goods_desc_tv"))).setText(getIntent().getStringExtra("goods_desc"));

        alipayLayout = findViewById(ResourceIdUtil.getViewId(this, "pay_type_ll_one"));
        wechatpayLayout = findViewById(ResourceIdUtil.getViewId(this, "pay_type_ll_two"));
        // Alipay is selected at first, matching the initial payType value.
        alipayLayout.setSelected(true);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayType("alipay");
            }
        });
        wechatpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayType("wechatpay");
            }
        });
        findViewById(ResourceIdUtil.getViewId(this, "pay_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        webView = (WebView) findViewById(ResourceIdUtil.getViewId(this, "choose_wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //支付宝、微信等客户端的链接交给系统打开
                if (!url.startsWith("http")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // http and https links return false, so the WebView loads them itself. Any other
                // scheme is handed to the system, and a failure to open it is only printed.
                return false;
            }
        });
    }

    /**
     * Keeps payType and the two selected states in step; a type other than the two known names
     * would deselect both.
     */
    private void choosePayType(String type) {
        payType = type;
        alipayLayout.setSelected(type.equals("alipay"));
        wechatpayLayout.setSelected(type.equals("wechatpay"));
    }

    //下单
    private void createOrder() {
        final Intent intent = getIntent();
        // The request is built from the original extras plus the payType at click time.
        final PayOrderRequest request = new PayOrderRequest(this, intent.getStringExtra("user_id"), intent.getStringExtra("game_role_id"), intent.getStringExtra("game_role_name"), intent.getStringExtra("cp_trade_sn"), intent.getStringExtra("money"), intent.getStringExtra("extinfo"), intent.getStringExtra("money_type"), intent.getStringExtra("goods_id"), intent.getStringExtra("goods_name"), intent.getStringExtra("goods_desc"), intent.getStringExtra("server"), intent.getStringExtra("game_role_level"), payType);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The network call runs on the background thread; its string result is parsed only
                // in onPostExecute, on the UI thread.
                return AppNetworkUtil.execute(request);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResponse response = new PayResponse(result);
                // State text "1" means the order was created. Anything else shows the message,
                // closes the screen and reports onError with the state and message.
                if ("1".equals(response.getStateText())) {
                    orderSn = response.getOrderSn();
                    LogUtil.i("pay order_sn = " + orderSn + ", pay_type = " + response.getPayType() + ", sub_pay_type = " + response.getSubPayType());
                    //打开订单的支付页面
                    webView.setVisibility(View.VISIBLE);
                    // When the response carries HTML, it is rendered with the response URL as its
                    // base so relative links resolve; otherwise the URL itself is loaded.
                    if (!TextUtils.isEmpty(response.getHtml())) {
                        webView.loadDataWithBaseURL(response.getUrl(), response.getHtml(), "text/html", "utf-8", null);
                    } else {
                        webView.loadUrl(response.getUrl());
                    }
                } else {
                    Toast.makeText(SYSSWLPayActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                    // Runs after finish(), which only schedules the close, so the game still gets
                    // the error.
                    payCallback.onError(new Error(response.getState(), response.getMsg()));
                }
            }
        }.execute();
    }

    //从支付页面（支付宝、微信等）回来时查询订单状态
    @Override
    protected void onRestart() {
        super.onRestart();
        // With no order number nothing has been placed, so restarts before an order succeeds skip
        // the state query.
        if (orderSn == null) {
            return;
        }
        final OrderStateRequest request = new OrderStateRequest(this, orderSn);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return AppNetworkUtil.execute(request);
            }

            @Override
            protected void onPostExecute(String result) {
                // Only state 1 counts as paid; any other state shows PayDialog with the game's
                // callback.
                if (new BaseResponse(result).getState() == 1) {
                    // The game is told about the success before the dialog appears.
                    payCallback.onSuccess();
                    //已回调成功：成功弹框的按钮只关闭支付页，不再回调游戏
                    new PaySuccessDialog.Builder(SYSSWLPayActivity.this).create(SYSSWLPayActivity.this, new PayCallback() {
                        public void onSuccess() { }
                        public void onError(Error error) { }
                        public void onCancel() { }
                    }).show();
                } else {
                    new PayDialog.Builder(SYSSWLPayActivity.this).create(SYSSWLPayActivity.this, payCallback).show();
                }
            }
        }.execute();
    }

    //返回键：询问是否放弃支付
    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly; it shows PayDialog, which is given the
        // game's callback.
        new PayDialog.Builder(this).create(this, payCallback).show();
    }
}
