/*
 * Drives the tab-based screens under Robolectric against a backend server whose JSON data each
 * test reads and edits directly. setUp resets that server before every test, so each test starts
 * from the same seeded accounts, tags and records. Tests start the tab activity as a guest or as a
 * logged-in user, then type, click, follow launched activities and wait for lists to fill through
 * TestBackend helpers. They assert on view text and on the server's data. Within one test, later
 * steps often rely on rows or tags made by earlier steps, so their order matters.
 */
package tr.com.brisavo.hgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tr.com.brisavo.hgs.TestBackend.answerAlert;
import static tr.com.brisavo.hgs.TestBackend.await;
import static tr.com.brisavo.hgs.TestBackend.click;
import static tr.com.brisavo.hgs.TestBackend.clickForToast;
import static tr.com.brisavo.hgs.TestBackend.count;
import static tr.com.brisavo.hgs.TestBackend.dialogView;
import static tr.com.brisavo.hgs.TestBackend.error;
import static tr.com.brisavo.hgs.TestBackend.followForResult;
import static tr.com.brisavo.hgs.TestBackend.item;
import static tr.com.brisavo.hgs.TestBackend.page;
import static tr.com.brisavo.hgs.TestBackend.root;
import static tr.com.brisavo.hgs.TestBackend.text;
import static tr.com.brisavo.hgs.TestBackend.type;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import tr.com.brisavo.hgs.ui.activity.BalanceMovementsActivity;
import tr.com.brisavo.hgs.ui.activity.LoadHistoryActivity;
import tr.com.brisavo.hgs.ui.activity.QueryBalanceResultActivity;
import tr.com.brisavo.hgs.ui.activity.TabActivity;
import tr.com.brisavo.hgs.ui.activity.TagActivity;
import tr.com.brisavo.hgs.ui.activity.ViolationsActivity;

/** Balance query, my tags, tag detail, load history, movements and violations. */
@RunWith(RobolectricTestRunner.class)
public class HgsTest {

    /**
     * Reassigned by setUp; tests change server.data in place to mimic changes made elsewhere, and
     * read it back to check what the app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resetting before each test stops tags or loads added by one test from leaking into the
        // next one's counts.
        server = TestBackend.reset();
    }

    /**
     * Shared path to the balance result screen: pick a spinner position, type the value, press
     * query, return the activity the tab launched. The tests use position 0 with plates, 1 with an
     * 11-digit number and 2 with a product number.
     */
    private static QueryBalanceResultActivity query(TabActivity tab, int type, String value) {
        View home = page(tab);
        ((Spinner) home.findViewById(R.id.spinnerQueryType)).setSelection(type);
        // The always-true condition returns at once, giving the spinner selection its turn before
        // the field is filled.
        await(() -> true);
        type(home, R.id.editTextId, value);
        click(home, R.id.textViewQueryBalance);
        // The result screen is started for a result, so the tab's own activity is what gets
        // followed.
        return followForResult(tab, QueryBalanceResultActivity.class);
    }

    @Test
    public void plateAndProductNoQueriesShowTheirProducts() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        // The lowercase input comes back as 34ABC123 in the row, so the plate match does not
        // depend on the typed case.
        View result = root(query(tab, 0, "34abc123"));
        assertEquals(1, count(result, R.id.recyclerViewQueryBalanceResult));
        View row = item(result, R.id.recyclerViewQueryBalanceResult, 0);
        assertEquals("34ABC123", text(row, R.id.textViewPlateNo));
        assertEquals("125.50", text(row, R.id.textViewRemainingBalance));
        assertEquals("Vehicle class 1", text(row, R.id.textViewVehicleClass));

