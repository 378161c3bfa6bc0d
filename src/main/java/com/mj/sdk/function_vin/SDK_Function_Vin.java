/*
 * Public entry point for VIN parsing: queryVINParse passes the VIN and the caller's listener
 * straight to VinService.queryVin. The lazily built single instance keeps no state of its own.
 */
package com.mj.sdk.function_vin;

/**
 * VIN parsing: the vehicle configurations behind a VIN.
 */
public class SDK_Function_Vin {
    private static volatile SDK_Function_Vin INSTANCE;

    private SDK_Function_Vin() {
    }

    public static SDK_Function_Vin getInstance() {
        if (INSTANCE == null) {
            synchronized (SDK_Function_Vin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDK_Function_Vin();
                }
            }
        }
        return INSTANCE;
    }

    public void queryVINParse(String vin, SDK_Function_Vin_Listener listener) {
        VinService.queryVin(vin, listener);
    }
}
