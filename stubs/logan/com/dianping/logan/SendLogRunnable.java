package com.dianping.logan;

import java.io.File;

/**
 * Stand-in for Logan (not served): the app's upload of one day's log file; Logan.s runs it on its worker thread,
 * once for each day file.
 */
public abstract class SendLogRunnable implements Runnable {
  private File logFile;

  public abstract void sendLog(File logFile);

  void setLogFile(File logFile) {
    this.logFile = logFile;
  }

  @Override
  public void run() {
    sendLog(logFile);
  }
}
