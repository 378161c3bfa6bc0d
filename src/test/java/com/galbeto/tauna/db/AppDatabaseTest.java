/*
 * Exercises the app's SQLite tables for service addresses and sale-search history through
 * AppDBService and SaleSearchHistoryService, which share the DatabaseHelper singleton's database.
 * setUp empties both tables so each test starts with no rows. The helpers address and searched
 * insert a row and return the filled object. searchedStores reads the history back as
 * userId:storeName strings in the order the service gives. The last test sets BuildInfo.enabled to
 * false by reflection to reach DoduoCommonUtil's default-address path, and restores it in a
 * finally block.
 */
package com.galbeto.tauna.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.galbeto.tauna.api.entity.BuyerStoreInfo;
import com.galbeto.tauna.api.entity.ServiceAddressInfo;
import com.galbeto.tauna.config.BuildInfo;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.util.DoduoCommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's own database, shenqi.db: service addresses and the sale-search history. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

  @Before
  public void setUp() {
    // Only rows are removed; the tables the helper created stay, so the services can write to them
    // straight away.
    SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    db.delete(DatabaseHelper.Tables.SERVICE_ADDRESS, null, null);
    db.delete(DatabaseHelper.Tables.SALE_SEARCH_HISTORY, null, null);
  }

  /**
   * The returned object's id is not filled in here, so tests read ids back from
   * getServiceAddresses instead.
   */
  private static ServiceAddressInfo address(String url, String isMain) {
    ServiceAddressInfo info = new ServiceAddressInfo();
    info.addressUrl = url;
    info.isMain = isMain;
    AppDBService.insertServiceAddress(info);
    return info;
  }

  private static BuyerStoreInfo searched(long userId, String store) {
    BuyerStoreInfo info = new BuyerStoreInfo();
    info.userId = userId;
    info.buyerStoreName = store;
    // Contact name and mobile are filled because a search missing a field is not stored, as
    // aSearchMissingAFieldIsNotKept shows.
    info.buyerContactName = "王老板";
    info.buyerContactMobile = "13800000001";
    SaleSearchHistoryService.insertSaleSearchHistory(info);
    return info;
  }

  private static List<String> searchedStores() {
    List<String> names = new ArrayList<>();
    for (BuyerStoreInfo info : SaleSearchHistoryService.getSaleSearchHistory()) {
      names.add(info.userId + ":" + info.buyerStoreName);
    }
    return names;
  }

  @Test
  public void serviceAddressesAreAddedMadeMainChangedAndDeleted() {
    address("http://www.shop.example/fauna/", "Y");
    address("http://127.0.0.1:8080/fauna/", "N");
    List<ServiceAddressInfo> rows = AppDBService.getServiceAddresses();
    assertEquals(2, rows.size());
    assertEquals("http://www.shop.example/fauna/", AppDBService.getMainAddressUrl());

    // Ids are passed as strings. Making the second row main also sets the first row's flag to "N",
    // so only one row is main.
    AppDBService.setMainServiceAddress(String.valueOf(rows.get(1).id));
    assertEquals("http://127.0.0.1:8080/fauna/", AppDBService.getMainAddressUrl());
    assertEquals("N", AppDBService.getServiceAddresses().get(0).isMain);

    AppDBService.updateServiceAddress(String.valueOf(rows.get(1).id), "http://127.0.0.1:9090/fauna/");
    assertEquals("http://127.0.0.1:9090/fauna/", AppDBService.getMainAddressUrl());
    AppDBService.deleteServiceAddress(String.valueOf(rows.get(1).id));
    // With the main row deleted, getMainAddressUrl gives "" rather than falling back to the
    // remaining "N" row.
    assertEquals("", AppDBService.getMainAddressUrl());
    assertEquals(1, AppDBService.getServiceAddresses().size());
  }

  @Test
  public void saleSearchesAreListedNewestFirstAndDeletedByUserOrAll() {
    // User 7 has two searches with one of user 8's between them. The list comes back newest first
    // whatever the user, so 7:路通修理 comes before 8:安泰汽配.
    searched(7, "顺达汽修厂");
    searched(8, "安泰汽配");
    searched(7, "路通修理");
    assertEquals(List.of("7:路通修理", "8:安泰汽配", "7:顺达汽修厂"), searchedStores());

    SaleSearchHistoryService.deleteSaleSearchHistoryByUser(7L);
    assertEquals(List.of("8:安泰汽配"), searchedStores());
    SaleSearchHistoryService.clearSaleSearchHistory();
    assertTrue(searchedStores().isEmpty());
  }

  @Test
  public void aSearchMissingAFieldIsNotKept() {
    // Contact name and mobile stay null, so the insert is dropped without an error.
    BuyerStoreInfo info = new BuyerStoreInfo();
    info.userId = 7L;
    info.buyerStoreName = "顺达汽修厂";
    SaleSearchHistoryService.insertSaleSearchHistory(info);
    assertTrue(searchedStores().isEmpty());
  }

  @Test
  public void theDebugBuildWritesItsDefaultAddressOnceAsTheMainOne() throws Exception {
    Field enabled = BuildInfo.class.getDeclaredField("enabled");
    enabled.setAccessible(true);
    enabled.set(null, false);
    try {
      // Calling twice checks that the default is written only once: the table, emptied in setUp,
      // ends up with a single row marked "Y".
      assertEquals(Constants.INSTANCE.getFaunaIpBaseUrl(), DoduoCommonUtil.getInstance().getServiceAddress());
      assertEquals(Constants.INSTANCE.getFaunaIpBaseUrl(), DoduoCommonUtil.getInstance().getServiceAddress());
      List<ServiceAddressInfo> rows = AppDBService.getServiceAddresses();
      assertEquals(1, rows.size());
      assertEquals("Y", rows.get(0).isMain);
    } finally {
      // Put back even when an assertion fails, because the field is static and later tests in the
      // JVM would see false.
      enabled.set(null, true);
    }
  }
}
