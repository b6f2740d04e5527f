/*
 * Runs the main screen, where three tab buttons switch among tagged fragments that share one
 * container. show() creates a fragment the first time its index is chosen and after that only
 * shows it, then hideElse hides the others. On creation it also starts the download and update
 * services. It opens the search screen with a configured first search key while the stored
 * first-search flag is false. When no user id is stored locally, it sends a device-info request
 * whose reply supplies the id. A back press goes first to the third fragment when that one is
 * current, then to a double-back helper that decides whether the activity closes.
 */
package com.altenor.game.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.event.DoubleBack;
import com.altenor.game.market.fragment.AppListFragment;
import com.altenor.game.market.fragment.Fragment2;
import com.altenor.game.market.fragment.Fragment3;
import com.altenor.game.market.fragment.Fragment4;
import com.altenor.game.market.main.R;
import com.altenor.game.market.net.NetCase;
import com.altenor.game.market.sql.LocalValue;
import com.zalvotec.mlike.downloader.DownloadService;
import com.zalvotec.mlike.utils.ConfigReader;
import com.zalvotec.mlike.utils.NetworkUtil;
import com.zalvotec.mlike.utils.PhoneFinalData;
import com.zalvotec.mlike.utils.ScreenUtil;
import com.zalvotec.mlike.utils.Utils;
import com.zalvotec.mlike.utils.view.TRadioButton;
import com.zalvotec.mlike.utils.view.TRadioGroup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

public class HomeActivity extends FragmentActivity {
    public static final String TAG = "HomeActivity";

    /**
     * show() records these ids in mCurrentFragmentId; onBackPressed only compares against
     * FRAGMENT_ID_FRAGMENT3.
     */
    public static final int FRAGMENT_ID_FRAGMENT1 = 50001;
    public static final int FRAGMENT_ID_FRAGMENT2 = 50002;
    public static final int FRAGMENT_ID_FRAGMENT3 = 50003;
    public static final int FRAGMENT_ID_FRAGMENT4 = 50004;
    /**
     * Holds 0, which matches none of the ids, until show() first sets it to the fragment just
     * added or shown.
     */
    private int mCurrentFragmentId;
    private DoubleBack mDoubleBack = null;
    private Handler mHandler = null;
    private FragmentManager mFragmentManager;
    private Fragment mCurrentFragment = null;

    private Fragment mApplistFragment;
    private Fragment mFragment2;
    private Fragment mFragment3;
    private Fragment mFragment4;

    private TRadioButton mTabBt1;
    private TRadioButton mTabBt2;
    private TRadioButton mTabBt4;

    private PhoneFinalData mPhoneFinalData = null;

    private LocalValue mLocalValue;

