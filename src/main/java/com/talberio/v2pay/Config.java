package com.talberio.v2pay;

/**
 * Build switches.
 */
public class Config {

    /** true makes every build use the test server. */
    public static final boolean B_TEST_ENVIRONMENT = false;
}
