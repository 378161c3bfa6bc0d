/*
 * Lets the user pick a bank card for online payment. It loads the card list from WalletApi into an
 * OrderOnlinePayAdapter. When pageFrom is the wallet top-up page, it keeps only "deposit" cards,
 * fetches a receive account name for the adapter, and can request a pre-deposit whose pay URL
 * opens in WebPageActivity. Every network call goes through Net.subscribeSimple with a
 * SimpleObserver; showProgress runs first, and each result path ends in requestUserInfo, which
 * hides progress and shows or hides the error view from the shared hasError flag. isFirstLoad
 * chooses the full-page progressView or the smaller progressBar, and becomes false after the first
 * successful list load.
 */
package com.galbeto.tauna.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.fauna.annotation.Extra;
import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.MsgUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.common.WebPageActivity;
import com.galbeto.tauna.adapter.OrderOnlinePayAdapter;
import com.galbeto.tauna.api.WalletApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.BankInfo;
import com.galbeto.tauna.api.entity.InstallmentApplyInfo;
import com.galbeto.tauna.api.entity.PayInfo;
import com.galbeto.tauna.api.entity.Result;
import com.galbeto.tauna.api.entity.WalletTopUpParam;
import com.galbeto.tauna.api.util.SimpleObserver;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.util.ActivityUtilKt;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 线上支付选择银行卡的Activity
 */
