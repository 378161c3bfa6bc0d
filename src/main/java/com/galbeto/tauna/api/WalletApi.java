/*
 * Declares the wallet, bank card, interest and loan HTTP calls for Retrofit. Each method yields an
 * RxJava Observable of Result, typed with the expected payload where one is declared, and no
 * request is sent until the Observable is subscribed. Query arguments go through @Query and
 * request objects through @Body. uploadFile sends a multipart body built from a map of part names
 * to RequestBody. The pay/{which} methods take the endpoint name as a path argument, so the caller
 * picks the call at run time.
 */
package com.galbeto.tauna.api;

import com.galbeto.tauna.api.entity.BankInfo;
import com.galbeto.tauna.api.entity.CreditAccountInfo;
import com.galbeto.tauna.api.entity.InterestDateInfo;
import com.galbeto.tauna.api.entity.InterestRateInfo;
import com.galbeto.tauna.api.entity.PageParam;
import com.galbeto.tauna.api.entity.PayInfo;
import com.galbeto.tauna.api.entity.Result;
import com.galbeto.tauna.api.entity.UserInfo;
import com.galbeto.tauna.api.entity.WalletAccountInfo;
import com.galbeto.tauna.api.entity.WalletPayParam;
import com.galbeto.tauna.api.entity.WalletTopUpParam;
import com.galbeto.tauna.api.entity.WalletTradeInfo;
import com.galbeto.tauna.api.entity.WithdrawCardVerifyInfo;
import com.galbeto.tauna.api.entity.WithdrawInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WalletApi {
  /**
   * 获取钱包信息
   */
  @GET("deposit/getDepositAccountInfo/auth")
  Observable<Result<WalletAccountInfo>> getDepositAccountInfo();

  /**
   * 获取默认提现银行卡
   */
  @GET("deposit/getDefaultWithdrawBankCard/auth")
  Observable<Result<BankInfo>> getDefaultWithdrawBankCard();

  /**
   * 获取提现卡验证信息
   */
  @GET("deposit/getCardVerifyInfo/auth")
  Observable<Result<WithdrawCardVerifyInfo>> getCardVerifyInfo(@Query("cardId") Long cardId);

  /**
   * 提交提现卡验证信息
   * @param param
   */
  @POST("deposit/postWithdrawCardVerify/auth")
  Observable<Result> postWithdrawCardVerify(@Body WithdrawCardVerifyInfo param);

  /**
   * 发送提现卡验证码
   * @param cardKey
   */
  @GET("deposit/sendWithdrawCardVerifyCode/auth")
  Observable<Result> sendWithdrawCardVerifyCode(@Query("bindMobile") String cardKey);

  /**
   * 获取流水详情
   *
   * 描述：获取钱包流水详情
   * @param tradeRecordKey    流水表key
   */
  @GET("deposit/getTradeRecord/auth")
  Observable<Result<WalletTradeInfo>> getTradeRecord(@Query("tradeRecordKey") String tradeRecordKey);
  
  /**
   * 获取钱包流水列表
   *
   * @param param 请求参数
   */
  @POST("deposit/getTradeRecordList/auth")
  Observable<Result<List<WalletTradeInfo>>> getTradeRecordList(@Body PageParam param);

  /**
   * The top-up request yields a PayInfo wrapped in Result, which callers read through that
   * wrapper.
   */
  @POST("deposit/preDeposit/auth")
  Observable<Result<PayInfo>> preDeposit(@Body WalletTopUpParam param);

  /**
   * Uses the same path, body type and result type as preDeposit, so both methods send identical
   * requests.
   */
  @POST("deposit/preDeposit/auth")
  Observable<Result<PayInfo>> preDepositCopy(@Body WalletTopUpParam param);
  /**
   * 钱包买单
   * @param param
   */
  @POST("deposit/payOrder/auth")
  Observable<Result<Boolean>> payOrder(@Body WalletPayParam param);

  /**
   * The outcome comes back as the Boolean payload of the Result, which a caller should check for
   * null before unboxing.
   */
  @POST("deposit/withdrawFromDeposit/auth")
  Observable<Result<Boolean>> withdrawFromDeposit(@Body WithdrawInfo param);

  /**
   * 设置是否自动用存金宝还款
   *
   * @param isAutoDepositRepay
   */
  @GET("deposit/setIsAutoDepositRepay/auth")
  Observable<Result<Boolean>> setIsAutoDepositRepay(@Query("isAutoDepositRepay") String isAutoDepositRepay);

  /**
   * 获取银行卡列表
   * @param cardType    银行卡类型
   * @param isToWithdraw  是否可提现
   */
  @GET("deposit/getBankCardList/auth")
  Observable<Result<List<BankInfo>>> getBankCardListAgain(@Query("cardType") String cardType,
                                                     @Query("isToWithdraw") String isToWithdraw);
  /**
   * 获取银行卡列表
   * @param cardType    银行卡类型
   * @param isToWithdraw  是否可提现
   */
  @GET("deposit/getBankCardList/auth")
  Observable<Result<List<BankInfo>>> getBankCardList(@Query("cardType") String cardType,
                                                     @Query("isToWithdraw") String isToWithdraw);

  /**
   * 获取银行卡列表
   * @param which     路径中的接口名
   * @param cardType    银行卡类型
   * @param isToWithdraw  是否可提现
   */
  @GET("pay/{which}/auth")
  Observable<Result<List<BankInfo>>> getBankCardListByWhich(@Path("which") String which, @Query("cardType") String cardType,
                                                       @Query("isToWithdraw") String isToWithdraw);

  /**
   * 获取指定银行卡信息
   *
   * @param cardNo 卡号
   */
  @GET("deposit/getBankCardBaseInfo/auth")
  Observable<Result<BankInfo>> getBankCardBaseInfo(@Query("cardNo") String cardNo);

  /**
   * 获取指定银行卡信息
   *
   * @param which  路径中的接口名
   * @param cardNo 卡号
   */
  @GET("pay/{which}")
  Observable<Result<BankInfo>> getBankCardBaseInfoByWhich(@Path("which") String which, @Query("cardNo") String cardNo);

  /**
   * 获取用户信息
   *
   * @param depositAccountId 账户ID
   */
  @GET("deposit/getUser/auth")
  Observable<Result<UserInfo>> getUser(@Query("depositAccountId") Long depositAccountId);

  /**
   * 获取存金短信验证码
   */
  @GET("deposit/getDepositMessageVerifyCode/auth")
  Observable<Result<Boolean>> getDepositMessageVerifyCode();

  /**
   * 获取计息日期
   */
  @GET("deposit/getInterestsDate/auth")
  Observable<Result<InterestDateInfo>> getInterestsDate();

  /**
   * 同意存金
   */
  @GET("deposit/agreeDeposit/auth")
  Observable<Result<Boolean>> agreeDeposit();

  /**
   * 获取历史利率记录
   * @param startDate
   * @param endDate
   */
  @GET("deposit/getInterestRateList/auth")
  Observable<Result<List<InterestRateInfo>>> getInterestRateList(@Query("startDate") String startDate,
                                                                 @Query("endDate") String endDate);

  /**
   * 钱包提现完成时间
   */
  @GET("deposit/getWithdrawFromDepositSuccessDate/auth")
  Observable<Result> getWithdrawFromDepositSuccessDate();

  /**
   * 获取收款账户名
   */
  @GET("loan/getReceiveAccountName/auth")
  Observable<Result> getReceiveAccountName();

  /**
   * 获取授信额度信息
   */
  @GET("loan/getCreditInfo/auth")
  Observable<Result<CreditAccountInfo>> getCreditInfo();

  /**
   * 上传文件
   *
   * @param uploadMap
   */
  @Multipart
  @POST("loan/uploadFile/auth")
  Observable<Result> uploadFile(@PartMap Map<String, RequestBody> uploadMap);

  /**
   * 解绑银行卡
   * @param cardId
   */
  @GET("pay/removeUserBank/auth")
  Observable<Result> removeUserBank(@Query("id") Long cardId);
}
