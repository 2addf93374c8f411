package com.testin.agent;

import android.content.Context;

/**
 * Stand-in for the crash reporting SDK: does nothing.
 */
public class TestinAgent {
    public static void init(Context context, String appKey, String channel) {
    }
}
