/*
 * Tests the sale and purchase voucher screens against the server's fixture orders. Opening a
 * voucher lists its pending orders, and tapping one loads that order's item rows, with a footer
 * row holding the totals. Each row's options dialog can edit or delete the row, and the search box
 * narrows the lookup. column() reads one view id from every shown row, top to bottom. Summed
 * columns therefore end with the footer's total, while per-unit columns such as rate have none.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Job 10: the sale and purchase vouchers, their pending-orders lookup, item rows, totals and row options. */
public class SalePurchaseVouchersTest extends AppHarness {

    /** The screen on top: the drawer adds each screen over the last one */
    private static View screen(MainActivity main) {
        // Reads the fragment in flContainer; the assertions assume this is the one most recently
        // added by the drawer.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView();
    }

    /** The texts of this view in each shown row of the list that has it, top to bottom */
    private static List<String> column(View screen, int list, int id) {
        // Lets the lists lay out first, since only laid-out children are counted. Rows without the
        // view, such as the footer for per-unit columns, are skipped.
        frame();
        ViewGroup rows = screen.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(id);
            if (view != null)
                out.add(view.getText().toString());
        }
        return out;
    }

    /** Opens the sale voucher and picks the pending order whose lookup row shows this item first */
    private static View saleOrder(MainActivity main, String item) {
        openMenu(main, "Sale", "Sale Voucher");
        View screen = screen(main);
        frame();
        // Taps the first row showing this item text, which loads its whole order.
        tap(screen.findViewById(R.id.rlOrders), item);
        settle();
        return screen;
    }

    private static void option(View screen, String row, String option) {
        // Tapping a row opens its options dialog; the option is then tapped inside that dialog's
        // window.
        tap(screen.findViewById(R.id.rlItems), row);
        frame();
        tap(dialog().getWindow().getDecorView(), option);
    }

    @Test
    public void saleVoucherListsPendingOrdersAndLoadsOnesRowsWithTotals() {
        MainActivity main = login();
        openMenu(main, "Sale", "Sale Voucher");
        View screen = screen(main);
        // Order 1 holds two items and order 2 holds one, so the lookup has three rows.
        assertEquals(Arrays.asList("1", "1", "2"), column(screen, R.id.rlOrders, R.id.tvVR));
        assertEquals(Arrays.asList("Layer Mash 50kg", "Broiler Starter 25kg", "Broiler Starter 25kg"), column(screen, R.id.rlOrders, R.id.tvItem));
        assertEquals(Arrays.asList("Green Valley Dairy", "Green Valley Dairy", "Green Valley Dairy"), column(screen, R.id.rlOrders, R.id.tvParty));
        assertEquals(Arrays.asList("10.00", "4.00", "6.00"), column(screen, R.id.rlOrders, R.id.tvQty));

        tap(screen.findViewById(R.id.rlOrders), "Layer Mash 50kg");
        settle();
        // the order's rows, the footer holding the totals
        assertEquals(Arrays.asList("Layer Mash 50kg", "Broiler Starter 25kg"), column(screen, R.id.rlItems, R.id.tvTitle));
        assertEquals(Arrays.asList("8961001", "8961002"), column(screen, R.id.rlItems, R.id.tvBarcode));
        assertEquals(Arrays.asList("10.0", "4.0", "14.0"), column(screen, R.id.rlItems, R.id.tvQty));
        // Gross is qty × rate: 10 × 2500 = 25000 and 4 × 1800 = 7200; the footer adds them to
        // 32200.
        assertEquals(Arrays.asList("25000.0", "7200.0", "32200.0"), column(screen, R.id.rlItems, R.id.tvGrossAmount));
        assertEquals(Arrays.asList("125.0", "0.0"), column(screen, R.id.rlItems, R.id.tvDiscountPerUnit));
        // A discount of 125 per unit on 10 units gives 1250, so net is 25000 − 1250 = 23750.
        assertEquals(Arrays.asList("1250.0", "0.0", "1250.0"), column(screen, R.id.rlItems, R.id.tvDiscount));
        assertEquals(Arrays.asList("23750.0", "7200.0", "30950.0"), column(screen, R.id.rlItems, R.id.tvNAmount));
        // The second item's tax of 1224 is 17% of 7200, giving 7200 + 1224 = 8424 with tax.
        assertEquals(Arrays.asList("0.0", "1224.0", "1224.0"), column(screen, R.id.rlItems, R.id.tvTax));
        assertEquals(Arrays.asList("23750.0", "8424.0", "32174.0"), column(screen, R.id.rlItems, R.id.tvAmountInTax));
    }

    @Test
    public void editAndDeleteChangeTheRowsAndTotals() {
        MainActivity main = login();
        View screen = saleOrder(main, "Layer Mash 50kg");
        EditText etQty = screen.findViewById(R.id.etQty), etRate = screen.findViewById(R.id.etRate);

        option(screen, "Layer Mash 50kg", "Edit");
        assertEquals("10.00", etQty.getText().toString());
        assertEquals("2500.00", etRate.getText().toString());
        // while a row is edited the rows offer no options
        Dialog options = dialog();
        tap(screen.findViewById(R.id.rlItems), "Broiler Starter 25kg");
        // While a row is being edited, tapping another row opens no new dialog.
        assertSame(options, dialog());

        etQty.setText("");
        click(screen.findViewById(R.id.ivAddItem));
        assertEquals("Plz enter valid qty and rate!", toast());
        // Clears the first toast so the next assertion reads only the toast from the "." attempt.
        ShadowToast.reset();
        etQty.setText(".");
        click(screen.findViewById(R.id.ivAddItem));
        assertEquals("Plz enter valid qty and rate!", toast());
        etQty.setText("8");
        etRate.setText("2600");
        click(screen.findViewById(R.id.ivAddItem));
        assertFalse(screen.findViewById(R.id.llEditItem).isShown());
        assertEquals(Arrays.asList("8.0", "4.0", "12.0"), column(screen, R.id.rlItems, R.id.tvQty));
        assertEquals(Arrays.asList("2600.0", "1800.0"), column(screen, R.id.rlItems, R.id.tvRate));
        // 125 per unit was 5% of 2500; at 2600 it is 130, and 130 × 8 = 1040, so net is 20800 −
        // 1040 = 19760.
        assertEquals(Arrays.asList("1040.0", "0.0", "1040.0"), column(screen, R.id.rlItems, R.id.tvDiscount));
        assertEquals(Arrays.asList("19760.0", "7200.0", "26960.0"), column(screen, R.id.rlItems, R.id.tvNAmount));
        assertEquals(Arrays.asList("19760.0", "8424.0", "28184.0"), column(screen, R.id.rlItems, R.id.tvAmountInTax));

        // cancelling an edit leaves the row as it was
        option(screen, "Broiler Starter 25kg", "Edit");
        etQty.setText("1");
        click(screen.findViewById(R.id.ivCancelEdit));
        // Cancel drops the typed qty of 1, and the second row keeps 4.
        assertEquals(Arrays.asList("8.0", "4.0", "12.0"), column(screen, R.id.rlItems, R.id.tvQty));

        option(screen, "Broiler Starter 25kg", "Delete");
        assertEquals(Arrays.asList("Layer Mash 50kg"), column(screen, R.id.rlItems, R.id.tvTitle));
        assertEquals(Arrays.asList("8.0", "8.0"), column(screen, R.id.rlItems, R.id.tvQty));
        // With the taxed row gone, the tax column is zero in both the row and the footer.
        assertEquals(Arrays.asList("0.0", "0.0"), column(screen, R.id.rlItems, R.id.tvTax));
        assertEquals(Arrays.asList("19760.0", "19760.0"), column(screen, R.id.rlItems, R.id.tvAmountInTax));
    }

    @Test
    public void searchNarrowsTheLookupAndPurchaseListsPurchaseOrders() throws Exception {
        MainActivity main = login();
        openMenu(main, "Sale", "Sale Voucher");
        final View sale = screen(main);
        ((EditText) sale.findViewById(R.id.etSearch)).setText("2");
        // Filtering runs after typing, so the test polls until only order 2 remains.
        waitFor(() -> column(sale, R.id.rlOrders, R.id.tvVR).equals(Arrays.asList("2")));
        tap(sale.findViewById(R.id.rlOrders), "Broiler Starter 25kg");
        settle();
        // Order 2's single row has qty 6, matched by the footer.
        assertEquals(Arrays.asList("6.0", "6.0"), column(sale, R.id.rlItems, R.id.tvQty));

        openMenu(main, "Purchase", "Purchase Voucher");
        View purchase = screen(main);
        // The purchase voucher lists only purchase orders, all from one supplier.
        assertEquals(Arrays.asList("Punjab Grain Traders"), column(purchase, R.id.rlOrders, R.id.tvParty));
        tap(purchase.findViewById(R.id.rlOrders), "Layer Mash 50kg");
        settle();
        assertEquals(Arrays.asList("50.0", "50.0"), column(purchase, R.id.rlItems, R.id.tvQty));
        // The single row and the footer both total 110000 with tax.
        assertEquals(Arrays.asList("110000.0", "110000.0"), column(purchase, R.id.rlItems, R.id.tvAmountInTax));
    }
}
