package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.ContactRes;
import com.priralio.tanshu.ui.activity.AddContactActivity;
import com.priralio.tanshu.ui.activity.SelectContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends LoggedIn {
    private AddContactActivity screen;
    private RecyclerView rv;

    @Before
    public void oneContact() {
        login(false);
        // One contact is stored on the server before the screen opens.
        call(ME, "POST", "/rest/user/contacts", "{\"phone\":\"13700000003\"}");
        screen = host.launch(AddContactActivity.class, null);
        rv = screen.findViewById(R.id.rv_contact);
        shown(1);
    }

    /** Waits for that many contact rows (and the footer). */
    private void shown(int rows) {
        // The footer counts as one extra child.
        host.waitFor(rows + " contacts", () -> rv.getChildCount() == rows + 1);
    }

    /** Opens the add-contact sheet from the footer. */
    private View addSheet() {
        // The footer is always the last child.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
        return shown(screen.getSupportFragmentManager(), "AddContactDialogFragment");
    }

    private List<String> stored() {
        List<String> phones = new ArrayList<>();
        for (ContactRes c : new Gson().fromJson(call(ME, "GET", "/rest/user/contacts", null), ContactRes[].class)) {
            phones.add(c.getPhone());
        }
        return phones;
    }

    /** Contacts listed; one typed (a malformed number refused first), then one deleted after confirming. */
    @Test
    public void addTypedAndDelete() {
        assertEquals("13700000003", text(rv.getChildAt(0), R.id.tv_phone));
        View sheet = addSheet();
        EditText phone = sheet.findViewById(R.id.et_phone);
        // Ten digits are refused.
        phone.setText("1370000000");
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13700000004");
        sheet.findViewById(R.id.tv_confirm).performClick();
        shown(2);
        // The server returns contacts in the order they were added.
        assertEquals(List.of("13700000003", "13700000004"), stored());

        rv.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // The positive button confirms the delete.
        host.dialog().findViewById(R.id.btn_positive).performClick();
        // Polls the server, not the list, because the delete is done over the network.
        host.waitFor("deleted", () -> stored().size() == 1);
        assertEquals(List.of("13700000004"), stored());
        assertEquals("13700000004", text(rv.getChildAt(0), R.id.tv_phone));
    }

    /** With no contacts the empty view adds the first one, and the footer's add button comes back with it. */
    @Test
    public void firstFromEmpty() {
        // Deletes the only contact by its refid, so the relaunched screen starts empty.
        call(ME, "DELETE", "/rest/user/contacts?refid=" + new Gson().fromJson(call(ME, "GET", "/rest/user/contacts", null), ContactRes[].class)[0].getRefid(), null);
        // Relaunched so the screen loads the now empty list.
        screen = host.launch(AddContactActivity.class, null);
        rv = screen.findViewById(R.id.rv_contact);
        // waitFor returns the empty view once it exists, and the test clicks it.
        host.waitFor("empty view", () -> screen.<View>findViewById(R.id.tv_add)).performClick();
        View sheet = shown(screen.getSupportFragmentManager(), "AddContactDialogFragment");
        ((EditText) sheet.findViewById(R.id.et_phone)).setText("13700000004");
        sheet.findViewById(R.id.tv_confirm).performClick();
        shown(1);
        // With one row, index 1 is the footer, and its add button is back.
        assertNotNull(rv.getChildAt(1).findViewById(R.id.btn_add));
    }

    /** Numbers taken from a care-list friend (SelectContactActivity) and from the phone's contacts. */
    @Test
    public void addFromFriendsAndPhone() {
        care(ME, FRIEND);
        View sheet = addSheet();
        sheet.findViewById(R.id.tv_friend).performClick();
        Activity select = host.waitFor("friend list", () -> host.top() instanceof SelectContactActivity ? host.top() : null);
        RecyclerView friends = select.findViewById(R.id.rv_contact);
        host.waitFor("friend row", () -> friends.getChildCount() == 1 && friends.getChildAt(0).findViewById(R.id.tv_phone) != null);
        // Friend numbers are shown with the middle four digits masked.
        assertEquals("139****0002", text(friends.getChildAt(0), R.id.tv_phone));
        friends.getChildAt(0).findViewById(R.id.tv_add).performClick();
        host.waitFor("back", () -> host.top() == screen);
        // The picker's result is handed to screen by hand, with the code and intent the picker
        // set.
        shadowOf(screen).receiveResult(new Intent(screen, SelectContactActivity.class), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        // The sheet now holds FRIEND's number, so confirming adds it.
        sheet.findViewById(R.id.tv_confirm).performClick();
        shown(2);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        sheet = addSheet();
        sheet.findViewById(R.id.tv_contact).performClick();
        // The spaces are stripped before the number is stored.
        pickContact(screen, "137 0000 0005");
        sheet.findViewById(R.id.tv_confirm).performClick();
        shown(3);
        // Listed in the order added: the setup contact, then the friend, then the phone contact.
        assertEquals(List.of("13700000003", FRIEND, "13700000005"), stored());
    }
}
