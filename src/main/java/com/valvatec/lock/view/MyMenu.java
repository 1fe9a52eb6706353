/*
 * A single static field, shared by whatever code reads or sets it.
 */
package com.valvatec.lock.view;

/**
 * The entry of the old app-lock screen's menu that is selected (0 the apps, 7 the hidden apps).
 */
public class MyMenu {
    public static int selected;
}
