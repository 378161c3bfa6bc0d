package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Stand-in for the Xiaomi push SDK (not served; a push service): the answer to a command such as "register"
 * (whose argument is the registration id), read from the broadcast that delivers it (see PushMessageReceiver).
 */
public class MiPushCommandMessage {
  private final String command;
  private final long resultCode;
  private final String reason;
  private final String[] commandArguments;

  MiPushCommandMessage(Bundle delivered) {
    command = delivered.getString("command");
    resultCode = delivered.getLong("result_code");
    reason = delivered.getString("reason");
    commandArguments = delivered.getStringArray("command_arguments");
  }

  @Override
  public String toString() {
    return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", reason=" + reason
        + ", commandArguments=" + Arrays.toString(commandArguments) + "}";
  }
}
