/*
 * Hosts the older main screen, where five tabs and five side-menu entries all lead to showPage.
 * showPage keeps one fragment per page key in the main_content container, adding it on first use
 * and afterwards only hiding and showing it. PAGES names every page; showPage hides every existing
 * page but the target, and newPage builds a fragment per key, with HomeFragment as the fallback.
 * The activity also forwards every touch to registered listeners and shows the member's name,
 * picture and unread count in the menu. It holds the 借阅 grid as a nested fragment that loads book
 * types from the server.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.BookTypeAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.BookTypeBean;
import com.pelvibex.ukongm.fragment.ActiveFragment;
import com.pelvibex.ukongm.fragment.HomeFragment;
import com.pelvibex.ukongm.fragment.NewActiveFragment;
import com.pelvibex.ukongm.fragment.NewFoodFragment;
import com.pelvibex.ukongm.fragment.SettingFragment;
import com.pelvibex.ukongm.fragment.SquareFragment;
import com.pelvibex.ukongm.fragment.ThreeFragment;
import com.pelvibex.ukongm.fragment.TrendsFragment;
import com.pelvibex.ukongm.fragment.TucaoFragment;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.ActivityBox;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.Constants;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen of the older screens: a bottom tab bar (首页, 借阅, 吐槽, 点餐, 活动) over one page
 * area, and a side menu (mMenu) that switches the page area to the square, notes, service,
 * invitation or settings page. Pages are kept once created and hidden/shown.
 */
public class MainActivity extends BaseActivity {

    /** Told of every touch event the activity receives, before the views are. */
    public interface MyOnTouchListener {
        /**
         * The return value is ignored by dispatchTouchEvent, so a listener cannot stop an event.
         */
        boolean onTouch(MotionEvent ev);
    }

    /** The side menu: a drawer on the left of the screen. */
    public static class SideMenu {
        private final DrawerLayout drawer;

        SideMenu(DrawerLayout drawer) {
            this.drawer = drawer;
        }

        public void showMenu() {
            drawer.openDrawer(GravityCompat.START);
        }

        void hideMenu() {
            drawer.closeDrawer(GravityCompat.START);
        }

        boolean isShowing() {
            return drawer.isDrawerOpen(GravityCompat.START);
        }
    }

    private static final String PAGE_HOME = "home";
    private static final String PAGE_JIEYUE = "jieyue";
    private static final String PAGE_TUCAO = "tucao";
    private static final String PAGE_DIANCAN = "diancan";
    private static final String PAGE_HUODONG = "huodong";
    private static final String PAGE_SQUARE = "square";
    private static final String PAGE_TRENDS = "trends";
    private static final String PAGE_THREE = "three";
    private static final String PAGE_ACTIVE = "active";
    private static final String PAGE_SETTING = "setting";
    /**
     * showPage hides only pages named here, so a new page key must be added both to this array and
     * to newPage, or its fragment would stay visible under the others.
     */
    private static final String[] PAGES = {PAGE_HOME, PAGE_JIEYUE, PAGE_TUCAO, PAGE_DIANCAN, PAGE_HUODONG,
            PAGE_SQUARE, PAGE_TRENDS, PAGE_THREE, PAGE_ACTIVE, PAGE_SETTING};

    public SideMenu mMenu;
    public TabLayout.Tab tabJieyue;
    public TabLayout.Tab tabTucao;
    public TabLayout.Tab tabDiancan;
    public TabLayout.Tab tabHuodong;
    private TabLayout.Tab tabHome;

    private TabLayout tabLayout;
    private ImageView menuHead;
    private TextView menuName;
    private TextView menuUnread;
    private View menuSquare, menuTrends, menuThree, menuActive, menuSetting;

