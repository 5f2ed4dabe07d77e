// Stand-in for the Weex SDK (no registry serves it): the module base class that a Weex host
// fills with its WXSDKInstance and whose @JSMethod methods it calls from a JS page.
package com.taobao.weex;

public class WXSDKEngine {
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public void onActivityResume() {
        }

        public void onActivityPause() {
        }

        public void onActivityDestroy() {
        }

        public abstract void destroy();
    }
}
