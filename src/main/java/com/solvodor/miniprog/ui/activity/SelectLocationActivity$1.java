/*
 * Sizes the activity's title bar to the global toolbar height once the bar's queued work runs,
 * writing straight into the activity's titleBar field that onCreate filled in before posting it.
 */
package com.solvodor.miniprog.ui.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.miniprog.permission.AppContext;

final class SelectLocationActivity$1 implements Runnable {
	final SelectLocationActivity activity;

	SelectLocationActivity$1(SelectLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The toolbar height from the app invoker is taken as dp and converted to pixels with the
		// application context.
		int height = BitmapCodec.dpToPx(AppContext.application.getApplicationContext(), AppContext.getAppInvoker().getGlobalToolbarHeight());
		ViewGroup.LayoutParams lp = this.activity.titleBar.getLayoutParams();
		if(lp == null) {
			// When the bar has no params, new ones are made with match-parent width and
			// vertical-centre gravity.
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			((LinearLayout.LayoutParams)lp).gravity = Gravity.CENTER_VERTICAL;
		}

		// The height is written even when params already exist, so the layout file's height is
		// always replaced by the toolbar height.
		lp.height = height;
		this.activity.titleBar.setLayoutParams(lp);
	}
}