    /**
     * Maps tab button view ids to show() indexes. tab_bt_4 goes to index 3 because index 2 belongs
     * to the fragment that has no tab button.
     */
    private View.OnClickListener mTabelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.tab_bt_1:
                    show(0);
                    break;
                case R.id.tab_bt_2:
                    show(1);
                    break;
                case R.id.tab_bt_4:
                    show(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The group reports index 0, 1 or 2 for the three added buttons. Index 2 is turned into 3 so
     * that it selects fragment4, which means show() never receives 2 from here.
     */
    private TRadioGroup.ChangeListener mTabChangeListner = new TRadioGroup.ChangeListener() {
        @Override
        public void change(TRadioButton radioButton, int index) {
            if (index == 2) {
                /**
                 * fragment3在tab中没有按钮
                 */
                index = 3;
            }
            show(index);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.activityNoTitle(this);
        setContentView(R.layout.activity_home);
        // This Handler is created on the main thread and is shared with Utils and DoubleBack.
        mHandler = new Handler();
        Utils.setHandler(mHandler);

        // Allows the update check on any network type, not only Wi-Fi, and switches the analytics
        // agent into debug mode.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        MobclickAgent.setDebugMode(true);

        // Both services are started on every creation of this activity. Calling startService on a
        // service that is already running only delivers another start intent; it does not create a
        // second instance.
        startDownloadService();
        Intent intent = new Intent(this, SydUpdateService.class);
        startService(intent);

        // Must exist before mNetUserid runs, because getRequestPack reads every device field from
        // it.
        mPhoneFinalData = new PhoneFinalData(this);

        // Must be created before dealStartAndFirstSearch and the user-id check below, since both
        // read it.
        mLocalValue = new LocalValue(this);
        mFragmentManager = getSupportFragmentManager();
        mDoubleBack = new DoubleBack(this, mHandler);

        mTabBt1 = (TRadioButton) findViewById(R.id.tab_bt_1);
        mTabBt2 = (TRadioButton) findViewById(R.id.tab_bt_2);
        mTabBt4 = (TRadioButton) findViewById(R.id.tab_bt_4);

        mTabBt1.setImageId(R.drawable.tab_icon_1, R.drawable.tab_icon_1_select);
        mTabBt2.setImageId(R.drawable.tab_icon_2, R.drawable.tab_icon_2_select);
        mTabBt4.setImageId(R.drawable.tab_icon_4, R.drawable.tab_icon_4_select);

        // Only tabs 1, 2 and 4 join the group, so fragment3 has no button. setSelect(0) marks the
        // first tab as selected at start.
        TRadioGroup tabGroup = new TRadioGroup(this);
        tabGroup.addButton(mTabBt1);
        tabGroup.addButton(mTabBt2);
        tabGroup.addButton(mTabBt4);
        tabGroup.setChangeListener(mTabChangeListner);
        // 首次进来「APP」按钮默认选中
        tabGroup.setSelect(0);
        dealStartAndFirstSearch();

        // The registration request is sent only while no user id is stored. onExplain saves the
        // returned id, so later launches skip the request once an id has been saved.
        if (mLocalValue.isUserIdNull()) {
            /**
             * 只在安装时使用一次
             * */
            mNetUserid.execute();
        }

    }

    /**
     * Reads the first-search flag from LocalValue. Only when the flag is false does it look up
     * first_searchkey in the bundled first_search.ini. A null key means no search screen is
     * opened, and this method never changes the flag itself.
     */
    public void dealStartAndFirstSearch() {

        /**
         * 第一次进入搜索页面
         * */
        boolean isFristSearched = mLocalValue.getIsFirstSearched();
        if (!isFristSearched) {
            ConfigReader firstSearch = new ConfigReader(this, "first_search.ini");
            String firstSearchKey = firstSearch.getKeyValues("first_searchkey");
            if (firstSearchKey != null) {
                // The key reaches SearchActivity under the same extra name, first_searchkey.
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                intent.putExtra("first_searchkey", firstSearchKey);
                startActivity(intent);
            }
        }
    }

    public void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
    }

    public void setDefaultFragment() {
        mFragmentManager.beginTransaction().add(R.id.fragment_container, mApplistFragment).commit();
    }

    /**
     * Paired with the onPause call so the analytics agent can time each visible period of this
     * activity.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the fragment for the index by tag: fragment1, fragment2 and fragment4 for indexes
     * 0, 1 and 3. If the lookup finds nothing, a new fragment is added under that tag; otherwise
     * the existing one is shown. Either way hideElse then hides the rest. Example: the first
     * show(3) adds a Fragment4 tagged fragment4, sets FRAGMENT_ID_FRAGMENT4, and hides fragment1
     * if it exists.
     */
    public void show(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = mFragmentManager.findFragmentByTag("fragment1");
                break;
            case 1:
                fragment = mFragmentManager.findFragmentByTag("fragment2");
                break;
            case 3:
                fragment = mFragmentManager.findFragmentByTag("fragment4");

                break;
            default:
                break;
        }
        if (fragment == null) {
            switch (index) {
                case 0:
                    Bundle bundle = new Bundle();
                    // AppListFragment gets its list kind under "type". HotRecommondActivity passes
                    // FRAGMENT_TYPE_HOTRECOMMOND under the same key.
                    bundle.putInt("type", AppListFragment.FRAGMENT_TYPE_HOME);

                    // The arguments must be set before the fragment is added to the manager;
                    // setArguments is rejected on a fragment whose state is already saved.
                    Fragment applistFragment = new AppListFragment();
                    applistFragment.setArguments(bundle);

                    mFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, applistFragment, "fragment1")
                            .commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT1;
                    break;
                case 1:
                    Fragment fragment2 = new Fragment2();

                    mFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, fragment2, "fragment2").commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT2;
                    break;
                case 2:
                    Fragment fragment3 = new Fragment3();

                    mFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, fragment3, "fragment3").commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT3;

                    break;
                case 3:
                    Fragment fragment4 = new Fragment4();

