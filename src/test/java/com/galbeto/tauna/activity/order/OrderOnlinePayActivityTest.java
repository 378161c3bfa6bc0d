/*
 * Tests a wallet top-up through the online pay screen, opened with a fee and with the wallet
 * top-up page named as its source. The screen lists a header row followed by the saved cards. The
 * new-card path opens a second instance of the same activity, where a typed card number is looked
 * up to show bank, card type and limits, and to enable or disable the next step. A usable card
 * with holder details leads to a web pay page; its JavaScript interface reports completion, which
 * opens the wallet's result page, and the paid result then closes the card screen. Credit cards,
 * unknown banks and a missing name are each refused.
 */
package com.galbeto.tauna.activity.order;

import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.common.WebPageActivity;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.wxapi.ShareTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class OrderOnlinePayActivityTest extends ShareTestCase {
    /**
     * The top-up screen under test, opened afresh before each test.
     */
    private OrderOnlinePayActivity topUp;

    @Before
    public void openTopUp() {
        signIn();
        // as the wallet's top-up page opens it
        topUp = open(OrderOnlinePayActivity.class, new Intent()
                .putExtra("totalFee", "200.00").putExtra("pageFrom", Constants.instance.getWalletTopUpActivityName()));
        // Row 1 exists only once the saved cards have been listed, so every test starts with the
        // list filled.
        waitFor(() -> row(topUp, 1) != null);
    }

    /**
     * A ListView creates child views only when it is laid out, so the list is measured at 1080 by
     * at most 1920 pixels and laid out before the child is read. getChildAt counts on-screen
     * children, which match adapter positions only while the list sits at its top.
     */
    private static View row(OrderOnlinePayActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The new-card screen, its card number typed into the number dialog and looked up. */
    private View newCardRow(String cardNo) {
        topUp.findViewById(R.id.use_new_card_layout).performClick();
        // Tapping use-new-card starts a second OrderOnlinePayActivity, which is opened here as the
        // new-card screen.
        OrderOnlinePayActivity newCard = openStarted(OrderOnlinePayActivity.class);
        View add = row(newCard, 1);
        // a moment after any earlier tap (a second tap within a second is ignored)
        DoduoCommonUtil.getInstance().setLastClickTime(0);
        add.findViewById(R.id.bank_id_text).performClick();
        // The card number is typed into an AlertDialog, taken as the latest dialog shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.bank_id_text)).setText(cardNo);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Returns once the looked-up bank info is visible, since callers assert on its text and on
        // the next-step button.
        waitFor(() -> add.findViewById(R.id.bank_info_layout).getVisibility() == View.VISIBLE);
        return add;
    }

    @Test
    public void topUpWithANewCardGoesThroughThePayPageToTheResult() {
        View head = row(topUp, 0);
        assertEquals("200.00", text(head, R.id.order_amount_text));
        assertEquals("顺达汽修厂", text(head, R.id.store_name));
        // only the deposit card is offered, by its last four digits
        assertEquals(2, ((ListView) topUp.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals("5678", text(row(topUp, 1), R.id.card_last_4num));
        assertEquals("储蓄卡", text(row(topUp, 1), R.id.card_type));

        View add = newCardRow("6217001234567890123");
        // The number is shown in groups of four: its 19 digits become four groups of four and a
        // final group of three.
        assertEquals("6217 0012 3456 7890 123", text(add, R.id.bank_id_text));
        assertEquals("建设银行 储蓄卡", text(add, R.id.bank_info_text));
        assertEquals("(单笔限额50000元, 单日限额50000元)", text(add, R.id.bank_brief_info));
        ((EditText) add.findViewById(R.id.name_text)).setText("王五");
        ((EditText) add.findViewById(R.id.id_card_text)).setText("11010119900101123x");
        add.findViewById(R.id.next_step_btn).performClick();

        // Waits until the next activity has been started before opening it as the pay page.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        WebPageActivity payPage = openStarted(WebPageActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) payPage.findViewById(R.id.web_content)).getLastLoadedUrl()
                .startsWith("http://www.shop.example/fauna/pay/yeepayPage?tradeNo=D"));
        // The pay page hides its top-right action.
        assertEquals(View.GONE, payPage.getToolBar().findViewById(R.id.head_right_text_layout).getVisibility());

        // the pay page reports the top-up done: after the wait, the wallet's result page opens
        ((WebPageActivity.JavaScriptInterface) shadowOf((android.webkit.WebView) payPage.findViewById(R.id.web_content))
                .getJavascriptInterface("Fauna")).jumpToOrderComplete("wallet");
        // Moves the main looper's clock 3 seconds forward, so the delayed start of the result page
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("tauna/manage/deposit/rechargeSuccess.weex.js", result.getStringExtra("pageId"));
        assertEquals(Activity.RESULT_OK, shadowOf(payPage).getResultCode());
        // the paid page's result closes the card screen that asked for it
        OrderOnlinePayActivity newCard = (OrderOnlinePayActivity) add.getContext();
        // Delivers the pay page's result code to the card screen by hand, with the pay page's own
        // intent as the request.
        shadowOf(newCard).receiveResult(payPage.getIntent(), shadowOf(payPage).getResultCode(), null);
        assertTrue(newCard.isFinishing());
    }

    @Test
    public void newCardIsCheckedBeforeTheTopUp() {
        // A card the lookup reports as a credit card gets a refusal in its brief line, and its
        // next step is disabled.
        View credit = newCardRow("6225880011112222");
        assertEquals("暂不支持信用卡充值", text(credit, R.id.bank_brief_info));
        assertFalse(credit.findViewById(R.id.next_step_btn).isEnabled());

        // For an unknown bank, the bank line is hidden as well as the next step being disabled.
        View unknown = newCardRow("9999001234567890");
        assertEquals("暂不支持该银行支付", text(unknown, R.id.bank_brief_info));
        assertEquals(View.GONE, unknown.findViewById(R.id.bank_info_text).getVisibility());
        assertFalse(unknown.findViewById(R.id.next_step_btn).isEnabled());

        // A known debit card enables the next step; clicking it with no name filled shows the
        // empty-name text in a snackbar instead of going on.
        View debit = newCardRow("6222021234567890");
        assertTrue(debit.findViewById(R.id.next_step_btn).isEnabled());
        debit.findViewById(R.id.next_step_btn).performClick();
        assertEquals("姓名不能为空!", snackText((Activity) debit.getContext()));
    }
}
