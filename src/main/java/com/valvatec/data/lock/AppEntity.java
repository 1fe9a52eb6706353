/*
 * Built fresh by AppAPI.loadApps for each launcher package it lists.
 */
package com.valvatec.data.lock;

/**
 * An app of the lock list: its package, the label shown for it and whether the mode it was loaded for locks it.
 */
public class AppEntity {
    public String packageName;
    public String label;
    public boolean locked;
}
