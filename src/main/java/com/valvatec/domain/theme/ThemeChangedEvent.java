package com.valvatec.domain.theme;

/** Posted when the lock-screen theme (or anything the lock screens show) changed, so they rebuild. */
public class ThemeChangedEvent {
}