public class OrderOnlinePayActivity extends BaseActivity {
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.use_new_card_layout)
    RelativeLayout useNewCardLayout;

    @BindView(R.id.progressView)
    LinearLayout progressView;
    @BindView(com.easemob.chat.R.id.progress)
    LinearLayout progressBar;

    @BindView(R.id.loading_error_view)
    LinearLayout loadingErrorView;
    @BindView(R.id.loading_error_msg_text)
    TextView loadingErrorMsgText;
    @BindView(R.id.loading_error_img)
    ImageView loadingErrorImg;
    @BindView(R.id.loading_error_btn)
    Button loadingErrorBtn;

    /**
     * Becomes topUpParam.amount in initData and is forwarded under the key "totalFee" when the
     * new-card row is tapped.
     */
    @Extra
    public String totalFee;
    /**
     * Compared with the wallet top-up activity name from Constants; that match switches on every
     * top-up-only path (deposit filter, account name, preDeposit).
     */
    @Extra
    public String pageFrom;
    /**
     * Only overwritten when empty, by the receive account name or else the app name, so a name
     * passed in by the caller wins.
     */
    @Extra
    public String storeName;
    @Extra
    private ArrayList<Long> orderList;
    @Extra
    public Boolean isInsure;

    public String selectedCardType;

    private OrderOnlinePayAdapter adapter;

    /**
     * When true, initData skips loading the list and shows the adapter in add-card-only mode; the
     * new-card row sets it by reopening this activity with "useNewCardPay" true.
     */
    @Extra
    boolean useNewCardPay;

    private String payChannel;

    /**
     * Picks the result passed back in onActivityResult: true gives getCodeThirtySix(), false gives
     * RESULT_OK.
     */
    private boolean paySuccess;

    private static final int MSG_PAY_RESULT = 1;

    /**
     * Compared against the "ret_code" field of the JSON handled by payResultHandler.
     */
    private static final String RET_CODE_SUCCESS = "0000";

    private static final String RET_CODE_PROCESSING = "2008";

    /**
     * Matched case-insensitively against "result_pay" when ret_code is the processing code.
     */
    private static final String RESULT_PROCESSING = "PROCESSING";

    /**
     * Read by showProgress; cleared only by a successful list load in handleBankListResult.
     */
    private boolean isFirstLoad = true;

    /**
     * Read by requestUserInfo to decide whether loadingErrorView is shown.
     */
    private boolean hasError = false;

    /**
     * Puts the error view into its network-error state with the retry label. OnClickListener
     * compares the button text with loading_again_string, so this label is what makes a tap reload
     * the list.
     */
    private void initLoginReceiver() {
        hasError = true;
        loadingErrorMsgText.setText(getResources().getString(R.string.network_error_string));
        loadingErrorImg.setImageResource(R.drawable.ico_network);
        loadingErrorBtn.setText(getResources().getString(R.string.loading_again_string));
        requestUserInfo();
    }

    // 隐藏加载进度，并根据 hasError 显示或隐藏错误视图
    private void requestUserInfo() {
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (hasError) {
            loadingErrorView.setVisibility(View.VISIBLE);
        } else {
            loadingErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * initData fills amount and payType before registerLoginReceiver sends it to preDeposit.
     */
    public WalletTopUpParam topUpParam = new WalletTopUpParam();

    /**
     * Fetches the receive account name. On success with data, the string becomes adapter.extraInfo
     * and also storeName when none was passed; with null data the app name is used for both.
     */
    private void showLoginConflictDialog() {
        showProgress();
        Net.Companion.subscribeSimple(Net.Companion.createApi(WalletApi.class, true, "fauna", null).getReceiveAccountName(), new SimpleObserver<Result>(this) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                requestUserInfo();
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if (result.getSuccess()) {
                    if (result.getData() != null) {
                        if (TextUtils.isEmpty(storeName)) {
                            storeName = (String)result.getData();
                        }
                        adapter.extraInfo = (String)result.getData();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (TextUtils.isEmpty(storeName)) {
                            storeName = getFormattedString(R.string.app_name);
                        }
                        adapter.extraInfo = getFormattedString(R.string.app_name);
                    }
                }
                // Runs after any result, success or not, so progress is hidden; hasError is left
                // as it was, so the error view keeps its earlier state.
                requestUserInfo();
            }
        });
    }

    /**
     * Forwarded as "isParts" when the new-card screen is opened.
     */
    private boolean isPartsPay = false;

    /**
     * Top-up pages ask getBankCardListAgain for deposit cards; all others ask
     * getBankCardListByWhich for "bankList". Both feed handleBankListResult, and both send network
     * failures to initLoginReceiver.
     */
    private void loadBankList() {
        showProgress();
        if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {
            String cardType = null;
            if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {
                cardType = "deposit";
            }
            Net.Companion.subscribeSimple(Net.Companion.createApi(WalletApi.class, true, "fauna", null).getBankCardListAgain(cardType, "N"), new SimpleObserver<Result<List<BankInfo>>>(this) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    initLoginReceiver();
                }

                @Override
                public void onResult(Result<List<BankInfo>> listResult) {
                    super.onResult(listResult);
                    if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {
                        // 只保留 deposit 类型的银行卡
                        List<BankInfo> tempList = new ArrayList<BankInfo>();
                        // Filters in place so handleBankListResult sees the reduced list; e.g.
                        // [deposit, credit, deposit] becomes two deposit entries, and a list with
                        // no deposit cards becomes empty and leads to add-card-only mode.
                        if (listResult.getSuccess() && DoduoCommonUtil.requireInstance().isListNotEmpty(listResult.getData())) {
                            for (BankInfo info : listResult.getData()) {
                                if (!TextUtils.isEmpty(info.getSqCardType()) && TextUtils.equals(info.getSqCardType(), "deposit")) {
                                    tempList.add(info);
                                }
                            }
                            listResult.getData().clear();
                            listResult.getData().addAll(tempList);
                        }
                    }
                    handleBankListResult(listResult);
                }
            });
        } else {
            Net.Companion.subscribeSimple(Net.Companion.createApi(WalletApi.class, true, "fauna", null).getBankCardListByWhich("bankList", null, null), new SimpleObserver<Result<List<BankInfo>>>(this) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    initLoginReceiver();
                }

                @Override
                public void onResult(Result<List<BankInfo>> listResult) {
                    super.onResult(listResult);
                    handleBankListResult(listResult);
                }
            });
        }
    }

    /**
     * Expects msg.obj to be a JSON string. Code "0000" is success; "2008" with result_pay
     * PROCESSING shows a waiting snack; any other code is logged and shown in a confirm dialog
     * with ret_msg.
     */
    public Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String payJson = (String) msg.obj;
            if (msg.what == MSG_PAY_RESULT) {
                JSONObject ret = AppUtil.getJSONObject(payJson);
                String retCode = ret.optString("ret_code");
                String retMsg = ret.optString("ret_msg");
                if (RET_CODE_SUCCESS.equals(retCode)) {
                    if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {

                    }
                } else if (RET_CODE_PROCESSING.equals(retCode)) {
                   if (RESULT_PROCESSING.equalsIgnoreCase(ret.optString("result_pay"))) {
                       ULog.Companion.e(ret.optString("ret_msg") + "交易状态码：" + retCode);
                       showLongSnack("正在处理中，请稍候", null, null);
                   }
                } else {
                    ULog.Companion.e(retMsg + "，交易状态码:" + retCode);
                    MsgUtil.confirmWithoutCancel(activity,"错误信息",retMsg, null);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Bound to four views, but only two ids have cases; taps on progressView or progressBar match
     * nothing and do nothing.
     */
    @OnClick({R.id.use_new_card_layout, R.id.progressView, com.easemob.chat.R.id.progress, R.id.loading_error_btn})
    void OnClickListener(View v){
        switch (v.getId()){
            case R.id.loading_error_btn:
                // The same button reloads or closes depending on its current text:
                // initLoginReceiver and showNetworkErrorWithLog set the retry label, while
                // showErrorMessage and failed list loads set the close label.
                if (getResources().getString(R.string.loading_again_string).equals(loadingErrorBtn.getText().toString())) {
                    showProgress();
                    loadBankList();
                }
                if (getResources().getString(R.string.close_page_string).equals(loadingErrorBtn.getText().toString())) {
                    ActivityUtilKt.popViewSimple(this, true);
                }
                break;
            case R.id.use_new_card_layout:
                // Reopens this same activity in new-card mode with request code 0, carrying the
                // current amount, source page, store name and parts flag.
                Bundle bundle = new Bundle();
                bundle.putString("totalFee", totalFee);
                bundle.putBoolean("useNewCardPay", true);
                bundle.putString("pageFrom", pageFrom);
                bundle.putString("storeName", storeName);
                bundle.putBoolean("isParts", isPartsPay);
                ActivityUtilKt.pushForResultViewByClass(OrderOnlinePayActivity.this, OrderOnlinePayActivity.class, bundle, 0);
                break;
        }
    }



    /**
     * Only makes a view visible when it is GONE; requestUserInfo hides both views again.
     */
    private void showProgress() {
        if (isFirstLoad) {
            if (progressView != null && progressView.getVisibility() == View.GONE) {
                progressView.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Acts only on RESULT_OK for the getCode34() request, which registerLoginReceiver uses to open
     * the web pay page. It then passes a result up and closes this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.instance.getCode34()) {
            setResult(paySuccess ? Constants.instance.getCodeThirtySix() : Activity.RESULT_OK);
            ActivityUtilKt.popViewSimple(this, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_online_pay_activity;
    }

    /**
     * Reloads the card list after a login event.
     */
    @Override
    protected void onLogin() {
        loadBankList();
    }

    /**
     * Top-up only: sends topUpParam to preDeposit. With data, it opens the returned pay URL in
     * WebPageActivity for result getCode34(). A failed result shows its message with a close
     * button, and a network error goes to showNetworkErrorWithLog.
     */
    public void registerLoginReceiver() {
        showProgress();
        if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {
            Net.Companion.subscribeSimple(Net.Companion.createApi(WalletApi.class, true, "fauna", null).preDeposit(topUpParam), new SimpleObserver<Result<PayInfo>>(this) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    showNetworkErrorWithLog(throwable.getMessage());
                }

                @Override
                public void onResult(Result<PayInfo> result) {
                    super.onResult(result);
                    if (result.getSuccess()) {
                        if (result.getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("webUrl", result.getData().getPayUrl());
                            bundle.putString("titleStr", "银联支付");
                            bundle.putString("from", "PreparePayActivity");
                            bundle.putBoolean("doNotShowRefresh", true);
                            ActivityUtilKt.pushForResultViewByClass(OrderOnlinePayActivity.this, WebPageActivity.class, bundle, Constants.instance.getCode34());
                        }
                    } else {
                        showErrorMessage(result.getErrorMsg());
                    }
                    requestUserInfo();
                }
            });
        }
    }

    /**
     * Same network-error state as initLoginReceiver, but it also logs the throwable's message.
     */
    private void showNetworkErrorWithLog(String msg) {
        hasError = true;
        loadingErrorMsgText.setText(getResources().getString(R.string.network_error_string));
        loadingErrorImg.setImageResource(R.drawable.ico_network);
        loadingErrorBtn.setText(getResources().getString(R.string.loading_again_string));
        ULog.Companion.log(msg);
        requestUserInfo();
    }


    @Override
    protected void onLogout() {
        ActivityUtilKt.popViewSimple(this, true);
    }
    /**
     * Does not refresh visibility itself; callers such as registerLoginReceiver call
     * requestUserInfo afterwards so the error view appears.
     */
    private void showErrorMessage(String msg) {
        hasError = true;
        loadingErrorMsgText.setText(msg);
        loadingErrorImg.setImageResource(R.drawable.ico_error);
        loadingErrorBtn.setText(getResources().getString(R.string.close_page_string));
    }

    /**
     * For top-up pages, the account-name request starts and topUpParam is filled before the
     * adapter is created. The list then either loads or, in new-card mode, goes straight to
     * add-card-only without a request.
     */
    @Override
    protected void initData() {
        if (TextUtils.equals(pageFrom, Constants.instance.getWalletTopUpActivityName())) {
            showLoginConflictDialog();
            topUpParam.amount = totalFee;
            topUpParam.payType = Constants.instance.getYeepayChannel();
        }
        adapter = new OrderOnlinePayAdapter(this);
        listView.setAdapter(adapter);
        if (useNewCardPay) {
            useNewCardLayout.setVisibility(View.GONE);
            adapter.addCardOnly = true;
            adapter.notifyDataSetChanged();
        } else {
            loadBankList();
        }
        DoduoCommonUtil.requireInstance().setStatusBarColor(this, null);
    }

    public InstallmentApplyInfo installmentInfo;

    /**
     * Success clears the error and first-load flags, then either replaces the adapter's list and
     * shows the new-card row, or, for null or empty data, hides that row and switches to
     * add-card-only. Failure shows the server message with a close button.
     */
    private void handleBankListResult(Result<List<BankInfo>> listResult) {
        if (listResult.getSuccess()) {
            hasError = false;
            isFirstLoad = false;
            if (listResult.getData() != null && listResult.getData().size() > 0) {
                adapter.addCardOnly = false;
                // Clearing first keeps a reload from appending duplicates to the cards already
                // shown.
                if (adapter.getBankList() != null && adapter.getBankList().size() > 0) {
                    adapter.getBankList().clear();
                }
                adapter.getBankList().addAll(listResult.getData());
                adapter.notifyDataSetChanged();
                useNewCardLayout.setVisibility(View.VISIBLE);
            } else {
                useNewCardLayout.setVisibility(View.GONE);
                adapter.addCardOnly = true;
                adapter.notifyDataSetChanged();
            }
        } else {
            hasError = true;
            loadingErrorMsgText.setText(listResult.getErrorMsg());
            loadingErrorImg.setImageResource(R.drawable.ico_error);
            loadingErrorBtn.setText(getResources().getString(R.string.close_page_string));
        }
        requestUserInfo();
    }

    /**
     * Accepts both numeric and named codes: "2" or "DEBIT" gives the debit/savings card label, "3"
     * or "CREDIT" gives the credit card label, and anything else, including null, gives null.
     */
    public String getCardTypeName(String cardType) {
        if ("2".equals(cardType) || "DEBIT".equals(cardType)) {
            return "储蓄卡";
        } else if ("3".equals(cardType) || "CREDIT".equals(cardType)) {
            return "信用卡";
        } else {
            return null;
        }
    }

}
