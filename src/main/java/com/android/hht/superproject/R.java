package com.android.hht.superproject;

public final class R {
}
