/*
 * Plain holder for one intruder record. Being Serializable, it can be passed whole in an Intent
 * extra or a Bundle.
 */
package com.valvatec.data;

import java.io.Serializable;

/**
 * One intruder record: the app a wrong entry was made on, when, and the photo taken then (none when the
 * camera could not take one). rateTip marks the rate row the list may insert.
 */
public class IntruderEntity implements Serializable {
    public String packageName;
    public String date;
    public String path;
    public boolean noPhoto;
    public boolean rateTip;
}
