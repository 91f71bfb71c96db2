/*
 * Routes Messages to one of seven behaviours, chosen by the type fixed at construction, with
 * target holding the owner that behaviour works on: a session client, queued input-buffer
 * requests, a live-data board, a chart screen, a log list, dialog buttons or a preference
 * fragment. handleMessage switches first on type and then on message.what, and casts target and
 * message.obj to whatever that branch expects, so a sender must pair each what code with a
 * matching obj. Most branches ignore codes they do not know, but the session branch logs them and
 * the buffer branch reports them as errors. All work runs on the thread of the Looper the handler
 * was built with.
 */
package app.events;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;

import androidx.appcompat.app.ActionBar;
import app.coroutines.Launcher;
import app.snackbar.AccessibleSnackbar;
import app.widgets.ItemDetails;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.almelio.activity.BoardActivity;
import com.ralvavio.main.almelio.activity.DiagramActivity;
import com.ralvavio.main.almelio.activity.LogDetailActivity;
import com.ralvavio.main.almelio.progress.ArcProgress;
import com.ralvavio.main.almelio.progress.CustomGauge;
import com.google.android.gms.internal.ads.MF;
import com.google.android.gms.internal.ads.NF;
import com.google.android.gms.internal.ads.ot;
import com.google.android.material.snackbar.SnackbarContentLayout;

import coroutinecontext.CoroutineContext;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

import kotlin.jvm.internal.Intrinsics;

public final class MessageHandler extends Handler {
    
    /**
     * Final, so one handler serves one kind of owner for its whole life; types 0 to 5 have their
     * own branches and any other value falls through to the preference branch.
     */
    public final int type;
    /**
     * Cast differently in each branch: a CoroutineContext, NF, BoardActivity, DiagramActivity,
     * LogDetailActivity, a WeakReference to a dialog, or a PreferenceFragmentCompat. It is public
     * and not final, so it can be set after construction.
     */
    public Object target;

    /**
     * Selects the dialog-button branch and leaves target null, binding to the calling thread's
     * Looper as the no-argument Handler constructor does, so target must be assigned before any
     * button message arrives.
     */
    public MessageHandler() {
        this.type = 5;
    }
    
    /**
     * General form, in which the caller supplies the owner, the Looper whose thread runs
     * handleMessage, and the branch number.
     */
    public MessageHandler(Object value, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = value;
    }
    
    /**
     * Session branch bound to the main Looper, so session messages are handled on the UI thread
     * before their task is launched in a scope built from coroutineContext.
     */
    public MessageHandler(CoroutineContext coroutineContext) {
        super(Looper.getMainLooper());
        this.type = 0;
        this.target = coroutineContext;
    }

