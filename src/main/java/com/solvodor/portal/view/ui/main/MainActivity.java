/*
 * Hosts the main screen: a bottom navigation bar whose tabs are fragments kept in the fragment
 * manager under their menu id as tag, hidden and shown rather than recreated. On creation it
 * starts two services, fetches an update image that may open an ad screen, retries a contact sync,
 * and may run a beta-update check. It also drives the "2020 report" prompt through
 * CommonUtils.floatParams.state, which is saved in SharedPreferences under "report_2020": the
 * prompt is either an in-layout banner or a system overlay window that can be a full image or a
 * small side handle. The overlay is removed in onPause and rebuilt in onResume, and its position
 * is kept in floatParams between those calls.
 */
package com.solvodor.portal.view.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.core.service.CoreService;
import com.solvodor.common.core.service.HeartbeatService;
import com.solvodor.common.customview.BottomNavigationViewEx;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.eventbus.CommonEvent;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.miniprog.ui.fragment.WholeListFragment;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;
import com.solvodor.portal.view.iview.IMainActivityView;
import com.solvodor.portal.view.ui.contacts.ContactsFragment;
import com.solvodor.portal.view.ui.focus.FocusFragment;
import com.solvodor.portal.view.ui.main.floatingwindow.OnFloatingTouchListener;
import com.solvodor.portal.view.ui.main.floatingwindow.Report2020FloatView;
import com.solvodor.portal.view.ui.my.MyFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends SimpleActivity implements IMainActivityView, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Read by the private replaceFragment and passed to a FocusFragment on every community-tab
     * switch; the public replaceFragment overload sets it.
     */
    private boolean needRefresh = true;
    private String otherLightAppId = "";

    /**
     * Extended navigation view; onCreate fixes its icon size, text size and typeface and turns off
     * its shifting animations.
     */
    private BottomNavigationViewEx bottomNavigationView;
    /**
     * One params object shared by vFloat, vHide and the touch listener, so a position change made
     * through one view carries over when the other is swapped in. It stays null until the first
     * overlay is built.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Checkbox state for the update-image screen, toggled by ivNoMore and sent to
     * CommonUtils.setNoMore when that screen closes.
     */
    private boolean isNoMore;
    private ImageView ivNoMore;
    private View mUpdateImgView;
    private ImageView mImgUpdateInfo;
    /**
     * Used by the login check in onResume; only onLogin acts, sending the user to the login
     * screen.
     */
    CommonUtils.CommonUtilsCallBack commonUtilsCallBack = new CommonUtils.CommonUtilsCallBack() {
        @Override
        public void onError(String message) {

        }

        @Override
        public void onNext(Object o) {

        }

        @Override
        public void onLogin(String message) {
            jumpLogin();
        }
    };

    /**
     * vMain2020 and vReport2020 are the in-layout banner; vClose2020 and vOpen2020 are its close
     * and open buttons, and they are looked up only when onCreate takes the banner path.
     */
    private View vMain2020, vReport2020, vClose2020, vOpen2020;
    private Report2020FloatView vFloat;
    private ImageView vHide;
    /**
     * Screen size in pixels, set by initFloating and used to pin the overlay to the right edge.
     */
    int xDisplay, yDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before anything else reads floatParams.state; -1 is both the missing-key default
        // and the state in which every report method returns early.
        CommonUtils.floatParams.state = mSharedPreferences.getInt("report_2020", -1);
        setContentView(R.layout.activity_main);
        // Each start is a plain startService call, so the services are not bound to this activity
        // and are not stopped by it.
        startService(new Intent(this, CoreService.class));
        Intent intent = new Intent(MainActivity.this, HeartbeatService.class);
        startService(intent);
        bottomNavigationView = findViewById(R.id.bnv_navigation);
        bottomNavigationView.setTypeface(Typeface.DEFAULT_BOLD);
        // Called before the other setters so item shifting is already off when icon and text sizes
        // are applied.
        disableAllAnimation(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setIconSize(20, 20);
        bottomNavigationView.setTextSize(10);
        bottomNavigationView.setTypeface(Typeface.create("", Typeface.NORMAL));

        // Must be assigned before replaceFragment below, because creating the home fragment calls
        // showReport2020, which reads this view's visibility.
        vMain2020 = findViewById(R.id.iv_report2020_main);

        // Opens the home tab directly, without the navigation listener. This also sets
        // fragmentIdForPR2020 to home, which showReport2020 requires before it will add the
        // overlay.
        replaceFragment(R.id.i_menu_home);
        mImgUpdateInfo = findViewById(R.id.img_update_info);
        mUpdateImgView = findViewById(R.id.fl_update_bg);
        mUpdateImgView.setVisibility(View.GONE);
        // Returning true consumes every touch so that views beneath the update-image screen cannot
        // be tapped while it is up.
        mUpdateImgView.setOnTouchListener((v, event) -> true);
        ivNoMore = findViewById(R.id.iv_nomore);
        ivNoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoMore = !isNoMore;
                Glide.with(MainActivity.this).load(isNoMore ? R.drawable.ic_nomore_check : R.drawable.ic_nomore_empty).into(ivNoMore);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "0" when the checkbox is ticked and "1" when it is not, then closes the
                // update-image screen.
                CommonUtils.setNoMore(getApplicationContext(), isNoMore ? "0" : "1", "1");
                mUpdateImgView.setVisibility(View.GONE);
            }
        });
        CommonUtils.getUpdateImg(getApplicationContext(), new CommonUtils.CommonUtilsCallBack() {
            @Override
            public void onError(String message) {
                // A failed fetch still records the current checkbox choice and hides the image
                // view.
                CommonUtils.setNoMore(getApplicationContext(), isNoMore ? "0" : "1", "1");
                mImgUpdateInfo.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                // The result is a list: element 0 is the image as bytes, and an optional element 1
                // is a File for AdActivity. An empty byte array leaves the update screen hidden,
                // but the ad can still start.
                ArrayList listApiResponse = (ArrayList) o;
                byte[] bytes = (byte[]) listApiResponse.get(0);
                if (bytes.length > 0) {
                    Glide.with(MainActivity.this)
                            .load(bytes)
                            .into(mImgUpdateInfo);
                    mUpdateImgView.setVisibility(View.VISIBLE);
                }
                if (listApiResponse.size() > 1) {
                    File file = (File) listApiResponse.get(1);
                    Intent intent = new Intent(MainActivity.this, AdActivity.class);
                    // The ad screen starts only when the list has a second element and that
                    // element has a non-null path; the path travels as the "filePath" extra.
                    if (file != null) {
                        if (file.getPath() != null) {
                            intent.putExtra("filePath", file.getPath());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
            }

            @Override
            public void onLogin(String message) {
                jumpLogin();
            }
        });
        // Starts a contact sync with count 0. Each error calls again with count + 1 until count
        // reaches 3, so there are at most four attempts: 0, 1, 2 and 3.
        doUpdateContacts(0);
        if (CommonUtils.floatParams.state != -1) {
            // A stored 0 or 10 shows the in-layout banner. Any other value other than -1 hides the
            // banner image and goes straight to the overlay.
            if(CommonUtils.floatParams.state == 10 || CommonUtils.floatParams.state == 0) {
                vReport2020 = findViewById(R.id.cl_report2020);
                vReport2020.setVisibility(View.VISIBLE);
                // The banner consumes every touch so that the screen beneath it cannot be used
                // while it is shown.
                vReport2020.setOnTouchListener((v, event) -> true);
                vClose2020 = findViewById(R.id.iv_report2020_close);
                vOpen2020 = findViewById(R.id.btn_report_2020);
                // Plays the hide animation first. While vMain2020 is still visible, the
                // showReport2020 call here returns at the visibility check, and the overlay is
                // then added by the animation-end callback in hideReport2020.
                vClose2020.setOnClickListener(v -> {
                    hideReport2020();
                    showReport2020(CommonUtils.floatParams.state);
                });
                vOpen2020.setOnClickListener(v -> {
                    doReport2020();
                });
            } else {
                vMain2020.setVisibility(View.GONE);
                showReport2020(CommonUtils.floatParams.state);
            }
        } else {
            vMain2020.setVisibility(View.GONE);
        }
        // When isBate is set, getBeta returns a map whose "hasUpdate" is "0", "1" or "2". For "0"
        // nothing happens; for "2" the negative button reads "退出" and ends the process; for "1" it
        // reads "忽略" and only closes the dialog.
        if (CommonUtils.isBate) {
            CommonUtils.getBeta(this, new CommonUtils.CommonUtilsCallBack() {
                @Override
                public void onNext(Object o) {
                    Map<String, String> map = (Map<String, String>) o;
                    if (map.get("hasUpdate").equals("0")) {
                        return;
                    }
                    String negativeText;
                    negativeText = "2".equals(map.get("hasUpdate")) ? "退出" : "忽略";
                    // setCancelable(false) keeps the dialog open until a button is pressed; "更新"
                    // downloads the apk named by "apkId".
                    new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).setTitle("提示").setMessage("i掌运有新版本,是否进行更新?").setPositiveButton("更新", (dialog, which) -> CommonUtils.downloadApk(MainActivity.this, map.get("apkId"))).setNegativeButton(negativeText, (dialog, which) -> {
                        if ("2".equals(map.get("hasUpdate"))) {
                            finish();
                            // System.exit ends the process here, so the lines after it in this
                            // branch do not run once it returns.
                            System.exit(1);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            dialog.dismiss();
                        } else if (map.get("hasUpdate").equals("1")) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onLogin(String message) {

                }
            });
        }
    }

    /**
     * Recursive retry with count as the attempt index. Only onError retries; success and login
     * callbacks stop the chain.
     */
    private void doUpdateContacts(int count) {
        CommonUtils.updateContacts(getApplicationContext(), new CommonUtils.CommonUtilsCallBack() {
            @Override
            public void onError(String message) {
                if (count < 3) {
                    doUpdateContacts(count + 1);
                }
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onLogin(String message) {

            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Saves the overlay position before the tab change removes the overlay, so the next
        // initFloating puts it back at the same spot.
        if (layoutParams != null) {
            CommonUtils.floatParams.x = layoutParams.x;
            CommonUtils.floatParams.y = layoutParams.y;
            CommonUtils.floatParams.changeXY = true;
        }
        // Each switch_HU_WANG flag disables one tab and shows its message. Returning false leaves
        // the current tab selected and skips the fragment switch.
        if (CommonUtils.switch_HU_WANG.HU_WANG_Community && item.getItemId() == R.id.i_menu_community) {
            showToast(CommonUtils.switch_HU_WANG.HW_CommunityMsg, Toast.LENGTH_SHORT);
            return false;
        } else if (CommonUtils.switch_HU_WANG.HU_WANG_Miniporgram && item.getItemId() == R.id.i_menu_miniprog) {
            showToast(CommonUtils.switch_HU_WANG.HW_MiniporgramMsg, Toast.LENGTH_SHORT);
            return false;
        } else if (CommonUtils.switch_HU_WANG.HU_WANG_Addresses && item.getItemId() == R.id.i_menu_contact) {
            showToast(CommonUtils.switch_HU_WANG.HW_AddressesMsg, Toast.LENGTH_SHORT);
            return false;
        }
        // Users who are not employees are kept out of the community, contact and mini-program
        // tabs; home and my stay open.
        if(!CommonUtils.mUserInfo.isEmployee() && (item.getItemId() == R.id.i_menu_community || item.getItemId() == R.id.i_menu_contact || item.getItemId() == R.id.i_menu_miniprog)) {
            showToast("没有权限", Toast.LENGTH_SHORT);
            return false;
        }
        // On API 23 and up, every tab other than community gets the layout-fullscreen flag; the
        // community tab leaves the current flags as they are.
        if (item.getItemId() != R.id.i_menu_community) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        //跳转界面
        replaceFragment(item.getItemId());
        // The overlay is removed on every tab change and rebuilt only when returning to home,
        // which matches the tab check in showReport2020.
        hideFloatingWindow_Report2020();
        if (item.getItemId() == R.id.i_menu_home) {
            showReport2020(CommonUtils.floatParams.state);
        }
        return true;
    }

    /**
     * Entry point for callers that need a tab opened with given FocusFragment settings. It stores
     * them, then selects the item on the navigation view instead of calling the private overload
     * directly.
     */
    public void replaceFragment(int fragmentID, boolean needRefresh, String otherLightAppId) {
        this.needRefresh = needRefresh;
        this.otherLightAppId = otherLightAppId;
        bottomNavigationView.setCurrentItem(fragmentID);
    }

    /**
     * 替换fragment
     *
     * @param fragmentID 标识
     */
    private void replaceFragment(int fragmentID) {
        // Every fragment is tagged with its menu id as a string, so each tab exists at most once
        // and later visits reuse the same instance.
        NTLog.i("PersonalReport===>", fragmentID + "");
        // Records the current tab for showReport2020, which only adds the overlay while this
        // equals the home id.
        this.fragmentIdForPR2020 = fragmentID;
        String tag = fragmentID + "";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // First visit: create and add. The new fragment is not yet in getFragments(), so the loop
        // hides every existing tab.
        if (fragment == null) {
            fragment = getFragment(fragmentID);
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment1 : fragments) {
                if (fragment1 != fragment) {
                    transaction.hide(fragment1);
                }
            }
            transaction.add(R.id.real_tab_content, fragment, tag);

        } else {
            // Later visits: hide all other fragments and show the stored one, keeping its state.
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment1 : fragments) {
                if (fragment1 != fragment) {
                    transaction.hide(fragment1);
                }
            }
            transaction.show(fragment);
        }
        // These setters run on every switch to a FocusFragment, so needRefresh and otherLightAppId
        // always reflect the latest values from the public overload, or the defaults if it was
        // never called.
        if (fragment instanceof FocusFragment) {
            ((FocusFragment) fragment).setNeedRefresh(this.needRefresh);
            ((FocusFragment) fragment).setOtherLightAppId(this.otherLightAppId);
            ((FocusFragment) fragment).setMessage("index.html");
        }
        // Uses commit, not commitNow, so the add, hide and show steps are applied after this
        // method returns.
        transaction.commit();
    }

    /**
     * 根据ID获取fragment
     */
    private Fragment getFragment(int fragmentID) {
        // Set here too because the home case below calls showReport2020 before the caller's
        // transaction is committed.
        this.fragmentIdForPR2020 = fragmentID;
        Fragment fragment = null;
        switch (fragmentID) {
            case R.id.i_menu_community:
                // The forum fragment gets its light-app id from
                // CommonUtils.getLight("lightAppIdForForum").
                fragment = new FocusFragment();
                ((FocusFragment) fragment).setNeedRefresh(true);
                ((FocusFragment) fragment).setLightAppId(CommonUtils.getLight("lightAppIdForForum"));
                break;
            case R.id.i_menu_contact:
                fragment = new ContactsFragment();
                break;
            case R.id.i_menu_home:
                // Creating the home fragment also puts up the report overlay when a report state
                // is stored.
                fragment = new MainFragment_20221114();
                if (CommonUtils.floatParams.state != -1) {
                    showReport2020(CommonUtils.floatParams.state);
                }
                break;
            case R.id.i_menu_miniprog:
                fragment = new WholeListFragment();
                // Runs only when the mini-program fragment is first created, because later visits
                // find it by tag and never reach this method.
                requestMiniprogPermissions();
                CommonRequest.sendClickEvent(this, 1, "program", null);
                break;
            case R.id.i_menu_my:
                fragment = new MyFragment();
                break;
        }
        return fragment;
    }

    //个人年度报告 2020
    private int fragmentIdForPR2020;
    /**
     * Set in initFloating and used to add, swap and remove the overlay views.
     */
    private WindowManager windowManager;
    /**
     * A quarter of the screen width. The full image is this wide by 0.8 of it tall, and the side
     * handle is 0.226 by 0.446 of it.
     */
    private float reportFloatingWidthNormal;

    /**
     * Puts up the report overlay. It returns when no report is stored, when the in-layout banner
     * is visible, or when the home tab is not current. Without overlay permission it only asks to
     * open the settings screen.
     */
    private void showReport2020(int state) {
        if (CommonUtils.floatParams.state == -1) {
            NTLog.i("Report2020===>", "CommonUtils.floatParams.state == CommonUtils.FloatParams.STATE_NO");
            return;
        }
        if (vMain2020.getVisibility() == View.VISIBLE) return;
        if (fragmentIdForPR2020 != R.id.i_menu_home) return;
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this).setTitle("2020i掌运使用报告").setMessage("开启您的2020i掌运使用报告需要获得悬浮窗权限，是否跳转？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Class clazz = Settings.class;
                        // Reads the ACTION_MANAGE_OVERLAY_PERMISSION constant by reflection; any
                        // failure is swallowed, and the dialog simply closes.
                        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        Intent intent = new Intent(field.get(null).toString());
                        // The intent carries the package URI, so the settings screen opens on this
                        // app's own entry.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else {
            // Removes any earlier overlay first, so only one of vFloat or vHide is attached at a
            // time.
            hideFloatingWindow_Report2020();//有小窗口需要先隐藏之前的。
            // Builds fresh window params each time, so the new size and position follow the
            // current state and the saved floatParams.
            initFloating(state);
            vFloat = new Report2020FloatView(getApplicationContext(), windowManager, layoutParams, 2);
            Drawable drawable = getDrawable(R.drawable.image_report_2020);
            vFloat.setImageDrawable(drawable);
            vHide = new ImageView(getApplicationContext());
            drawable = getDrawable(R.drawable.image_report_2020_hide);
            vHide.setImageDrawable(drawable);
            vFloat.setOnFloatingListener(new Report2020FloatView.OnFloat2020ClickListener() {
                @Override
                public void onMainClick(ImageView iv, TextView tv) {
                    doReport2020();
                }

                @Override
                public void onCloseClick(ImageView iv, TextView tv) {
                    // Shrinks to the side handle at the right edge. Example: for a 1080 px wide
                    // screen, normal width 270 gives a handle of 61 × 120 (270 × 0.226 = 61.02,
                    // 270 × 0.446 = 120.42) at x = 1080 − 61 = 1019.
                    layoutParams.width = (int) (reportFloatingWidthNormal * 0.226f);
                    layoutParams.height = (int) (reportFloatingWidthNormal * 0.446f);
                    layoutParams.x = xDisplay - layoutParams.width;
                    windowManager.removeView(vFloat);
                    windowManager.addView(vHide, layoutParams);
                    // Adding 10 marks the handle as shown, so 0 becomes 10 and 1 becomes 11. It is
                    // saved at once so the next launch starts from the same form.
                    CommonUtils.floatParams.state += 10;
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("report_2020", CommonUtils.floatParams.state);
                    editor.apply();
                }
            });
            // Handles touches on the handle and calls back on a click. Its click callback restores
            // the full image: 270 × 216 on a 1080 px screen, at x = 810, and subtracts the 10
            // again.
            OnFloatingTouchListener touchListener = new OnFloatingTouchListener(windowManager, layoutParams, 2);
            touchListener.setOnClickListener(v -> {
                layoutParams.width = (int) reportFloatingWidthNormal;
                layoutParams.height = (int) (reportFloatingWidthNormal * 0.8f);
                layoutParams.x = xDisplay - layoutParams.width;
                windowManager.removeView(vHide);
                windowManager.addView(vFloat, layoutParams);
                CommonUtils.floatParams.state -= 10;
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt("report_2020", CommonUtils.floatParams.state);
                editor.apply();
            });
            vHide.setOnTouchListener(touchListener);
            // A state above 1, such as 10 or 11 after a close, starts with the handle; 0 or 1
            // starts with the full image.
            windowManager.addView(state > 1 ? vHide : vFloat, layoutParams);
        }
    }

    /**
     * Mini-program tab permissions. If either storage or camera permission is missing, both are
     * requested together with code 1129, and the method returns before the overlay check, which
     * waits for a later call.
     */
    private void requestMiniprogPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            for (String perm: perms) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, 1129);
                    return;
                }
            }
        }
        // Sends the user to the overlay-permission screen through the same reflected constant, and
        // shows a toast if the lookup or the start fails.
        if (!Settings.canDrawOverlays(this)) {
            try {
                Class clazz = Settings.class;
                Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "获得悬浮窗权限失败，请手动设置", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 启动应用的设置
    private synchronized void showPermissionsDialog() {
        // Shown from onRequestPermissionsResult. "设置" opens this app's system details page and
        // finishes the activity; "取消" only closes the dialog, which cannot be dismissed any other
        // way.
        AlertDialog mPermissionDialogMore = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请于 设置->权限 中打开所需权限")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转应用设置界面
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create();
        mPermissionDialogMore.show();
    }

    public MainActivity() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            intent.getBooleanExtra("message", false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessageHint(CommonEvent commonEvent) {
        commonEvent.getTag().equals(MainActivity.class);
    }

    private BackListener backListener;

    /**
     * One listener slot: a later call replaces the earlier listener, and null clears it.
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        boolean onBack();
    }

    @Override
    public void onBackPressed() {
        // If the listener returns true, the back press is consumed. Otherwise the task moves to
        // the background instead of finishing, so this activity and its fragments stay alive.
        if (backListener != null && backListener.onBack()) {
            return;
        }
        moveTaskToBack(true);
    }

    private void initFloating(int state) {
        // TYPE_APPLICATION_OVERLAY is required from API 26; earlier versions use TYPE_PHONE. Both
        // need the overlay permission checked in showReport2020.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Left|top gravity makes x and y offsets from the screen's top-left corner, so x = width
        // of screen − view width sits flush with the right edge.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not-touch-modal passes touches outside the small window to whatever lies behind it, and
        // not-focusable keeps key input away from it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        xDisplay = size.x;
        yDisplay = size.y;
        reportFloatingWidthNormal = xDisplay * 0.25f;
        layoutParams.width = (int) (state > 1 ? (reportFloatingWidthNormal * 0.226f) : reportFloatingWidthNormal);
        layoutParams.height = (int) (state > 1 ? (reportFloatingWidthNormal * 0.446f) : (reportFloatingWidthNormal * 0.8f));
        // A position saved by onPause or a tab switch wins; otherwise the overlay starts at the
        // right edge, 300 px from the top.
        if (CommonUtils.floatParams.changeXY) {
            layoutParams.x = CommonUtils.floatParams.x;
            layoutParams.y = CommonUtils.floatParams.y;
        } else {
            layoutParams.x = xDisplay - layoutParams.width;
            layoutParams.y = 300;
        }
    }

    /**
     * Each removal sits in its own try block, so a failure on one view does not skip the other.
     * The reference is cleared only after a successful removal.
     */
    private void hideFloatingWindow_Report2020() {
        if (CommonUtils.floatParams.state == -1) return;
        try {
            if (windowManager != null && vFloat != null) {
                windowManager.removeView(vFloat);
                vFloat = null;
            }
        } catch (Exception e) {
        }
        try {
            if (windowManager != null && vHide != null) {
                windowManager.removeView(vHide);
                vHide = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opening the report sets the state to 1 and saves it. Because that is not 0 or 10, later
     * launches skip the banner and go straight to the overlay.
     */
    private void doReport2020() {
        if (CommonUtils.floatParams.state == -1) return;
        CommonUtils.floatParams.state = 1;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("report_2020", 1);
        editor.apply();
        if (vMain2020 != null) {
            vMain2020.setVisibility(View.GONE);
        }
        if (vReport2020 != null) {
            vReport2020.setVisibility(View.GONE);
        }
        // The web report opens only when floatParams holds a light URL; the state change and
        // hidden banner happen either way.
        if (!CommonUtils.floatParams.isLightURLEmpty()) {
            HybridActivityJumpUtils.startWebActivity(this, CommonUtils.floatParams.getLightURL(), "2020个人年度报告");
        }
    }

    private void disableAllAnimation(BottomNavigationViewEx bottomNavigationViewEx) {
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Results are passed on only to the community tab's fragment, found by its tag, and only
        // if it exists and is a FocusFragment.
        Fragment fragment = fragmentManager.findFragmentByTag(R.id.i_menu_community + "");
        if (fragment != null) {
            if (fragment instanceof FocusFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Permission results are forwarded to the community FocusFragment first, whatever the
        // request code.
        Fragment fragment = fragmentManager.findFragmentByTag(R.id.i_menu_community + "");
        if (fragment != null) {
            if (fragment instanceof FocusFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Results other than the mini-program request (code 1129) end here.
        if (requestCode != 1129) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Stops at the first denied permission whose rationale may still be shown, so at most one
        // settings dialog opens per result. A denial without a rationale is ignored.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 判断是否勾选禁止后不再询问
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[i]);
                if (showRequestPermission) {
                    showPermissionsDialog();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base onDestroy, so the @Subscribe method gets no EventBus events
        // after this point.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void needLogin() {
        jumpLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A nonzero CommonUtils.turnTo switches to that tab once, and resetting it to 0 stops
        // later resumes from repeating the switch.
        if (CommonUtils.turnTo != 0) {
            bottomNavigationView.setCurrentItem(CommonUtils.turnTo);
            CommonUtils.turnTo = 0;
        }
        CommonUtils.needLogin(this, commonUtilsCallBack);
        // Rebuilds the overlay removed in onPause; the guards in showReport2020 keep it off unless
        // the home tab is current.
        showReport2020(CommonUtils.floatParams.state);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position is saved before removal; layoutParams is still null if no overlay has been
        // built since launch.
        if (layoutParams != null) {
            CommonUtils.floatParams.x = layoutParams.x;
            CommonUtils.floatParams.y = layoutParams.y;
            CommonUtils.floatParams.changeXY = true;
        }
        // Removed on pause so that the system-level overlay does not stay on screen over other
        // apps.
        hideFloatingWindow_Report2020();
    }

    private void hideReport2020() {
        // The buttons are hidden at once so they cannot be tapped again while the banner image
        // animates out.
        vClose2020.setVisibility(View.GONE);
        vOpen2020.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.report_2020);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vMain2020.setVisibility(View.GONE);
                vReport2020.setVisibility(View.GONE);
                // Once the animation ends the banner is gone for good: state 0 is saved and the
                // overlay replaces it. With vMain2020 now gone, the visibility check in
                // showReport2020 no longer blocks it.
                CommonUtils.floatParams.state = 0;
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt("report_2020", 0);
                editor.apply();
                showReport2020(CommonUtils.floatParams.state);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vMain2020.startAnimation(animation);
    }
}
