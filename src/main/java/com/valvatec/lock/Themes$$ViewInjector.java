/*
 * Generated ButterKnife injector for Themes: inject binds helpView to the required R.id.help view,
 * and reset clears it again.
 */
package com.valvatec.lock;

import butterknife.ButterKnife;

public class Themes$$ViewInjector implements ButterKnife.Injector<Themes> {
    @Override
    public void inject(ButterKnife.Finder finder, Themes target, Object source) {
        target.helpView = finder.findRequiredView(source, R.id.help, "field 'helpView'");
    }

    @Override
    public void reset(Themes target) {
        target.helpView = null;
    }
}
