/*
 * Runs the home screen: a header filled from mApp, a navigation drawer, a grid of shortcut icons,
 * and a container showing either that grid or a task or policy fragment. mApp's home state records
 * which one is showing; onCreate reads it, the drawer and the task icon write it, and
 * onBackPressed resets it to "2" before a second back press leaves for StartActivity. Most icons
 * start another activity, some after storing a tab index for MainActivity; share icons call
 * shareApp, which fetches the share text from the server first. Tapping the picture runs
 * showImageOptions, and onActivityResult stores the chosen image in mApp as Base64.
 */
package com.business.insuraces2018.activitys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import okhttp3.ResponseBody;
import com.business.insuraces2018.adapters.MenuAdapter;
import com.business.insuraces2018.ads.BannerAdFragment;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.fragments.TaskListFragment;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.mApp;


import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The header texts and the balance are read from mApp once, in onCreate. Of what is shown, this
 * class itself refreshes only the profile picture, after a new one has been taken or picked.
 */
public class HomeActivity extends AppCompatActivity {
    private TextView titleText, pinText, mobileText, coinText;
    /**
     * Public and static, so code outside this class can reach the balance text without a reference
     * to the activity. Each onCreate reassigns it, so it points at the view of the most recently
     * created HomeActivity.
     */
    public static TextView balanceView;
    private Toolbar toolbar;
    private FrameLayout containerLayout;

    /**
     * The shortcut grid. Its visibility also records whether the grid or a fragment is on screen,
     * and onBackPressed tests it to choose its action.
     */
    private RelativeLayout buttonLayout;

    /**
     * Field initialisers run when the activity object is constructed, before onCreate, so these
     * two strings hold mApp's values from that moment and go unchanged to the drawer adapter. For
     * example, a stored balance of 50 gives "Your Balance Is ₹ 50".
     */
    String mobileNo = "Mo. No. " + mApp.getMobileNumber();
    String balanceValue = "Your Balance Is \u20B9 " + mApp.getBalance();

    /**
     * Parallel arrays for the drawer rows. Both hold eleven entries and the adapter receives them
     * together, so a new row needs an entry in each array at the same index.
     */
    String[] Titles = {"Home", "Task", "Details", "Redeem", "Wallet", "My Team", "Notification", "Share", "Rate Us", "Telegram", "Youtube"};
    int[] menuIcons = {R.drawable.ic_home, R.drawable.todaywork, R.drawable.details, R.drawable.ic_redeem,
            R.drawable.mywallet, R.drawable.myteam, R.drawable.ic_notification, R.drawable.share, R.drawable.rateus,
            R.drawable.telegram, R.drawable.youtube};
    int appIconRes = R.drawable.appicon;

    RecyclerView drawerList;
    RecyclerView.LayoutManager layoutManager;

    private CircleImageView profileImage;
    // request codes for the camera (and its permission) and the gallery
    private final int firstValue = 1, secondValue = 2;
    /**
     * The last picture taken or picked. onActivityResult overwrites it on each result and encodes
     * it into mApp.
     */
    private Bitmap selectedBitmap;

    /**
     * onActivityResult sets this and imagePath. The camera branch points them at the JPEG it
     * writes under external storage; the gallery branch points them at the picked item's path when
     * the lookup succeeds.
     */
    private File imageFile = null;
    private InputStream inputStream;
    private String imagePath = null;

    /**
     * Created in onCreate. shareApp is its only user here, so shareApp can only run after
     * onCreate.
     */
    private BaseApiService apiService;

