package com.galbeto.fauna.scanner;

/**
 * The broadcast action that carries a scan result; callers know it under two names.
 */
public class ScannerUtils {
    public static final String SCAN_RESULT_ACTION = "com.galbeto.fauna.scanner.SCAN_RESULT";
    public static final String ACTION_SCAN_RESULT = SCAN_RESULT_ACTION;
}