    private final List<MyOnTouchListener> touchListeners = new ArrayList<>();
    /**
     * Null until the first showPage, which getData makes with the home page.
     */
    private String currentPage;
    /**
     * The page to return to when switchThreeFragment toggles the service page off.
     */
    private String pageBeforeThree = PAGE_HOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These static references are set before super.onCreate, so they are in place for anything
        // run during it.
        ActivityBox.mainActivity = this;
        Constants.mainActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main_old;
    }

    @Override
    protected void findByid() {
        // SideMenu wraps the drawer so other code can open it through mMenu.showMenu.
        mMenu = new SideMenu((DrawerLayout) findViewById(R.id.main_drawer));
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        menuHead = (ImageView) findViewById(R.id.menu_head);
        menuName = (TextView) findViewById(R.id.menu_name);
        menuUnread = (TextView) findViewById(R.id.menu_unread);
        menuSquare = findViewById(R.id.menu_square);
        menuTrends = findViewById(R.id.menu_trends);
        menuThree = findViewById(R.id.menu_three);
        menuActive = findViewById(R.id.menu_active);
        menuSetting = findViewById(R.id.menu_setting);

        // Each tab's tag is its page key, which the tab listener passes to showPage.
        tabHome = tabLayout.newTab().setText("首页").setTag(PAGE_HOME);
        tabJieyue = tabLayout.newTab().setText("借阅").setTag(PAGE_JIEYUE);
        tabTucao = tabLayout.newTab().setText("吐槽").setTag(PAGE_TUCAO);
        tabDiancan = tabLayout.newTab().setText("点餐").setTag(PAGE_DIANCAN);
        tabHuodong = tabLayout.newTab().setText("活动").setTag(PAGE_HUODONG);
        // The home tab is added as selected; the others follow in bar order.
        tabLayout.addTab(tabHome, true);
        tabLayout.addTab(tabJieyue);
        tabLayout.addTab(tabTucao);
        tabLayout.addTab(tabDiancan);
        tabLayout.addTab(tabHuodong);
    }

    @Override
    protected void setListener() {
        // Reselecting a tab shows its page again, for when a menu page covers it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showPage((String) tab.getTag());
            }
        });
        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are matched by identity, and the menu closes after any click, including
                // one on the page already shown.
                if (v == menuSquare) {
                    showPage(PAGE_SQUARE);
                } else if (v == menuTrends) {
                    showPage(PAGE_TRENDS);
                } else if (v == menuThree) {
                    showPage(PAGE_THREE);
                } else if (v == menuActive) {
                    showPage(PAGE_ACTIVE);
                } else if (v == menuSetting) {
                    showPage(PAGE_SETTING);
                }
                mMenu.hideMenu();
            }
        };
        menuSquare.setOnClickListener(menuClick);
        menuTrends.setOnClickListener(menuClick);
        menuThree.setOnClickListener(menuClick);
        menuActive.setOnClickListener(menuClick);
        menuSetting.setOnClickListener(menuClick);
    }

    @Override
    protected void getData() {
        menuName.setText(Constant.user.getNickname());
        // The header picture is loaded only when the user has one; otherwise the layout's image
        // stays.
        if (!StrUtil.isEmpty(Constant.user.getHeaderpic())) {
            BitmapHelper.display(this, menuHead, Constant.user.getHeaderpic());
        }
        setUnread();
        showPage(PAGE_HOME);
    }

    /** Shows the service page; when it is already shown, goes back to the page shown before it. */
    public void switchThreeFragment() {
        // Example: from the 借阅 page a first call records jieyue and shows the service page, and a
        // second call shows jieyue again; the tab selection is not changed either way.
        if (PAGE_THREE.equals(currentPage)) {
            showPage(pageBeforeThree);
        } else {
            showPage(PAGE_THREE);
        }
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        touchListeners.add(listener);
    }

    /** Shows the member's chat unread count (Constant.user) on the side menu, or hides the mark at 0. */
    public void setUnread() {
        int unread = 0;
        try {
            // A missing or non-numeric count fails to parse and leaves 0, which hides the mark, as
            // does any count below 1.
            unread = Integer.parseInt(Constant.user.getChatUnRead());
        } catch (NumberFormatException e) {
            // no count yet
        }
        if (unread > 0) {
            menuUnread.setText(String.valueOf(unread));
            menuUnread.setVisibility(View.VISIBLE);
        } else {
            menuUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterates over a copy, so a listener that registers another during dispatch doesn't break
        // the loop; the event always goes on to the views afterwards.
        for (MyOnTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu; only with the menu closed does the activity handle
        // back as usual.
        if (mMenu.isShowing()) {
            mMenu.hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void showPage(String page) {
        // Showing the current page again does nothing, so no empty transaction is committed.
        if (page.equals(currentPage)) {
            return;
        }
        if (PAGE_THREE.equals(page)) {
            // Records where the service page was opened from; on the very first call there is no
            // page yet, so home is used.
            pageBeforeThree = currentPage == null ? PAGE_HOME : currentPage;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String other : PAGES) {
            Fragment shown = manager.findFragmentByTag(other);
            // Every existing page except the target is hidden in one transaction; pages never
            // created are skipped.
            if (shown != null && !other.equals(page)) {
                transaction.hide(shown);
            }
        }
        Fragment target = manager.findFragmentByTag(page);
        if (target == null) {
            // The page key doubles as the fragment tag, which is how later calls find and reuse
            // this fragment.
            transaction.add(R.id.main_content, newPage(page), page);
        } else {
            transaction.show(target);
        }
        // Lets the switch go through even after the activity's state was saved, where commit would
        // throw.
        transaction.commitAllowingStateLoss();
        currentPage = page;
    }

    private Fragment newPage(String page) {
        switch (page) {
            case PAGE_JIEYUE:
                return new BookTypeFragment();
            case PAGE_TUCAO:
                return new TucaoFragment();
            case PAGE_DIANCAN:
                return new NewFoodFragment();
            case PAGE_HUODONG:
                return new NewActiveFragment();
            case PAGE_SQUARE:
                return new SquareFragment();
            case PAGE_TRENDS:
                return new TrendsFragment();
            case PAGE_THREE:
                return new ThreeFragment();
            case PAGE_ACTIVE:
                return new ActiveFragment();
            case PAGE_SETTING:
                return new SettingFragment();
            // PAGE_HOME and any unknown key both get HomeFragment.
            default:
                return new HomeFragment();
        }
    }

    /** The 借阅 tab: the book types in a four-column grid; a type opens its BookListActivity. */
    public static class BookTypeFragment extends Fragment {
        /**
         * The adapter shares this list, so filling it and calling notifyDataSetChanged refreshes
         * the grid.
         */
        private final List<BookTypeBean> types = new ArrayList<>();
        private BookTypeAdapter adapter;
        private Dialog dialog;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The grid is built in code, four columns wide; the view and dialog are built again,
            // and the types reloaded, each time the view is created.
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(4);
            adapter = new BookTypeAdapter(getActivity(), types);
            grid.setAdapter(adapter);
            // Created before loadTypes, which shows it right away.
            dialog = DialogUtil.createLoadingDialog(getActivity(), "正在加载数据...");
            loadTypes();
            return grid;
        }

        private void loadTypes() {
            RequestParams params = new RequestParams();
            params.addBodyParameter("member_id", Constant.user.getId());
            params.addBodyParameter("token", Constant.user.getToken());
            dialog.show();
            new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Book/bookType", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The response can arrive after the fragment has left its activity, so
                            // the toast is shown only while the fragment is attached.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity().getApplicationContext(), "网络获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                JSONObject object = new JSONObject(info.result);
                                if ("ok".equals(object.getString("status"))
                                        && !"暂无数据".equals(object.getString("data"))) {
                                    types.clear();
                                    types.addAll(BeansUtil.getBookTypeList(object.getString("data")));
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