    /**
     * Held in a field so the dialog shown for a session_expired reply stays referenced. Each such
     * reply replaces it with a new dialog.
     */
    private AppUtils.SessionExpiredDialog sessionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        apiService = ApiClient.getClient();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        buttonLayout = (RelativeLayout) findViewById(R.id.rlButtonView);
        // The home state is read in three ways. "2" shows the grid and loads no fragment; an empty
        // string hides the grid and loads the task list; any other value, such as the "1" the
        // drawer writes, hides the grid and loads the policy fragment.
        if (mApp.getHomeState().equals("2")) {
            if (buttonLayout.getVisibility() == View.GONE) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        } else if (mApp.getHomeState().equals("")) {
            buttonLayout.setVisibility(View.GONE);
            showFragment(new TaskListFragment());
        } else {
            buttonLayout.setVisibility(View.GONE);
            showFragment(new InsurancePolicyFragment());
        }
        balanceView = (TextView) findViewById(R.id.tvHomeBalance);
        // The same balance appears again in coinText below, with different wording.
        balanceView.setText("₹ " + mApp.getBalance());

        containerLayout = (FrameLayout) findViewById(R.id.containerHome);

        drawerList = (RecyclerView) findViewById(R.id.rvDrawerList);
        drawerList.setItemAnimator(new DefaultItemAnimator());
        drawerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // This two-column manager is replaced by the LinearLayoutManager set after the adapter, so
        // the drawer is laid out as a single vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        drawerList.setLayoutManager(mLayoutManager);
        drawerList.setHasFixedSize(true);
        // Each tap branches on the adapter position. Position 0 only closes the drawer. Positions
        // 1 and 2 swap the home fragment and store the home state. Positions 3, 5, 6 and 10 store
        // a tab index and start MainActivity. The remaining positions open other screens, share,
        // open the store or follow the video link.
        MenuAdapter mAdapter = new MenuAdapter(Titles, menuIcons, mobileNo, balanceValue, appIconRes, (view, position) -> {
                Log.w("msg", "Drawer Pos :- " + position);
                ((DrawerLayout) drawerList.getParent()).closeDrawers();
                if (position == 0) {
                    Log.w("msg", "No item ");
                    // DialogRegistry.attach(view).configure(0.0f, 0.0f) is applied to the tapped
                    // row in most branches. The store branch (9) and the video branch (11) do not
                    // apply it.
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                } else if (position == 1) {
                    Log.w("msg", "Item click Home ");
                    buttonLayout.setVisibility(View.GONE);
                    // Storing "1" makes the next onCreate load the policy fragment again, because
                    // any state other than "2" or empty selects that fragment.
                    mApp.setHomeState("1");
                    showFragment(new InsurancePolicyFragment());
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                } else if (position == 2) {
                    Log.w("msg", "Item click Task ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    buttonLayout.setVisibility(View.GONE);
                    // The empty state makes the next onCreate restore the task list instead of the
                    // grid.
                    mApp.setHomeState("");
                    showFragment(new TaskListFragment());
                } else if (position == 3) {
                    Log.w("msg", "Item click Details ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    // The tab index is stored before MainActivity starts. CLEAR_TOP closes any
                    // activities above an existing MainActivity in the task, and NEW_TASK lets the
                    // start join or create that task.
                    mApp.setSelectedTab(1);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    // overridePendingTransition must follow startActivity directly, because it
                    // applies to the transition that was just requested; called earlier, it would
                    // have no transition to change.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 4) {
                    Log.w("msg", "Item click Redeem ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    startActivity(new Intent(HomeActivity.this, RequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 5) {
                    Log.w("msg", "Item click Wallet ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    mApp.setSelectedTab(3);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 6) {
                    Log.w("msg", "Item click My Team");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    mApp.setSelectedTab(6);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 7) {
                    Log.w("msg", "Item click Notification ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    startActivity(new Intent(HomeActivity.this, Task1Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                } else if (position == 8) {

                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    Log.w("msg", "Item click Share ");
                    // Sharing needs the server's message, so without a connection the no-internet
                    // dialog shows and no request is sent.
                    if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                        shareApp();
                    } else {
                        AppUtils.showNoInternetDialog(HomeActivity.this);
                    }

                } else if (position == 9) {
                    Log.w("msg", "Item click Rate Us ");
                    // The market: scheme opens the store app directly. If no app on the device
                    // handles it, startActivity throws ActivityNotFoundException, and the catch
                    // opens the same listing by its web address.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_DOCUMENT with MULTIPLE_TASK opens the store in a task of its own.
                    // NO_HISTORY keeps that screen off the back stack once the user leaves it, so
                    // returning lands back here.
                    gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(gotoPlayStore);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }

                } else if (position == 10) {
                    Log.w("msg", "Item click Telegram ");
                    DialogRegistry.attach(view).configure(0.0f, 0.0f);
                    mApp.setSelectedTab(0);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (position == 11) {
                    Log.w("msg", "Item click Youtube ");
                    // A null link makes the tap do nothing. If the flagged intent finds no
                    // handler, the catch tries the same URI again without the task flags.
                    if (AdConfig.youtubeId != null) {
                        try {
                            Intent goToExpert = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId));
                            goToExpert.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            startActivity(goToExpert);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AdConfig.youtubeId)));
                        }
                    }
                }

        });
        drawerList.setAdapter(mAdapter);
        layoutManager = new LinearLayoutManager(this);
        // This replaces the grid manager set above and is the manager the drawer actually uses.
        drawerList.setLayoutManager(layoutManager);

        // Typeface.createFromAsset throws if the font file is missing from assets, so the path
        // must match the asset name exactly. One typeface object is shared by the four header
        // texts.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/AQUATICO-REGULAR.OTF");

        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("User Name - " + mApp.getUserName());
        titleText.setTypeface(type);

        pinText = (TextView) findViewById(R.id.tvMyPin);
        pinText.setText("Reff. Code - " + mApp.getReferralCode());
        pinText.setTypeface(type);

        mobileText = (TextView) findViewById(R.id.tvMobileNumber);
        mobileText.setText("Mo. No. - " + mApp.getMobileNumber());
        mobileText.setTypeface(type);

        coinText = (TextView) findViewById(R.id.tvCoin);
        // This shows the same mApp balance as balanceView, labelled as coins.
        coinText.setText("Total Coin - " + mApp.getBalance());
        coinText.setTypeface(type);

        // The banner fragment is added only when a connection exists at creation. It is not added
        // later if the network returns while this screen stays open.
        if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
            BannerAdFragment fragment_fbBanner = new BannerAdFragment();
            showBannerFragment(fragment_fbBanner);
        }


        profileImage = (CircleImageView) findViewById(R.id.ivProfilePic);

        // An empty stored string means no picture has been saved yet. Otherwise the Base64 text is
        // decoded; text that fails to decode gives null, which leaves the view without a bitmap.
        if (!mApp.getProfileImage().equals("")) {
            profileImage.setImageBitmap(decodeBase64Image(mApp.getProfileImage()));
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog opens only when the camera permission is already held;
                // otherwise the permission is requested first.
                showImageOptions();
            }
        });

        // The icons named with 105, and the ones after them, repeat the drawer's actions for the
        // on-screen grid. Each one gets DialogRegistry.attach(...).configure(0.0f, 0.0f) before
        // its listener is set, as most drawer rows do.
        ImageView detailIcon105 = (ImageView) findViewById(R.id.ivDetail105);
        DialogRegistry.attach(detailIcon105).configure(0.0f, 0.0f);
        detailIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 1, the same index drawer position 3 stores.
                mApp.setSelectedTab(1);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        ImageView taskIcon105 = (ImageView) findViewById(R.id.ivTask105);
        DialogRegistry.attach(taskIcon105).configure(0.0f, 0.0f);
        taskIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same three steps as drawer position 2. Because the grid is left
                // hidden, the next back press restores it instead of leaving the screen.
                buttonLayout.setVisibility(View.GONE);
                mApp.setHomeState("");
                showFragment(new TaskListFragment());
            }
        });
        ImageView extraTaskIcon105 = (ImageView) findViewById(R.id.ivExtraTask105);
        DialogRegistry.attach(extraTaskIcon105).configure(0.0f, 0.0f);
        extraTaskIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ExtraTaskActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        ImageView walletIcon105 = (ImageView) findViewById(R.id.ivWallet105);
        DialogRegistry.attach(walletIcon105).configure(0.0f, 0.0f);
        walletIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 3, matching drawer position 5 and the lower wallet icon.
                mApp.setSelectedTab(3);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView redeemIcon105 = (ImageView) findViewById(R.id.ivReedeem105);
        DialogRegistry.attach(redeemIcon105).configure(0.0f, 0.0f);
        redeemIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts RequestActivity, as drawer position 4 and the request-coin icon do.
                startActivity(new Intent(HomeActivity.this, RequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView myTeamIcon105 = (ImageView) findViewById(R.id.ivMyTeam105);
        DialogRegistry.attach(myTeamIcon105).configure(0.0f, 0.0f);
        myTeamIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 6, matching drawer position 6 and the lower team icon.
                mApp.setSelectedTab(6);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView notificationIcon105 = (ImageView) findViewById(R.id.ivNotification105);
        DialogRegistry.attach(notificationIcon105).configure(0.0f, 0.0f);
        notificationIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, Task1Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        ImageView shareIcon105 = (ImageView) findViewById(R.id.ivShare105);
        DialogRegistry.attach(shareIcon105).configure(0.0f, 0.0f);
        shareIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same network check and share request as drawer position 8.
                if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                    shareApp();
                } else {
                    AppUtils.showNoInternetDialog(HomeActivity.this);
                }
            }
        });
        ImageView rateUsIcon105 = (ImageView) findViewById(R.id.ivRateUs105);
        DialogRegistry.attach(rateUsIcon105).configure(0.0f, 0.0f);
        rateUsIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same store-app-then-web fallback as drawer position 9.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }

            }
        });
        ImageView telegramIcon105 = (ImageView) findViewById(R.id.ivTelegram105);
        DialogRegistry.attach(telegramIcon105).configure(0.0f, 0.0f);
        telegramIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 0, matching drawer position 10 and the lower telegram icon.
                mApp.setSelectedTab(0);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        ImageView youtubeIcon105 = (ImageView) findViewById(R.id.ivYoutube105);
        DialogRegistry.attach(youtubeIcon105).configure(0.0f, 0.0f);
        youtubeIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares its null check and retry with drawer position 11 and the lower video
                // icon.
                if (AdConfig.youtubeId != null) {
                    try {
                        Intent goToExpert = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId));
                        goToExpert.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(goToExpert);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AdConfig.youtubeId)));
                    }
                }
            }
        });
        ImageView paytmIcon105 = (ImageView) findViewById(R.id.ivPaytmLefafa105);
        DialogRegistry.attach(paytmIcon105).configure(0.0f, 0.0f);
        paytmIcon105.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon is the only control on this screen that starts LuckeyOfferActivity.
                startActivity(new Intent(HomeActivity.this, LuckeyOfferActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ImageView telegramIcon = (ImageView) findViewById(R.id.ivTelegram);
        DialogRegistry.attach(telegramIcon).configure(0.0f, 0.0f);
        telegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Across this screen, MainActivity is started with tab indices 0 to 6. Index 0
                // comes from the telegram icons, 1 from details, 2 from today's work, 3 from
                // wallet, 4 from request, 5 from history and 6 from team.
                mApp.setSelectedTab(0);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        ImageView extraTaskIcon = (ImageView) findViewById(R.id.ivExtraTask);
        DialogRegistry.attach(extraTaskIcon).configure(0.0f, 0.0f);
        extraTaskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ExtraTaskActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView detailsIcon = (ImageView) findViewById(R.id.ivDetails);
        DialogRegistry.attach(detailsIcon).configure(0.0f, 0.0f);
        detailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApp.setSelectedTab(1);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView todayWorkIcon = (ImageView) findViewById(R.id.ivTodayWork);
        DialogRegistry.attach(todayWorkIcon).configure(0.0f, 0.0f);
        todayWorkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is stored only by this icon; neither the drawer nor the 105 icons use
                // it.
                mApp.setSelectedTab(2);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView walletIcon = (ImageView) findViewById(R.id.ivWallet);
        DialogRegistry.attach(walletIcon).configure(0.0f, 0.0f);
        walletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApp.setSelectedTab(3);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView requestIcon = (ImageView) findViewById(R.id.ivRequest);
        DialogRegistry.attach(requestIcon).configure(0.0f, 0.0f);
        requestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 4 opens MainActivity. This differs from the request-coin icon, which
                // starts RequestActivity directly.
                mApp.setSelectedTab(4);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView historyIcon = (ImageView) findViewById(R.id.ivHistory);
        DialogRegistry.attach(historyIcon).configure(0.0f, 0.0f);
        historyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 is stored only by this icon.
                mApp.setSelectedTab(5);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView teamIcon = (ImageView) findViewById(R.id.ivTeam);
        DialogRegistry.attach(teamIcon).configure(0.0f, 0.0f);
        teamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApp.setSelectedTab(6);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView autoInsuranceIcon = (ImageView) findViewById(R.id.ivAutoInsurance);
        DialogRegistry.attach(autoInsuranceIcon).configure(0.0f, 0.0f);
        autoInsuranceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon is the only control on this screen that starts InsuranceTypeActivity.
                startActivity(new Intent(HomeActivity.this, InsuranceTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView requestCoinIcon = (ImageView) findViewById(R.id.ivRequestCoin);
        DialogRegistry.attach(requestCoinIcon).configure(0.0f, 0.0f);
        requestCoinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts RequestActivity directly, without storing a tab index.
                startActivity(new Intent(HomeActivity.this, RequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
        ImageView shareIcon = (ImageView) findViewById(R.id.ivShare);
        DialogRegistry.attach(shareIcon).configure(0.0f, 0.0f);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                    shareApp();
                } else {
                    AppUtils.showNoInternetDialog(HomeActivity.this);
                }
            }
        });
        ImageView raferAndEarnIcon = (ImageView) findViewById(R.id.ivRafferAndEarn);
        DialogRegistry.attach(raferAndEarnIcon).configure(0.0f, 0.0f);
        raferAndEarnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(HomeActivity.this)) {
                    // The refer-and-earn icon sends the same share request as the share icons, so
                    // both show the same server message.
                    shareApp();
                } else {
                    AppUtils.showNoInternetDialog(HomeActivity.this);
                }
            }
        });
        ImageView rateUsIconLower = (ImageView) findViewById(R.id.ivRateus);
        DialogRegistry.attach(rateUsIconLower).configure(0.0f, 0.0f);
        rateUsIconLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the third copy of the store-app-then-web fallback; a change to the store
                // link has to be made in all of them.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                gotoPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(gotoPlayStore);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }

            }
        });

        ImageView faceBookIcon = (ImageView) findViewById(R.id.ivFacebook);
        DialogRegistry.attach(faceBookIcon).configure(0.0f, 0.0f);
        faceBookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only control that reads AdConfig.facebookId, and a null value turns
                // the tap into a no-op. It uses the same flags and retry as the video links.
                if (AdConfig.facebookId != null) {
                    try {
                        Intent goToFB = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookId));
                        goToFB.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(goToFB);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AdConfig.facebookId)));
                    }
                }
            }
        });

        ImageView youtubeIconLower = (ImageView) findViewById(R.id.ivYoutube);
        DialogRegistry.attach(youtubeIconLower).configure(0.0f, 0.0f);
        youtubeIconLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null link makes the tap do nothing, the same as in the other two video
                // controls.
                if (AdConfig.youtubeId != null) {
                    try {
                        Intent goToExpert = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId));
                        goToExpert.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(goToExpert);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AdConfig.youtubeId)));
                    }
                }
            }
        });

    }


    private void shareApp() {
        // Sends the stored user id and handles the reply asynchronously. Retrofit on Android
        // delivers the callback on the main thread, which is why the callback can show a toast, a
        // dialog or the chooser directly.
        Call<ResponseBody> call = apiService.shareRequest(mApp.getUserId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply with a non-2xx status is only logged; the user sees nothing.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = null;
                        try {
                            // body().string() reads the whole body once and can throw IOException,
                            // which the outer handler catches. A body that is not JSON, or that
                            // lacks status or message, throws JSONException, which the inner
                            // handler catches. In both cases only a stack trace is printed.
                            jsonResponse = new JSONObject(response.body().string());
                            System.out.println(jsonResponse);
                            // For example, {"status":"success","message":"Join now"} opens the
                            // share sheet with "Join now" as the text. A session_expired status
                            // shows a blocking dialog instead, and any other status shows its
                            // message as a toast.
                            if (jsonResponse.getString("status").equals("success")) {
                                String shareMessage = jsonResponse.getString("message");
                                Log.w("msg", "shareResp() - share_message :- " + shareMessage);

                                try {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Reward Wallet");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    // createChooser makes the system show an app picker even when
                                    // a default app is set. Any failure while starting it is
                                    // swallowed by the empty catch.
                                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                                } catch (Exception e) {
                                }
                            } else if (jsonResponse.getString("status").equals("session_expired")) {
                                String msg = jsonResponse.getString("message");

                                sessionDialog = new AppUtils.SessionExpiredDialog(HomeActivity.this, msg);
                                // With cancelable off, neither back nor a tap outside the dialog
                                // closes it; only the dialog's own controls can.
                                sessionDialog.setCancelable(false);
                                DialogRegistry.register(sessionDialog);
                                sessionDialog.show();
                            } else {
                                String share_message = jsonResponse.getString("message");

                                Toast.makeText(HomeActivity.this, share_message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.w("msg", "shareRequest Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection errors and failures while processing the reply arrive here and are
                // only logged.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds. The transaction is not added to
        // the back stack, so back never pops it; onBackPressed decides instead. commit() throws
        // IllegalStateException if the activity has already saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerHome, fragment).commit();
    }

    private void showBannerFragment(Fragment fragment) {
        // The banner has its own container, so replacing the home fragment leaves the banner in
        // place.
        getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();
    }

    public Bitmap decodeBase64Image(String encodedImage) {

        Bitmap decodeByte = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which the catch
            // absorbs. decodeByteArray returns null when the bytes are not an image, so the method
            // returns null in both cases.
            byte[] encodeByte = Base64.decode(encodedImage, Base64.DEFAULT);
            decodeByte = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();

        }
        return decodeByte;
    }


    /**
     * Offers the camera or the gallery as the source of a new profile picture, provided the app
     * holds the CAMERA permission, and asks for it otherwise. Any exception shows the error 2 toast.
     */
    private void showImageOptions() {

        try {
            PackageManager pm = getPackageManager();
            int hasPerm = pm.checkPermission(Manifest.permission.CAMERA,
                    getPackageName());

            // checkPermission only reports the current grant. Without the grant the user sees the
            // error 1 toast and is asked for the permission; onRequestPermissionsResult offers
            // the options once it is granted.
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {

                // The click handler compares these labels as strings, so each label must match its
                // branch text exactly.
                final CharSequence[] options = {
                        "Take Photo", "Choose From Gallery", "Cancel"};

                AlertDialog.Builder photoDialog = new AlertDialog.Builder(HomeActivity.this);

                photoDialog.setTitle("Select Option");
                photoDialog.setItems(options,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {

                                if (options[item].equals("Take Photo")) {
                                    dialog.dismiss();
                                    Intent takePictureIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Request code 1 sends the result to the camera branch of
                                    // onActivityResult. No output URI is given, so the camera
                                    // returns only a small bitmap in the "data" extra.
                                    startActivityForResult(takePictureIntent,
                                            firstValue);

                                } else if (options[item]
                                        .equals("Choose From Gallery")) {

                                    dialog.dismiss();
                                    Intent pickPhoto = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // ACTION_PICK on the external images URI returns the chosen
                                    // item's content URI through data.getData(). Request code 2
                                    // sends it to the gallery branch.
                                    startActivityForResult(pickPhoto,
                                            secondValue);
                                } else if (options[item]
                                        .equals("Cancel")) {

                                    dialog.dismiss();
                                }
                            }
                        });
                photoDialog.show();
            } else {
                Toast.makeText(this,
                        "Camera Permission error 1", Toast.LENGTH_SHORT)
                        .show();
                // The permission request reuses code 1, and onRequestPermissionsResult matches on
                // that code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, firstValue);
            }
        } catch (Exception e) {
            Toast.makeText(this,
                    "Camera Permission error 2", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, so the length test comes before
        // reading index 0. After a denial, the options stay closed until the picture is tapped
        // again.
        if (requestCode == firstValue && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageOptions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // inputStream is reset on every result. Neither branch below reads it.
        inputStream = null;

        // Only the request code is checked here: 1 selects the camera branch, and 2 selects the
        // gallery branch when data is present. resultCode is not read.
        if (requestCode == firstValue) {

            try {

                // When the camera is cancelled, data is null and this call throws
                // NullPointerException. The outer catch logs it, and the stored picture stays as
                // it was.
                data.getData();

                // Without an output URI, the camera puts a reduced-size Bitmap under the "data"
                // extra. That thumbnail is what becomes the profile picture.
                this.selectedBitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                // JPEG at quality 50 is used only for the file written below. The copy kept in
                // mApp is encoded separately as PNG.
                this.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);


                Log.e("Activity", "Pick from Camera::>>> ");

                // The pattern yields file names of the form IMG_yyyyMMdd_HHmmss.jpg, so two
                // captures within the same second get the same name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault()).format(new Date());

                // The folder under external storage is named after the app_name string, and this
                // method never creates it. If the folder is missing, createNewFile throws
                // IOException; the error is logged and the steps below still run.
                this.imageFile = new File(
                        Environment
                                .getExternalStorageDirectory()
                                + "/"
                                + getString(R.string.app_name),
                        "IMG_"
                                + timeStamp + ".jpg");


                try {

                    this.imageFile.createNewFile();

                    FileOutputStream fo = new FileOutputStream(this.imageFile);

                    fo.write(bytes.toByteArray());

                    fo.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The path is set whether or not the write above succeeded.
                imagePath = this.imageFile.getAbsolutePath();


                // The bitmap is stored in mApp as Base64 PNG, and that stored value is decoded
                // back for display. The view therefore shows exactly what the next onCreate will
                // load.
                mApp.setProfileImage(encodeBitmapToBase64(selectedBitmap));

                profileImage.setImageBitmap(decodeBase64Image(mApp.getProfileImage()));

                Log.w("msg", "bitmap 1: " + selectedBitmap);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == secondValue && data != null) {

            Uri selectedImageUri = data.getData();

            try {

                // getBitmap decodes the picked image at full size, unlike the camera's thumbnail.
                // The Base64 string stored from this branch can therefore be much longer.
                this.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                this.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                Log.e("Activity", "Pick from Gallery::>>> ");

                // If the picked item has no DATA path, the lookup or the next line throws. That is
                // logged here, and the picked image is still stored and shown below.
                try {
                    imagePath = getImagePath(selectedImageUri);
                    this.imageFile = new File(imagePath.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same store-then-decode step as the camera branch. It runs even when the path
                // lookup above failed.
                mApp.setProfileImage(encodeBitmapToBase64(selectedBitmap));

                profileImage.setImageBitmap(decodeBase64Image(mApp.getProfileImage()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file path column for a content URI. managedQuery ties the cursor to this
     * activity's lifecycle. A missing path column or an empty result throws, and an empty path
     * column gives null; the gallery branch logs these and keeps the picked image.
     */
    public String getImagePath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{
                MediaStore.Images.Media.DATA}, null,
                null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. A null bitmap throws
        // NullPointerException here.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines. decodeBase64Image decodes with the same
        // flag, which accepts those line breaks.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never finishes this activity directly. A press while a
        // fragment is showing brings the grid back and stores "2", so the next onCreate also opens
        // on the grid.
        if (buttonLayout.getVisibility() == View.GONE) {
            mApp.setHomeState("2");
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            // With the grid already showing, back starts StartActivity. CLEAR_TOP closes any
            // activities above an existing StartActivity in its task.
            startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

}
