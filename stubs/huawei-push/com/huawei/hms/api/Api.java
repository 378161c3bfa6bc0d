package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): an API a client can be built with.
 */
public class Api {
}
