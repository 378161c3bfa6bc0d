/*
 * Creates the app's custom Weex components on a page instance opened through WeexPages and checks
 * their host views. It also checks the events the page records. The marquee's text, colour, size
 * and selection are checked, as is the chart WebView's two-step load.
 */
package com.galbeto.fauna.weex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
  private WXSDKInstance page;

  @Before
  public void setUp() {
    // Each test gets a fresh WeexActivity page, so fired events from one test do not carry into
    // the next.
    page = WeexPages.instance(WeexPages.open(WeexActivity.class, (String) null));
  }

  /** The marqueetext component shows its texts in a line that scrolls, in the page's colour and size. */
  @Test
  public void marqueeShowsItsTexts() {
    Map<String, Object> attrs = new HashMap<>();
    attrs.put("text", Arrays.asList("满100减10", "新品上架"));
    attrs.put("textColor", "#FF0000");
    attrs.put("textSize", 50);
    TextView marquee = (TextView) page.createComponent("marqueetext", null, attrs, null).getHostView();
    // The list items are joined with a run of spaces after each one, including the last, so the
    // scrolling line has a gap before it repeats.
    assertEquals("满100减10      新品上架      ", marquee.getText().toString());
    assertEquals(Color.RED, marquee.getCurrentTextColor());
    // The size attribute of 50 ends up as 24 scaled pixels, so the component converts page units
    // rather than using the number as sp.
    assertEquals(24f, marquee.getTextSize() / marquee.getResources().getDisplayMetrics().scaledDensity, 0.01);
    // A TextView's marquee only runs while the view is selected, so the component must select it.
    assertTrue(marquee.isSelected());

    Map<String, Object> item = new HashMap<>();
    item.put("text", "到店");
    item.put("color", "#0000FF");
    // textWithColor takes a list of text and colour pairs and colours each text with a
    // ForegroundColorSpan. Here the first two characters carry the blue span.
    TextView colored = (TextView) page.createComponent("marqueetext", null,
        Collections.singletonMap("textWithColor", Collections.singletonList(item)), null).getHostView();
    ForegroundColorSpan span = ((Spanned) colored.getText()).getSpans(0, 2, ForegroundColorSpan.class)[0];
    assertEquals(Color.BLUE, span.getForegroundColor());
  }

  /** The charts component loads its chart page and hands it the options once it has loaded. */
  @Test
  public void chartsLoadTheirPageAndPassTheOptions() {
    String options = "{\"series\":[{\"name\":\"销量\",\"data\":[5,20]}]}";
    // The chart loads the bundled asset page and fires "finish". The options are not passed until
    // the page has finished loading.
    WebView chart = (WebView) page.createComponent("charts", null, Collections.singletonMap("options", options), null).getHostView();
    assertEquals("file:///android_asset/echarts/weex-chart.html", shadowOf(chart).getLastLoadedUrl());
    List<WXSDKInstance.FiredEvent> events = page.getFiredEvents();
    assertEquals("finish", events.get(events.size() - 1).type);

    shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/echarts/weex-chart.html");
    // Only after onPageFinished are the options sent, as a javascript:setOption(...) URL holding
    // the JSON unchanged.
    assertEquals("javascript:setOption(" + options + ")", shadowOf(chart).getLastLoadedUrl());
  }
}
