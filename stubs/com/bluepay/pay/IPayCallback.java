// Stand-in for the BluePay billing SDK: callback of the pay and query calls.
package com.bluepay.pay;

import java.io.Serializable;

public abstract class IPayCallback implements Serializable {
    public abstract String onPrepared();

    public abstract void onFinished(BlueMessage msg);
}