                    mFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, fragment4, "fragment4").commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT4;
                    break;

                default:
                    break;
            }

        } else {
            // For indexes 0, 1 and 3 the earlier lookup already found the matching fragment, so
            // the one used in this branch is non-null.
            Fragment fragment1 = mFragmentManager.findFragmentByTag("fragment1");
            Fragment fragment2 = mFragmentManager.findFragmentByTag("fragment2");
            Fragment fragment3 = mFragmentManager.findFragmentByTag("fragment3");
            Fragment fragment4 = mFragmentManager.findFragmentByTag("fragment4");

            switch (index) {
                case 0:
                    mFragmentManager.beginTransaction().show(fragment1).commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT1;
                    break;
                case 1:
                    mFragmentManager.beginTransaction().show(fragment2).commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT2;
                    break;
                case 2:
                    mFragmentManager.beginTransaction().show(fragment3).commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT3;
                    break;
                case 3:
                    mFragmentManager.beginTransaction().show(fragment4).commit();
                    mCurrentFragmentId = FRAGMENT_ID_FRAGMENT4;
                    break;
                default:
                    break;
            }
        }
        // Runs after both branches so that the container ends with only the chosen fragment
        // visible.
        hideElse(index);
    }

    /**
     * Hides every tagged fragment except the one at pos and skips tags that have not been added
     * yet. Each hide is committed as a separate transaction. A pos outside 0 to 3 hides nothing.
     */
    public void hideElse(int pos) {
        Fragment fragment1 = mFragmentManager.findFragmentByTag("fragment1");
        Fragment fragment2 = mFragmentManager.findFragmentByTag("fragment2");
        Fragment fragment3 = mFragmentManager.findFragmentByTag("fragment3");
        Fragment fragment4 = mFragmentManager.findFragmentByTag("fragment4");
        switch (pos) {
            case 0:
                if (fragment2 != null) {
                    mFragmentManager.beginTransaction().hide(fragment2).commit();
                }
                if (fragment3 != null) {
                    mFragmentManager.beginTransaction().hide(fragment3).commit();
                }
                if (fragment4 != null) {
                    mFragmentManager.beginTransaction().hide(fragment4).commit();
                }

                break;
            case 1:
                if (fragment1 != null) {
                    mFragmentManager.beginTransaction().hide(fragment1).commit();
                }
                if (fragment3 != null) {
                    mFragmentManager.beginTransaction().hide(fragment3).commit();
                }
                if (fragment4 != null) {
                    mFragmentManager.beginTransaction().hide(fragment4).commit();
                }

                break;
            case 2:
                if (fragment2 != null) {
                    mFragmentManager.beginTransaction().hide(fragment2).commit();
                }
                if (fragment1 != null) {
                    mFragmentManager.beginTransaction().hide(fragment1).commit();
                }
                if (fragment4 != null) {
                    mFragmentManager.beginTransaction().hide(fragment4).commit();
                }
                break;
            case 3:
                if (fragment2 != null) {
                    mFragmentManager.beginTransaction().hide(fragment2).commit();
                }
                if (fragment3 != null) {
                    mFragmentManager.beginTransaction().hide(fragment3).commit();
                }
                if (fragment1 != null) {
                    mFragmentManager.beginTransaction().hide(fragment1).commit();
                }

                break;

            default:
                break;
        }
    }

    /**
     * When fragment3 is current it receives the press first. Only a return of -1 from it passes
     * the press on to thisBack(); any other value ends it there. If no fragment3 is found,
     * thisBack() runs directly.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentFragmentId == FRAGMENT_ID_FRAGMENT3) {
            Fragment3 fragment3 = (Fragment3) mFragmentManager.findFragmentByTag("fragment3");
            if (fragment3 == null) {
                thisBack();
            } else {
                int exit = fragment3.onBackPress();
                if (exit == -1) {
                    thisBack();
                }
            }
        } else {
            thisBack();
        }
    }

    /**
     * DoubleBack decides the outcome. Only -1 lets the default back handling finish the activity;
     * any other value leaves the activity open.
     */
    public void thisBack() {
        int back = mDoubleBack.onBackPress();
        if (back == -1) {
            super.onBackPressed();
        }
    }

    /**
     * Callbacks for the user-id registration request. Only onExplain and getRequestPack do any
     * work; the remaining callbacks are empty.
     */
    private NetCase mNetUserid = new NetCase() {

        @Override
        public void onStart() {
        }

        @Override
        public void onNoData() {
        }

        @Override
        public void onFaild() {
        }

        @Override
        public void onExplain(String result) {
            // Parses the result as JSON and reads user_id. Invalid JSON or a missing key throws,
            // and the catch leaves userid null, so nothing is stored.
            String userid = null;
            try {
                JSONObject json = new JSONObject(result);
                userid = json.getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userid != null) {
                mLocalValue.setUserid(userid);
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public RequestPack getRequestPack() {
            // Builds the GetUserNumber request from device details. The resolution is
            // width*height, for example 720*1280; the other items are network type, operator,
            // device id, system version, IP address and phone number.
            RequestPack requestPack = new RequestPack("GetUserNumber");
            String phoneModel = mPhoneFinalData.getModel();
            String resolution = ScreenUtil.getWidth() + "*" + ScreenUtil.getHeight();
            String network = NetworkUtil.getCurrentNetworkType(HomeActivity.this);
            String operator = mPhoneFinalData.getProviderName();
            requestPack.addDatasItem("device_id", mPhoneFinalData.getImei());
            requestPack.addDatasItem("phone_model", phoneModel);
            requestPack.addDatasItem("resolution", resolution);
            requestPack.addDatasItem("network", network);
            requestPack.addDatasItem("operator", operator);
            requestPack.addDatasItem("system_version", mPhoneFinalData.getAndroidVersion());
            requestPack.addDatasItem("ip", NetworkUtil.getIpAdress(HomeActivity.this));
            requestPack.addDatasItem("phone_no", mPhoneFinalData.getPhoneNumber());

            return requestPack;
        }
    };
}
