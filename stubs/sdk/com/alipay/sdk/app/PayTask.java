// Stand-in for the Alipay SDK (a billing service, not rebuilt): every payment answers unpaid (resultStatus "4000");
// only a test may choose another answer (setResultStatusForTest, e.g. "9000" = paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "4000";

    /** Test hook only: the result status the next payments answer with. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocking, so call it off the main thread. Keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading; Alipay's SDK uses both.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "支付宝不可用");
        return result;
    }
}
