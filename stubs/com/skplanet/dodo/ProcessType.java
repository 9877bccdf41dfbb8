// Stand-in for the OneStore billing SDK: how a request may show the store's UI.
package com.skplanet.dodo;

public enum ProcessType {
    FOREGROUND_IF_NEEDED
}
