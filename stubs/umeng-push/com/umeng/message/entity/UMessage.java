package com.umeng.message.entity;

/**
 * Stand-in for Umeng push 4.2.0 (served, but it cannot run under Robolectric, see com.umeng.message.PushAgent): a
 * pushed message, of which only its custom payload is read.
 */
public class UMessage {
  public String custom;
}
