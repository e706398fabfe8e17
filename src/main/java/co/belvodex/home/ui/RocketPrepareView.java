/*
 * Inflates the rocket_prepare_view layout into this RelativeLayout from each constructor, so the
 * view works from code or XML.
 */
package co.belvodex.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

public class RocketPrepareView extends RelativeLayout {

	public RocketPrepareView(Context context) {
		super(context);
		init(context);
	}

	public RocketPrepareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RocketPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// With a null context nothing is inflated and the view stays empty.
		if (context == null) {
			return;
		}
		LayoutInflater.from(context).inflate(R.layout.rocket_prepare_view, this);
	}

}
