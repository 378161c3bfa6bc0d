package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (not served), a stand-in for the billing service: no payment is ever made here, so
 * payV2 answers at once that the payment was not made: resultStatus "6001" (cancelled), an empty result and a memo.
 */
public class PayTask {
  public PayTask(Activity activity) {
  }

  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", "6001");
    result.put("result", "");
    result.put("memo", "payment not made: the Alipay app and service are absent");
    return result;
  }
}
