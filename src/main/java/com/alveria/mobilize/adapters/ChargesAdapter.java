/*
 * Builds the list of charges for one event that involve the signed-in user, split into a pending
 * section and a completed section, each with a text header. loadData refreshes the static mUid,
 * filters and sorts the event's payments, and fills mIndexes with header titles and their adapter
 * positions. getItemViewType sorts each row into a view type by payment status and by whether the
 * user is the creditor. onBindViewHolder fills the matching holder and wires buttons that confirm
 * in a dialog, log analytics, call updateEventPayment and post FetchPaymentEvent on success. A
 * Venmo launch stores its payment in mPaymentToResolve for popResolveDialog to read afterwards.
 */
package com.alveria.mobilize.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventPayment;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.PaymentStatus;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.bus.FetchPaymentEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.charges.ChargeCancelCancelEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCancelConfirmEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCancelStartEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCompleteCancelEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCompleteConfirmEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeCompleteStartEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeRemindCancelEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeRemindConfirmEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeRemindStartEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeResolveCancelEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeResolveConfirmEvent;
import com.alveria.mobilize.events.tracking.charges.ChargeResolveStartEvent;
import com.alveria.mobilize.util.AbstractRealmAdapter;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.NumberFormats;
import com.alveria.mobilize.util.RemoteConfigWrapper;
import com.alveria.mobilize.viewholders.ChargeCompletedViewHolder;
import com.alveria.mobilize.viewholders.ChargePendingViewHolder;
import com.alveria.mobilize.viewholders.ChargeVenmoViewHolder;
import com.alveria.mobilize.viewholders.ChargeWaitingViewHolder;
import com.alveria.mobilize.viewholders.EventHeaderViewHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The row type is EventPayment; getItem, isHeader, mIndexes and mRealm are not declared here, so
 * they come from AbstractRealmAdapter.
 */
public class ChargesAdapter extends AbstractRealmAdapter<EventPayment, RecyclerView.ViewHolder> {

    /**
     * Passed to startActivityForResult when Venmo is launched, so the hosting activity can tell
     * the Venmo result apart in onActivityResult.
     */
    public static int REQUEST_CODE_VENMO = 6453;

    /**
     * Each view type picks the holder class in onCreateViewHolder and the cast in
     * onBindViewHolder, so the two methods must agree. CREDITOR means the signed-in user is the
     * payment's creditor; DEBTOR covers every other row.
     */
    private static final int TYPE_UNPAID_CREDITOR = 0;
    private static final int TYPE_UNPAID_DEBTOR = 1;
    private static final int TYPE_PAID_CREDITOR = 2;
    private static final int TYPE_PAID_DEBTOR = 3;
    private static final int TYPE_COMPLETED_CREDITOR = 4;
    private static final int TYPE_COMPLETED_DEBTOR = 5;
    /**
     * The only type not matched by a branch in onCreateViewHolder, so it falls through to the
     * header holder.
     */
    private static final int TYPE_HEADER = 8;
    /**
     * An unpaid payment whose creditor and debtor uid are the same. It gets a single cancel button
     * and a description with no person's name.
     */
    private static final int TYPE_UNPAID_ALL = 9;

    /**
     * Read again on every load, so the user signed in now is the one seen. An empty default
     * matches no creditor or debtor uid unless one is also empty.
     */
    private static String mUid = Prefs.getString("userId", "");

    /**
     * Used for dialogs, string resources and toasts. It is also cast to Activity for the Venmo
     * launch, so it must be an Activity for that button to work.
     */
    private Context mContext;
    private String mEventKey;
    /**
     * Set just before Venmo is started and read by popResolveDialog after the user returns. It
     * stays null until the first Venmo launch.
     */
    private EventPayment mPaymentToResolve;

    /**
     * The event key is kept here for every updateEventPayment call and is also handed to the base
     * class.
     */
    public ChargesAdapter(Realm realm, Context context, String eventKey) {
        super(realm, eventKey);
        mContext = context;
        mEventKey = eventKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_COMPLETED_CREDITOR || viewType == TYPE_COMPLETED_DEBTOR) {
            return new ChargeCompletedViewHolder(
                    inflater.inflate(R.layout.list_item_charge_completed, parent, false));
        }

        // These three types share the pending layout with its two buttons. Because of that, each
        // of them must set the buttons it needs.
        if (viewType == TYPE_UNPAID_CREDITOR || viewType == TYPE_UNPAID_ALL ||
                viewType == TYPE_PAID_CREDITOR) {
            return new ChargePendingViewHolder(
                    inflater.inflate(R.layout.list_item_charge_pending, parent, false));
        }

