/*
 * Plain holder of an enabled flag, a display label and a selection flag.
 */
package com.valvatec.lock.meta;

public class Daily {
	public boolean enabled;
	public String label;
	public boolean selected;
}
