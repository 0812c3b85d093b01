// Stand-in for the NIFCloud mbaas save callback; e is null on success.
package com.nifcloud.mbaas.core;

public interface DoneCallback {
    void done(NCMBException e);
}
