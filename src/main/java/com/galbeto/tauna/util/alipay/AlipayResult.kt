package com.galbeto.tauna.util.alipay

/**
 * The map PayTask.payV2 answers with: resultStatus ("9000" paid), result and memo.
 */
class AlipayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
