/*
 * Plain holder with public fields and no behaviour; the fields stay false or null until someone
 * sets them.
 */
package com.valvatec.data;

/** The daily card of the lock screen: whether it is on, whether it is new, and its icon files. */
public class DailyEntity {
    public boolean unlock;
    public boolean unlockNew;
    public String iconUrl;
    public String iconPersistent;
}
