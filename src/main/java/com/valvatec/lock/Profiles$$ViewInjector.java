/*
 * Binds the Profiles screen after the base activity's bindings: the add/delete action button, the
 * profile list and the edit-mode button. The action button calls onActionButtonClicked through a
 * debounced listener. Row taps pass both the row view and its position to onProfileClicked. reset
 * nulls the three bound fields, and the AbsActivity overloads cast to Profiles and forward.
 */
package com.valvatec.lock;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Profiles$$ViewInjector extends AbsActivity$$ViewInjector {
	public void inject(ButterKnife.Finder finder, Profiles profiles,
			Object source) {
		super.inject(finder, profiles, source);
		// findRequiredView throws if add_profile is missing, so both the field and its click
		// handler depend on that id.
		View buttonView = finder.findRequiredView(source, R.id.add_profile, "field 'actionButton' and method 'onActionButtonClicked'");
		profiles.actionButton = finder.castView(buttonView,
				R.id.add_profile, "field 'actionButton'");
		buttonView.setOnClickListener(new ActionClick(this,
				profiles));

		View listView = finder.findRequiredView(source, R.id.abs_list, "field 'listView' and method 'onProfileClicked'");

		profiles.listView = finder.castView(listView, R.id.abs_list, "field 'listView'");
		((AdapterView) listView)
				.setOnItemClickListener(new RowClick(
						this, profiles));

		// Only the field is bound for this button; this injector attaches no click handler to it.
		View editView = finder.findRequiredView(source, R.id.edit_mode, "field 'enterEditButton'");
		profiles.enterEditButton = finder.castView(editView, R.id.edit_mode, "field 'enterEditButton'");
	}

	public void reset(Profiles profiles) {
		super.reset(profiles);
		profiles.actionButton = null;
		profiles.listView = null;
		profiles.enterEditButton = null;
	}

	@Override
	public void inject(ButterKnife.Finder finder,
			AbsActivity activity, Object source) {
		// The activity passed in is expected to be a Profiles instance.
		inject(finder, (Profiles) activity, source);
	}

	@Override
	public void reset(AbsActivity activity) {
		reset((Profiles) activity);
	}

	private static class ActionClick extends DebouncingOnClickListener {
		final Profiles$$ViewInjector injector;
		final Profiles profiles;

		ActionClick(Profiles$$ViewInjector injector, Profiles profiles) {
			this.injector = injector;
			this.profiles = profiles;
		}

		@Override
		public void doClick(View view) {
			profiles.onActionButtonClicked();
		}
	}

	private static class RowClick implements AdapterView.OnItemClickListener {
		final Profiles$$ViewInjector injector;
		final Profiles profiles;

		RowClick(Profiles$$ViewInjector injector,
				Profiles profiles) {
			this.injector = injector;
			this.profiles = profiles;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// The row view is passed so that Profiles can reach the row's holder through the
			// view's tag in edit mode.
			profiles.onProfileClicked(view, position);
		}
	}
}
