// Stand-in for the Weex SDK (no registry serves it): a JS function handed to a module.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
