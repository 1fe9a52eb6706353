package com.valvatec.lock;

public class ToggleActivity extends PatternActivity {
    @Override
    public void initExtras() {
    }
}
