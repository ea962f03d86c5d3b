/*
 * Signs a string with the security guard AVMP sign component and keeps the signed text in
 * SDKConstants. sign calls avmpSign, which sets up one shared component on first use through
 * initialize. Both methods are static synchronized, so setup and signing run one at a time. Any
 * failure returns null and leaves the stored value as it was.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.dorvolin.sdk.config.SDKConstants;

import java.io.UnsupportedEncodingException;

public class AvmpSigner {

    private static String TAG = "JAQ";
    /**
     * Assigned only after a successful initialize. null means no component yet, so a failed setup
     * is tried again on the next call.
     */
    private static IJAQAVMPSignComponent signComponent;
    private static int signType = 3;

    private IAVMPGenericComponent.IAVMPGenericInstance genericInstance = null;

    private static synchronized boolean initialize(Context context) {
        try {
            if (signComponent != null) {
                Log.d(TAG, "AVMP instance has been initialized");
                return true;
            }
            // The application context is used so that the manager is not tied to an Activity
            // passed in by the caller.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
            IJAQAVMPSignComponent component = securityGuardManager.getInterface(IJAQAVMPSignComponent.class);
            // The component is kept only when its own initialize() returns true; a false result
            // falls through to return false.
            if (component.initialize()) {
                signComponent = component;
                return true;
            }
        } catch (JAQException e) {
            Log.d(TAG, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            Log.d(TAG, "unkown exception has occured");
            e.printStackTrace();
        }
        return false;
    }

    private static synchronized String avmpSign(Context context, String str) {
        try {
            if (!initialize(context)) {
                return null;
            }
            byte[] bits = null;
            // The input is encoded as UTF-8, and the signed bytes are decoded back as UTF-8 on the
            // next line.
            bits = signComponent.avmpSign(signType, str.getBytes("UTF-8"));
            return new String(bits, "UTF-8");
        } catch (JAQException e) {
            Log.d(TAG, "avmp sign failed with errorCode=" + e.getErrorCode());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException exception error !!!");
        }
        return null;

    }

    public static String sign(Context context, String str) {
        String json = avmpSign(context, str);
        // Only a successful signature replaces the value stored in SDKConstants.
        if (json != null) {
            SDKConstants.setAvmpSign(json);
        }

        return json;
    }
}
