// Stand-in for the BluePay billing SDK: the answer of a pay or query call (code 200 paid, 201 still paying).
package com.bluepay.pay;

public class BlueMessage {
    private final int code;
    private final String desc;

    public BlueMessage(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
