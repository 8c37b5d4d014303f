/*
 * Checks product browsing under Robolectric against the stub backend: paged category and
 * subcategory lists, search, and the basket controls on product cards, the product page and the
 * product popup. Paging is driven by scrolling a list to its end and waiting while the
 * WebServiceHelper instances held in G advance currentPage and set end. Basket changes are read
 * from the basket database through basketCount and from the count badges on screen. Each paged
 * list holds three rows ahead of its products, which is why the expected counts are written as 3 +
 * n.
 */
package app.ir.full.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class BrowseTest extends AppTestBase {

    /**
     * The short upward scroll first moves the list, so the long downward scroll always changes its
     * position, even when the list already sits at the bottom. settle is used because a further
     * page may or may not be requested.
     */
    static void scrollDown(RecyclerView list) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        settle();
    }

    static SubCategoryActivity category(int id) throws InterruptedException {
        Intent open = new Intent().putExtra("id", id).putExtra("title", "لبنیات");
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, open).setup().get();
        // currentPage goes past 1 once the first page has arrived.
        waitFor(() -> G.webServiceHelper2.currentPage > 1);
        return screen;
    }

    @Test
    public void categoryPagesUntilTheLastAndShowsPricesAndState() throws Exception {
        SubCategoryActivity screen = category(1);
        RecyclerView products = screen.findViewById(R.id.products);
        // Three leading rows plus the 12 products of the first page.
        assertEquals(3 + 12, products.getAdapter().getItemCount());
        View discounted = row(products, 3);
        // Row 3 is the first product: its price is shown with thousands commas and the currency,
        // and the price before the discount goes in downprice.
        assertEquals("16,000 تومان", text(discounted, R.id.price));
        assertEquals(" 18,000 تومان ", text(discounted, R.id.downprice));
        // A product without a discount leaves downprice empty.
        assertEquals("", text(row(products, 4), R.id.downprice));
        assertEquals("عدم موجودی", text(row(products, 6), R.id.state));

        scrollDown(products);
        // The second page adds three products, 12 to 15.
        assertEquals(3 + 15, products.getAdapter().getItemCount());
        scrollDown(products);
        // The next request comes back past the last item and sets end to 1; after that, scrolling
        // fetches nothing, so currentPage and the row count stay as they are.
        assertEquals(1, G.webServiceHelper2.end);
        int page = G.webServiceHelper2.currentPage;
        scrollDown(products);
        assertEquals(page, G.webServiceHelper2.currentPage);
        assertEquals(3 + 15, products.getAdapter().getItemCount());
    }

    @Test
    public void categoryListsItsSubcategoriesWhichOpenTheirProducts() throws Exception {
        SubCategoryActivity screen = category(2);
        // Three leading rows plus four products.
        assertEquals(3 + 4, ((RecyclerView) screen.findViewById(R.id.products)).getAdapter().getItemCount());
        RecyclerView strip = screen.findViewById(R.id.subcats);
        assertEquals("نوشیدنی سرد", text(row(strip, 0), R.id.title).trim());
        // The cats button opens a dialog listing the two subcategories; tapping row 1 starts the
        // products screen with that subcategory's title.
        screen.findViewById(R.id.cats).performClick();
        RecyclerView list = dialog().findViewById(R.id.subs);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("نوشیدنی گرم", open.getStringExtra("title"));
        Activity hot = Robolectric.buildActivity(SubCategoryProductsActivity.class, open).setup().get();
        waitFor(() -> G.webServiceHelper3.currentPage > 1);
        RecyclerView products = hot.findViewById(R.id.products);
        // The product checked is in the second-to-last row.
        assertEquals("چای سیاه", text(row(products, products.getAdapter().getItemCount() - 2), R.id.title).trim());
    }

    @Test
    public void productCardAddsStepsWithinStockAndRemoves() throws Exception {
        MainActivity home = HomeTest.home();
        RecyclerView specials = home.findViewById(R.id.spechials);
        View milk = row(specials, 0);
        View badge = home.findViewById(R.id.count);
        // The first tap puts one item in the basket and hides the add-to-basket button in favour
        // of the step controls.
        milk.findViewById(R.id.basket).performClick();
        assertEquals(1, basketCount(101));
        assertEquals("1", text(badge, R.id.count));
        assertEquals(View.GONE, milk.findViewById(R.id.basket).getVisibility());
        for (int i = 0; i < 6; i++)
            milk.findViewById(R.id.add).performClick();
        // Six more taps stop at 5, the stock, so the count never exceeds what is available.
        assertEquals(5, basketCount(101));
        assertEquals("5", text(milk, R.id.count));
        milk.findViewById(R.id.remove).performClick();
        assertEquals(4, basketCount(101));
        assertEquals("4", text(badge, R.id.count));

        View cheese = row(specials, 1);
        cheese.findViewById(R.id.basket).performClick();
        // The badge sums across products: 4 milk plus 1 cheese gives 5.
        assertEquals("5", text(badge, R.id.count));
        cheese.findViewById(R.id.remove).performClick();
        // Removing the last item deletes the row, so the count is 0, the badge drops back to 4 and
        // the basket button shows again.
        assertEquals(0, basketCount(103));
        assertEquals("0", text(cheese, R.id.count));
        assertEquals("4", text(badge, R.id.count));
        assertEquals(View.VISIBLE, cheese.findViewById(R.id.basket).getVisibility());
    }

    @Test
    public void productPageSetsTheCountWithinStockAndReturnsIt() throws Exception {
        HomeTest.home();
        SubCategoryActivity screen = category(1);
        RecyclerView products = screen.findViewById(R.id.products);
        row(products, 3).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, open).setup().get();
        View page = product.getWindow().getDecorView();
        assertEquals("شیر کم چرب", text(page, R.id.title));
        assertEquals("شیر پاستوریزه یک لیتری", text(page, R.id.content));
        assertEquals("16,000 تومان", text(page, R.id.price));
        assertEquals("تعداد موجود : 5 عدد ", text(page, R.id.empty));

        EditText count = product.findViewById(R.id.count);
        count.setText("9");
        // 9 is more than the stock of 5, so the min/max filter refuses the whole change and the
        // field stays empty.
        assertEquals("", count.getText().toString());
        count.setText("3");
        product.findViewById(R.id.ok).performClick();
        assertEquals(3, basketCount(101));
        assertEquals("3", text(page, R.id.count2));

        // Delivering the product page's result, with code 123, makes the category list redraw its
        // rows from the basket.
        shadowOf(screen).receiveResult(open, 123, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(row(products, 3), R.id.count));

        count.setText("0");
        product.findViewById(R.id.ok).performClick();
        // Setting 0 removes the product from the basket.
        assertEquals(0, basketCount(101));
    }

    @Test
    public void searchShowsMatchesPagesToTheEndAndRefusesEmptyKeyword() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.content);
        // An empty keyword shows a dialog and fetches nothing, so currentPage stays at 1.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(dialog());
        assertEquals(1, G.webServiceHelperSearch.currentPage);

        box.setText("گرمی");
        search.findViewById(R.id.search).performClick();
        waitFor(() -> G.webServiceHelperSearch.currentPage == 2);
        RecyclerView results = search.findViewById(R.id.searchs);
        // The first page of results has 12 rows.
        assertEquals(12, results.getAdapter().getItemCount());
        box.setText("ناموجود");
        scrollDown(results);
        // Scrolling to the end loads the next page, which adds two rows, 12 to 14.
        assertEquals(14, results.getAdapter().getItemCount());
        scrollDown(results);
        assertEquals(1, G.webServiceHelperSearch.end);
        int page = G.webServiceHelperSearch.currentPage;
        scrollDown(results);
        assertEquals(page, G.webServiceHelperSearch.currentPage);

        box.setText("ناموجود");
        search.findViewById(R.id.search).performClick();
        waitFor(() -> G.webServiceHelperSearch.currentPage == 2);
        // A search with no matches shows the no-result text instead of a list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_text).getVisibility());
        assertTrue(text(search.findViewById(R.id.result_text), R.id.result_text).contains("نتیجه ای یافت نشد"));
    }

    @Test
    public void subCategoryProductsPagesAndItsPopupChangesTheBasket() throws Exception {
        Intent open = new Intent().putExtra("id", 1).putExtra("title", "لبنیات");
        Activity screen = Robolectric.buildActivity(SubCategoryProductsActivity.class, open).setup().get();
        waitFor(() -> G.webServiceHelper3.currentPage > 1);
        RecyclerView products = screen.findViewById(R.id.products);
        // Rows ahead of the first page's 12 products, counted rather than assumed.
        int placeholders = products.getAdapter().getItemCount() - 12;
        // Tapping a product opens a popup whose add and remove change both the basket and the
        // screen's badge.
        row(products, placeholders).performClick();
        View popup = dialog();
        popup.findViewById(R.id.add).performClick();
        popup.findViewById(R.id.add).performClick();
        assertEquals(2, basketCount(101));
        assertEquals("2", text(popup, R.id.count));
        popup.findViewById(R.id.remove).performClick();
        assertEquals(1, basketCount(101));
        assertEquals("1", text(screen.findViewById(R.id.count), R.id.count));

        // With the network off, the next page cannot load and the reload button appears; after the
        // network is back, reload fetches page 2, moving currentPage to 3 and adding 15 rows.
        network(false);
        scrollDown(products);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reload).getVisibility());
        network(true);
        screen.findViewById(R.id.reload).performClick();
        waitFor(() -> G.webServiceHelper3.currentPage == 3);
        assertEquals(placeholders + 15, products.getAdapter().getItemCount());
    }
}
