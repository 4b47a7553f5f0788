package com.cyrivel.wallpapers.palmtree;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities. It lays out the content, the title, the
 * up button and the ads from the hooks that each activity overrides.
 *
 */

public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Should the action bar show the up button?
	 */
	protected abstract boolean shouldShowBackButton();

	/**
	 * The fully qualified names of the activity classes of this section.
	 */
	public abstract String[] getClassNames();

	/**
	 * The title of the page.
	 */
	protected abstract String getPageTitle();

	/**
	 * The title shown in the action bar.
	 */
	protected abstract String getActivityTitle();

	/**
	 * Are ads shown in this activity?
	 */
	protected abstract boolean isAdEnabled();

	/**
	 * Set the activity's content view.
	 */
	protected abstract void setContentLayout();

	/**
	 * Load the activity's ads.
	 */
	public void loadAds() {
	}

	/**
	 * Set the content, the title, the up button and the ads.
	 */
	protected void initializeLayout() {
		// The content view goes first, so that loadAds, called last, can find this layout's views.
		setContentLayout();
		setTitle(getActivityTitle());

		ActionBar actionBar = getSupportActionBar();
		// A theme without an action bar gives null here, and the up button is then skipped.
		if (actionBar != null && shouldShowBackButton()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (isAdEnabled()) {
			// Does nothing unless a subclass overrides it.
			loadAds();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button closes this activity, which returns to the one below it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
