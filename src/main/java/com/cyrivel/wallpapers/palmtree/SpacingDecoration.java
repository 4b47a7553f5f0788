/*
 * Converts a dp spacing to pixels once, then pads every side of every grid tile by half of it.
 */
package com.cyrivel.wallpapers.palmtree;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the tiles of a grid by a number of dp.
 *
 */

public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public SpacingDecoration(Context context, float dp) {
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Two neighbouring tiles each give half, so they sit one full spacing apart while the
		// grid's outer edges get half; e.g. 8 dp at density 2 is 16 px, 8 px per side.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
