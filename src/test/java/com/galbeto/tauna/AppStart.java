package com.galbeto.tauna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.tauna.config.TaunaApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/**
 * The app's start: the stand-in back end, then what Android does: the manifest's application
 * (TaunaApplication.onCreate, before the test method), the manifest's launcher activity, the
 * runtime permissions it asks for granted as a user taps "allow", each screen the app starts
 * opened in turn, the main looper run for some seconds (-Dstart.seconds, default 8); it prints the
 * screens and the final view tree and writes target/start.png. Run by
 * {@code mvn -B -o test-compile exec:exec@start} or {@code mvn -B -o test -Dtest=AppStart}; plain
 * {@code mvn test} skips it (no Test suffix). Tests drive the app the same way through {@link Device}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = TaunaApplication.class)
public class AppStart {

  @BeforeClass
  public static void startServer() {
    StubServer.ensureStarted();
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    log("application = " + app.getClass().getName());
    Device device = new Device();
    device.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    device.runFor(Duration.ofSeconds(Long.getLong("start.seconds", 8)));
    Activity last = device.top();
    log("final screen = " + last.getClass().getName());
    View root = last.getWindow().getDecorView();
    printTree(root, "");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File(System.getProperty("start.png", "target/start.png"));
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    log("screenshot " + png.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  /**
   * The app on a device: opens the screens it starts, grants what they ask for as the user would,
   * runs the main looper with its clock following real time, destroys finished screens.
   */
  public static class Device {
    public final List<Activity> screens = new ArrayList<>();
    /** What the app started that is not one of its screens (an installer, a settings page). */
    public final List<Intent> otherIntents = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
      controllers.add(controller);
      screens.add(controller.get());
      log("screen " + screens.size() + ": " + type.getName());
      return controller.get();
    }

    public Activity top() {
      return screens.get(screens.size() - 1);
    }

    public void runFor(Duration time) throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      long end = System.currentTimeMillis() + time.toMillis();
      while (System.currentTimeMillis() < end) {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
          grantAsked(controller.get());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
          if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
          }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
          if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
            open(next);
          } else {
            otherIntents.add(next);
          }
        }
      }
    }

    /** The user answers "allow" to a pending permission request. */
    private void grantAsked(Activity activity) {
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      if (request == null || activity.isFinishing() || !answered.add(request)) {
        return;
      }
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
      int[] results = new int[request.requestedPermissions.length];
      Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
      log("permissions granted: " + String.join(", ", request.requestedPermissions));
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
  }

  public static void printTree(View view, String indent) {
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID) {
      try {
        line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException e) {
        line.append(" #").append(view.getId());
      }
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      line.append(" \"").append(((TextView) view).getText()).append('"');
    }
    line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
    if (view.getVisibility() != View.VISIBLE) {
      line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
    }
    System.out.println("[view] " + line);
    if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTree(group.getChildAt(i), indent + "  ");
      }
    }
  }

  private static void log(String line) {
    System.out.println("[start] " + line);
  }

  public static void main(String[] args) {
    System.exit(new JUnitCore().run(AppStart.class).wasSuccessful() ? 0 : 1);
  }
}
