/*
 * Hosts the app's five main tabs: a ViewPager filled from the TabFragment enum, a BottomNavigation
 * bar kept in step with it, and a shared toolbar whose title, icons and search box change with the
 * tab. Tab taps move the pager, and pager swipes update the bar and refresh the options menu,
 * which shows the Setting entry only on the last tab. Tab fragments are cached on the enum
 * constants, which are static, so onDestroy clears them. On start it saves two service phone
 * numbers from the server into preferences. It also opens login when a link arrives while logged
 * out, handles the runtime permission request, and exits on a double back press.
 */
package com.dralero.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.fragment.IndexFragment;
import com.dralero.client.fragment.LeisureFragment;
import com.dralero.client.fragment.MarketFragment;
import com.dralero.client.fragment.MyRuralFragment;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.rurallease.RuralleaseIndexFragment;
import com.dralero.client.rurallease.RuralleaseSearchActivity;
import com.dralero.client.setting.SettingActivity;
import com.dralero.client.setting.bean.ServiceTelBean;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.BottomNavigation;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Method;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MainActivity extends BaseActivity {

    private BottomNavigation navigationView;
    private ViewPager viewPager;
    /**
     * Spacer at the top of the layout; setUpView sets its height to the status bar height because
     * the status bar is translucent and the root view does not fit system windows.
     */
    private View barview;

    /**
     * Every entry must be granted for checkPermissions to pass; the same array is sent with
     * request code 100 in startRequestPermission.
     */
    private String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };


    /**
     * Handles a link that reaches the already running activity, sending a logged-out user to login
     * with the link's id saved first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent below returns the new link and not the one
        // that first started the activity.
        setIntent(intent);
        LogUtil.d("cloudfarmclient", "启动了" + intent);
        Uri uri = getIntent().getData();
        // A logged-in user, or an intent with no data URI, gets no action. getQueryParameter
        // returns null when "id" is absent, and that null is saved as it is.
        if (uri != null && !SPManageUtil.loginStatus(this)) {
            //登陆
            String encode_id = uri.getQueryParameter("id");
            FileUtils.setEncodeid(this, encode_id);

            LogUtil.d("cloudfarmclient", "encode_id=" + encode_id);
            Intent intent2 = new Intent(this, LoginActivity.class);
            startActivity(intent2);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUpView() {
        StatusBarUtil.setTranslucentStatus(MainActivity.this);
        StatusBarUtil.setStatusBarDarkTheme(MainActivity.this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        barview = MainActivity.this.findViewById(R.id.mainStatusBarView);
        barview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this)));
        navigationView = (BottomNavigation) findViewById(R.id.main_navigation);
        baseToobar.setNavigationIcon(null);
        baseToobar.setTitle("");
        baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.VISIBLE);
        baseToobarBackTitle.setText("云耕田园");
        baseToobarBackTitle.setVisibility(View.VISIBLE);
        // The search box is shown only on tab 2, so this click opens the search screen from there.
        baseToobarSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuralleaseSearchActivity.openActivity(MainActivity.this);
            }
        });
        baseToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each id matches a pager position and a TabFragment constant (0 INDEX through 4 MYRURAL).
        // Each branch sets toolbar visibility, home icon and title for its tab, then moves the
        // pager. Returning true accepts every selection.
        navigationView.setMyTabSelectListener(new BottomNavigation.MyTabSelectListener() {
            @Override
            public boolean onSelect(int id) {
                // Only tab 0 shows the home icon, and it also clears the toolbar's own title so
                // that only the custom title text shows.
                if (id == 0) {
                    barview.setVisibility(View.VISIBLE);
                    baseToobarSearchLayout.setVisibility(View.GONE);
                    baseToobar.setVisibility(View.VISIBLE);
                    basetoolbarline.setVisibility(View.VISIBLE);

                    baseToobar.setNavigationIcon(null);
                    baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.VISIBLE);
                    baseToobarBackTitle.setText("云耕田园");
                    baseToobarBackTitle.setVisibility(View.VISIBLE);
                    baseToobar.setTitle("");
                    viewPager.setCurrentItem(id);
                    return true;
                } else if (id == 1) {
                    baseToobarSearchLayout.setVisibility(View.GONE);
                    barview.setVisibility(View.VISIBLE);
                    baseToobar.setVisibility(View.VISIBLE);
                    basetoolbarline.setVisibility(View.VISIBLE);
                    baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.GONE);
                    baseToobar.setNavigationIcon(null);
                    baseToobarBackTitle.setText("市场");
                    viewPager.setCurrentItem(id);
                    return true;
                } else if (id == 2) {
                    barview.setVisibility(View.VISIBLE);
                    baseToobar.setVisibility(View.VISIBLE);
                    basetoolbarline.setVisibility(View.VISIBLE);
                    baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.GONE);
                    baseToobar.setNavigationIcon(null);
                    baseToobarBackTitle.setText("田园租售");
                    // Tab 2 is the only one that makes the search layout visible; every other
                    // branch hides it again.
                    baseToobarSearchLayout.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(id);

                    return true;
                } else if (id == 3) {
                    barview.setVisibility(View.VISIBLE);
                    baseToobar.setVisibility(View.VISIBLE);
                    baseToobarSearchLayout.setVisibility(View.GONE);
                    basetoolbarline.setVisibility(View.VISIBLE);
                    baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.GONE);
                    baseToobar.setNavigationIcon(null);
                    baseToobarBackTitle.setText("休闲");
                    viewPager.setCurrentItem(id);
                    return true;
                } else if (id == 4) {
                    // The last tab hides the status spacer, the toolbar and its divider line, so
                    // that page has no shared header.
                    baseToobarSearchLayout.setVisibility(View.GONE);
                    barview.setVisibility(View.GONE);
                    baseToobar.setVisibility(View.GONE);
                    basetoolbarline.setVisibility(View.GONE);
                    baseToobar.setNavigationIcon(null);
                    baseToobarBackTitle.setText("我的");
                    baseToobar.findViewById(R.id.toolbar_homeicon).setVisibility(View.GONE);
                    viewPager.setCurrentItem(id);
                    return true;
                }
                // Ids outside 0 to 4 only move the pager and leave the toolbar as it was.
                viewPager.setCurrentItem(id);
                return true;
            }
        });

        viewPager = (ViewPager) findViewById(R.id.main_content);
        // With five tabs, a limit of 4 keeps every other page alive next to the current one, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The enum order sets the page order. fragment() returns the cached instance for
                // that constant, so the adapter receives the same object each time for a position.
                return TabFragment.values()[position].fragment();
            }

            @Override
            public int getCount() {
                return TabFragment.values().length;
            }
        });
        // The page listener is added after this call, so it is not told about the first page; the
        // bar is set to item 0 here directly.
        viewPager.setCurrentItem(0);
        navigationView.changeItemSelectStates(0);
        // Keeps the bottom bar in step with swipes and asks for the options menu to be prepared
        // again, which runs onPrepareOptionsPanel for the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                navigationView.changeItemSelectStates(position);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only loads the service phone numbers; the permission dialog is not started from here.
     */
    @Override
    protected void setUpData() {
        getPhone();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.optionmenu, menu);
        return true;
    }

    /**
     * Runs before the options menu shows and again after each invalidateOptionsMenu call from a
     * page change.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only the support MenuBuilder is switched by reflection to show item icons in the
            // overflow. Any reflection failure is ignored, and the menu then shows without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {

                }
            }
        }

        // Position 4 is the MYRURAL tab: there the Setting item is shown and the toolbar's more
        // button is hidden; every other page does the reverse.
        if (viewPager.getCurrentItem() != 4) {
            baseToobar_more.setVisibility(View.VISIBLE);
            menu.findItem(R.id.optionMenu_Setting).setVisible(false);
        } else {
            menu.findItem(R.id.optionMenu_Setting).setVisible(true);
            baseToobar_more.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void toolbarOnClickListener(int id) {
        super.toolbarOnClickListener(id);
        switch (id) {

        }
    }

    /**
     * The Setting item opens settings when a user bean is stored and opens login otherwise; every
     * item, this one included, still goes on to the base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.optionMenu_Setting) {
            if (SPManageUtil.getUser(this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN) != null) {
                startActivity(new Intent(this, SettingActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 提示用户申请权限
     */
    private void showDialogTipUserRequestPermission() {
        // Position -1 is the cancel button ("refuse"), which closes the activity; position 0 is
        // the single "allow" button, which starts the system request.
        showAlertView("权限请求", "应用需要获取存储空间、相机的权限", "拒绝", new String[]{"允许"}, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {//拒绝
                    MainActivity.this.finish();
                } else if (position == 0) {//允许
                    startRequestPermission();
                }
            }
        });
    }

    private void startRequestPermission() {
        // The code 100 here must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Below Android M the result is not checked at all. From M on, all six permissions are
            // checked again, not just the grantResults from this request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    new AppMsgUtils(MainActivity.this).show("权限获取成功");
                } else {
                    // If anything is still denied, the dialog loops: "get permission" asks again,
                    // and the cancel button at -1 closes the activity.
                    showAlertView("没有权限,无法使用", "请在->设置->应用(找到本应用)->权限,打开所需要的权限", "退出应用", new String[]{"获取权限"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == -1) {//退出应用
                                MainActivity.this.finish();
                            } else {
                                startRequestPermission();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns false at the first permission not granted and true only when all six are granted; an
     * empty array would give true.
     */
    private boolean checkPermissions() {
        boolean isOpen = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PERMISSION_GRANTED) {
                return isOpen;
            }
        }
        isOpen = true;
        return isOpen;
    }

    /**
     * Callable from outside to jump to the first tab. It selects both the pager and the bar item,
     * then sets the toolbar title and a home navigation icon.
     */
    public void jumpFarm() {
        baseToobarTitle.setText("共享农场");
        viewPager.setCurrentItem(0);
        navigationView.setItemSelect(0);
        baseToobar.setNavigationIcon(R.mipmap.icon_home);
    }

    /**
     * Time of the last back press in milliseconds; 0 until the first press.
     */
    private long firstTime;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms sets firstTime. A second press at 11500 passes, since 12000
        // > 11500, and exits. A second press at 12500 shows the hint again and restarts the 2000
        // ms window. The very first press always fails, because 0 + 2000 is far below the current
        // time.
        if (firstTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            // After finishing and sending the user to the home screen, the whole process is ended.
            System.exit(0);
        } else {
            new AppMsgUtils(MainActivity.this).show("再按一次退出程序");
        }
        firstTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached fragments live on static enum constants and outlive this activity, so they
        // are dropped here and the next MainActivity creates new ones.
        TabFragment.onDestroy();
    }

    /**
     * One constant per tab, in pager order. Each lazily builds and keeps one fragment of its
     * class.
     */
    private enum TabFragment {

        INDEX(IndexFragment.class),
        MARKET(MarketFragment.class),
        RURALLEASE(RuralleaseIndexFragment.class),
        LEISURE(LeisureFragment.class),
        MYRURAL(MyRuralFragment.class),
        ;

        private Fragment tabFragment;
        private Class<? extends Fragment> clazz;

        private TabFragment(Class<? extends Fragment> clazz) {
            this.clazz = clazz;
        }

        public Fragment fragment() {
            if (tabFragment == null) {
                try {
                    // Needs a public no-argument constructor. If building fails, the trace is
                    // printed and a blank Fragment is cached instead, so the tab still shows an
                    // empty page.
                    tabFragment = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    tabFragment = new Fragment();
                }
            }
            return tabFragment;
        }

        /**
         * Clears every constant's cached fragment so that fragment() builds a new one on the next
         * call.
         */
        public static void onDestroy() {
            TabFragment[] fragments = TabFragment.values();
            for (TabFragment fragment : fragments) {
                fragment.tabFragment = null;
            }
        }
    }

    /**
     * Fires two independent GET requests whose results go to the public preferences file, read
     * elsewhere from those keys.
     */
    private void getPhone() {
        OkGo.get(HttpConstant.getUrl("/api/v1/common/service_tel"))
                .execute(new NoDialogJsonCallBack<BaseResponse<ServiceTelBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ServiceTelBean>> response) {
                        // A null item saves nothing, so any number saved earlier stays in place.
                        if (response.body().item != null) {
                            SPManageUtil.saveData(MainActivity.this, SPManageUtil.SP_NAME_PUBLIC, SPManageUtil.SP_KEY_TEL, response.body().item.tel);
                        }
                    }

                });

        // Reuses ServiceTelBean but reads its phone field, which it stores under the car phone
        // key.
        OkGo.get(HttpConstant.getUrl("/api/v1/common/car_rent"))
                .execute(new NoDialogJsonCallBack<BaseResponse<ServiceTelBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ServiceTelBean>> response) {
                        if (response.body().item != null) {
                            SPManageUtil.saveData(MainActivity.this, SPManageUtil.SP_NAME_PUBLIC, SPManageUtil.SP_KEY_CAR_PHONE, response.body().item.phone);
                        }
                    }

                });
    }

}
