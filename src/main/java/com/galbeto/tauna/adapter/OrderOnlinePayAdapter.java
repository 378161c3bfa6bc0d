/*
 * Drives the online-payment list. Row 0 shows the order amount and store name taken from the
 * activity. The remaining rows are either one per saved bank card or, when addCardOnly is set, a
 * single form for adding a new card. Tapping a card, or passing the form's empty-field checks,
 * copies card and identity data into the activity's topUpParam when the activity's pageFrom is the
 * wallet top-up page, and then calls the activity's registerLoginReceiver. The form's card-number
 * field opens a dialog that groups digits in fours, looks the number up through WalletApi, and
 * then enables or disables the next-step button according to the reply.
 */
package com.galbeto.tauna.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbeto.fauna.util.GlideUtil;
import com.galbeto.fauna.util.MsgUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.order.OrderOnlinePayActivity;
import com.galbeto.tauna.api.WalletApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.BankInfo;
import com.galbeto.tauna.api.entity.Result;
import com.galbeto.tauna.api.util.SimpleObserver;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.UpperLetterTransformationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 线上支付-支付页面适配器
 */

public class OrderOnlinePayAdapter extends BaseAdapter {
    // Data
    OrderOnlinePayActivity activity;
    /**
     * Saved cards, one row each after the head row. The list is created empty in the constructor
     * and filled by callers through getBankList.
     */
    private List<BankInfo> bankList;
    public String extraInfo;
    private final int TYPE_HEAD = 0;
    private final int TYPE_CARD = 1;
    private final int TYPE_ADD = 2;
    /**
     * When true, the list is the head row plus one add-card form, whatever bankList holds.
     */
    public boolean addCardOnly = false; // 只绑定新卡
    /**
     * Created along with the adapter, so it posts to the Looper of the thread that built the
     * adapter. The dialog's timer uses it to leave the Timer thread.
     */
    private Handler handler = new Handler();
    private boolean loading = false;
    private String loanContractUrl=DoduoCommonUtil.requireInstance().getServiceAddress()+"/fauna/loan/toLoanContractPage/auth?loanContractSn=";

    public OrderOnlinePayAdapter(OrderOnlinePayActivity activity) {
        this.activity = activity;
        bankList = new ArrayList<>();
    }

    /**
     * Head row plus either one form row or one row per card. An empty bankList without addCardOnly
     * gives just the head row (a count of 1).
     */
    @Override
    public int getCount() {
        if (addCardOnly) {
            return 2;
        } else {
            return bankList.size()+1;
        }
    }

    @Override
    public BankInfo getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is always the head. Every other position is the add form in add-only mode and a
     * card row otherwise, so with addCardOnly the only non-head position is 1.
     */
    @Override
    public int getItemViewType(int position) {
        int idx = position;
        if (idx == 0) {
            return TYPE_HEAD;
        } else {
            if(addCardOnly){
                return TYPE_ADD;
            }else{
                return TYPE_CARD;
            }
        }
    }

