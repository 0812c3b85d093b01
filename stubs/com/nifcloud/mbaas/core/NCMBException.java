// Stand-in for the NIFCloud mbaas error type.
package com.nifcloud.mbaas.core;

public class NCMBException extends Exception {

    public NCMBException(String message) {
        super(message);
    }

    public NCMBException(Throwable cause) {
        super(cause);
    }
}
