/*
 * Turns a list of content pages into fragment instances. Only top-level pages, those with parent
 * id -1, become fragments. Each fragment's class is loaded by the name stored in the page, titled
 * from a string resource or the raw title, and given arguments holding the page and its child
 * pages. When a page has children, the hosting DELMainActivity hides its pager indicator and stops
 * swiping. A page whose class cannot be loaded or created is logged and left out.
 */
package at.cyvovio.del.util;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.consts.DELConsts;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.fragments.DELBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DELContentBuilder implements DELConsts.EXTRAS_KEYS {

	public static ArrayList<DELBaseFragment> buildContent(Context ctx,
			ArrayList<DELContentPage> currPages, Bundle bundle) {
		ArrayList<DELBaseFragment> fragments = new ArrayList<DELBaseFragment>();
		// A null or empty page list gives an empty fragment list.
		if (currPages != null && currPages.size() > 0) {
			for (DELContentPage page : currPages) {
				// Pages with another parent id are skipped here; they reach their parent's
				// fragment through the subcontent argument.
				if (page.getParentId() == -1) {
					try {
						List<DELContentPage> subFrags = ((DELApp) ctx
								.getApplicationContext()).getSystemConfigData()
								.getContentPagesByParentId(page.getId());
						String fragmentName = page.getFragmentClass();
						// newInstance needs an accessible no-argument constructor; the reflection
						// errors caught below drop only this page and the loop goes on.
						DELBaseFragment frag = (DELBaseFragment) Class.forName(
								fragmentName).newInstance();
						// The title is looked up as a string resource name in the app's package.
						// 0 means no such resource, and the raw title is shown instead.
						int titleIdentifier = ctx.getResources()
								.getIdentifier(page.getContentTitle(), "string",
										"at.cyvovio.del");
						String name;
						if (titleIdentifier == 0) {
							name = page.getContentTitle();
						} else {
							name = ctx.getResources().getString(
									titleIdentifier);
						}
						// The caller's bundle is copied so each fragment gets its own arguments
						// and the shared bundle is never changed.
						Bundle args;
						if (bundle != null) {
							args = new Bundle(bundle);
						} else {
							args = new Bundle();
						}
						if (page != null) {
							args.putParcelable("contentpage", page);

							// In this branch ctx must be a DELMainActivity, because the casts
							// below fail for any other Context.
							if (subFrags != null && subFrags.size() > 0) {
								args.putParcelableArrayList("subcontent",
										(ArrayList<DELContentPage>) subFrags);
								((DELMainActivity) ctx).hidePagerIndicator();
								((DELMainActivity) ctx).disableSwiping();
							}
						}
						if (frag != null) {
							frag.setName(name);
							frag.setArguments(args);
							fragments.add(frag);
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

			}

		}
		return fragments;

	}

}
