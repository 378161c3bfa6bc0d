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

import com.galbeto.tauna.config.TaunaApplication;

import stubserver.StubServer;

/**
 * The app's start: the stand-in back end, then what Android does: the manifest's application
 * (TaunaApplication.onCreate, before the test method), the manifest's launcher activity, the
 * runtime permissions it asks for granted as a user taps "allow", each screen the app starts
 * opened in turn, the main looper run for some seconds (-Dstart.seconds, default 8); it prints the
 * screens and the final view tree and writes target/start.png. Run by
 * {@code mvn -B -o test -Dtest=AppStart} or {@code mvn -B -o test-compile exec:exec@start}; plain
 * {@code mvn test} skips it (no Test suffix).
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
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    List<Activity> screens = run(launch, Duration.ofSeconds(Long.getLong("start.seconds", 8)));
    Activity last = screens.get(screens.size() - 1);
    log("final screen = " + last.getClass().getName());
    printTree(last.getWindow().getDecorView(), "");
    View root = last.getWindow().getDecorView();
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
   * Opens the activity of the intent, then, while the time lasts, runs the main looper (its clock
   * follows real time), grants the permissions a screen asks for and opens each activity the app
   * starts. Returns the screens in the order they were opened.
   */
  public static List<Activity> run(Intent first, Duration time) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    List<Activity> screens = new ArrayList<>();
    List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    Intent next = first;
    long end = 0;
    while (true) {
      if (next != null) {
        ActivityController<? extends Activity> controller = open(next);
        controllers.add(controller);
        screens.add(controller.get());
        log("screen " + screens.size() + ": " + controller.get().getClass().getName());
      }
      if (end == 0) {
        // the time runs from the first screen on
        end = System.currentTimeMillis() + time.toMillis();
      }
      if (System.currentTimeMillis() > end) {
        break;
      }
      for (ActivityController<? extends Activity> controller : controllers) {
        grantAsked(controller.get(), answered);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
      for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
        if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
          controller.pause().stop().destroy();
        }
      }
      next = shadowOf(app).getNextStartedActivity();
      if (next != null && next.getComponent() == null) {
        log("no screen of the app for " + next);
        next = null;
      }
    }
    return screens;
  }

  @SuppressWarnings("unchecked")
  private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup();
  }

  /** The user answers "allow" to a pending permission request. */
  private static void grantAsked(Activity activity, Set<Object> answered) {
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

  private static void printTree(View view, String indent) {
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
