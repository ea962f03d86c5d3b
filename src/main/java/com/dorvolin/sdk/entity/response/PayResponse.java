/*
 * Parses a payment order reply. On state "1" it reads the pay type, sub type and order number from
 * a nested data object, then the html, url and params values; any other state stores only the
 * message. Parse errors are printed and swallowed, so fields set before a failure remain and the
 * rest stay null.
 */
package com.dorvolin.sdk.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse extends BaseResponse {
    private String state;
    private String msg;
    private String payType;
    private String subPayType;
    private String orderSn;
    private String url;
    private String html;
    private String params;
    private String data;

    public PayResponse(String response) {
        super(response);
    }

    @Override
    protected void parseDataJSON(JSONObject jsonObject) {

    }

    @Override
    protected void parseDataString(String string) {
        try {
            JSONObject json=new JSONObject(string);
            // optString never returns null, so the equals checks on state, payType and subPayType
            // cannot throw; an absent key compares as "".
            state=json.optString("state");
            if(state.equals("1")){
            // The data value is text parsed a second time; if it is absent, "" makes the
            // constructor throw and the pay type, order number and link fields all stay null.
            data=json.optString("data");
                JSONObject dataObj=new JSONObject(data);
                payType=dataObj.optString("pay_type");
                subPayType=dataObj.optString("sub_pay_type");
                orderSn=dataObj.optString("order_sn");
                // Every branch, the final else included, reads html, url and params with the same
                // keys, so the pair matched does not change what is stored; "wftpay" with "qqpay"
                // and an unknown pair such as "x" with "y" give the same result.
                if(payType.equals("nowpay")&&subPayType.equals("wechatpay")){
                    html=dataObj.optString("html");
                    url=dataObj.optString("url");
                    params=dataObj.optString("params");
                }else if(payType.equals("nowpay")&&subPayType.equals("alipay"))
                {
                    html=dataObj.optString("html");
                    url=dataObj.optString("url");
                    params=dataObj.optString("params");
                }else if(payType.equals("alipay")&&subPayType.equals("alipay")){
                    html=dataObj.optString("html");
                    url=dataObj.optString("url");
                    params=dataObj.optString("params");
                }else if(payType.equals("wftpay")&&
                        (subPayType.equals("wechatpay")||subPayType.equals("alipay")||subPayType.equals("qqpay"))){
                    html=dataObj.optString("html");
                    url=dataObj.optString("url");
                    params=dataObj.optString("params");
                }else {
                    html=dataObj.optString("html");
                    url=dataObj.optString("url");
                    params=dataObj.optString("params");
                }
            }else {
                msg=json.optString("msg");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getStateText(){return state;}

    @Override
    public String getMsg(){return msg;}

    public String getPayType(){return payType;}

    public String getSubPayType(){return subPayType;}

    public String getOrderSn(){return orderSn;}

    public String getUrl(){return url;}

    public String getHtml(){return html;}

    public String getParams(){return params;}
}
