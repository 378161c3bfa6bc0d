/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A voice part of a message, sent from a local file; getSoundToFile copies the sound to a file
 * as the service's download would.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.stand_in.ImServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
  private final String uuid = UUID.randomUUID().toString();
  private String path = "";
  private long duration;

  public void setPath(String path) {
    this.path = path;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getUuid() {
    return uuid;
  }

  /** In seconds. */
  public long getDuration() {
    return duration;
  }

  public void getSoundToFile(String path, final TIMCallBack callback) {
    try {
      File target = new File(path);
      if (target.getParentFile() != null) {
        target.getParentFile().mkdirs();
      }
      Files.copy(new File(this.path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      ImServer.succeed(callback);
    } catch (IOException | RuntimeException e) {
      ImServer.fail(callback, ImServer.ERR_IO_OPERATE_FAILED, String.valueOf(e));
    }
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.Sound;
  }
}