        if (viewType == TYPE_UNPAID_DEBTOR) {
            return new ChargeVenmoViewHolder(
                    inflater.inflate(R.layout.list_item_charge_venmo, parent, false));
        }

        if (viewType == TYPE_PAID_DEBTOR) {
            return new ChargeWaitingViewHolder(
                    inflater.inflate(R.layout.list_item_charge_waiting, parent, false));
        }

        // Reached only for TYPE_HEADER, since every payment type is matched above.
        return new EventHeaderViewHolder(inflater.inflate(R.layout.list_item_event_header, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        if (isHeader(position)) {
            viewType = TYPE_HEADER;
        } else {
            EventPayment payment = getItem(position);

            if (payment.getPaymentStatus() == PaymentStatus.COMPLETED) {
                if (TextUtils.equals(payment.getCreditorUid(), mUid)) {
                    viewType = TYPE_COMPLETED_CREDITOR;
                } else {
                    viewType = TYPE_COMPLETED_DEBTOR;
                }
            } else if (payment.getPaymentStatus() == PaymentStatus.UNPAID) {
                // Checked before mUid is compared, so a payment whose creditor is also its debtor
                // is TYPE_UNPAID_ALL whoever is signed in.
                if (TextUtils.equals(payment.getCreditorUid(), payment.getDebtorUid())) {
                    viewType = TYPE_UNPAID_ALL;
                } else {
                    if (TextUtils.equals(payment.getCreditorUid(), mUid)) {
                        viewType = TYPE_UNPAID_CREDITOR;
                    } else {
                        viewType = TYPE_UNPAID_DEBTOR;
                    }
                }
            } else {
                // Any status other than COMPLETED or UNPAID lands in this branch and is shown as
                // paid but not yet completed.
                if (TextUtils.equals(payment.getCreditorUid(), mUid)) {
                    viewType = TYPE_PAID_CREDITOR;
                } else {
                    viewType = TYPE_PAID_DEBTOR;
                }
            }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type is read rather than recomputed, so the casts below match the class
        // onCreateViewHolder built for it.
        final int type = holder.getItemViewType();

        if (type == TYPE_HEADER) {
            EventHeaderViewHolder headerViewHolder = (EventHeaderViewHolder) holder;
            // Every pair is checked, and the title is set from the pair whose position equals this
            // one. The positions are the ones loadData recorded.
            for (Pair<String, Integer> pair : mIndexes) {
                if (pair.second == position) {
                    headerViewHolder.mEventHeader.setText(pair.first);
                }
            }
        } else {
            final EventPayment payment = getItem(position);
            final User user;
            // The other party is shown. When the user is the creditor, the row shows the debtor;
            // otherwise it shows the creditor. For TYPE_UNPAID_ALL both uids are equal, so either
            // choice gives the same user.
            String uid = (type == TYPE_COMPLETED_CREDITOR || type == TYPE_UNPAID_CREDITOR ||
                    type == TYPE_PAID_CREDITOR) ? payment.getDebtorUid() : payment.getCreditorUid();
            // Every branch below reads this User's name and photo, so the other party's User row
            // is expected to be in the Realm.
            user = mRealm.where(User.class).equalTo("uid", uid).findFirst();

            switch (type) {
                case TYPE_PAID_CREDITOR:
                {
                    // paid, not complete view
                    ChargePendingViewHolder pendingHolder = (ChargePendingViewHolder) holder;
                    pendingHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);

                    pendingHolder.mName.setText(payment.getName());

                    pendingHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_paid_credit,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));

                    // The pending layout is shared with TYPE_UNPAID_ALL, which hides mButton2. So
                    // this type sets both visibilities rather than relying on whatever a recycled
                    // holder last showed.
                    pendingHolder.mButton1.setVisibility(View.GONE);

                    pendingHolder.mButton2.setVisibility(View.VISIBLE);
                    pendingHolder.mButton2.setText("Complete");
                    pendingHolder.mButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsWrapper.logEvent(new ChargeCompleteStartEvent());
                            (new AlertDialog.Builder(mContext))
                                    .setTitle("Did you receive payment for '" + payment.getName() + "'?")
                                    .setMessage("Has " + user.getFirstName() + " paid you " +
                                            NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount()) + "?")
                                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeCompleteConfirmEvent());
                                            // Sends the other party's uid with the "complete"
                                            // action. The payment id and event key pick out the
                                            // charge.
                                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                                    mEventKey, payment.getPaymentId(), user.getUid(),
                                                    "complete");
                                            call.enqueue(new AdvenchaCallback<Void>() {
                                                @Override
                                                public void onRequestSuccess(Response<Void> response) {
                                                    // The list is refreshed only on success; on a
                                                    // failure the row stays unchanged.
                                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                                }

                                                @Override
                                                public void onRequestFail(Throwable t) {
                                                    showUpdateFailed();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeCompleteCancelEvent());
                                        }
                                    })
                                    .show();
                        }
                    });
                    break;
                }
                case TYPE_PAID_DEBTOR:
                {
                    // paid, not complete view
                    ChargeWaitingViewHolder waitingHolder = (ChargeWaitingViewHolder) holder;
                    waitingHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);

                    waitingHolder.mName.setText(payment.getName());

                    waitingHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_paid_debt,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));

                    waitingHolder.mWaiting.setText(
                            mContext.getResources().getString(R.string.payment_paid_waiting,
                                    user.getFullName()));
                    break;
                }
                case TYPE_UNPAID_CREDITOR:
                {
                    // unpaid view where you are being paid
                    ChargePendingViewHolder pendingHolder = (ChargePendingViewHolder) holder;
                    pendingHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);

                    pendingHolder.mName.setText(payment.getName());

                    pendingHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_unpaid_credit,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));

                    // Cancel and remind both send the debtor's uid. This branch does not set
                    // button visibility.
                    pendingHolder.mButton1.setText("Cancel");
                    pendingHolder.mButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsWrapper.logEvent(new ChargeCancelStartEvent());
                            (new AlertDialog.Builder(mContext))
                                    .setTitle("Cancel charge '" + payment.getName() + "'?")
                                    .setMessage("Are you sure you want to cancel the charge to " + user.getFirstName() + "?")
                                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeCancelConfirmEvent());
                                            // Same request shape as complete and remind; only the
                                            // action string differs.
                                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                                    mEventKey, payment.getPaymentId(), user.getUid(), "cancel");
                                            call.enqueue(new AdvenchaCallback<Void>() {
                                                @Override
                                                public void onRequestSuccess(Response<Void> response) {
                                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                                }

                                                @Override
                                                public void onRequestFail(Throwable t) {
                                                    showUpdateFailed();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeCancelCancelEvent());
                                        }
                                    })
                                    .show();
                        }
                    });

                    pendingHolder.mButton2.setText("Remind");
                    pendingHolder.mButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsWrapper.logEvent(new ChargeRemindStartEvent());
                            (new AlertDialog.Builder(mContext))
                                    .setTitle("Remind?")
                                    .setMessage("Do you want to remind " + user.getFirstName() + " about their charge?")
                                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeRemindConfirmEvent());
                                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                                    mEventKey, payment.getPaymentId(), user.getUid(), "remind");
                                            call.enqueue(new AdvenchaCallback<Void>() {
                                                @Override
                                                public void onRequestSuccess(Response<Void> response) {
                                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                                }

                                                @Override
                                                public void onRequestFail(Throwable t) {
                                                    showUpdateFailed();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeRemindCancelEvent());
                                        }
                                    })
                                    .show();
                        }
                    });
                    break;
                }
                case TYPE_UNPAID_ALL:
                {
                    // unpaid view where you are being paid (multi advencha)
                    ChargePendingViewHolder pendingHolder = (ChargePendingViewHolder) holder;
                    pendingHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);

                    pendingHolder.mName.setText(payment.getName());

                    pendingHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_unpaid_all,
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));

                    // Only the cancel button is shown. Both visibilities are set because the
                    // pending holder may come back recycled from a type that showed or hid either
                    // button.
                    pendingHolder.mButton2.setVisibility(View.GONE);
                    pendingHolder.mButton1.setVisibility(View.VISIBLE);
                    pendingHolder.mButton1.setText("Cancel");
                    pendingHolder.mButton1.setOnClickListener(new View.OnClickListener() {
                        // Unlike the other confirm dialogs, this one logs no analytics events, and
                        // its negative button does nothing.
                        @Override
                        public void onClick(View v) {
                            (new AlertDialog.Builder(mContext))
                                    .setTitle("Cancel charge '" + payment.getName() + "'?")
                                    .setMessage("Are you sure you want to cancel this charge to everyone who joins the advencha?")
                                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The creditor and debtor uid are equal here, so this
                                            // sends the user's own uid as the party.
                                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                                    mEventKey, payment.getPaymentId(), user.getUid(), "cancel");
                                            call.enqueue(new AdvenchaCallback<Void>() {
                                                @Override
                                                public void onRequestSuccess(Response<Void> response) {
                                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                                }

                                                @Override
                                                public void onRequestFail(Throwable t) {
                                                    showUpdateFailed();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                    break;
                }
                case TYPE_UNPAID_DEBTOR:
                {
                    // unpaid, not complete view
                    final ChargeVenmoViewHolder venmoHolder = (ChargeVenmoViewHolder) holder;
                    venmoHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);

                    venmoHolder.mName.setText(payment.getName());

                    venmoHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_unpaid_debt,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));

                    // Only null counts as no username, and it decides both whether the Venmo
                    // button shows and which Source the analytics events report.
                    final boolean hasVenmo = payment.getVenmoUsername() != null;
                    if (hasVenmo) {
                        // have venmo, provide option to launch or if they already paid, resolve charge
                        venmoHolder.mButton1.setVisibility(View.VISIBLE);
                        venmoHolder.mButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The deep link carries the amount as Java's default text form of
                                // getAmount, the recipient's Venmo username, and a note built from
                                // the payment name by RemoteConfigWrapper.
                                Uri venmoUri = Uri.parse("venmo://paycharge?txn=pay" + "&amount="
                                        + payment.getAmount() + "&recipients=" + payment.getVenmoUsername()
                                        + "&note=" + RemoteConfigWrapper.getVenmoChargeFormatAndroid(payment.getName()));
                                Intent venmoIntent = new Intent(Intent.ACTION_VIEW, venmoUri);
                                // Stored before startActivityForResult so popResolveDialog still
                                // knows which charge to resolve when control returns from Venmo.
                                mPaymentToResolve = payment;
                                ((Activity) mContext).startActivityForResult(venmoIntent, REQUEST_CODE_VENMO);
                            }
                        });
                    } else {
                        // no venmo username for this charge, so it can't be quick paid; only mark as resolved
                        venmoHolder.mButton1.setVisibility(View.GONE);
                    }

                    venmoHolder.mButton2.setText("Mark Resolved");
                    venmoHolder.mButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Source.VENMO when the charge has a Venmo username, Source.OTHER when
                            // it has none, matching hasVenmo.
                            AnalyticsWrapper.logEvent(new ChargeResolveStartEvent(hasVenmo ? Source.VENMO : Source.OTHER));
                            (new AlertDialog.Builder(mContext))
                                    .setTitle("Resolve charge '" + payment.getName() + "'?")
                                    .setMessage("Have you paid " + user.getFirstName() + " through cash, venmo, or other means?")
                                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeResolveConfirmEvent(hasVenmo ? Source.VENMO : Source.OTHER));
                                            // Resolve sends the signed-in user's own uid, mUid,
                                            // instead of the creditor shown in the row, unlike
                                            // complete, cancel and remind.
                                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                                    mEventKey, payment.getPaymentId(), mUid, "resolve");
                                            call.enqueue(new AdvenchaCallback<Void>() {
                                                @Override
                                                public void onRequestSuccess(Response<Void> response) {
                                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                                }

                                                @Override
                                                public void onRequestFail(Throwable t) {
                                                    showUpdateFailed();
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Nope", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AnalyticsWrapper.logEvent(new ChargeResolveCancelEvent(hasVenmo ? Source.VENMO : Source.OTHER));
                                        }
                                    })
                                    .show();
                        }
                    });
                    break;
                }
                // Completed rows have no buttons. They differ from TYPE_COMPLETED_CREDITOR only in
                // the description string used.
                case TYPE_COMPLETED_DEBTOR:
                {
                    // completed charge view
                    ChargeCompletedViewHolder chargeHolder = (ChargeCompletedViewHolder) holder;
                    chargeHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);
                    chargeHolder.mName.setText(payment.getName());
                    chargeHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_completed_debt,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));
                    break;
                }
                case TYPE_COMPLETED_CREDITOR:
                {
                    // completed charge view
                    ChargeCompletedViewHolder chargeHolder = (ChargeCompletedViewHolder) holder;
                    chargeHolder.mPicture.setHeadshotOrInitialsNoStatus(user.getPhotoUrl(),
                            user.getFullName(), true);
                    chargeHolder.mName.setText(payment.getName());
                    chargeHolder.mDescription.setText(
                            mContext.getResources().getString(R.string.payment_completed_credit,
                                    user.getFullName(),
                                    NumberFormats.CURRENCY_FORMATTER.format(payment.getAmount())));
                    break;
                }
            }
        }
    }

    /** Told when a complete, cancel, remind or resolve request fails; the row stays unchanged. */
    private void showUpdateFailed() {
        // Uses mContext, so it must still be a live context when a network failure comes back
        // after the dialog closes.
        Toast.makeText(mContext, "Couldn't update charge! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a resolve prompt for the charge last sent to Venmo. It does nothing when no Venmo
     * launch has happened yet. It can be called after returning from Venmo, since the adapter
     * itself never calls it.
     */
    public void popResolveDialog() {
        if (mPaymentToResolve != null) {
            (new AlertDialog.Builder(mContext))
                    .setTitle("Resolve charge '" + mPaymentToResolve.getName() + "'?")
                    .setMessage("Did you pay your " + NumberFormats.CURRENCY_FORMATTER.format(
                            mPaymentToResolve.getAmount()) + " charge?")
                    .setPositiveButton("Yep, resolve it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mPaymentToResolve is read again when the button is clicked, not when
                            // the dialog opens, and the request carries mUid as the party, like
                            // the in-row resolve.
                            Call<Void> call = AdvenchaApp.getAPI().updateEventPayment(
                                    mEventKey, mPaymentToResolve.getPaymentId(), mUid, "resolve");
                            call.enqueue(new AdvenchaCallback<Void>() {
                                @Override
                                public void onRequestSuccess(Response<Void> response) {
                                    EventBus.getInstance().post(new FetchPaymentEvent());
                                }

                                @Override
                                public void onRequestFail(Throwable t) {
                                    showUpdateFailed();
                                }
                            });
                        }
                    })
                    .setNegativeButton("No, I'm broke", new DialogInterface.OnClickListener() {
                        // Declining only closes the dialog. mPaymentToResolve keeps its value, so
                        // a later call asks about the same charge again.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Returns true so the base adapter treats the positions stored in mIndexes as header rows.
     */
    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    /**
     * Rebuilds the header index and returns the event's payments for the signed-in user. The event
     * with this key is expected to be in the Realm. mIndexes is replaced, not cleared, so old
     * header positions do not remain.
     */
    @Override
    protected RealmResults<EventPayment> loadData(Realm realm, String key) {
        mIndexes = new ArrayList<>();
        // Refreshed before the query because both the query below and getItemViewType compare uids
        // against it.
        mUid = Prefs.getString("userId", "");
        int lastIndex = 0;

        // Sorting by sortOrder first puts every pending row (0) before every completed row (1), so
        // each section is one block and the header positions below stay correct. createTime orders
        // rows within a section.
        String[] sortFields = {"sortOrder", "createTime"};
        Sort[] sortOrder = {Sort.ASCENDING, Sort.ASCENDING};

        Event event = realm.where(Event.class).equalTo("id", key).findFirst();
        // Keeps payments where the user is creditor or debtor, drops rows with sortOrder 2, sorts,
        // and then keeps one payment per id.
        RealmResults<EventPayment> allPayments = event.getEventPayments().where().beginGroup()
                .equalTo("creditorUid", mUid).or().equalTo("debtorUid", mUid).endGroup()
                .notEqualTo("sortOrder", 2)
                .findAllSorted(sortFields, sortOrder).distinct("id");

        // Both sub-queries narrow the already filtered and de-duplicated results, so their counts
        // match the rows the list shows in each section.
        RealmQuery<EventPayment> pendingPayments = allPayments.where()
                .equalTo("sortOrder", 0);

        RealmQuery<EventPayment> completedPayments = allPayments.where()
                .equalTo("sortOrder", 1);

        // The pending header is shown at position 0 only when there is at least one pending row.
        // lastIndex then counts that header.
        if (pendingPayments.count() > 0) {
            mIndexes.add(new Pair("PENDING", 0));
            lastIndex++;
        }

        // Example: 3 pending and 2 completed give PENDING at 0 and lastIndex 1 + 3 = 4. The
        // completed header is at 4, and its rows are at 5 and 6. With no pending rows, COMPLETED
        // goes to 0.
        lastIndex += pendingPayments.count();
        if (completedPayments.count() > 0) {
            mIndexes.add(new Pair("COMPLETED", lastIndex));
        }

        // The returned results do not include the header rows. Headers exist only as positions in
        // mIndexes.
        return allPayments;
    }
}