    @Override
    public void handleMessage(Message message) {
        Object value;
        boolean showBar;
        String text;
        // type selects which owner this handler serves; target holds that owner
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(message, "msg");
                if (message.what == 3) {
                    Bundle data = message.getData();
                    // A missing bundle and a missing key both fall back to an empty string, so the
                    // task always gets non-null text.
                    if (data == null || (text = data.getString("SessionUpdateExtra")) == null) {
                        text = "";
                    }
                    Log.d("SessionLifecycleClient", "Session update received.");
                    // Builds a scope from the stored context and launches SessionUpdateTask in it,
                    // then returns without waiting for the task.
                    Launcher.launch(Launcher.scopeOf((CoroutineContext) this.target), null, 0, new SessionUpdateTask(text, null), 3);
                } else {
                    text = "SessionLifecycleClient";
                    StringBuilder builder = new StringBuilder();
                    builder.append("Received unexpected event from the SessionLifecycleService: ");
                    builder.append(message);
                    Log.w(text, builder.toString());
                    // Unknown codes are logged as warnings and then passed on to the base Handler.
                    super.handleMessage(message);
                }
                return;
            case 1:
                // Stays null unless what is 1 or 2, and that decides below whether a request
                // object is put back in the pool.
                MF buffer = null;
                value = (NF) this.target;
                switch (message.what) {
                    case 1:
                        // obj carries the request, whose a, b, d and e fields supply the index,
                        // size, time and flags; the offset is always 0.
                        buffer = (MF) message.obj;
                        int index = buffer.a;
                        int size = buffer.b;
                        long presentationTimeUs = buffer.d;
                        int flags = buffer.e;

                        try {
                            ((NF) value).w.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
                        } catch (RuntimeException e) {
                            // A RuntimeException from the queue call goes to ot.n together with
                            // the owner's z instead of escaping onto the Looper.
                            ot.n(((NF) value).z, e);
                        }
                        break;
                    case 2:
                        buffer = (MF) message.obj;

                        int index1 = buffer.a;
                        MediaCodec.CryptoInfo cryptoInfo = buffer.c;
                        long presentationTimeUs1 = buffer.d;
                        int flags1 = buffer.e;

                        try {
                            // The secure queue call runs while holding the lock on NF.D, so it
                            // cannot overlap any other code that synchronizes on that object.
                            synchronized (NF.D) {
                                ((NF) value).w.queueSecureInputBuffer(index1, 0, cryptoInfo, presentationTimeUs1, flags1);
                            }
                        } catch (RuntimeException e1) {
                            ot.n(((NF) value).z, e1);
                        }
                        break;
                    case 3:
                        ((NF) value).A.d();
                        break;
                    case 4:
                        Object obj = message.obj;
                        Bundle parameters = (Bundle) obj;

                        try {
                            ((NF) value).w.setParameters(parameters);
                        } catch (RuntimeException e2) {
                            ot.n(((NF) value).z, e2);
                        }
                        break;
                    default:
                        // Any other code becomes an IllegalStateException whose message is the
                        // code, such as "7", and it is reported the same way as a failed queue
                        // call.
                        IllegalStateException exception = new IllegalStateException(String.valueOf(message.what));
                        ot.n(((NF) value).z, exception);
                }

                // consumed buffer requests go back to the shared pool
                if (buffer == null) {
                    return;
                } else {
                    // Recycling also happens after a failed queue call, because the catch blocks
                    // fall through to this point; codes 3 and 4 and unknown codes leave buffer
                    // null and return before it.
                    ArrayDeque pool = NF.C;
                    synchronized (pool) {
                        pool.add(buffer);
                    }
                    return;
                }
            case 2:
                EcuDataPvLib ecuDataPvLib;
                Number reading;
                // arg1 is the list position to refresh and obj is the EcuDataPvLib that holds the
                // reading; other codes are ignored.
                if (message.what == 1) {
                    int i = message.arg1;
                    ecuDataPvLib = (EcuDataPvLib) message.obj;
                    value = (BoardActivity) this.target;
                    int first = ((BoardActivity) value).itemsView.getFirstVisiblePosition();
                    BoardActivity board = (BoardActivity) value;
                    int last = board.itemsView.getLastVisiblePosition();
                    // getChildAt counts only visible rows, so the position is shifted by the first
                    // visible one: with first at 10, position 12 maps to child 2. Rows that are
                    // off screen are skipped rather than updated.
                    View view = ((BoardActivity) value).itemsView.getChildAt(i - first);
                    if (view != null && i >= first && i <= last) {
                        if (((BoardActivity) value).isArcView()) {
                            ArcProgress arcProgress = (ArcProgress) view.findViewById(2131296551);
                            if (arcProgress != null) {
                                // Key 3 of the data holds the current reading as a Number.
                                reading = (Number) ecuDataPvLib.get(3);
                                arcProgress.setProgress(reading.floatValue());
                                return;
                            }
                        } else {
                            if (((BoardActivity) value).viewType.equals("8")) {
                                CustomGauge customGauge = (CustomGauge) view.findViewById(2131296553);
                                TextView textView = (TextView) view.findViewById(2131296987);
                                TextView textView2 = (TextView) view.findViewById(2131296391);
                                if (customGauge != null) {
                                    reading = (Number) ecuDataPvLib.get(3);
                                    Integer decimalFill = (Integer) ecuDataPvLib.get("FID_DECIMAL");
                                    Number minimum = (Number) ecuDataPvLib.get("MIN");
                                    Number maximum = (Number) ecuDataPvLib.get("MAX");
                                    String valueText;
                                    // A FID_DECIMAL of exactly 1 gives one decimal place, and any
                                    // other value, or none, gives zero places: a reading of 42.37
                                    // shows as "42.4" or as "42".
                                    valueText = (decimalFill != null && decimalFill.intValue() == 1) ? String.format("%.1f", new Float(reading.floatValue())) : String.format("%.0f", new Float(reading.floatValue()));

                                    String minText = (decimalFill != null && decimalFill.intValue() == 1) ? String.format("%.1f", new Float(minimum.floatValue())) : String.format("%.0f", new Float(minimum.floatValue()));

                                    // The range check is inclusive. Inside the range the first
                                    // field shows the reading and the second shows half its
                                    // integer part, using integer division; outside it they show
                                    // MIN and half of MAX, so reading 150 with MIN 0 and MAX 120
                                    // shows "0" and avg 60.
                                    if (reading.floatValue() >= minimum.floatValue() && reading.floatValue() <= maximum.floatValue()) {
                                        textView.setText(valueText);
                                        textView2.setText("avg" + "\n" + reading.intValue() / 2);
                                    } else {
                                        textView.setText(minText);
                                        textView2.setText("avg" + "\n" + maximum.intValue() / 2);
                                    }

                                    // The gauge takes its end and start bounds from MAX and MIN
                                    // before the raw reading, whether or not the reading was in
                                    // range.
                                    customGauge.setEndValue(maximum.floatValue());
                                    customGauge.setStartValue(minimum.floatValue());
                                    customGauge.setProgress(reading.floatValue());
                                    return;
                                }
                            } else {
                                // Every other layout passes the reading to the row's ItemDetails,
                                // but only if the row has one.
                                ItemDetails itemDetails = (ItemDetails) view.findViewById(2131296431);
                                if (itemDetails != null) {
                                    itemDetails.setValue(((Number) ecuDataPvLib.get(3)).floatValue());
                                }
                            }
                        }
                    }
                }
                return;
            case 3:
                switch (message.what) {
                    case 7:
                        ((DiagramActivity) this.target).chartView.invalidate();
                        return;
                    case 12:
                        // obj is a Boolean: true shows the bar, false hides it. The bar is
                        // switched only on a real change, so show/hide runs once per change.
                        showBar = ((Boolean) message.obj).booleanValue();
                        value = (DiagramActivity) this.target;
                        ActionBar bar = ((DiagramActivity) value).getSupportActionBar();
                        if (bar != null) {
                            if (showBar) {
                                if (!bar.isShowing()) {
                                    bar.show();
                                }
                            } else if (bar.isShowing()) {
                                bar.hide();
                            }
                        }
                        break;
                    // Codes 9 to 11 and unknown codes are accepted and ignored.
                    case 9:
                    case 10:
                    case 11:
                    default:
                        return;
                }
                return;
            case 4:
                value = (LogDetailActivity) this.target;
                try {
                    // Only code 2 reloads the list; every other code returns before the adapter is
                    // notified.
                    if (message.what != 2) {
                        return;
                    }

                    // which list the log file belongs to
                    byte kind = -1;
                    // A null fileSuffix makes this string switch throw, and the catch below
                    // absorbs that and skips the notify. An unmatched suffix leaves kind at -1, so
                    // the items stay the same but the adapter is still notified.
                    switch (((LogDetailActivity) value).fileSuffix) {
                        case "mDfcAdapter.obd":
                            kind = 2;
                            break;
                        case "mPidAdapter.obd":
                            kind = 3;
                            break;
                        case "mTidAdapter.obd":
                            kind = 1;
                            break;
                        case "mVidAdapter.obd":
                            kind = 0;
                            break;
                    }

                    switch (kind) {
                        // Kinds 1 and 0 both load vidPvs.
                        case 1:
                        case 0:
                            ((LogDetailActivity) value).adapter.setItems(ObdProLib.vidPvs);
                            break;
                        case 2:
                            ((LogDetailActivity) value).adapter.setItems(ObdProLib.tCodes);
                            // Without a list view there is nothing to anchor the snackbar to, so
                            // in that case only the items change.
                            if (((LogDetailActivity) value).listView == null) {
                                break;
                            }

                            AccessibleSnackbar snackbar = AccessibleSnackbar.make(((LogDetailActivity) value).listView, 2131886338);
                            ViewGroup layout = (ViewGroup) snackbar.getView();
                            // The bar's background is tinted and its message text recoloured from
                            // resource colours; the content layout is taken to be the bar's first
                            // child.
                            layout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(((LogDetailActivity) value), 2131099765)));
                            int color = ContextCompat.getColor(((LogDetailActivity) value), 2131100459);
                            View child = layout.getChildAt(0);
                            TextView messageView = ((SnackbarContentLayout) child).getMessageView();
                            messageView.setTextColor(color);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                            // 17 is Gravity.CENTER, so the bar is centred within its parent frame.
                            layoutParams.gravity = 17;
                            layout.setLayoutParams(layoutParams);
                            snackbar.enqueue();
                            break;
                        case 3:
                            ((LogDetailActivity) value).adapter.setItems(ObdProLib.pidPvs);
                    }
                } catch (Exception e) {
                    // Failures here are swallowed, since fillInStackTrace only refreshes the
                    // exception's trace and nothing is logged, and the notify below is skipped.
                    e.fillInStackTrace();
                    return;
                }

                try {
                    ((LogDetailActivity) value).adapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    e.fillInStackTrace();
                    return;
                }
            case 5:
                switch (message.what) {
                    // -3, -2 and -1 are the DialogInterface button codes. obj is the listener and
                    // target a WeakReference, and if its dialog has already been collected,
                    // onClick receives null.
                    case -3:
                    case -2:
                    case -1:
                        value = (DialogInterface.OnClickListener) message.obj;
                        ((DialogInterface.OnClickListener) value).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                        return;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    default:
                        return;
                }
            default:
                // For any other type, code 1 wraps the fragment's preference screen in a new
                // PreferenceGroupAdapter, sets that on the list view and then calls onAttached; a
                // null screen leaves the list unchanged.
                if (message.what == 1) {
                    value = (PreferenceFragmentCompat) this.target;

                    PreferenceScreen screen = ((PreferenceFragmentCompat) value).getPreferenceManager().getPreferenceScreen();
                    if (screen != null) {
                        PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(screen);
                        ((PreferenceFragmentCompat) value).getListView().setAdapter(adapter);
                        screen.onAttached();
                    }
                }
        }
    }
}
