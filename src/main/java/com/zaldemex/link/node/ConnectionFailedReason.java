package com.zaldemex.link.node;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/* Used as container for connection failed reason */
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionFailedReason {
    /**
     * Plain int reason codes 0 to 3; the annotation is kept in source only.
     */
    int TIMEOUT = 0;
    int DENIED = 1;
    int LOWPOWER = 2;
    int UNKNOWN = 3;
}
