package com.dianping.logan;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Logan (not served; its core is native), a small working log: w keeps each line, with its time and
 * type ("yyyy-MM-dd HH:mm:ss.SSS\ttype\tlog"), until f (or 16 KB of lines) appends them to the file of their day,
 * named yyyy-MM-dd, under the configured path; getAllFilesInfo lists those files with their sizes; s flushes and
 * hands the file of each given day that exists to the runnable's sendLog, on a worker thread. The status listener
 * gets ("logan_init", 0 or -1 when the path cannot be made), ("logan_write", -1 before init) and
 * ("logan_flush", -1 when a file cannot be written).
 */
public class Logan {
  private static final int FLUSH_SIZE = 16 * 1024;

  private static final Map<String, StringBuilder> pending = new LinkedHashMap<>();
  private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "logan-send");
    thread.setDaemon(true);
    return thread;
  });
  private static LoganConfig config;
  private static boolean debug;
  private static OnLoganProtocolStatus statusListener;
  private static int pendingSize;

  public static synchronized void init(LoganConfig loganConfig) {
    config = loganConfig;
    File dir = new File(config.path);
    status("logan_init", dir.isDirectory() || dir.mkdirs() ? 0 : -1);
  }

  public static synchronized void setDebug(boolean isDebug) {
    debug = isDebug;
  }

  public static synchronized void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
    statusListener = listener;
  }

  public static synchronized void w(String log, int type) {
    if (config == null) {
      status("logan_write", -1);
      return;
    }
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    String line = time + "\t" + type + "\t" + log + "\n";
    String day = time.substring(0, "yyyy-MM-dd".length());
    StringBuilder lines = pending.get(day);
    if (lines == null) {
      lines = new StringBuilder();
      pending.put(day, lines);
    }
    lines.append(line);
    pendingSize += line.length();
    if (debug) {
      Log.d("Logan", line.trim());
    }
    if (pendingSize >= FLUSH_SIZE) {
      f();
    }
  }

  public static synchronized void f() {
    if (config == null) {
      return;
    }
    for (Map.Entry<String, StringBuilder> day : pending.entrySet()) {
      try (OutputStream out = new FileOutputStream(new File(config.path, day.getKey()), true)) {
        out.write(day.getValue().toString().getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        status("logan_flush", -1);
      }
    }
    pending.clear();
    pendingSize = 0;
  }

  public static synchronized Map<String, Long> getAllFilesInfo() {
    Map<String, Long> files = new HashMap<>();
    File[] days = config == null ? null : new File(config.path).listFiles();
    if (days != null) {
      for (File day : days) {
        if (day.isFile()) {
          files.put(day.getName(), day.length());
        }
      }
    }
    return files;
  }

  public static void s(final String[] dates, final SendLogRunnable runnable) {
    worker.execute(() -> {
      File dir;
      synchronized (Logan.class) {
        f();
        dir = config == null ? null : new File(config.path);
      }
      if (dir == null) {
        return;
      }
      for (String date : dates) {
        File file = new File(dir, date);
        if (file.isFile()) {
          runnable.setLogFile(file);
          runnable.run();
        }
      }
    });
  }

  private static void status(String cmd, int code) {
    if (statusListener != null) {
      statusListener.loganProtocolStatus(cmd, code);
    }
  }
}
