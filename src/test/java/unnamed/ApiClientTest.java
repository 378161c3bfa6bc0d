/*
 * Tests ApiClient.parseLoginResponse, which turns a login response into a callback outcome and
 * stores the token in the InfoBean held by the SDK_Core singleton. relogin returns the UUID on
 * success or the exception on failure. login builds a response with the given code and ExpiresIn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.sdk.SDK_Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

  private static Object relogin(String response) {
    final Object[] outcome = new Object[1];
    ApiClient.parseLoginResponse(response, new BaseCallBack<String>() {
      @Override
      public void callBackSuccess(String uuid) {
        outcome[0] = uuid;
      }

      @Override
      public void callBackFailure(Exception e) {
        outcome[0] = e;
      }
    });
    // The outcome is read at once, so the callback must run before parseLoginResponse returns;
    // otherwise null comes back.
    return outcome[0];
  }

  private static String login(String code, long expiresIn) {
    return "{\"ResponseCode\":\"" + code + "\",\"ResponseDescription\":\"licence refused\",\"Content\":"
        + "{\"TokenType\":\"Bearer\",\"AccessToken\":\"T1\",\"ExpiresIn\":" + expiresIn + ",\"UUID\":\"U1\"}}";
  }

  @Test
  public void reloginTokenExpiresFiveMinutesEarly() {
    long before = System.currentTimeMillis();
    assertEquals("U1", relogin(login("8000001", 7200)));
    InfoBean.Token token = SDK_Core.getInstance().getInfoBean().getToken();
    assertEquals("Bearer", token.getTokenType());
    assertEquals("T1", token.getAccessToken());
    // seconds of validity from now, less five minutes
    long expiresAt = token.getExpiresIn();
    // Trace: 7200 s less 300 s is 6900 s, or 6900000 ms, so the stored time lies between the clock
    // before and after the call plus 6900000.
    assertTrue(expiresAt >= before + 6900_000L && expiresAt <= System.currentTimeMillis() + 6900_000L);

    // an absolute expiry time is kept as such, less five minutes
    long at = before + 86_400_000L;
    relogin(login("8000001", at));
    // Here at is one day, 86400000 ms, after the first clock reading, and the stored expiry is at
    // minus 300000 ms.
    assertEquals(at - 300_000L, SDK_Core.getInstance().getInfoBean().getToken().getExpiresIn());
  }

  @Test
  public void reloginRefusalReportsItsDescription() {
    // Code 9000001 is a failure, and the exception's message is the ResponseDescription text.
    assertEquals("licence refused", ((Exception) relogin(login("9000001", 7200))).getMessage());
  }
}
