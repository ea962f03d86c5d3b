// Stand-in for Alibaba Security Guard (not served by any registry): only the nested instance type is used
// (as a field type in AvmpSigner).
package com.alibaba.wireless.security.open.avmp;

public interface IAVMPGenericComponent {
    interface IAVMPGenericInstance {
    }
}
