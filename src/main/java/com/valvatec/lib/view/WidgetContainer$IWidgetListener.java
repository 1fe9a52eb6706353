package com.valvatec.lib.view;

/**
 * Returning true from onBackPressed or onMenuPressed consumes the key-up. Returning false lets
 * default dispatch run.
 */
public interface WidgetContainer$IWidgetListener {
	boolean onBackPressed();

	boolean onMenuPressed();

	void onOutsideTouch();

	void onClick();
}
