// Stand-in for ByteDance AppLog (not served by any registry): the configuration TeaConfigBuilder builds.
// Nothing is sent, so it carries no values.
package com.ss.android.common.applog;

public final class TeaConfig {
    TeaConfig() {
    }
}
