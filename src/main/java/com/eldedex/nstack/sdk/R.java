package com.eldedex.nstack.sdk;

public final class R {

    private R() {
    }
}
