/*
 * Runs the main screen after sign-in. It shows one of seven content fragments, picked by a page
 * code that mApp stores, and lets the user switch pages from a bottom tab bar and an expandable
 * menu. The same menu and a vertical tab bar also offer share, rate and external-link actions.
 * Every page switch follows the same path: store the new code, set the toolbar title, often call
 * clearBackStack, then call loadFragment. onCreate reads the stored code to restore the page.
 * Sharing first fetches a message from the server through apiService.
 */
package com.business.insuraces2018.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.fragments.JoinLinkFragment;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vlstr.fluentappbar.FluentAppBar;


import devlight.io.library.ntb.NavigationTabBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Retrofit service from ApiClient. shareApp uses it to request the share text.
	 */
	BaseApiService apiService;
	/**
	 * Both bars are built in setupNavigationTabs. onResume reads verticalTabBar, so
	 * setupNavigationTabs must run in onCreate before the first onResume.
	 */
	private NavigationTabBar bottomTabBar, verticalTabBar;
	private TextView toolbarTitle;
	ArrayList<String> items;
	/**
	 * Static, so other classes can update the balance text without a reference to this activity.
	 * It is set to the stored balance in onCreate.
	 */
	public static TextView balanceView;
	String placeholder = "";
	private Dialog dialog;
	/**
	 * Set only when the share response reports an expired session. It is non-cancelable and
	 * registered with DialogRegistry before it is shown.
	 */
	private AppUtils.SessionExpiredDialog sessionExpiredDialog;

	/**
	 * Holds the navigation and secondary menus. This activity is the click listener for both, so
	 * every menu tap reaches onClick.
	 */
	private FluentAppBar fluentAppBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Log.w("ads", "MainAct Banner:- " + AdConfig.AdUnitIds.bannerId);
		Log.w("ads", "MainAct interstitial:- " + AdConfig.AdUnitIds.interstitialId);
		Log.w("ads", "MainAct rewarded_video:- " + AdConfig.AdUnitIds.videoId);
		Log.w("uid", "MainAct User:- " + mApp.getUserId());
		Log.w("uid", "MainAct user_token:- <redacted>");
		// Stores a fixed session flag value each time the screen is created.
		mApp.setSessionFlag("111");


		apiService = ApiClient.getApiService();
		toolbarTitle = (TextView) findViewById(R.id.tvTitleToolbar);

		mApp.setCurrentPage(mApp.getCurrentPage());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The interstitial is requested only when the network is up and the restored page is not 3
		// (wallet).
		if (AppUtils.isNetworkAvailable(this) && mApp.getCurrentPage() != 3) {
			loadAds();
		}

		// These checks restore the page saved by mApp. Each one compares the same unchanged value,
		// so at most one fragment is loaded. Codes: 0 join, 1 details, 2 task, 3 wallet, 4 balance
		// request, 5 balance history, 6 team. A code outside 0..6 leaves the container empty.
		if (mApp.getCurrentPage() == 0) {
			clearBackStack();
			toolbarTitle.setText("Join Us Now");
			JoinLinkFragment joinLinkFragment = new JoinLinkFragment();
			loadFragment(joinLinkFragment);
		}
		if (mApp.getCurrentPage() == 1) {
			clearBackStack();
			toolbarTitle.setText("Details");
			FaqDetailsFragment detailsFragment = new FaqDetailsFragment();
			loadFragment(detailsFragment);
		}
		if (mApp.getCurrentPage() == 2) {
			clearBackStack();
			toolbarTitle.setText("Today Task");
			MyTaskFragment taskFragment = new MyTaskFragment();
			loadFragment(taskFragment);
		}
		if (mApp.getCurrentPage() == 3) {
			clearBackStack();
			toolbarTitle.setText("Wallet");
			WalletFragment walletFragment = new WalletFragment();
			loadFragment(walletFragment);
		}
		if (mApp.getCurrentPage() == 4) {
			clearBackStack();
			toolbarTitle.setText("Balance Request");
			CashBackCoinOfferFragment cashBackFragment = new CashBackCoinOfferFragment();
			loadFragment(cashBackFragment);
		}
		if (mApp.getCurrentPage() == 5) {
			clearBackStack();
			toolbarTitle.setText("Balance History");
			BalanceHistoryFragment balanceHistoryFragment = new BalanceHistoryFragment();
			loadFragment(balanceHistoryFragment);
		}
		if (mApp.getCurrentPage() == 6) {
			clearBackStack();
			toolbarTitle.setText("My Team");
			MyTeamFragment teamFragment = new MyTeamFragment();
			loadFragment(teamFragment);
		}

		setupNavigationTabs();

		items = new ArrayList<String>();

		// Shows the cached balance from mApp with a rupee prefix. No server request is made here.
		balanceView = (TextView) findViewById(R.id.tvBalance1);
		balanceView.setText("₹  " + mApp.getBalance());

		Calendar cal = Calendar.getInstance();
		Date date1 = cal.getTime();
		Log.w("msg", "date1 = " + date1);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
		formatter.format(date1);
		Log.w("msg", "dateFormat :- " + formatter);


		// This offline check runs after the fragment is already loaded, so the page appears behind
		// the network dialog.
		if (!AppUtils.isNetworkAvailable(MainActivity.this)) {

			AppUtils.showNetworkDialog(MainActivity.this);
		}

		findViewById(R.id.tvPlayGame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP means that if PlayGameActivity is already in the task, the activities
				// above it are closed rather than a second copy being stacked.
				startActivity(new Intent(MainActivity.this, PlayGameActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});


		findViewById(R.id.tvLogout).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {

				// Clears the stored session before the login screen opens. finish() removes this
				// screen so Back cannot return to it.
				mApp.logout();

				startActivity(new Intent(MainActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();

			}
		});


		dialog = new Dialog(this);



		/*********Menu******************/
		initFluentAppBar();
	}


	/**
	 * Wires both menu resources to this activity's onClick. The listener reads each clicked view's
	 * tag as an int, so the tags must hold values the switch in onClick can match.
	 */
	@SuppressLint("ResourceType")
	private void initFluentAppBar() {
		fluentAppBar = (FluentAppBar) findViewById(R.id.fluent_app_bar);
		// Sets the blur radius applied behind the expanded menu to 20.
		fluentAppBar.setNavigationMenu(R.menu.fluent_app_bar_main_menu, this); // first parameter - menu resource id to inflate, second - onClickListener
		fluentAppBar.setSecondaryMenu(R.menu.fluent_app_bar_secondary_menu, this);
		fluentAppBar.setBlurRadius(20);
	}

	/**
	 * Consumes the toolbar home button and only logs it. Any other item falls through to the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				Log.w("msg", "Home Key");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles taps from both menus. The tag is cast straight to int, so a view without an Integer
	 * tag throws here. The whole switch is skipped when the tag value equals the stored page code.
	 */
	@Override
	public void onClick(View view) {
		final int buttonId = (int) view.getTag();
		int b = buttonId;
		if (mApp.getCurrentPage() != b) {
			switch (buttonId) {
				case R.id.menu1_details:
					mApp.setCurrentPage(1);
					fluentAppBar.collapse();
					clearBackStack();
					toolbarTitle.setText("Details");
					FaqDetailsFragment faqFragment = new FaqDetailsFragment();
					loadFragment(faqFragment);
					break;

				case R.id.menu_request:
					mApp.setCurrentPage(4);
					fluentAppBar.collapse();
					clearBackStack();
					toolbarTitle.setText("Balance Request");
					CashBackCoinOfferFragment cashBackFragment = new CashBackCoinOfferFragment();
					loadFragment(cashBackFragment);
					break;

				// Opens the link stored in AdConfig.facebookId only when it is non-null. If no app
				// handles the flagged intent, it retries once with a plain VIEW intent that has no
				// extra flags.
				case R.id.menu1_facebook:
					fluentAppBar.collapse();
					if (AdConfig.facebookId != null) {
						try {
							Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookId));
							rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookId)));
						}
					}
					break;

				case R.id.menu_history:
					mApp.setCurrentPage(5);
					fluentAppBar.collapse();
					clearBackStack();
					toolbarTitle.setText("Balance History");
					BalanceHistoryFragment walletFragment = new BalanceHistoryFragment();
					loadFragment(walletFragment);
					break;

				case R.id.menu1_team:
					mApp.setCurrentPage(6);
					fluentAppBar.collapse();
					clearBackStack();
					toolbarTitle.setText("My Team");
					MyTeamFragment teamFragment = new MyTeamFragment();
					loadFragment(teamFragment);
					break;

				// Unlike most page cases, task and join-us do not call clearBackStack. The new
				// fragment is stacked on top of the previous transaction.
				case R.id.menu_task:
					mApp.setCurrentPage(2);
					fluentAppBar.collapse();
					toolbarTitle.setText("Today Task");
					MyTaskFragment taskFragment = new MyTaskFragment();
					loadFragment(taskFragment);
					break;

				case R.id.menu1_joinus:
					mApp.setCurrentPage(0);
					fluentAppBar.collapse();
					toolbarTitle.setText("Join Us Now");
					JoinLinkFragment joinLinkFragment = new JoinLinkFragment();
					loadFragment(joinLinkFragment);
					break;

				// Page code 3 gets the title "My Pocket" here, while onCreate restores the same
				// page with the title "Wallet".
				case R.id.menu_wallet:
					mApp.setCurrentPage(3);
					fluentAppBar.collapse();
					clearBackStack();
					toolbarTitle.setText("My Pocket");
					WalletFragment wleWalletFragment = new WalletFragment();
					loadFragment(wleWalletFragment);
					break;

				// First tries the market: URI. If no store app can handle it, startActivity throws
				// ActivityNotFoundException and the web store page for this package is opened
				// instead.
				case R.id.menu1_rating:

					fluentAppBar.collapse();

					Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open the store in its own task or
					// document and keep it out of this task's history.
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
					}
					break;

				// Sharing needs a server round trip, so the request is skipped when offline and
				// the network dialog is shown instead.
				case R.id.menu1_share:
					fluentAppBar.collapse();

					if (AppUtils.isNetworkAvailable(MainActivity.this)) {
						shareApp();
					} else {
						AppUtils.showNetworkDialog(MainActivity.this);
					}
					break;

				case R.id.menu1_youtube:
					fluentAppBar.collapse();
					if (AdConfig.youtubeId != null) {
						try {
							Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId));
							rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId)));
						}
					}

					break;


			}
		}
	}

	/**
	 * Replaces whatever is in myContainer and records the transaction on the back stack, so each
	 * call adds one entry. commit() is asynchronous and the swap happens on a later main-loop
	 * pass.
	 */
	private void loadFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.myContainer, f)
				.addToBackStack(null).commit();
	}


	/**
	 * Does not call super. Back always starts HomeActivity with CLEAR_TOP and a slide animation,
	 * and does not pop fragment entries.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}


	/**
	 * Callers run this before loadFragment so the new page starts from an empty stack. Example:
	 * after three loads the count is 3, so popBackStackImmediate runs three times, each one
	 * synchronous.
	 */
	public void clearBackStack() { // Pops the whole back stack and removes all attached fragments

		int fragmentStackCount = getSupportFragmentManager().getBackStackEntryCount();

		if (fragmentStackCount > 0) {
			for (int i = 0; i < fragmentStackCount; i++) {
				getSupportFragmentManager().popBackStackImmediate();
			}
		}
		// Removes fragments still attached after popping. This covers ones added without a
		// back-stack entry. Each removal is its own asynchronous commit, queued before the
		// caller's replace.
		if (getSupportFragmentManager().getFragments() != null)
			if (getSupportFragmentManager().getFragments().size() > 0) {
				for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
					Fragment mFragment = getSupportFragmentManager().getFragments().get(i);
					if (mFragment != null) {
						getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
					}
				}
			}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// verticalTabBar.deselect() runs only while the vertical bar reports itself selected.
		if (verticalTabBar.isSelected()) {
			verticalTabBar.deselect();
		}
		// Logs the ad unit ids again on every resume, for example after returning from the store
		// or a shared app.
		Log.w("ads", "MainAct onResume Banner:- " + AdConfig.AdUnitIds.bannerId);
		Log.w("ads", "MainAct onResume interstitial:- " + AdConfig.AdUnitIds.interstitialId);
		Log.w("ads", "MainAct onResume rewarded_video:- " + AdConfig.AdUnitIds.videoId);

	}

	/**
	 * Asks the server, by user id, for the share text. Retrofit delivers both callbacks on the
	 * main thread, so UI calls inside them are allowed.
	 */
	private void shareApp() {

		Call<ResponseBody> call = apiService.shareRequest(mApp.getUserId());
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				// A non-2xx HTTP status only logs a line. Nothing is shown to the user.
				if (response.isSuccessful()) {

					try {
						// The body can be read only once, so it is parsed into a single JSONObject
						// here. getString throws JSONException when "status" or "message" is
						// missing, and that is caught below.
						JSONObject jsonObjResp = new JSONObject(response.body().string());
						System.out.println(jsonObjResp);

						// Three outcomes by "status". "success" opens the system share chooser
						// with the server message. "session_expired" shows a blocking dialog. Any
						// other value shows the message as a short toast.
						if (jsonObjResp.getString("status").equals("success")) {
							String shareMessage = jsonObjResp.getString("message");
							Log.w("msg", "shareResp() - share_message :- " + shareMessage);

							try {
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_SUBJECT, "Paisa Pay");
								share.putExtra(Intent.EXTRA_TEXT, shareMessage);
								startActivity(Intent.createChooser(share, "choose one"));

							} catch (Exception e) {
							}

						} else if (jsonObjResp.getString("status").equals("session_expired")) {
							String message = jsonObjResp.getString("message");
							sessionExpiredDialog = new AppUtils.SessionExpiredDialog(MainActivity.this, message);
							sessionExpiredDialog.setCancelable(false);
							DialogRegistry.register(sessionExpiredDialog);
							sessionExpiredDialog.show();

						} else {
							String message = jsonObjResp.getString("message");
							Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
						}


					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					Log.w("msg", "shareRequest Resp FAIL ");
				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e("msg", "onFailure: ERROR > " + t.toString());
			}
		});
	}

	private void setupNavigationTabs() {

		// Each color array must hold parseable color strings for every tab. Vertical uses indexes
		// 0..3 and bottom uses 0..6. A bad string makes Color.parseColor throw
		// IllegalArgumentException during onCreate.
		String[] verticalColors = getResources().getStringArray(R.array.vertical_ntb);
		verticalTabBar = (NavigationTabBar) findViewById(R.id.ntb_vertical);
		final ArrayList<NavigationTabBar.Model> verticalModels = new ArrayList<>();
		verticalModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_share), Color.parseColor(verticalColors[0]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_share))
				.title("Share")
				.build()
		);
		verticalModels.add(
				new NavigationTabBar.Model.Builder(
						getResources().getDrawable(R.drawable.ic_rating), Color.parseColor(verticalColors[1]))
						.selectedIcon(getResources().getDrawable(R.drawable.ic_rating))
						.title("Rate Us")
						.build()
		);
		verticalModels.add(
				new NavigationTabBar.Model.Builder(
						getResources().getDrawable(R.drawable.ic_facebook), Color.parseColor(verticalColors[2]))
						.selectedIcon(getResources().getDrawable(R.drawable.ic_facebook))
						.title("Facebook")
						.build()
		);
		verticalModels.add(
				new NavigationTabBar.Model.Builder(
						getResources().getDrawable(R.drawable.ic_youtube), Color.parseColor(verticalColors[3]))
						.selectedIcon(getResources().getDrawable(R.drawable.ic_youtube))
						.title("Youtube")
						.build()
		);
		// The vertical bar holds actions, not pages. Its handler never changes the stored page
		// code.
		verticalTabBar.setModels(verticalModels);
		verticalTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
			@Override
			public void onStartTabSelected(NavigationTabBar.Model model, int index) {
			}

			@Override
			public void onEndTabSelected(NavigationTabBar.Model model, int index) {
				// Index to action: 0 share, 1 rate, 2 AdConfig.facebookId link, 3
				// AdConfig.youtubeId link. These repeat the matching cases in onClick.
				if (index == 0) {

					if (AppUtils.isNetworkAvailable(MainActivity.this)) {
						shareApp();
					} else {
						AppUtils.showNetworkDialog(MainActivity.this);
					}
				} else if (index == 1) {
					Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
					}

				} else if (index == 2) {
					if (AdConfig.facebookId != null) {
						try {
							Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookId));
							rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookId)));
						}
					}

				} else if (index == 3) {

					if (AdConfig.youtubeId != null) {
						try {
							Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId));
							rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeId)));
						}
					}

				}
			}

		});


		String[] bottomColors = getResources().getStringArray(R.array.polluted_waves);
		bottomTabBar = (NavigationTabBar) findViewById(R.id.ntb_sample_5);
		final ArrayList<NavigationTabBar.Model> bottomModels = new ArrayList<>();
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_joinus), Color.parseColor(bottomColors[0]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_joinus))
				.title("Join Us")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_task), Color.parseColor(bottomColors[1]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_task))
				.title("Task")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_details), Color.parseColor(bottomColors[2]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_details))
				.title("Details")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_wallet), Color.parseColor(bottomColors[3]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_wallet))
				.title("Wallet")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_team), Color.parseColor(bottomColors[4]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_team))
				.title("Members")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_request), Color.parseColor(bottomColors[5]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_request))
				.title("Request")
				.build()
		);
		bottomModels.add(new NavigationTabBar.Model.Builder(
				getResources().getDrawable(R.drawable.ic_history), Color.parseColor(bottomColors[6]))
				.selectedIcon(getResources().getDrawable(R.drawable.ic_history))
				.title("History")
				.build()
		);

		bottomTabBar.setModels(bottomModels);
		// Selects the first bottom tab ("Join Us") at startup whatever page onCreate restored.
		bottomTabBar.setModelIndex(0, true);
		bottomTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
			@Override
			public void onStartTabSelected(NavigationTabBar.Model model, int index) {
			}

			@Override
			public void onEndTabSelected(NavigationTabBar.Model model, int index) {

				// Tab order differs from page codes. Tab index to code: 0→0, 1→2, 2→1, 3→3, 4→6,
				// 5→4, 6→5. For example, tapping "Members" (index 4) stores code 6 and loads
				// MyTeamFragment.
				if (index == 0) {
					mApp.setCurrentPage(0);
					toolbarTitle.setText("Join Us Now");
					JoinLinkFragment joinLinkFragment = new JoinLinkFragment();
					loadFragment(joinLinkFragment);
				} else if (index == 1) {
					mApp.setCurrentPage(2);
					toolbarTitle.setText("Today Task");
					MyTaskFragment taskFragment = new MyTaskFragment();
					loadFragment(taskFragment);
				} else if (index == 2) {
					mApp.setCurrentPage(1);
					clearBackStack();
					toolbarTitle.setText("Details");
					FaqDetailsFragment faqFragment = new FaqDetailsFragment();
					loadFragment(faqFragment);
				} else if (index == 3) {
					mApp.setCurrentPage(3);
					clearBackStack();
					toolbarTitle.setText("My Pocket");
					WalletFragment wleWalletFragment = new WalletFragment();
					loadFragment(wleWalletFragment);
				} else if (index == 4) {
					mApp.setCurrentPage(6);
					clearBackStack();
					toolbarTitle.setText("My Team");
					MyTeamFragment teamFragment = new MyTeamFragment();
					loadFragment(teamFragment);
				} else if (index == 5) {
					mApp.setCurrentPage(4);
					clearBackStack();
					toolbarTitle.setText("Balance Request");
					CashBackCoinOfferFragment cashBackFragment = new CashBackCoinOfferFragment();
					loadFragment(cashBackFragment);
				} else if (index == 6) {
					mApp.setCurrentPage(5);
					clearBackStack();
					toolbarTitle.setText("Balance History");
					BalanceHistoryFragment walletFragment = new BalanceHistoryFragment();
					loadFragment(walletFragment);
				}
			}
		});
	}

	/**
	 * Builds a new interstitial on each call. The try block logs any exception thrown during setup
	 * instead of letting it crash onCreate.
	 */
	private void loadAds() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			// The ad object is final so the anonymous listener can reach it. The listener shows it
			// only when interstitialAd.isLoaded() returns true.
			final InterstitialAd interstitialAd = new InterstitialAd(this);
			// The ad is shown as soon as it finishes loading, with no user action. The other
			// overrides only pass through to the base listener.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}
			});

			// The unit id comes from AdConfig.AdUnitIds.interstitialId and is read at the moment
			// of this call.
			interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
			// The request is sent only when interstitialAd.getAdUnitId() is non-empty.
			if (!interstitialAd.getAdUnitId().equals("")) {
				interstitialAd.loadAd(adRequest);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
