/*
 * Exercises the address form in both modes the list screen opens it in: type 1 from the add button
 * and type 2 from a row's edit link. Each test seeds addresses, taps through to the form, saves
 * and waits for the form to finish. It then checks the server's stored record and drives the list
 * back through its lifecycle to check the shown rows. The add test also walks the field checks in
 * their order.
 */
package com.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gallarex.ui.mine.AddAddressActivity;
import com.gallarex.ui.mine.MyAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding an address (checks, region, default flag) and editing one from its row. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        OrdersSupport.newUser();
    }

    private static void type(AddAddressActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * sel_password acts as the form's save button here; each save is expected to end in a toast,
     * and the caller passes the one that must be the latest.
     */
    private static void save(AddAddressActivity a, String toast) {
        a.findViewById(R.id.sel_password).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedDefaultAddressIsCheckedThenListedFirstAndReplacesTheOldDefault() {
        // Seeded with the flag 1, which the last assertion expects to read 0 once a new default is
        // added.
        int old = OrdersSupport.address("王磊", "天河路385号", 1);
        ActivityController<MyAddressActivity> list = Robolectric.buildActivity(MyAddressActivity.class).setup();
        list.get().findViewById(R.id.add_address).performClick();
        Intent next = TestSupport.started(list.get());
        assertEquals(1, next.getIntExtra("type", 0));
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();

        // Saving with empty fields reports one missing field at a time, name then mobile then
        // detailed address, so each typed field moves the check on to the next toast.
        save(add, "请填写姓名!");
        type(add, R.id.et_name, "李静");
        save(add, "请填写手机号!");
        type(add, R.id.et_mobile, "13987654321");
        save(add, "请填写详细地址!");
        type(add, R.id.et_address, "长安街1号");
        add.findViewById(R.id.ll_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without moving it sets the first region, shown joined into one
        // string in tv_provice.
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("北京市北京市东城区", TestSupport.text(add, R.id.tv_provice));
        ((CheckBox) add.findViewById(R.id.ck_no)).setChecked(true);
        add.findViewById(R.id.sel_password).performClick();
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Brings the list back to the foreground; the wait that follows needs a second row, the
        // old address plus the added one.
        list.stop().restart().start().resume();
        TestSupport.waitUntil(() -> OrdersSupport.row(list.get(), R.id.rv_addresslist, 1) != null);
        // Row 0 holds the new default, so the default is listed first.
        assertEquals("北京市北京市东城区长安街1号", TestSupport.text(OrdersSupport.row(list.get(), R.id.rv_addresslist, 0), R.id.tv_address));
        assertEquals("0", TestSupport.server().store.find("addresses", "id", old).get("state").getAsString());
    }

    @Test
    public void editFromItsRowChangesTheAddress() {
        int id = OrdersSupport.address("王磊", "天河路385号", 0);
        ActivityController<MyAddressActivity> list = Robolectric.buildActivity(MyAddressActivity.class).setup();
        TestSupport.waitUntil(() -> OrdersSupport.row(list.get(), R.id.rv_addresslist, 0) != null);
        OrdersSupport.row(list.get(), R.id.rv_addresslist, 0).findViewById(R.id.tv_edit).performClick();
        Intent next = TestSupport.started(list.get());
        assertEquals(2, next.getIntExtra("type", 0));
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        assertEquals("天河路385号", TestSupport.text(edit, R.id.et_address));
        assertEquals("广东省广州市天河区", TestSupport.text(edit, R.id.tv_provice));
        type(edit, R.id.et_address, "天河路208号");
        ((CheckBox) edit.findViewById(R.id.ck_no)).setChecked(true);
        edit.findViewById(R.id.sel_password).performClick();
        TestSupport.waitUntil(edit::isFinishing);

        JsonObject stored = TestSupport.server().store.find("addresses", "id", id);
        assertEquals("天河路208号", stored.get("detailedAddress").getAsString());
        assertEquals("1", stored.get("state").getAsString());
        list.stop().restart().start().resume();
        TestSupport.waitUntil(() -> OrdersSupport.row(list.get(), R.id.rv_addresslist, 0) != null
                && TestSupport.text(OrdersSupport.row(list.get(), R.id.rv_addresslist, 0), R.id.tv_address).endsWith("208号"));
        // Exactly one row shows that the edit updated the record instead of adding another.
        assertTrue(OrdersSupport.count(list.get(), R.id.rv_addresslist) == 1);
    }
}
