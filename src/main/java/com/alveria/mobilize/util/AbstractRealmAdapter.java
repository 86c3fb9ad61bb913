package com.alveria.mobilize.util;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;

import com.alveria.mobilize.data.suggested.SuggestedEvent;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

/**
 * Realm implementation of RecyclerView adapter
 * <p/>
 * How to use:
 * 1. (Required) Provide collection of events
 * 2. (Optional) Provide collection of event indexes for headers
 * 3. (Required) Create ViewHolders for VH elements
 * 4. Implement onCreateViewHolder(): <br/>
 * <pre>
 *      switch (ItemType.values()[viewType]) {
 *      case HEADER: return header;
 *      case ITEM: return new MyViewHolder(parent.inflate(R.layout.{layout item}));
 *      case FOOTER: return footer;}
 * </pre>
 * 5. (Optional) Implement onBindHeaderViewHolder() if needed
 * 6. Implement onBindItemViewHolder(): <br/>
 * <pre>
 *      T item = getItem(position);
 *      // fill UI with data
 * </pre>
 * 7. (Optional) Implement onBindFooterViewHolder() if needed
 *
 * @param <VH> - PlaceViewHolderParam
 */
public abstract class AbstractRealmAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * These constants are not used by the counting below, which uses mIndexes and hasFooter
     * instead.
     */
    public static final int HEADER_COUNT = 3;
    public static final int FOOTER_COUNT = 1;
    protected RealmResults<T> mResults;
    protected List<Pair<String, Integer>> mIndexes;
    protected Realm mRealm;
    protected SuggestedEvent mSuggestedEvent;

    public enum ItemType {HEADER, ITEM, FOOTER}

    protected abstract RealmResults<T> loadData(Realm realm, String filter);

    public AbstractRealmAdapter(Realm realm, String filterKey) {
        this.mRealm = realm;
        // loadData is called from the constructor, before subclass fields are initialized, so
        // overrides must not rely on their own fields.
        this.mResults = loadData(realm, filterKey);
        notifyDataSetChanged();
    }

    public abstract boolean hasHeader();

    public abstract boolean hasFooter();

    public int getHeaderCount() {
        // mIndexes must be set whenever hasHeader is true, or this throws a NullPointerException.
        return hasHeader() ? mIndexes.size() : 0;
    }

    public int getFooterCount() {
        return hasFooter() ? 1 : 0;
    }

    /**
     * A position is a header when any index pair's second value equals it; those values are
     * adapter positions.
     */
    public boolean isHeader(int pos) {
        if (hasHeader()) {
            for (Pair<String, Integer> pairs : mIndexes) {
                if (pairs.second.intValue() == pos) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isFooter(int pos) {
        // Everything after the header and item rows counts as footer.
        return hasFooter() && (pos >= getCount() + getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ItemType.HEADER.ordinal() : (isFooter(position) ? ItemType.FOOTER.ordinal() : ItemType.ITEM.ordinal());
    }

    // Maps an adapter position to a Realm index by skipping the header positions before it
    public T getItem(int position) {
        T item;
        if (isHeader(position) || isFooter(position) || mResults.isEmpty()) {
            item = null;
        } else {
            int realmItemIndex = 0;
            if (mIndexes != null) {
                for (Pair<String, Integer> pairs : mIndexes) {
                    // Counts headers before this position. With headers at 0 and 3, position 4
                    // maps to Realm index 4-2=2.
                    if (position > pairs.second) {
                        realmItemIndex++;
                    }
                }
            }
            item = mResults.get(position - realmItemIndex);
        }
        return item;
    }

    @Override
    final public int getItemCount() {
        // Adds one extra row when a suggested event is present.
        return getHeaderCount() + getCount() + getFooterCount() + ((mSuggestedEvent != null) ? 1 : 0);
    }

    public int getCount() {
        return mResults.size();
    }

    public void updateAdapter() {
        // A null filter reloads the unfiltered data.
        mResults = loadData(mRealm, null);
        notifyDataSetChanged();
    }

    public void updateAdapterWithFilter(String key) {
        mResults = loadData(mRealm, key);
        notifyDataSetChanged();
    }
}
