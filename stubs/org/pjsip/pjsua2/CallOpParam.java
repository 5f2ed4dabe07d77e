// Stand-in for pjsua2 (no registry serves it): the parameters of answer and hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
    int statusCode;

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }
}
