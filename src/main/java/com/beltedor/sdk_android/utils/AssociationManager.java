/*
 * Lazily creates one shared instance whose think method hands its arguments straight to
 * NativeUtils.think.
 */
package com.beltedor.sdk_android.utils;

public class AssociationManager {


    private static volatile AssociationManager mInstance;

    /**
     * Double-checked locking with the volatile field makes concurrent first callers all receive
     * the same instance.
     */
    public static AssociationManager getInstance() {
        if (mInstance == null) {
            synchronized (AssociationManager.class) {
                if (mInstance == null) {
                    mInstance = new AssociationManager();
                }
            }
        }
        return mInstance;
    }

    private AssociationManager() {

    }

    public void think(String data, String[] target, FirstLetterConverter callback) {
        NativeUtils.think(data, target, callback);
    }

}
