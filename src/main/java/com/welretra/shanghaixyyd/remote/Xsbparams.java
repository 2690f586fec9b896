/*
 * Request parameter set that puts a fixed appId entry into every request created from it.
 */
package com.welretra.shanghaixyyd.remote;

import com.tpnet.params.VpRequestParams;

/**
 * Description: 工作云参数
 */

public class Xsbparams extends VpRequestParams {
    public Xsbparams() {
        super();
        put("appId", "YOUR_REQUEST_APP_ID");
    }
}
