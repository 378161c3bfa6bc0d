/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The outcome of a friendship change for one user.
 */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {
  private final String identifier;

  public TIMFriendResult(String identifier) {
    this.identifier = identifier;
  }

  public String getIdentifer() {
    return identifier;
  }
}
