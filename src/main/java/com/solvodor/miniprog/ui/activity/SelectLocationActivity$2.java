/*
 * Receives the outcome of the city picker that the activity's onClick opens, and tears the picker
 * down for both a selection and a cancel. Only a selection changes cityText, which later searches
 * use as their city and which is copied into the location returned on an item click.
 */
package com.solvodor.miniprog.ui.activity;

import android.view.View;

import com.solvodor.miniprog.ui.fragment.SelectCityFrament;
import com.solvodor.miniprog.util.Logger;

final class SelectLocationActivity$2 implements SelectCityFrament.ResultListener {
	final SelectLocationActivity activity;

	SelectLocationActivity$2(SelectLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(String text) {
		Logger.debug(text);
		// Both callbacks remove the fragment and hide its container. They
		// also null cityFragment so onKeyDown stops forwarding keys to it.
		this.activity.getSupportFragmentManager().beginTransaction().remove(this.activity.cityFragment).commitAllowingStateLoss();
		this.activity.selectCityContainer.setVisibility(View.GONE);
		this.activity.cityFragment = null;
		// A cancel leaves the city text as it was.
		this.activity.cityText.setText(text);
	}

	@Override
	public final void onCancel() {
		Logger.trace();
		this.activity.getSupportFragmentManager().beginTransaction().remove(this.activity.cityFragment).commitAllowingStateLoss();
		this.activity.selectCityContainer.setVisibility(View.GONE);
		this.activity.cityFragment = null;
	}
}
