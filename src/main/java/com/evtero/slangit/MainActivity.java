/*
 * Hosts the app's main screen, where a daily-term fragment, a search fragment, a favorites
 * fragment and a "more" fragment share one container and only one is shown at a time. Every switch
 * goes through switchFragment, which hides whichever fragments are visible and shows the target in
 * a single FragmentTransaction. Menu items, toolbar-title taps and home intents all lead there.
 * The fragment fields are filled lazily on first use and are looked up again by tag after
 * recreation. Expanding the search action view hides the other menu actions. Collapsing it
 * restores them and shows the fragment recorded in returnFromSearchFragmentTag.
 */
package com.evtero.slangit;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtero.slangit.helper.Settings;
import com.evtero.slangit.helper.SettingsHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the expand/collapse listener for the search menu item, hands its SearchView to
 * SearchFragment through getSearchView, and lets MoreFragment ask to be rebuilt through
 * resetMoreFragment.
 */
public class MainActivity extends AppCompatActivity
        implements MenuItemCompat.OnActionExpandListener, SearchFragment.SearchViewProvider,
        MoreFragmentResetter {

    /**
     * Each fragment is added under one of these tags, and onCreate, onCreateOptionsMenu and
     * onMenuItemActionCollapse find it again by the same tag. Changing a value breaks lookups of
     * fragments restored from saved state.
     */
    private static String DAILY_FRAGMENT_TAG = "DAILY_FRAGMENT_TAG";
    private static String SEARCH_FRAGMENT_TAG = "SEARCH_FRAGMENT_TAG";
    private static String FAVORITES_FRAGMENT_TAG = "FAVORITES_FRAGMENT_TAG";
    private static String MORE_FRAGMENT_TAG = "MORE_FRAGMENT_TAG";
    /**
     * Name of a boolean intent extra; when onNewIntent receives it as true, the activity returns
     * to the daily view.
     */
    public static String INTENT_GO_TO_HOME_VIEW = "GO_TO_HOME_VIEW";

    // Term ids shown as the daily term, indexed by day.
    public static final int[] DAILY_TERM_ID_ARRAY = {
            1,	3,	4,	5,	6,	7,	8,	9,	10,	11,	13,	14,	16,	17,	18,	19,	20,	21,	22,	23,	24,	25,	26,	27,	28,	29,	32,	33,	34,	35,	36,	37,	38,	40,	41,	42,	43,	45,	48,	52,	53,	55,	56,	57,	59,	60,	61,	62,	63,  64,  66,  68,  69,  70,  71,  74,  75,  77,  79,  80,  81,  83,  89,  91,  92,  93,  98,  99,  101, 103, 104, 107, 108, 109, 113, 114, 116, 117, 119, 121, 123, 125, 126, 128, 129, 130, 135, 136, 138, 140, 141, 142, 148, 149, 151, 153, 154, 158, 159, 162, 163, 165, 166, 169, 171, 172, 176, 177, 178, 179, 180, 181, 186, 190, 191, 194, 195, 198, 199, 200, 204, 206, 207, 208, 209, 210, 212, 213, 215, 219, 220, 221, 222, 224, 227, 229, 230, 231, 233, 235, 236, 238, 242, 245, 246, 251, 254, 255, 256, 258, 259, 262, 265, 266, 269, 270, 272, 274, 276, 278, 279, 281, 282, 285, 286, 289, 290, 291, 293, 294, 295, 296, 297, 300, 301, 304, 305, 307, 309, 312, 313, 315, 318, 319, 322, 323, 324, 326, 327, 328, 329, 330, 331, 332, 333, 335, 336, 337, 338, 339, 342, 343, 344, 345, 346, 349, 351, 353, 355, 356, 357, 358, 361, 364, 365, 366, 367, 368, 370, 371, 372, 373, 374, 375, 376, 379, 380, 381, 382, 383, 384, 385, 386, 389, 390, 391, 394, 395, 396, 397, 398, 399, 404, 405, 406, 407, 414, 415, 417, 418, 419, 420, 421, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 434, 435, 436, 437, 439, 440, 442, 443, 445, 450, 451, 453, 454, 455, 457, 458, 459, 463, 464, 467, 473, 474, 476, 477, 479, 481, 485, 490, 493, 494, 499, 501, 502, 504, 505, 506, 507, 508, 511, 515, 516, 522, 526, 527, 529, 530, 531, 540, 542, 545, 546, 548, 555, 567, 572, 574, 576, 578, 583, 584, 585, 586, 590, 594, 595, 596, 598, 600, 602, 603, 604, 606, 607, 609, 610, 612, 613, 615, 616, 620, 622, 623, 624, 625, 626, 627, 631, 633, 634, 636, 637, 639, 643, 645, 647, 648, 649, 650, 655, 658, 661, 662, 663, 664, 667, 670, 672, 675, 676, 680, 682, 683, 684, 687, 688, 691, 692, 696, 699, 702, 704, 705, 706, 709, 710, 712, 713, 715, 716, 717, 720, 721, 723, 724, 726, 727, 728, 732, 737, 738, 739, 740, 743, 744, 748, 754, 756, 762, 764, 765, 766, 767, 771, 772, 775, 777, 781, 782, 786, 787, 788, 789, 795, 796, 798, 801, 802, 803, 807, 809, 810, 813, 816, 830, 834, 835, 836, 844, 845, 846, 848, 856, 858, 859, 861, 864, 867, 871, 878, 880, 882, 884, 885, 887, 892, 897, 899, 902, 903, 906, 908, 913, 916, 920, 922, 923, 925, 926, 928, 931, 932, 934, 935, 936, 938, 940, 942, 948, 950, 955, 958, 959, 960, 967, 968, 970, 973, 974, 975, 976, 977, 980, 981, 989, 990, 991, 992, 993, 995, 1000,1002,1003,1004,1005,1006,1008,1010,1012,1013,1014,1015,1017,1019,1021,1023,1024,1025,1026,1027,1031,1033,1035,1040,1042,1043,1045,1046,1048,1049,1050,1051,1054,1055,1059,1060,1061,1062,1063,1065,1066,1067,1069,1073,1074,1075,1081,1082,1083,1085,1086,1089,1090,1091,1093,1094,1095,1098,1099,1102,1103,1105,1109,1110,1113,1114,1115,1116,1122,1125,1127,1128,1131,1132,1137,1141,1142,1143,1144,1147,1148,1150,1151,1153,1158,1162,1163,1164,1165,1168,1169,1170,1173,1174,1175,1179,1182,1191,1194,1195,1196,1197,1199,1201,1202,1204,1205,1206,1207,1213,1216,1219,1220,1221,1222,1223,1224,1226,1228,1230,1231,1232,1235,1238,1239,1242,1245,1246,1248,1249,1251,1252,1253,1255,1256,1258,1259,1260,1261,1262,1266,1267,1268,1270,1275,1276,1278,1281,1283,1284,1286,1288,1290,1292,1294,1296,1297,1298,1299,1300,1302,1304,1305,1307,1310,1311,1314,1315,1316,1317,1318,1320,1322,1324,1325,1326,1327,1328,1329,1330,1332,1334,1337,1338,1339,1340,1341,1342,1344,1345,1347,1348,1349,1350,1352,1356,1359,1361,1363,1364,1367,1369,1370,1371,1372,1377,1378,1379,1380,1381,1382,1385,1391,1393,1397,1398,1399,1400,1401,1402,1405,1407,1410,1412,1413,1414,1415,1416,1417,1418,1419,1421,1425,1426,1428,1429,1434,1437,1439,1440,1441,1442,1444,1445,1446,1448,1449,1451,1456,1457,1458,1460,1461,1462,1464,1466,1471,1472,1474,1476,1480,1481,1482,1483,1486,1488,1489,1490,1493,1494,1495,1496,1497,1499,1503,1505,1508,1511,1516,1517,1518,1521,1524,1528,1529,1530,1531,1532,1533,1535,1540,1542,1544,1545,1547,1551,1553,1555,1556,1559,1562,1565,1569,1570,1571,1573,1574,1576,1577,1579,1580,1581,1584,1585,1587,1593,1595,1597,1602,1604,1606,1607,1608,1611,1612,1613,1615,1618,1619,1620,1621,1622,1626,1628,1629,1630,1631,1632,1634,1635,1636,1637,1638,1639,1647,1649,1654,1655,1656,1659,1661,1664,1665,1666,1668,1672,1675,1676,1683,1685,1688,1691,1698,1700,1705,1706,1707,1711,1712,1713,1714,1715,1716,1717,1718,1720,1723,1725,1729,1731,1733,1734,1737,1741,1742,1743,1744,1746,1748,1750,1754,1756,1757,1758,1759,1761,1762,1767,1770,1772,1775,1777,1782,1786,1791,1796,1797,1800,1801,1802,1805,1806,1809,1813,1817,1818,1823,1827,1828,1830,1831,1833,1834,1835,1838,1843,1849,1850,1851,1852,1853,1854,1856,1857,1858,1860,1861,1862,1863,1864,1865,1866,1868,1869,1870,1871,1874,1876,1877,1881,1882,1885,1886,1888,1889,1890,1898,1899,1900,1901,1903,1912,1913,1914,1917,1918,1920,1922,1924,1926,1929,1930,1933,1935,1938,1939,1946,1949,1951,1952,1953,1957,1960,1963,1965,1971,1975,1976,1982,1983,1984,1987,1989,1994,1996,1997,1998
    };

    /**
     * Set only when the layout contains a toolbar view; it becomes the support action bar.
     */
    private Toolbar mToolbar;

    /**
     * Cached fragment instances, null until switchFragment first creates them. After recreation
     * onCreate re-fetches them from the fragment manager by tag.
     */
    private MoreFragment moreFragment;
    private TermWebFragment dailyFragment;
    private SearchFragment searchFragment;
    private SearchFragment favoritesFragment;

    /**
     * Kept from onCreateOptionsMenu so the expand/collapse callbacks can toggle the other actions.
     * It is null until the menu is created.
     */
    private Menu menu;

    /**
     * Both are assigned in onCreateOptionsMenu and stay null before it runs, which onNewIntent
     * checks for.
     */
    private MenuItem searchMenuItem;
    private SearchView searchView;

    // Tag of the fragment to show again when the search view is collapsed.
    private String returnFromSearchFragmentTag;

    /**
     * The activity may receive a new intent while it is already running; only the go-to-home extra
     * is handled here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra(INTENT_GO_TO_HOME_VIEW, false)) {
            boolean shouldGoToHome = false;
            // Collapsing the search view triggers onMenuItemActionCollapse, which commits with
            // commitNow. The switch below therefore sees the fragment visibility as it is after
            // the collapse.
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
                shouldGoToHome = true;
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(DAILY_FRAGMENT_TAG);
                // A missing daily fragment, or one already visible, leaves the screen unchanged.
                if (fragment != null && !fragment.isVisible()) {
                    shouldGoToHome = true;
                }
            }
            if (shouldGoToHome) {
                // android.R.id.home matches no case in switchFragment, so it takes the default
                // branch, which shows the daily fragment.
                switchFragment(android.R.id.home);
            }
        }
    }

    /**
     * Either rebuilds visibility for fragments restored by the fragment manager, or on a fresh
     * start adds only the daily fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs after setContentView because it looks up the main_background view from the inflated
        // layout.
        setMainBgColor();

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.ic_launcher_actionbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just called
            // with a toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ((TextView)findViewById(R.id.toolbar_title)).setOnClickListener(new View.OnClickListener() {
            // Tapping the title acts like home and returns to the daily view.
            public void onClick(View v) {
                onClickSlangitText(v);
            }
        });

        // Restored fragments already exist in the manager but the fields are empty on a new
        // instance. They are re-fetched by tag, and one fragment is shown according to the saved
        // flag.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            dailyFragment = (TermWebFragment)fragmentManager.findFragmentByTag(DAILY_FRAGMENT_TAG);
            moreFragment = (MoreFragment) fragmentManager.findFragmentByTag(MORE_FRAGMENT_TAG);
            searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
            favoritesFragment = (SearchFragment) fragmentManager.findFragmentByTag(FAVORITES_FRAGMENT_TAG);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The flag is written in onSaveInstanceState; if the key is absent, getBoolean returns
            // false and the daily branch runs.
            boolean moreFragmentWasVisible = savedInstanceState.getBoolean(MORE_FRAGMENT_WAS_VISIBLE);
            // When the flag is true, every other fragment is hidden and the more fragment is
            // shown. Otherwise the daily fragment is shown, so an open search or favorites view is
            // not restored.
            if (moreFragmentWasVisible) {
                if (dailyFragment != null) {
                    fragmentTransaction.hide(dailyFragment);
                }
                if (searchFragment != null) {
                    fragmentTransaction.hide(searchFragment);
                }
                if (favoritesFragment != null) {
                    fragmentTransaction.hide(favoritesFragment);
                }
                fragmentTransaction.show(moreFragment);
            } else {
                if (moreFragment != null) {
                    fragmentTransaction.hide(moreFragment);
                }
                if (searchFragment != null) {
                    fragmentTransaction.hide(searchFragment);
                }
                if (favoritesFragment != null) {
                    fragmentTransaction.hide(favoritesFragment);
                }
                fragmentTransaction.show(dailyFragment);
            }
            // commit is asynchronous; the visibility change is applied on a later pass of the main
            // thread.
            fragmentTransaction.commit();
        }
        else {
            // On a fresh start only the daily fragment exists, built from today's id by
            // getDailySlangId. The other fragments are created on first use in switchFragment.
            dailyFragment = TermWebFragment.newInstance(getDailySlangId(), true);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, dailyFragment, DAILY_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored for onMenuItemActionExpand and onMenuItemActionCollapse, which look up the other
        // action items through it.
        this.menu = menu;

        // Registers this activity so that expanding or collapsing the search item calls
        // onMenuItemActionExpand and onMenuItemActionCollapse.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        // Binds the SearchView to the searchable configuration of this activity's component
        // through the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchMenuItem = menu.findItem(R.id.action_search);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The menu and its SearchView are created anew after recreation. An already restored
        // SearchFragment must therefore be wired to the new view.
        if (fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            SearchFragment sFragment = (SearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
            sFragment.setSearchViewListener(searchView);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is routed through switchFragment, which reports it as handled.
        return switchFragment(item.getItemId());
    }

    /**
     * Builds one transaction that hides the visible fragments and shows the one chosen by
     * menuItemId. It commits at the end, except for the random action, which starts an activity
     * and returns before any commit.
     */
    private boolean switchFragment(int menuItemId) {
        System.out.println("MainActivity switchFragment");
        // Current settings are passed to reused fragments so that they can refresh themselves
        // before being shown again.
        Settings settings = SettingsHelper.getInstance(getApplicationContext()).getCurrentSettings();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (menuItemId) {
            case R.id.action_random:
                Intent intent = new Intent(getApplicationContext(), ViewTermActivity.class);
                intent.putExtra(ViewTermActivity.INTENT_EXTRA_RANDOM_SLANG, true);
                startActivity(intent);
                return true;
            case R.id.action_search:
                // The fragment is created and added only on first use. Later calls reuse it and
                // let it refresh with the current settings. The false argument marks it as plain
                // search, unlike the favorites instance below.
                if (searchFragment == null) {
                    searchFragment = SearchFragment.newInstance(false);
                    fragmentTransaction.add(R.id.fragment_container, searchFragment, SEARCH_FRAGMENT_TAG);
                } else {
                    searchFragment.updateViewIfNeeded(settings, false);
                }
                // Records which view was visible so that collapsing search returns to it. For
                // example, if favorites was showing when search opened,
                // returnFromSearchFragmentTag becomes the favorites tag. If several checks match,
                // the last one wins.
                if (dailyFragment != null && dailyFragment.isVisible()) {
                    fragmentTransaction.hide(dailyFragment);
                    returnFromSearchFragmentTag = DAILY_FRAGMENT_TAG;
                }
                if (moreFragment != null && moreFragment.isVisible()) {
                    fragmentTransaction.hide(moreFragment);
                    returnFromSearchFragmentTag = MORE_FRAGMENT_TAG;
                }
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    fragmentTransaction.hide(favoritesFragment);
                    returnFromSearchFragmentTag = FAVORITES_FRAGMENT_TAG;
                }
                fragmentTransaction.show(searchFragment);
                break;
            // Favorites uses a second SearchFragment instance created with true, and it is
            // refreshed with the same flag.
            case R.id.action_favorites:
                if (favoritesFragment == null) {
                    favoritesFragment = SearchFragment.newInstance(true);
                    fragmentTransaction.add(R.id.fragment_container, favoritesFragment, FAVORITES_FRAGMENT_TAG);
                } else {
                    favoritesFragment.updateViewIfNeeded(settings, true);
                }
                // The search fragment is not hidden in this case; the other actions are hidden
                // while search is expanded, per onMenuItemActionExpand.
                if (dailyFragment != null && dailyFragment.isVisible()) {
                    fragmentTransaction.hide(dailyFragment);
                    returnFromSearchFragmentTag = DAILY_FRAGMENT_TAG;
                }
                if (moreFragment != null && moreFragment.isVisible()) {
                    fragmentTransaction.hide(moreFragment);
                    returnFromSearchFragmentTag = MORE_FRAGMENT_TAG;
                }
                fragmentTransaction.show(favoritesFragment);
                break;
            // The more fragment is created once and shown without a refresh call. It is rebuilt
            // only through resetMoreFragment.
            case R.id.action_more:
                if (moreFragment == null) {
                    moreFragment = MoreFragment.newInstance();
                    fragmentTransaction.add(R.id.fragment_container, moreFragment, MORE_FRAGMENT_TAG);
                }
                if (dailyFragment != null && dailyFragment.isVisible()) {
                    fragmentTransaction.hide(dailyFragment);
                }
                if (searchFragment != null && searchFragment.isVisible()) {
                    fragmentTransaction.hide(searchFragment);
                }
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    fragmentTransaction.hide(favoritesFragment);
                }
                fragmentTransaction.show(moreFragment);
                break;
            // Reached for any other id, including android.R.id.home from the toolbar, the title
            // tap and onNewIntent. It shows the daily fragment.
            default:
                if (searchFragment != null && searchFragment.isVisible()) {
                    fragmentTransaction.hide(searchFragment);
                }
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    fragmentTransaction.hide(favoritesFragment);
                }
                if (moreFragment != null && moreFragment.isVisible()) {
                    fragmentTransaction.hide(moreFragment);
                }
                if (favoritesFragment != null && favoritesFragment.isVisible()) {
                    fragmentTransaction.hide(favoritesFragment);
                }
                // dailyFragment is set in both branches of onCreate, so this call relies on
                // onCreate having run.
                dailyFragment.updateViewIfNeeded(settings);
                fragmentTransaction.show(dailyFragment);
                break;
        }
        // An asynchronous commit; the new visibility is applied after this method returns.
        fragmentTransaction.commit();
        return true;
    }

    /**
     * While search is expanded, the random, favorites and more actions are hidden. Returning true
     * lets the action view expand.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            menu.findItem(R.id.action_random).setVisible(false);
            menu.findItem(R.id.action_favorites).setVisible(false);
            menu.findItem(R.id.action_more).setVisible(false);
        }
        return true;
    }

    /**
     * Hides the search fragment and shows the fragment recorded when search was opened, then
     * restores the other actions. Returning true lets the view collapse.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Both lookups go through the fragment manager by tag rather than the fields, so
            // fragments restored after recreation are found as well.
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG));
            fragmentTransaction.show(fragmentManager.findFragmentByTag(returnFromSearchFragmentTag));
            // Committed at once, so that a switch right after it (onNewIntent) sees that fragment.
            fragmentTransaction.commitNow();

            // These items mirror the ones hidden in onMenuItemActionExpand.
            menu.findItem(R.id.action_random).setVisible(true);
            menu.findItem(R.id.action_favorites).setVisible(true);
            menu.findItem(R.id.action_more).setVisible(true);
        }
        return true;
    }

    /**
     * Gives SearchFragment access to the toolbar's SearchView. It returns null until
     * onCreateOptionsMenu has run.
     */
    @Override
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Replaces the current more fragment with a fresh instance in one transaction and shows it. It
     * then re-reads settings to repaint the background.
     */
    @Override
    public void resetMoreFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looked up by tag rather than through the field, so it finds the instance actually
        // attached to the manager.
        MoreFragment oldMoreFragment = (MoreFragment) fragmentManager.findFragmentByTag(MORE_FRAGMENT_TAG);
        fragmentTransaction.remove(oldMoreFragment);
        moreFragment = MoreFragment.newInstance();
        fragmentTransaction.add(R.id.fragment_container, moreFragment, MORE_FRAGMENT_TAG);
        fragmentTransaction.show(moreFragment);
        fragmentTransaction.commit();

        setMainBgColor();
    }

    /**
     * Reads the current settings each time and picks the inverted or normal background color
     * resource accordingly.
     */
    private void setMainBgColor() {
        Settings settings = SettingsHelper.getInstance(getApplicationContext()).getCurrentSettings();
        View mainBackground = findViewById(R.id.main_background);
        mainBackground.setBackgroundColor(getApplicationContext().getResources().getColor(
                settings.isShouldInvertColors() ? R.color.main_background_inverted : R.color.main_background));

    }

    /**
     * Opens the app information screen with no extra, which differs from onClickAboutTechTerms.
     */
    public void onClickAboutSlangit(View v) {
        startActivity(new Intent(getApplicationContext(), AppInfoActivity.class));
    }

    /**
     * Opens the same information screen with a boolean extra set, so that AppInfoActivity can pick
     * the other content.
     */
    public void onClickAboutTechTerms(View v) {
        Intent techTermsIntent = new Intent(getApplicationContext(), AppInfoActivity.class);
        techTermsIntent.putExtra(AppInfoActivity.INTENT_EXTRA_ABOUT_TECHTERMS, true);
        startActivity(techTermsIntent);
    }

    /**
     * Asks for confirmation before leaving the app.
     */
    public void onClickFeedback(View v) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens the contact page. The negative button also uses
                // this listener but matches no case, so the dialog just closes.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://contact-page.example/contact"));
                        startActivity(i);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Continue?");
        builder.setMessage("You will be transferred to the Slangit contact page to provide feedback.").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Opens the app's store listing through a market: URI.
     */
    public void onClickRateUs(View v) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws when no installed app handles the URI. The catch turns that into an
        // error dialog instead of a crash.
        try {
            marketIntent.setData(Uri.parse("market://details?id=com.evtero.slangit"));
            startActivity(marketIntent);
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Could not navigate to the marketplace for rating the app.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Shares the home path with the toolbar navigation, so the title tap shows the daily fragment.
     */
    public void onClickSlangitText(View v) {
        switchFragment(android.R.id.home);
    }

    /**
     * Maps today's date to an index in DAILY_TERM_ID_ARRAY. The index is the zero-based day of the
     * year, plus 365 when (year - 2010) is odd. For example, 1 February 2011 gives DAY_OF_YEAR 32,
     * so 31 + 365 = 396. The same day in 2012 gives 31.
     */
    private int getDailySlangId() {
        Date date = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int currentYear = c.get(Calendar.YEAR);
        int currentDayOfYear = c.get(Calendar.DAY_OF_YEAR) - 1;

        // Odd years continue 365 entries further into the array.
        currentDayOfYear += ((currentYear - 2010)%2) * 365;

        // Clamps the index to the last entry so a large day number cannot run past the array end.
        currentDayOfYear = Math.min(currentDayOfYear, DAILY_TERM_ID_ARRAY.length - 1);
        // For years before 2010, Java's % can yield -1, giving a -365 offset. This bound keeps the
        // index from going negative.
        currentDayOfYear = Math.max(0, currentDayOfYear);

        return DAILY_TERM_ID_ARRAY[currentDayOfYear];
    }

    /**
     * Bundle key for the more-fragment visibility flag, which onSaveInstanceState writes and
     * onCreate reads.
     */
    private static String MORE_FRAGMENT_WAS_VISIBLE = "MORE_FRAGMENT_WAS_VISIBLE";

    /**
     * Saves only whether the more fragment was showing; on restore, onCreate uses this flag to
     * show either it or the daily fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment moreFragment = fragmentManager.findFragmentByTag(MORE_FRAGMENT_TAG);
        // isAdded is checked as well as isVisible, so a fragment that is known to the manager but
        // not attached counts as not visible.
        boolean moreFragmentWasVisible = moreFragment != null && moreFragment.isAdded() && moreFragment.isVisible();
        outState.putBoolean(MORE_FRAGMENT_WAS_VISIBLE, moreFragmentWasVisible);
        super.onSaveInstanceState(outState);
    }
}
