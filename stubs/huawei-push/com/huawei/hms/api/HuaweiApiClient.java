package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Huawei HMS 2 push (not served), a stand-in for the HMS service connection: connect always succeeds,
 * on the main looper (isConnecting until then), and calls the connection callbacks' onConnected.
 */
public class HuaweiApiClient {
  private final Context context;
  private final List<ConnectionCallbacks> connectionCallbacks;
  private boolean connecting;
  private boolean connected;

  private HuaweiApiClient(Builder builder) {
    context = builder.context;
    connectionCallbacks = builder.connectionCallbacks;
  }

  public Context getContext() {
    return context;
  }

  public void connect(Activity activity) {
    if (connecting || connected) {
      return;
    }
    connecting = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (!connecting) {
          return;
        }
        connecting = false;
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
          callbacks.onConnected();
        }
      }
    });
  }

  public void disconnect() {
    connecting = false;
    connected = false;
  }

  public boolean isConnecting() {
    return connecting;
  }

  public boolean isConnected() {
    return connected;
  }

  public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  public static class Builder {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    /**
     * In this stub the api is ignored and not recorded, whereas the HMS builder adds it to the
     * APIs the client connects to.
     */
    public Builder addApi(Api api) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      connectionCallbacks.add(callbacks);
      return this;
    }

    /** Connecting never fails here, so the listener is never called. */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public HuaweiApiClient build() {
      return new HuaweiApiClient(this);
    }
  }
}
