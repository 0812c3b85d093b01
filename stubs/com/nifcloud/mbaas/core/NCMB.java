// Stand-in for the NIFCloud mbaas client setup: keeps the app context so objects are saved on
// this device instead of a server; the keys are not used.
package com.nifcloud.mbaas.core;

import android.content.Context;

public class NCMB {

    static Context context;

    public static void initialize(Context context, String applicationKey, String clientKey) {
        NCMB.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
