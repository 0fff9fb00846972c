package at.cyvovio.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a LaolaTiledViewGroup the view of each tile, sized in grid units, and tells it when the
 * data has changed.
 */
public abstract class LaolaTiledAdapter
{
	public interface OnTileDataSetChangedListener
	{
		void tileDataSetChanged();
	}

	private final List<OnTileDataSetChangedListener> listeners = new ArrayList<OnTileDataSetChangedListener>();

	public abstract int getCount();

	/**
	 * @param convertView a recycled view of the same layout, or null
	 */
	public abstract View getView(int position, int relWidth, int relHeight, View convertView, ViewGroup parent);

	public void addOnTileDataSetChangedListener(OnTileDataSetChangedListener listener)
	{
		listeners.add(listener);
	}

	public void notifyTileDataSetChanged()
	{
		for (OnTileDataSetChangedListener listener : listeners)
			listener.tileDataSetChanged();
	}
}
