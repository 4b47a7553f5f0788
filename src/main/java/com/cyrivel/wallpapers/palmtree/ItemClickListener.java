package com.cyrivel.wallpapers.palmtree;

/**
 * Receives the position of a clicked item.
 *
 */

public interface ItemClickListener {

	/**
	 * Only a position is passed, with no view or item.
	 */
	void onItemClick(int position);
}
