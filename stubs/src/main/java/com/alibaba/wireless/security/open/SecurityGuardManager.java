// Stand-in for Alibaba Security Guard (not served by any registry). There is no signing key on this
// machine: the sign component's initialize() and avmpSign() throw JAQException(ERROR_NO_KEY), so
// AvmpSigner logs the code and returns null (its "signing not available" path).
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;

public final class SecurityGuardManager {
    private static final int ERROR_NO_KEY = 1; // this stand-in's own code: no signing key installed

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    private static final IJAQAVMPSignComponent SIGN_COMPONENT = new IJAQAVMPSignComponent() {
        @Override
        public boolean initialize() throws JAQException {
            throw new JAQException(ERROR_NO_KEY, "no signing key in this build");
        }

        @Override
        public byte[] avmpSign(int signType, byte[] input) throws JAQException {
            throw new JAQException(ERROR_NO_KEY, "no signing key in this build");
        }
    };

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Returns the component for the given interface, or null if this stand-in has none. */
    public <T> T getInterface(Class<T> type) {
        return type == IJAQAVMPSignComponent.class ? type.cast(SIGN_COMPONENT) : null;
    }
}
