package com.android.hht.superapp.entity;

/**
 * A clicked item of the remote control menu, handed to IHHRCallback.
 */
public class HHRemoteCpntrolMenuEntity {
}
