package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.ui.activity.FindToolerActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/** Shared setup of the care/contact tests: the care list on the home screen. */
@Config(qualifiers = "h1200dp")
public abstract class LoggedIn extends AppTest {
    /**
     * A tall screen keeps every care row and the footer laid out at once. rows() depends on this,
     * because it compares the child count with the item count.
     */
    FindToolerActivity home;
    RecyclerView list;

    /** from asks to care for to (to registered first). */
    void care(String from, String to) {
        // The target is logged in on the server before the request, so the request is to a
        // registered number.
        host.server.login(to);
        call(from, "POST", "/rest/user/friends/request", "{\"phone\":\"" + to + "\"}");
    }

    /** ME sets a location reminder at 杭州东站 (named 车站) for that friend. */
    void fence(String refid, String accuracy) {
        // The JSON is built by concatenation, so refid and accuracy must not contain quotes.
        // Accuracy is sent as a string, status as a number.
        call(ME, "POST", "/rest/user/geofence", "{\"friend_refid\":\"" + refid + "\",\"latitude\":\"30.290851\",\"longitude\":"
                + "\"120.212839\",\"accuracy\":\"" + accuracy + "\",\"status\":1,\"remark\":\"车站\",\"address_name\":\"杭州东站\"}");
    }

    /** ME's location reminders for that friend, as the server keeps them. */
    List<GeoFenceRes.GeofenceBean> fences(String refid) {
        return new Gson().fromJson(call(ME, "GET", "/rest/user/geofence?friend_refid=" + refid, null), GeoFenceRes.class).getGeofence();
    }

    /** Opens the home screen and waits for its care list. */
    void open(int rows) {
        home = host.launch(FindToolerActivity.class, null);
        list = home.findViewById(R.id.id_recyclerview);
        rows(rows);
    }

    /** Waits until the care list shows that many rows and the footer. */
    void rows(int rows) {
        // The +1 is the footer. Both counts are checked, so a row that is in the adapter but not
        // yet laid out keeps the wait going.
        host.waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows + 1 && list.getChildCount() == rows + 1);
    }

    View row(int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes this throw.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    String text(int i, int id) {
        return text(row(i), id);
    }

    /** The fragment of a home tab (0 care, 2 mine). */
    Fragment tab(int i) {
        // The index depends on the order in which the home screen added its fragments.
        return home.getSupportFragmentManager().getFragments().get(i);
    }

    /** The view of the fragment (a dialog) with that tag, once it shows. */
    View shown(FragmentManager fm, String tag) {
        return host.waitFor(tag, () -> {
            Fragment f = fm.findFragmentByTag(tag);
            // Yields null until the fragment is resumed, even when it has already been added.
            return f != null && f.isResumed() ? f.getView() : null;
        });
    }

    /** The next activity the app started (it must be of that type), taken before the host opens it. */
    Intent next(Class<?> type) {
        // getNextStartedActivity removes the intent, so each call checks the next activity start
        // in order.
        Intent i = shadowOf(app).getNextStartedActivity();
        // Compares against String.valueOf(i) when there is no intent or component, so the failure
        // message shows what was started instead of throwing.
        assertEquals(type.getName(), i == null || i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        return i;
    }

    /** The user picks a contact with this number in the phone's contact picker that activity opened. */
    static void pickContact(Activity picker, String number) {
        // The number is set on the instance registered under the contacts authority, before the
        // result reaches the picker.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).number = number;
        // The result is matched to the picker's own ACTION_PICK request and points at contact 1.
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
    }

    /** The phone's contacts: one contact (_id 1) whose phone row (data1) has the number. */
    public static class Contacts extends ContentProvider {
        String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever uri, projection or selection is
            // asked. The contact lookup and the phone lookup both see _id 1 with the number.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "data1"});
            c.addRow(new Object[]{1, number});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
