/*
 * A panel that lists modes in a RecyclerView fed by a ModeAdapter built on the default Realm
 * instance. Callers ask for a reload through refreshModes.
 */
package com.alveria.mobilize.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alveria.mobilize.R;
import com.alveria.mobilize.adapters.ModeAdapter;

import io.realm.Realm;

public class SecretPanel extends LinearLayout {

    private RecyclerView mSecretPanelList;
    private ModeAdapter mModeAdapter;
    private Context mContext;

    public SecretPanel(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public SecretPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecretPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before init, because init passes it to the layout manager and the adapter.
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.secret_panel_list, this);
        mSecretPanelList = (RecyclerView) findViewById(R.id.secret_panel_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mSecretPanelList.setLayoutManager(manager);

        mModeAdapter = new ModeAdapter(Realm.getDefaultInstance(), mContext);
        mSecretPanelList.setAdapter(mModeAdapter);
    }

    /**
     * Only tells the adapter to update; the list view and its layout manager are left as they are.
     */
    public void refreshModes() {
        mModeAdapter.updateAdapter();
    }
}
