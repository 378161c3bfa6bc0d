/*
 * Drives the draw-to-query feature under Robolectric. setUp inits the SDK without a licence,
 * clears the cached request body and sets up drawing for a car body and VIN on a Weex page. It
 * then builds the registered drawpart component, lays its car view out at 600 by 600 and finds the
 * touch layer. The tests draw strokes with synthetic touches and check the page events, the
 * request cached in QueryByDrawCache, the bitmap and chassis mode in DrawStateManager, and the
 * sorting and relevance helpers.
 */
package com.mj.sdk.function_querybydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.galbeto.tauna.R;
import com.galbeto.tauna.weex.CarPartsComponent;
import com.galbeto.tauna.weex.CarPartsUtil;
import com.galbeto.tauna.widget.CustomDrawPartView;
import com.mj.sdk.core.model.PartBean;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawQueryTest {
  private WXSDKInstance page;
  private CustomDrawPartView carView;
  /**
   * The third child of the DrawPartView, which receives the synthetic strokes.
   */
  private View drawLayer;

  @Before
  public void setUp() throws Exception {
    CarPartsUtil.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
    // QueryByDrawCache is a singleton shared by all tests, so its body is cleared here so that one
    // left by an earlier test cannot satisfy the assertions.
    QueryByDrawCache.getInstance().setRequestBody(null);
    page = new WXSDKInstance(RuntimeEnvironment.getApplication());
    // The cached request is later asserted to carry these values: CarBody SUV and this VIN.
    CarPartsUtil.INSTANCE.initDraw("SUV", "LSVAU2180N2183294", "BrandX", "OPT1", "", page);
    // the page's "drawpart" component, as the app registers it, hosts the car view
    WXSDKEngine.registerComponent("drawpart", CarPartsComponent.class);
    carView = (CustomDrawPartView) page.createComponent("drawpart", null, null, null).getHostView();
    carView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    // Measure and layout give the views a real size; without them getWidth and getHeight are 0 and
    // draw would put every point at 0,0.
    carView.layout(0, 0, 600, 600);
    // Runs the tasks posted to the main looper while the component was built, before any child
    // views are looked up.
    shadowOf(Looper.getMainLooper()).idle();
    // getChildAt(2) depends on the order of the children inside DrawPartView, so a change to that
    // layout would pick another view.
    drawLayer = ((DrawPartView) carView.findViewById(R.id.draw_drawview)).getChildAt(2);
  }

  /**
   * Types of the events the page has fired, in firing order.
   */
  private List<String> pageEvents() {
    List<String> events = new ArrayList<>();
    for (WXSDKInstance.FiredEvent event : page.getFiredEvents()) {
      events.add(event.type);
    }
    return events;
  }

  /** One stroke over the drawing layer through the given points, as fractions of its size. */
  private void draw(float... fractions) {
    long now = SystemClock.uptimeMillis();
    for (int i = 0; i < fractions.length; i += 2) {
      // Values come in x,y pairs: the first pair is DOWN, the last is UP and any pairs between are
      // MOVE, so 0.5,0.5,0.5,0.5 is just DOWN then UP.
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == fractions.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      // Event times step by i ms from one base time, and the fractions are scaled by the layer's
      // current width and height.
      drawLayer.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action,
          fractions[i] * drawLayer.getWidth(), fractions[i + 1] * drawLayer.getHeight(), 0));
    }
  }

  @Test
  public void drawnAreaStartsItsQueryWhichIsRefusedWithoutLicence() throws Exception {
    // A closed rectangle through four corners, from 30% to 70% of each side.
    draw(0.3f, 0.3f, 0.7f, 0.3f, 0.7f, 0.7f, 0.3f, 0.7f);

    // the refusal ends the query: start and end, no result
    assertEquals(Arrays.asList("areaSearchPartStart", "areaSearchPartEnd"), pageEvents());
    JSONObject request = new JSONObject(QueryByDrawCache.getInstance().getRequestBody());
    assertEquals("SUV", request.getString("CarBody"));
    assertEquals("LSVAU2180N2183294", request.getString("VinCode"));
    // No chassis button was checked, so the request goes out with Chassis false.
    assertFalse(request.getBoolean("Chassis"));
    // Trace: four points give four DrawArea entries, and the first x (from 0.3) is below the
    // second (from 0.7).
    JSONArray area = request.getJSONArray("DrawArea");
    assertEquals(4, area.length());
    assertTrue(area.getJSONArray(0).getDouble(0) < area.getJSONArray(1).getDouble(0));
    // The drawing survives the refused query.
    assertTrue(DrawStateManager.getInstance().getDrawBitmap() != null);
  }

  @Test
  public void switchingBetweenCarAndChassisClearsTheDrawingOnlyOnChange() throws Exception {
    RadioGroup radioGroup = carView.findViewById(R.id.radio_group);
    draw(0.3f, 0.3f, 0.7f, 0.3f, 0.7f, 0.7f);
    // Checking bottom_car turns chassis mode on and clears the drawn bitmap.
    radioGroup.check(R.id.bottom_car);
    assertTrue(DrawStateManager.getInstance().isChassisMode());
    assertNull(DrawStateManager.getInstance().getDrawBitmap());

    draw(0.3f, 0.3f, 0.7f, 0.3f, 0.7f, 0.7f);
    // A stroke drawn in chassis mode sends Chassis true.
    assertTrue(new JSONObject(QueryByDrawCache.getInstance().getRequestBody()).getBoolean("Chassis"));
    // already the chassis: the drawing stays
    ((DrawPartView) carView.findViewById(R.id.draw_drawview)).turnSurfaceChassis(false);
    assertTrue(DrawStateManager.getInstance().getDrawBitmap() != null);

    // Going back to full_car turns the mode off and clears the drawing again.
    radioGroup.check(R.id.full_car);
    assertFalse(DrawStateManager.getInstance().isChassisMode());
    assertNull(DrawStateManager.getInstance().getDrawBitmap());
  }

  @Test
  public void withoutDrawnAreaNoQueryStarts() {
    // Two identical points make DOWN then UP at the centre, which encloses no area.
    draw(0.5f, 0.5f, 0.5f, 0.5f);
    try {
      // With no area, starting the query throws UnsupportedOperationException and fires no page
      // event.
      SDK_Function_QueryByDraw.getInstance().startRequestDrawParts();
      fail();
    } catch (UnsupportedOperationException expected) {
      assertTrue(pageEvents().isEmpty());
    }
  }

  @Test
  public void recommendQueryIsRefusedWithoutLicence() {
    SimpleJSCallback callback = new SimpleJSCallback();
    CarPartsUtil.INSTANCE.queryMorePartBySelected(new ArrayList<>(Arrays.asList(part("1", "前保险杠"))), callback);
    // Without a licence the callback receives a single null.
    assertEquals(Collections.singletonList(null), callback.getReceived());
  }

  @Test
  public void partsSortByTheirReferenceAsText() throws Exception {
    // sortPartsByRef is private, so it is reached by reflection; renaming it or changing its
    // parameter type makes getDeclaredMethod throw NoSuchMethodException.
    Method sort = PartSortUtil.class.getDeclaredMethod("sortPartsByRef", PartBean[].class);
    sort.setAccessible(true);
    PartBean[] parts = {part("2", "a"), part("10", "b"), part("2", "c"), part("1", "d")};

    // The null target means a static method, and casting the array to Object passes it as the
    // single argument instead of spreading it as varargs.
    List<PartBean> sorted = (List<PartBean>) sort.invoke(null, (Object) parts);

    // "10" sorts before "2"; equal references keep their order
    StringBuilder names = new StringBuilder();
    for (PartBean part : sorted) {
      names.append(part.getPart_name());
    }
    // Trace: refs 2, 10, 2, 1 on names a, b, c, d sort as text, "1" < "10" < "2", giving d, b,
    // then a and c in their input order.
    assertEquals("dbac", names.toString());
  }

  @Test
  public void relevanceOfNoPartFails() {
    final Exception[] failure = new Exception[1];
    // failure[0] is read as soon as the call returns, so the failure callback must run
    // synchronously; otherwise getMessage throws NullPointerException.
    SDK_Function_QueryByDraw.getInstance().getPartRelevanceParts(null, new PartRelevanceListener() {
      @Override
      public void getPartRelevancePartsSuccess(List<PartBean> normalParts, List<PartBean> epcParts) {
      }

      @Override
      public void getPartRelevancePartsFailure(Exception e) {
        failure[0] = e;
      }
    });
    assertEquals("EC_SDK_910", failure[0].getMessage());
  }

  /**
   * Sets only the image reference and the name; every other field keeps its PartBean default.
   */
  private static PartBean part(String ref, String name) {
    PartBean part = new PartBean();
    part.setPartRefOnImage(ref);
    part.setPart_name(name);
    return part;
  }
}
