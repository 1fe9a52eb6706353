// Stand-in for the Testin crash-report SDK com.testin.agent (not served by any reachable registry): only the members this app calls.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

    /** Would upload the exception to the Testin service; there is no such service here, so nothing is sent. */
    public static void uploadException(Context context, String userMessage, Throwable throwable) {
    }
}