        // The same home page is reused for a second query by product number; its single row
        // carries a different plate than the first query.
        View byNo = root(query(tab, 2, "7700654321"));
        assertEquals(1, count(byNo, R.id.recyclerViewQueryBalanceResult));
        assertEquals("06XYZ987", text(item(byNo, R.id.recyclerViewQueryBalanceResult, 0), R.id.textViewPlateNo));
    }

    /**
     * Covers three input failures in order: an empty field, a well-formed but unknown plate, and
     * malformed values for two query types.
     */
    @Test
    public void unknownPlateAndEmptyFieldAreReported() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View home = page(tab);
        // With nothing typed, the press only sets an error on the input layout and sends no query.
        click(home, R.id.textViewQueryBalance);
        assertEquals(tab.getString(R.string.empty_query_message), error(home, R.id.inputLayoutId));
        type(home, R.id.editTextId, "99ZZ999");
        // A plate that passes the format check but matches nothing is reported by toast, not as a
        // field error.
        assertEquals(tab.getString(R.string.no_product_found_for_query), clickForToast(home, R.id.textViewQueryBalance));
        type(home, R.id.editTextId, "34AB1");
        click(home, R.id.textViewQueryBalance);
        // A 5-character value fails the plate format, so the error goes back onto the field.
        assertEquals(tab.getString(R.string.invalid_plate_no), error(home, R.id.inputLayoutId));
        ((Spinner) home.findViewById(R.id.spinnerQueryType)).setSelection(1);
        await(() -> true);
        // After switching to position 1, a 3-digit number fails that type's own check and gets a
        // different message.
        type(home, R.id.editTextId, "123");
        click(home, R.id.textViewQueryBalance);
        assertEquals(tab.getString(R.string.invalid_tc_vk_no_message), error(home, R.id.inputLayoutId));
    }

    @Test
    public void guestCannotAddATag() {
        TabActivity tab = TestBackend.startApp(TabActivity.class);
        View result = root(query(tab, 0, "34ABC123"));
        // Without a session, tapping the add area of a result row only shows the not-logged-in
        // toast.
        assertEquals(tab.getString(R.string.not_loggedin_message),
                clickForToast(item(result, R.id.recyclerViewQueryBalanceResult, 0), R.id.buttonAddFavouriteArea));
    }

    @Test
    public void addATagSeeItRenameItAndDeleteIt() {
        // Logs in through TestBackend and returns the tab screen for that user.
        TabActivity tab = TestBackend.logIn("mehmet", "mehmet99");
        // Waiting for the empty-tags message ensures the logged-in home has finished loading
        // before the query starts.
        await(() -> TestBackend.shown(page(tab).findViewById(R.id.textViewNoSavedTicket)));
        QueryBalanceResultActivity resultActivity = query(tab, 1, "12345678950");
        View result = root(resultActivity);
        // This number is linked to two products in the seeded data, so two rows are listed.
        assertEquals(2, count(result, R.id.recyclerViewQueryBalanceResult));
        click(item(result, R.id.recyclerViewQueryBalanceResult, 0), R.id.buttonAddFavouriteArea);
        View dialog = dialogView(resultActivity);
        // Saving with an empty name sets an error on the name layout instead of sending the tag.
        click(dialog, R.id.layoutButtonContainer);
        assertEquals(tab.getString(R.string.empty_tag_name_error), error(dialog, R.id.inputLayoutTicketName));
        type(dialog, R.id.editTextTicketName, "Kamyonet");
        assertEquals("\"Kamyonet\" etiketlerinize eklendi.", clickForToast(dialog, R.id.layoutButtonContainer));
        // Once the tag is saved, the row's label switches to the remove text.
        assertEquals(tab.getString(R.string.remove_shortcut),
                text(item(result, R.id.recyclerViewQueryBalanceResult, 0), R.id.textViewAddFavourite));
        // A tag added meanwhile from elsewhere is refused, and the form can be sent again.
        JsonObject elsewhere = new JsonObject();
        // Putting the second product straight into the server's tag list for this user makes the
        // app's add for that product a duplicate.
        elsewhere.addProperty("product_no", "7700654322");
        server.data.getAsJsonObject("tags").getAsJsonArray("mehmet").add(elsewhere);
        click(item(result, R.id.recyclerViewQueryBalanceResult, 1), R.id.buttonAddFavouriteArea);
        View refused = dialogView(resultActivity);
        type(refused, R.id.editTextTicketName, "Servis");
        assertEquals("Bu ürün etiketlerinizde zaten var.", clickForToast(refused, R.id.layoutButtonContainer));
        // The progress indicator is hidden again after the refusal, so the form can be sent once
        // more.
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.progressLoading).getVisibility());
        // Removing the injected tag leaves only the first one, so the home list below counts one
        // row.
        server.data.getAsJsonObject("tags").getAsJsonArray("mehmet").remove(elsewhere);

        resultActivity.finish();
        // Handing the result back to the tab makes its tag list reload with the new tag.
        TestBackend.returnResult(tab, resultActivity);
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 1);
        View tagRow = item(page(tab), R.id.recyclerViewMyTickets, 0);
        assertEquals("Kamyonet", text(tagRow, R.id.textViewTicketTitle));
        // The row shows the product's balance with a " TL" suffix.
        assertEquals("310.00 TL", text(tagRow, R.id.textViewRemainingBalanceAmount));

        tagRow.performClick();
        TagActivity tag = followForResult(tab, TagActivity.class);
        // The toolbar end icon opens the rename dialog.
        click(root(tag), R.id.ImageViewToolbarEnd);
        View edit = dialogView(tag);
        type(edit, R.id.editTextTicketName, "Servis aracı");
        assertEquals("Etiketin adı \"Servis aracı\" oldu.", clickForToast(edit, R.id.layoutButtonContainer));
        // A successful rename closes the tag screen.
        assertTrue(tag.isFinishing());
        JsonArray tags = server.data.getAsJsonObject("tags").getAsJsonArray("mehmet");
        // The new name must reach the server as the tag's nickname field.
        assertEquals("Servis aracı", tags.get(0).getAsJsonObject().get("nickname").getAsString());

        item(page(tab), R.id.recyclerViewMyTickets, 0).performClick();
        TagActivity again = followForResult(tab, TagActivity.class);
        // The remove button asks for confirmation; the positive answer deletes the tag and closes
        // the screen.
        click(root(again), R.id.buttonRemoveShortcut);
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        await(again::isFinishing);
        // tags is the same JsonArray the server holds, so the deletion shows up in its size
        // without a fresh lookup.
        assertEquals(0, tags.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void seeAllListsTheTagsPageByPage() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        // The home page shows five tags for this user; see-all swaps the page for the full paged
        // list.
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        click(page(tab), R.id.textViewSeeAll);
        View list = page(tab);
        await(() -> count(list, R.id.recyclerViewMyTickets) == 5);
        // Fetching the fifth row puts it up for binding, which makes the list ask for its next
        // page; this user has six tags, so one more row arrives.
        item(list, R.id.recyclerViewMyTickets, 4);
        await(() -> count(list, R.id.recyclerViewMyTickets) == 6);
        assertEquals("Komşunun arabası", text(item(list, R.id.recyclerViewMyTickets, 5), R.id.textViewTicketTitle));

        // A row dimmed for a tag without its balance shows its actions fully when reused for an owned tag.
        RecyclerView tags = list.findViewById(R.id.recyclerViewMyTickets);
        RecyclerView.ViewHolder reused = tags.getChildViewHolder(item(list, R.id.recyclerViewMyTickets, 2));
        // Row 2 is the dimmed row: half alpha on its load-history action.
        assertEquals(0.5f, reused.itemView.findViewById(R.id.viewLoadHistory).getAlpha(), 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) tags.getAdapter()).onBindViewHolder(reused, 0);
        // Rebinding the same holder with position 0 must set alpha back to 1, so the adapter sets
        // alpha both ways rather than only dimming.
        assertEquals(1f, reused.itemView.findViewById(R.id.viewLoadHistory).getAlpha(), 0);
    }

    @Test
    public void tagWithAWarningShowsItInsteadOfItsRecords() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        // The third tag row opens TagActivity for a tag whose load history is replaced by a
        // warning.
        item(page(tab), R.id.recyclerViewMyTickets, 2).performClick();
        TagActivity tag = followForResult(tab, TagActivity.class);
        click(root(tag), R.id.buttonLoadHistory);
        // Pressing load history shows an alert whose message contains the blacklist phrase, rather
        // than listing records.
        assertTrue(answerAlert(0).contains("kara listede"));
    }

    @Test
    public void loadHistoryShowsTheRecordsOfThePeriodOnly() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        // The load-history link on the first tag row opens LoadHistoryActivity directly, not for a
        // result.
        click(item(page(tab), R.id.recyclerViewMyTickets, 0), R.id.viewLoadHistory);
        LoadHistoryActivity history = TestBackend.follow(LoadHistoryActivity.class);
        View root = root(history);
        // The default period lists three loads; period 1 narrows this to the single 100.00 load.
        await(() -> count(root, R.id.recyclerViewBalanceHistory) == 3);
        ((Spinner) root.findViewById(R.id.spinnerQueryPeriod)).setSelection(1);
        await(() -> count(root, R.id.recyclerViewBalanceHistory) == 1);
        assertEquals("100.00", text(item(root, R.id.recyclerViewBalanceHistory, 0), R.id.textViewPrice));

        ((Spinner) root.findViewById(R.id.spinnerQueryPeriod)).setSelection(5);
        await(() -> true);
        assertTrue(root.findViewById(R.id.layoutCustomDateArea).isShown());
        // Sending without picked dates marks both date labels red instead of querying.
        click(root, R.id.imageViewSend);
        assertEquals(history.getResources().getColor(R.color.red), ((TextView) root.findViewById(R.id.textViewStartDate)).getCurrentTextColor());
        assertEquals(history.getResources().getColor(R.color.red), ((TextView) root.findViewById(R.id.textViewEndDate)).getCurrentTextColor());

        // A custom range replaces the list, and its next pages stay in the range: 2 + 26 loads.
        JsonArray loads = server.data.getAsJsonArray("loads");
        // Twenty-six copies of the second load are appended to the server's loads before the range
        // is picked.
        for (int i = 0; i < 26; i++) loads.add(loads.get(1).deepCopy());
        Calendar day = Calendar.getInstance();
        // End date today, start date 30 days earlier.
        TestBackend.pickDate(root, R.id.textViewEndDate, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, -30);
        TestBackend.pickDate(root, R.id.textViewStartDate, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(root, R.id.imageViewSend);
        // The first page stops at 25 rows, so with 28 matching loads the second page brings the
        // remaining 3.
        await(() -> count(root, R.id.recyclerViewBalanceHistory) == 25);
        item(root, R.id.recyclerViewBalanceHistory, 24);
        await(() -> count(root, R.id.recyclerViewBalanceHistory) == 28);
    }

    @Test
    public void movementsAndBothKindsOfViolationsListTheirRecords() {
        TabActivity tab = TestBackend.logIn("ayse", "ayse1234");
        await(() -> count(page(tab), R.id.recyclerViewMyTickets) == 5);
        View tagRow = item(page(tab), R.id.recyclerViewMyTickets, 0);
        // Balance movements for the first tag list five records, the first entered at the station
        // checked below.
        click(tagRow, R.id.viewBalanceMovements);
        View movements = root(TestBackend.follow(BalanceMovementsActivity.class));
        await(() -> count(movements, R.id.recyclerViewBalanceHistory) == 5);
        assertEquals("Çamlıca", text(item(movements, R.id.recyclerViewBalanceHistory, 0), R.id.textViewEntryStation));

        // The same tag row also opens violations; the default tab shows one record.
        click(tagRow, R.id.viewViolationReports);
        View violations = root(TestBackend.follow(ViolationsActivity.class));
        await(() -> count(violations, R.id.recyclerViewBalanceHistory) == 1);
        assertEquals("Osmangazi Köprüsü", text(item(violations, R.id.recyclerViewBalanceHistory, 0), R.id.textViewEntryStation));
        click(violations, R.id.layoutButtonApproved);
        // Both tabs hold one record, so switching to the approved tab is detected by the changed
        // station, not by the count.
        await(() -> "Avrasya Tüneli".equals(text(item(violations, R.id.recyclerViewBalanceHistory, 0), R.id.textViewEntryStation)));
        assertEquals(1, count(violations, R.id.recyclerViewBalanceHistory));
    }
}
