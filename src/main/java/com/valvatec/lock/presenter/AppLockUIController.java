/*
 * A view contract of a loading pair, a loaded app list and a list refresh.
 */
package com.valvatec.lock.presenter;

import java.util.ArrayList;

/**
 * What AppLockPresenter drives on its screen.
 */
public interface AppLockUIController {

    void showLoading();

    void hideLoading();

    void onAppsLoaded(ArrayList apps);

    void refreshList();
}
