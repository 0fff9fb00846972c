package at.cyvovio.del.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.fragments.DELBaseFragment;
import at.cyvovio.del.util.DELContentBuilder;

import java.util.ArrayList;

/**
 * The pages of the selected menu item. getItem always returns the live fragment of a position; a
 * new menu item replaces them all. Each tab shows its fragment's name.
 */
public class DELFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private Context ctx = null;
	private ArrayList<DELBaseFragment> fragments = new ArrayList<DELBaseFragment>();

	/**
	 * @param ctx the DELMainActivity, which the content builder needs
	 */
	public DELFragmentPagerAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		this.ctx = ctx;
	}

	public void setContentPages(ArrayList<DELContentPage> pages) {
		fragments = DELContentBuilder.buildContent(ctx, pages, null);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}

	/**
	 * A fragment the manager restored takes the place of the built one, so getItem stays live.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DELBaseFragment fragment = (DELBaseFragment) super.instantiateItem(container, position);
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getName();
	}
}
