/*
 * A pair of loading-indicator calls, plus delivery of the loaded modes.
 */
package com.valvatec.lock.presenter;

import java.util.ArrayList;

/**
 * What ModePresenter drives on its screen.
 */
public interface ModeUIController {

    void showLoading();

    void hideLoading();

    void onModesLoaded(ArrayList modes);
}
