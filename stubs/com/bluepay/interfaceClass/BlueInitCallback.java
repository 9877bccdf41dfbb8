// Stand-in for the BluePay billing SDK: told when Client.init is done.
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String step, String message);
}
