// Stand-in for the Pocket social helper SDK: result of shareLink.
package com.pocket.interfaces;

import com.pocket.parameters.ShareResult;

public interface ShareCallBack {
    void onSuccess(ShareResult shareResult);

    void onError();

    void onCancel();
}