    /**
     * Inflates a new row on each call (convertView is not read) and fills it according to the view
     * type. Listeners are attached per row and capture that row's card or holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderAdd addHolder = null;
        ViewHolderCard cardHolder = null;
        ViewHolderHead headHolder = null;
        View view = null;
        int viewType = getItemViewType(position);
        switch (viewType){
            case TYPE_HEAD:
                view = View.inflate(activity, R.layout.order_online_pay_item_head, null);
                headHolder = new ViewHolderHead(view);
                view.setTag(headHolder);
                // The amount and store name are read from the activity's fields at the moment the
                // row is built.
                headHolder.orderAmountText.setText(activity.totalFee);
                headHolder.storeName.setText(activity.storeName);
                break;
            case TYPE_CARD:
                view = View.inflate(activity, R.layout.order_online_pay_item_common, null);
                cardHolder = new ViewHolderCard(view);
                view.setTag(cardHolder);

                // Positions are shifted by one for the head row, so position 1 shows
                // bankList.get(0).
                final BankInfo bankInfo = bankList.get(position-1);
                cardHolder.bankName.setText(bankInfo.getBankName());
                cardHolder.cardType.setText(activity.getCardTypeName(bankInfo.getCardType()));
                // Shows only the last four characters, e.g. "6222021234567890" becomes "7890". A
                // number of four characters or fewer is shown whole.
                if(bankInfo.getCardNo().length()>4){
                    cardHolder.cardLast4Num.setText(bankInfo.getCardNo().substring(bankInfo.getCardNo().length()-4, bankInfo.getCardNo().length()));
                }else{
                    cardHolder.cardLast4Num.setText(bankInfo.getCardNo());
                }
                if(bankInfo.getBankImage() != null) {
                    // The image address gets the delimiter from Constants appended before loading.
                    // With no image, the logo view keeps its layout default.
                    GlideUtil.getInstance().loadImage(activity, bankInfo.getBankImage() +
                            Constants.instance.getDelimiterS(), cardHolder.bankImg, DoduoCommonUtil
                            .requireInstance().getPlainImageOptions());
                }

                cardHolder.payItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the wallet top-up flow inspects the tapped card. A card type of "3"
                        // is refused with a message, and the method returns before
                        // registerLoginReceiver; otherwise the card number is stored in
                        // topUpParam. Other flows go straight to registerLoginReceiver.
                        if(TextUtils.equals(activity.pageFrom,Constants.instance.getWalletTopUpActivityName())){
                            if(TextUtils.equals("3",bankInfo.getCardType()) ){
                                activity.showShortMessage("充值暂不支持信用卡");
                                return;
                            }
                            activity.topUpParam.outCardNo = bankInfo.getCardNo();
                        }
                        activity.registerLoginReceiver();
                    }
                });
                break;
            case TYPE_ADD:
                view = View.inflate(activity, R.layout.order_online_pay_item_add_new_card, null);
                addHolder = new ViewHolderAdd(view);
                view.setTag(addHolder);


                // A TransformationMethod changes only how the id number is displayed. That is why
                // the stored value is upper-cased separately when it is copied into topUpParam.
                addHolder.idCardText.setTransformationMethod(new UpperLetterTransformationUtil());
                final ViewHolderAdd finalAddHolder = addHolder;
                addHolder.bankIdText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card number is not typed into this row directly: it is edited in a
                        // dialog and copied back when confirmed.
                        showEditBankIdDialog(finalAddHolder);
                    }
                });
                addHolder.nextStepBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fields are checked in the order card number, name, id number, and only
                        // the first empty one is reported.
                        if(TextUtils.isEmpty(finalAddHolder.bankIdText.getText().toString())){
                            activity.showShortMessage("银行卡号不能为空!");
                        } else if(TextUtils.isEmpty(finalAddHolder.nameText.getText().toString())){
                            activity.showShortMessage("姓名不能为空!");
                        }else if(TextUtils.isEmpty(finalAddHolder.idCardText.getText().toString())){
                            activity.showShortMessage("身份证号不能为空!");
                        } else {
                            SharedPreferencesManager.getInstance().getCreditAccountInfo();
                            if(TextUtils.equals(activity.pageFrom,Constants.instance.getWalletTopUpActivityName())){
                                activity.topUpParam.name = finalAddHolder.nameText.getText().toString();
                                activity.topUpParam.idCard = finalAddHolder.idCardText.getText().toString().toUpperCase();
                                // The card number arrives with the dialog's grouping spaces, so
                                // they are stripped here; e.g. "6222 0212 3456" is stored as
                                // "622202123456".
                                activity.topUpParam.outCardNo = finalAddHolder.bankIdText.getText().toString().replace(" ","");
                            }
                            activity.registerLoginReceiver();
                        }
                    }
                });
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Opens a non-cancelable dialog for entering the card number, prefilled with the row's current
     * value. Confirming sends the space-free number to the card lookup, copies the formatted text
     * back into the row and closes the dialog at once. The lookup's reply arrives later and
     * updates the same row holder.
     */
    private void showEditBankIdDialog(final ViewHolderAdd addHolder) {
        // When the shared double-click check reports true, no dialog is opened.
        if (DoduoCommonUtil.requireInstance().isDoubleClick()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.order_online_pay_edit_bank_id_dialog, null);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        final EditText bankIdEdit = (EditText) view.findViewById(R.id.bank_id_text);

        if(!TextUtils.isEmpty(addHolder.bankIdText.getText())){
            bankIdEdit.setText(addHolder.bankIdText.getText().toString());
            Editable etext = bankIdEdit.getText();
            // Moves the cursor to the end, so further typing appends to the prefilled number.
            Selection.setSelection(etext, etext.length());
        }

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setView(view);
        // The back key and outside taps do not close the dialog; only the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // After 100 ms the Timer thread cancels itself, so the task runs only once. It then posts
        // to handler, so the focus and soft-keyboard calls run on the handler's thread rather than
        // the Timer thread. By then show() has already run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bankIdEdit.setFocusable(true);
                        bankIdEdit.setFocusableInTouchMode(true);
                        bankIdEdit.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) bankIdEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(bankIdEdit, 0);
                    }
                });
            }
        }, 100);

        // 输入时每4位插入一个空格
        bankIdEdit.addTextChangedListener(new TextWatcher() {
            // Formatting state shared by the three callbacks. beforeTextChanged records the old
            // space count, onTextChanged copies the new text into digitsBuffer, and
            // afterTextChanged rebuilds the text and writes it back.
            private char[] chars;
            int lastLength = 0, newLength = 0;
            boolean pendingFormat = false;
            int cursorPos = 0;
            private StringBuffer digitsBuffer = new StringBuffer();
            int spaceCount = 0;

            @Override
            public void afterTextChanged(Editable edt) {
                // Rebuild: strip every space, then insert one space at each group boundary, so
                // "123456789" becomes "1234 5678 9". Boundaries stop at index 19, so at most four
                // spaces are added and any digits past the twentieth stay ungrouped.
                if (pendingFormat) {

                    cursorPos = bankIdEdit.getSelectionEnd();
                    // The index advances only when nothing was deleted, because a deletion shifts
                    // the next character into position i.
                    for(int i=0;i<digitsBuffer.length();){
                        if(digitsBuffer.charAt(i)==' ') {
                            digitsBuffer.deleteCharAt(i);
                        }else{
                            i++;
                        }
                    }
                    int newSpaceCount = 0;
                    // The loop bound grows as spaces are inserted. Checking i against the current
                    // length means, for example, that a space lands at index 9 only when a digit
                    // follows it.
                    for(int i=0;i<digitsBuffer.length();i++){
                        if(i==4 ||i==9 ||i==14 || i==19) {
                            digitsBuffer.insert(i, ' ');
                            newSpaceCount++;
                        }
                    }
                    // If the rebuild added spaces, the cursor moves right by the difference. For
                    // example, typing a fifth digit after "1234" turns 0 old spaces into 1 and
                    // moves the cursor from 5 to 6. Fewer spaces never move it left, and the
                    // result is clamped to the text length.
                    if(newSpaceCount > spaceCount){
                        cursorPos = cursorPos + (newSpaceCount-spaceCount);
                    }

                    chars = new char[digitsBuffer.length()];
                    digitsBuffer.getChars(0, digitsBuffer.length(), chars, 0);
                    String str = digitsBuffer.toString();
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    }else if(cursorPos < 0){
                        cursorPos = 0;
                    }
                    // setText re-enters this watcher. The inner onTextChanged sees pendingFormat
                    // still true and clears it, so the inner afterTextChanged does nothing and
                    // formatting does not recurse.
                    bankIdEdit.setText(str);
                    Selection.setSelection(bankIdEdit.getText(), cursorPos);
                    pendingFormat = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before each edit on the old text; its length and space count are the
                // baseline that the rebuild compares against.
                lastLength = s.length();
                if (digitsBuffer.length() > 0) {
                    digitsBuffer.delete(0, digitsBuffer.length());
                }
                spaceCount = 0;
                for(int i=0;i<s.length();i++){
                    if(s.charAt(i)==' '){
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                newLength = s.length();
                digitsBuffer.append(s.toString());
                // Formatting is requested only when the length changed and exceeds three
                // characters. The pendingFormat check turns the nested call caused by setText into
                // a reset instead of a new request.
                if ( newLength != lastLength && newLength > 3 && pendingFormat == false) {
                    pendingFormat = true;
                } else {
                    pendingFormat = false;
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                activity.hiddenKeyboard();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a prompt and keeps the dialog open.
                if (!TextUtils.isEmpty(bankIdEdit.getText())) {

                    // The number is sent without spaces. This call returns at once, and the dialog
                    // is closed below before the reply is handled.
                    Net.Companion.subscribe(Net.Companion.createApi(WalletApi.class, true,"fauna",null).getBankCardBaseInfoByWhich("yeepayCardBin",
                            bankIdEdit.getText().toString().replace(" ", "")), new SimpleObserver<Result<BankInfo>>(activity){
                        @Override
                        public void onError(Throwable e) {
                            // A failed request marks the bank as unsupported, which disables the
                            // next-step button, and also shows a network error dialog.
                            super.onError(e);
                            showUnsupportedBank(addHolder);
                            MsgUtil.netErrorDialog(activity, activity.getResources().getString(R.string.network_error_string));
                        }

                        @Override
                        public void onResult(Result<BankInfo> result) {
                            super.onResult(result);
                            if (result.getSuccess()) {
                                // if response information is not null
                                if (result.getData() != null) {
                                    BankInfo bankInfo = result.getData();
                                    addHolder.bankInfoLayout.setVisibility(View.VISIBLE);
                                    addHolder.bankInfoText.setVisibility(View.VISIBLE);
                                    addHolder.bankBriefInfo.setVisibility(View.VISIBLE);

                                    // 如果是信用卡充值则不支持------充值
                                    if(TextUtils.equals(activity.pageFrom,Constants.instance.getWalletTopUpActivityName())){
                                        // On the top-up page, a card reported as "CREDIT" shows
                                        // its bank and type with a red notice, disables the
                                        // next-step button and stops here.
                                        if(bankInfo.getCardType()!=null && TextUtils.equals("CREDIT",bankInfo.getCardType()) && bankInfo.getBankName()!=null && bankInfo.getCardType()!=null){
                                            String bankCardInfo =bankInfo.getBankName() + " " + activity.getCardTypeName(bankInfo.getCardType());
                                            addHolder.bankInfoText.setText(bankCardInfo);
                                            addHolder.bankBriefInfo.setTextColor(activity.getResources().getColor(R.color.red_1));
                                            addHolder.bankBriefInfo.setText("暂不支持信用卡充值");
                                            addHolder.nextStepBtn.setEnabled(false);
                                            return ;
                                        }
                                    }

                                    // Any other card enables next step. If the bank name or card
                                    // type is missing, bankInfoText keeps whatever text it had
                                    // before.
                                    addHolder.nextStepBtn.setEnabled(true);
                                    if (bankInfo.getBankName() != null && bankInfo.getCardType() != null) {
                                        // 银行卡名+ 卡类型
                                        String bankCardInfo =bankInfo.getBankName() + " " + activity.getCardTypeName(bankInfo.getCardType());
                                        addHolder.bankInfoText.setText(bankCardInfo);

                                        String bankBriefInfo;
                                        if (bankInfo.getPerTimeAmount() != null && bankInfo.getPerDayAmount() != null) {
                                            addHolder.bankBriefInfo.setVisibility(View.VISIBLE);
                                            addHolder.bankBriefInfo.setTextColor(activity.getResources().getColor(R.color.black_5));
                                            // With limits "5000" and "20000", the first amount
                                            // starts at index 5, after the bracket and four
                                            // characters. The second amount starts seven
                                            // characters after the first ends, at 12 plus the
                                            // first amount's length. The two orange spans
                                            // therefore cover indexes 5 to 9 and 16 to 21.
                                            bankBriefInfo="(单笔限额"+bankInfo.getPerTimeAmount()+"元, 单日限额"+bankInfo.getPerDayAmount()+"元)";
                                            SpannableString spannableString = new SpannableString(bankBriefInfo);
                                            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_1)),5 ,5+bankInfo.getPerTimeAmount().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_1)),12+bankInfo.getPerTimeAmount().length() ,12+bankInfo.getPerTimeAmount().length()+bankInfo.getPerDayAmount().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            addHolder.bankBriefInfo.setText(spannableString);
                                        } else {
                                            // Without both limits, the limits line is hidden while
                                            // the bank and type stay visible.
                                            addHolder.bankBriefInfo.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A successful reply with no data is treated as an unsupported
                                    // bank, with no error dialog.
                                    showUnsupportedBank(addHolder);
                                }
                            } else {
                                // A reply marked unsuccessful also shows the server's own error
                                // message.
                                showUnsupportedBank(addHolder);
                                MsgUtil.netErrorDialog(activity, result.getErrorMsg());
                            }
                        }
                    });

                    activity.hiddenKeyboard();
                    // The formatted text, spaces included, is copied into the row; the next-step
                    // handler strips the spaces before use.
                    addHolder.bankIdText.setText(bankIdEdit.getText().toString());
                    alertDialog.dismiss();
                } else {
                    activity.showShortMessage("请输入银行卡号~");
                }
            }
        });
    }

    /**
     * Returns the adapter's own list rather than a copy. Callers fill it in place, and getCount
     * and getView read it directly.
     */
    public List<BankInfo> getBankList(){
        return bankList;
    }

    /**
     * Shared failure display: hides the bank line, shows a red notice that this bank is not
     * supported for payment, and disables next step. The button stays disabled until a later
     * lookup enables it.
     */
    final void showUnsupportedBank(final ViewHolderAdd addHolder) {
        addHolder.bankInfoLayout.setVisibility(View.VISIBLE);

        addHolder.bankInfoText.setVisibility(View.GONE);
        addHolder.bankBriefInfo.setVisibility(View.VISIBLE);
        addHolder.bankBriefInfo.setTextColor(activity.getResources().getColor(R.color.red_1));
        addHolder.bankBriefInfo.setText("暂不支持该银行支付");
        addHolder.nextStepBtn.setEnabled(false);
    }

    private void release() {

    }

    /**
     * Views of the add-card form. ButterKnife.bind in the constructor fills every field from the
     * row and throws if one is missing.
     */
    class ViewHolderAdd {
        @BindView(R.id.bank_id_text)
        TextView bankIdText;
        @BindView(R.id.next_step_btn)
        Button nextStepBtn;
        @BindView(R.id.bank_info_layout)
        LinearLayout bankInfoLayout;
        @BindView(R.id.bank_info_text)
        TextView bankInfoText;
        @BindView(R.id.bank_brief_info)
        TextView bankBriefInfo;
        @BindView(R.id.name_text)
        EditText nameText;
        @BindView(R.id.id_card_text)
        EditText idCardText;
        @BindView(R.id.credit_contract_layout)
        LinearLayout creditContractLayout;
        @BindView(R.id.choose_img_layout)
        RelativeLayout chooseImgLayout;
        @BindView(R.id.choose_img)
        ImageView chooseImg;
        @BindView(R.id.service_text)
        TextView serviceText;


        public ViewHolderAdd(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Views of a saved-card row; payItemLayout is the tap target.
     */
    class ViewHolderCard {
        @BindView(R.id.bank_img)
        ImageView bankImg;
        @BindView(R.id.bank_name)
        TextView bankName;
        @BindView(R.id.card_type)
        TextView cardType;
        @BindView(R.id.card_last_4num)
        TextView cardLast4Num;
        @BindView(R.id.pay_item_layout)
        RelativeLayout payItemLayout;

        public ViewHolderCard(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Head row views, filled from the activity's totalFee and storeName.
     */
    class ViewHolderHead {
        @BindView(R.id.order_amount_text)
        TextView orderAmountText;
        @BindView(R.id.store_name)
        TextView storeName;

        public ViewHolderHead(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
