/*
 * Backs a list of news items, where each row shows a teaser image, a title and a formatted date,
 * and hides and clears an ad container. The constructor reads the teaser-loading setting and sizes
 * the images from the display width. `setMediaObjects` then replaces the list and refreshes the
 * view. `getView` reuses rows through a `MediaHolder` kept in the view tag. It loads the teaser
 * with Picasso only when the item has a URL and teaser loading is enabled, and otherwise cancels
 * any pending load and clears the image.
 */
package at.cyvovio.del.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.del.R;
import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.del.views.DELListAdContainer;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DELNewsAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<DELNewsItem> mMedia = null;
	private int mImageWidth;
	private int mImageHeight;
	private boolean mLoadTeasers = true;

	public DELNewsAdapter(Context context) {
		mContext = context;
		// The setting is read once here, so a later change takes effect only in a newly created
		// adapter.
		mLoadTeasers = DELSettings.getLoadTeasers(mContext.getApplicationContext());
		setImageDimensions();
	}

	/**
	 * The list is stored as given and the adapter reads it on every call.
	 */
	public void setMediaObjects(ArrayList<DELNewsItem> content) {
		mMedia = content;
		notifyDataSetChanged();

	}




	@Override
	public int getCount() {
		int count = 0;	

		// Returns 0 for both a null list and an empty one.
		if (mMedia == null || mMedia.size() == 0) {
			count = 0;
		}
		else {
			count = mMedia.size();

		}

		return count;
	}


	@Override
	public Object getItem(int position) {
		// Positions at or past the count give null rather than an exception.
		if(mMedia != null && position < getCount()) {
			return mMedia.get(position);


		}

		return null;
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);

		MediaHolder holder;
		if(view == null){

			holder = new MediaHolder();

			view = inflater.inflate(R.layout.item_media, parent, false);
			// The id is set only when the row is inflated, so a recycled row keeps the id built
			// from the position it was first created for.
			view.setId(Math.abs(("mediaView" + position).hashCode()));
			holder.teaserImg = (ImageView)view.findViewById(R.id.teaser);
			holder.titleTxt = (TextView)view.findViewById(R.id.title);
			holder.dateTxt = (TextView)view.findViewById(R.id.date);
			holder.adView = (DELListAdContainer)view.findViewById(R.id.adcontainer);

			view.setTag(holder);

		}
		else{

			holder = (MediaHolder)view.getTag();
		}

		// Each bind restores these defaults because a recycled row may still carry the state it
		// was last shown with.
		holder.teaserImg.setVisibility(View.VISIBLE);
		holder.titleTxt.setVisibility(View.VISIBLE);
		holder.dateTxt.setVisibility(View.VISIBLE);
		holder.adView.setVisibility(View.GONE);
		holder.adView.clearLayout();


		Object obj = getItem(position);


		// The precomputed size is applied on every bind so that recycled rows always match it.
		ViewGroup.LayoutParams lp = holder.teaserImg.getLayoutParams();
		lp.width = mImageWidth;
		lp.height = mImageHeight;


		holder.teaserImg.setLayoutParams(lp);

		if(obj != null){
			String imageUrl = ((DELNewsItem)obj).getTeaser();


			holder.titleTxt.setText(((DELNewsItem)obj).getTitle());
			holder.dateTxt.setText(((DELNewsItem)obj).getFormattedDate());

			// Loading uses the same width and height as the layout and crops to fill them, so
			// every teaser keeps the 16:9 box.
			if(imageUrl != null && mLoadTeasers ) {

				Picasso.with(mContext)
				.load(imageUrl)
				.resize(mImageWidth, mImageHeight)
				.placeholder(R.drawable.del_placeholder)
				.centerCrop()
				.into(holder.teaserImg);


			} else {
				// Cancelling stops an earlier load for this recycled view from landing here after
				// the image is cleared.
				Picasso.with(mContext).cancelRequest(holder.teaserImg);
				holder.teaserImg.setImageDrawable(null);
			}
		}


		return view;
	}

	/**
	 * Requires the context to be a `DELMainActivity`, because the cast fails for any other
	 * context. With integer division, a 1080 px wide display gives a width of (1080/5)*2 = 432 and
	 * a height of 432*9/16 = 243.
	 */
	public void setImageDimensions()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((DELMainActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);


		int deviceWidth = displaymetrics.widthPixels;
		mImageWidth = (deviceWidth/5)*2;

		// 16:9 Ratio

		mImageHeight = ((mImageWidth*9)/16);

	}


	/**
	 * Caches the row's child views so that a recycled row is bound without repeated `findViewById`
	 * lookups.
	 */
	public class MediaHolder{

		private ImageView teaserImg = null;
		private TextView dateTxt = null;
		private TextView titleTxt = null;
		private DELListAdContainer adView = null;
		
	}




}
