/*
 * Feeds a list with two sections: up to a configured number of news rows under a header, then a
 * scores header, a column header and one row per game. Position arithmetic in getNewsCount and
 * getScoresCount drives the row count, view types and item lookup, so these methods must stay
 * consistent with each other. Rows are inflated per view type with holders stored in their tags
 * and filled on each getView call; teaser images and team icons load through Picasso. Replacing
 * news or games notifies the list to redraw.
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
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.util.LaolaConversion;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DELHomeAdapter extends BaseAdapter {

    /**
     * Whether teaser images are fetched at all, from DELSettings.getLoadTeasers.
     */
    private boolean mLoadTeasers = true;
    /**
     * Upper limit of news rows; replaced by the "newscount_home" config value when that is
     * non-empty.
     */
    private int mNewsCount = 5;
    /**
     * News rows at positions up to this value show teaser images, so positions 1 and 2 by default.
     */
    private int mTeaserCount = 2;

    private ArrayList<DELNewsItem> mNewsItems;
    private ArrayList<DELGameItem> mGameItems;

    private int mImageWidth;
    private int mImageHeight;

    private String mImgUrl = null;
    private Context mContext;

    public DELHomeAdapter(Context context) {
        mContext = context;
        String strCount = DELSettings.getConfigValue(context.getApplicationContext(), "newscount_home", "msc");
        if (strCount != null && !strCount.equals("")) {
            mNewsCount = LaolaConversion.makeSafeIntegerConversion(strCount);
        }
        mImgUrl = DELSettings.getConfigValue(mContext.getApplicationContext(), "icon_url_small", "msc");
        mLoadTeasers = DELSettings.getLoadTeasers(mContext.getApplicationContext());
        // Needs mContext to be a DELMainActivity.
        setImageDimensions();
    }

    public void setMediaObjects(ArrayList<DELNewsItem> content) {
        mNewsItems = content;
        notifyDataSetChanged();
    }

    public void setGameObjects(ArrayList<DELGameItem> content) {
        mGameItems = content;
        notifyDataSetChanged();
    }

    /**
     * E.g. 7 news with limit 5 and 3 games: 6 news rows plus 5 scores rows gives 11.
     */
    @Override
    public int getCount() {
        int count = getNewsCount() + getScoresCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a section header (news header at 0, scores header at getNewsCount()), 1 a news
        // row, 2 the scores column header right after the scores header, 3 a game row. With 6 news
        // rows: 0 and 6 are headers, 1 to 5 news, 7 the column header, 8 onward games.
        return position == 0 || position == getNewsCount() ? 0 : position < getNewsCount() ? 1 : position == (getNewsCount() + 1) ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Rows in the news section including its header: min(items, mNewsCount) + 1, or 0 with no
     * items, so the scores section then starts at position 0.
     */
    public int getNewsCount() {
        int newsCount = 0;
        if (mNewsItems != null && mNewsItems.size() != 0) {
            if (mNewsItems.size() > mNewsCount) {
                newsCount = mNewsCount + 1;
            } else {
                newsCount = mNewsItems.size() + 1;
            }
        }
        return newsCount;
    }

    /**
     * Games plus two rows for the section header and column header, or 0 with no games.
     */
    public int getScoresCount() {
        return mGameItems != null && mGameItems.size() != 0 ? mGameItems.size() + 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (mNewsItems == null && mGameItems == null)
            return null;
        // Header rows have no item.
        if (position == 0 || position == getNewsCount())
            return null;
        else if (position < getNewsCount()) {
            o = mNewsItems.get(position - 1);
        } else {
            // Subtracts the two scores header rows, so with getNewsCount 6 position 8 maps to game
            // 0; the column header gives -1 and returns null.
            int i = (position - getNewsCount()) - 2;
            if (i >= 0 && i < (getScoresCount() - 2)) {
                o = mGameItems.get(i);
            }
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Inflates only when nothing is recycled; the list hands back views of the same type
        // because getItemViewType and getViewTypeCount declare four kinds.
        if (view == null) {
            if (viewType == 0) {
                view = getHeaderView(parent);
            } else if (viewType == 1) {
                view = getNewsView(parent);
            } else if (viewType == 2) {
                view = getScoresView(parent, true);
            } else {
                view = getScoresView(parent, false);
            }
        }

        // The scores column header has no tag, so it matches no branch and is returned as
        // inflated.
        Object holder = view.getTag();
        if (holder instanceof HeaderHolder) {
            HeaderHolder hh = (HeaderHolder) holder;

            // With no news both headers fall on position 0, which equals getNewsCount(), so the
            // scores text is used.
            if (position != getNewsCount()) {
                hh.titleTxt.setText(R.string.news_header);
                hh.subTitleTxt.setText(R.string.sub_news);
            } else {
                hh.titleTxt.setText(R.string.scores_header);
                hh.subTitleTxt.setText(R.string.sub_scores);
            }
        } else if (holder instanceof NewsHolder) {
            DELNewsItem item = (DELNewsItem) getItem(position);
            if (item != null) {
                if (position <= mTeaserCount) {
                    fillNewsView((NewsHolder) holder, item, true);
                } else {
                    fillNewsView((NewsHolder) holder, item, false);
                }
            }

        } else if (holder instanceof ScoresViewHolder) {
            DELGameItem item = (DELGameItem) getItem(position);
            if (item != null) {
                fillScoresView((ScoresViewHolder) holder, item);
            }
        }

        return view;
    }

    private View getHeaderView(ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_header, parent, false);
        HeaderHolder holder = new HeaderHolder();
        holder.titleTxt = (TextView) v.findViewById(R.id.title);
        holder.subTitleTxt = (TextView) v.findViewById(R.id.subtitle);
        v.setTag(holder);
        return v;
    }

    private View getNewsView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        NewsHolder hold = new NewsHolder();

        view = inflater.inflate(R.layout.item_media, parent, false);
        hold.teaserImg = (ImageView) view.findViewById(R.id.teaser);
        hold.titleTxt = (TextView) view.findViewById(R.id.title);
        hold.dateTxt = (TextView) view.findViewById(R.id.date);
        view.setTag(hold);

        // The image size is set once at inflation, so recycled rows keep it.
        ViewGroup.LayoutParams imgParams = hold.teaserImg.getLayoutParams();
        imgParams.width = mImageWidth;
        imgParams.height = mImageHeight;
        hold.teaserImg.setLayoutParams(imgParams);

        return view;
    }

    private void fillNewsView(NewsHolder holder, DELNewsItem item, boolean showTeaser) {
        String imageUrl = item.getTeaser();
        holder.titleTxt.setText(item.getTitle());
        holder.dateTxt.setText(item.getFormattedDate());
        // A missing teaser URL or a row past mTeaserCount hides the image; when mLoadTeasers is
        // false the image stays visible but nothing is loaded into it here.
        if (imageUrl != null && showTeaser) {
            holder.teaserImg.setVisibility(View.VISIBLE);
            if (mLoadTeasers) {
                Picasso.with(mContext).load(imageUrl).resize(mImageWidth, mImageHeight).placeholder(R.drawable.del_placeholder).centerCrop().into(holder.teaserImg);
            }
        } else {
            holder.teaserImg.setVisibility(View.GONE);
        }
    }

    private View getScoresView(ViewGroup parent, boolean isHeader) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v;
        ScoresViewHolder holder = new ScoresViewHolder();
        // The header variant has no fields to fill and is left without a tag.
        if (isHeader) {
            v = inflater.inflate(R.layout.item_scores_header, parent, false);
        } else {
            v = inflater.inflate(R.layout.item_scores, parent, false);

            holder.homeIcon = (ImageView) v.findViewById(R.id.scores_homeicon);
            holder.guestIcon = (ImageView) v.findViewById(R.id.scores_guesticon);
            holder.dateView = (TextView) v.findViewById(R.id.scores_date);
            holder.timeView = (TextView) v.findViewById(R.id.scores_time);
            holder.homeName = (TextView) v.findViewById(R.id.scores_hometxt);
            holder.guestName = (TextView) v.findViewById(R.id.scores_guesttxt);
            holder.result = (TextView) v.findViewById(R.id.scores_result);
            holder.liveIcon = (ImageView) v.findViewById(R.id.scores_live_icon);

            v.setTag(holder);
        }

        return v;
    }

    private void fillScoresView(ScoresViewHolder holder, DELGameItem item) {
        holder.dateView.setText(item.getDate());
        holder.timeView.setText(item.getTime());
        holder.homeName.setText(item.getHomeTeam().getShortName());
        holder.guestName.setText(item.getGuestTeam().getShortName());
        DELGameItem.GameStatus status = item.getStatus();
        // Other statuses change neither the result text nor the live icon.
        if (status == DELGameItem.GameStatus.SCHEDULED) {
            holder.result.setText("-:-");
            holder.liveIcon.setVisibility(View.GONE);
        } else if (status == DELGameItem.GameStatus.IN_PROGRESS) {
            holder.result.setText("");
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else if (status == DELGameItem.GameStatus.FINAL) {
            holder.result.setText(item.getHomeScore() + ":" + item.getAwayScore());
            holder.liveIcon.setVisibility(View.GONE);
        }

        if (mImgUrl != null && !mImgUrl.equals("")) {
            if (holder.homeIcon != null) {
                Picasso.with(mContext).load(getTeamIconUrl(item.getHomeTeam().getId())).into(holder.homeIcon);
            }

            if (holder.guestIcon != null) {
                Picasso.with(mContext).load(getTeamIconUrl(item.getGuestTeam().getId())).into(holder.guestIcon);
            }
        }
    }

    /**
     * Two fifths of the screen width at 16:9 with integer division: width 1080 gives 216 * 2 = 432
     * and 432 * 9 / 16 = 243.
     */
    public void setImageDimensions() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((DELMainActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        mImageWidth = (width / 5) * 2;
        mImageHeight = ((mImageWidth * 9) / 16);
    }

    /**
     * Fills the config template with the team id.
     */
    private String getTeamIconUrl(int id) {
        return mImgUrl.replace("@@teamid@@", String.valueOf(id));
    }

    /**
     * Views looked up once at inflation and reused on recycled rows.
     */
    private class NewsHolder {
        private ImageView teaserImg = null;
        private TextView dateTxt = null;
        private TextView titleTxt = null;
    }

    private class ScoresViewHolder {
        private TextView dateView = null;
        private TextView timeView = null;

        private ImageView homeIcon = null;
        private TextView homeName = null;

        private ImageView guestIcon = null;
        private TextView guestName = null;

        private TextView result = null;
        private ImageView liveIcon = null;
    }

    private class HeaderHolder {
        private TextView titleTxt = null;
        private TextView subTitleTxt = null;
    }
}
