/*
 * Shows the cashback offers fetched from the server as a two-column grid and as three linked
 * spinners, and sends a payment request for the offer the user picks. onCreateView inflates the
 * layout and, when online, queues the offer fetch and the ads. It then wires the header animation
 * and the request button. fetchGiftVouchers fills five parallel lists in which index i describes
 * one offer, and setupRecycler binds those lists to the spinners and the grid. Both the button and
 * a grid tap confirm in a dialog and end in requestPayment, while the header reads screen
 * positions once after layout and replays them on every app bar offset change.
 */
package com.business.insuraces2018.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import com.business.insuraces2018.adapters.CashBackAdapter;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.appbar.AppBarOffsetListener;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.OnItemClickListener;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;


import okhttp3.ResponseBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashBackCoinOfferFragment extends Fragment {


    /**
     * The three spinners show parallel lists (payment names, amounts, final amounts) at the same
     * index; only the amount spinner is left enabled, and its selection moves the other two.
     */
    private Spinner paymentTypeSpinner, amountSpinner, finalAmountSpinner;
    private Button requestButton;

    private TextView titleView;
    private TextView balanceView;

    private RecyclerView recyclerView;

    private CircleImageView avatar;
    private Toolbar toolbar;
    private Space spacer;

    /**
     * Starting text size of the balance view in pixels, captured before any collapse; updateHeader
     * interpolates from it toward the toolbar title's size.
     */
    private float titleTextSize;
    /**
     * Screen coordinates (x, y) filled by readPosition after the first layout pass; until that
     * posted runnable runs they hold zeros.
     */
    private float[] avatarBasePos = new float[2];
    private float[] avatarTargetPos = new float[2];
    private float[] balanceTargetPos = new float[2];
    private float[] balanceBasePos = new float[2];
    private View rootView;
    private AppBarLayout appBar;
    private AppBarOffsetListener offsetListener;

    /**
     * Parallel lists: index i of each describes the same offer as returned by the server.
     * fetchGiftVouchers appends to them, and the spinners, the grid adapter and the item click
     * handler read them by position.
     */
    ArrayList<String> names = null;
    ArrayList<String> amounts = null;
    ArrayList<String> charges = null;
    ArrayList<String> finalAmounts = null;
    ArrayList<String> logos = null;

    BaseApiService apiService;

    /**
     * Holds the last session-expired dialog shown by either network callback; each new one
     * replaces the reference.
     */
    private AppUtils.SessionExpiredDialog sessionDialog;
    /**
     * Confirmation text built by the request button; the grid click path builds its own local
     * message instead.
     */
    private String requestMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cash_back_coin_offer, container, false);

        apiService = ApiClient.getApiService();

        names = new ArrayList<>();
        amounts = new ArrayList<>();
        charges = new ArrayList<>();
        finalAmounts = new ArrayList<String>();
        logos = new ArrayList<>();


        requestButton = (Button) rootView.findViewById(R.id.btnPaymentRequest);
        amountSpinner = (Spinner) rootView.findViewById(R.id.spinAmount);
        finalAmountSpinner = (Spinner) rootView.findViewById(R.id.spinFinalAmount);
        // The final amount and payment type follow the amount selection, so direct input on them
        // is turned off.
        finalAmountSpinner.setEnabled(false);
        finalAmountSpinner.setClickable(false);
        paymentTypeSpinner = (Spinner) rootView.findViewById(R.id.spinPaymentType);
        paymentTypeSpinner.setEnabled(false);
        paymentTypeSpinner.setClickable(false);

        // When offline, the voucher list is never fetched. The spinners then have no adapters, and
        // the request button does nothing.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            fetchGiftVouchers();
        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }

        // Any exception while loading ads is swallowed, so the screen still builds without the
        // banner.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                loadInterstitialAd();

                RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.rlAds);
                AdView rectAdBanner = new AdView(getActivity());
                rectAdBanner.setAdSize(AdSize.SMART_BANNER);
                rectAdBanner.setAdUnitId(AdConfig.AdUnitIds.bannerId);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                AdRequest request = builder.build();
                rectAdBanner.loadAd(request);
                adContainer.addView(rectAdBanner);
            } catch (Exception e) {

            }
        }

        // initViews must run before setupHeader, which reads the balance view's text size and uses
        // the app bar that initViews looks up.
        initViews();
        setupHeader();


        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogRegistry.attach(v).configure(0.0F, 0.0F);
                // The spinners have no adapter until setupRecycler binds them, so taps before the
                // offers arrive, or when offline, return here.
                if (amountSpinner.getSelectedItem() == null) return;

                final String paymentType = paymentTypeSpinner.getSelectedItem().toString();
                final String amount = amountSpinner.getSelectedItem().toString();
                final String finalAmount = finalAmountSpinner.getSelectedItem().toString();


                Log.w("msg", "Pass Data Is :-"
                        + paymentType + "\namount1 :- "
                        + amount + "\nUser Id :- "
                        + mApp.getUserId() + "\nfinalAmount1 :- "
                        + finalAmount);

                // Get Current Date
                final Date c = Calendar.getInstance().getTime();
                Log.w("msg", "date1 = " + c);

                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                String formattedDate = dateFormat.format(c);
                Log.w("msg", "dateFormat :- " + dateFormat);

                // A case-insensitive match on the payment type chooses the currency shown: the
                // rupee symbol resource for that one type, and a dollar sign for every other.
                if (paymentType.toUpperCase().equals("Paytm".toUpperCase())) {
                    requestMessage = "Hey " + mApp.getUserName() + ", Can you reedim "
                            + getString(R.string.ruppies_symbol) + " "
                            + finalAmount + " amount as at "
                            + formattedDate + " ." + "\n\n"
                            + "Do you want to request for payment?";
                } else {
                    requestMessage = "Hey " + mApp.getUserName() + ", Can you reedim "
                            + "$ " + finalAmount + " amount as at "
                            + formattedDate + " ." + "\n\n"
                            + "Do you want to request for payment?";
                }

                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.appicon)
                        .setTitle("Request Payment")
                        .setMessage(requestMessage)
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both values are stripped of thousands separators and parsed as
                                // whole numbers. For example, a balance of "1,250" and an amount
                                // of "1,000" give 1250 >= 1000, so the request goes out. A string
                                // that is not an integer throws NumberFormatException here.
                                Float myBalance = (float) Integer.parseInt(mApp.getBalance().replace(",", ""));
                                Float SpinnerBalance = (float) Integer.parseInt(amount.replace(",", ""));

                                // The request is sent only when the stored balance covers the
                                // chosen amount; otherwise a message is shown and no call is made.
                                if (myBalance >= SpinnerBalance) {
                                    requestPayment(mApp.getUserId(), paymentType, amount, finalAmount);
                                } else {
                                    AppUtils.showMessage(getActivity(),
                                            "- Not enough money in your account!!!\n" +
                                                    "- Please complate your task and earn more.\n" +
                                                    "- Thanking You."
                                    );
                                }
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        return rootView;
    }


    /**
     * Looks up the header views and shows the balance stored in mApp at creation time.
     */
    private void initViews() {
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        avatar = (CircleImageView) rootView.findViewById(R.id.imageView_avatar);
        titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        balanceView = (TextView) rootView.findViewById(R.id.tvMyBalance);
        balanceView.setText(mApp.getBalance());
        spacer = (Space) rootView.findViewById(R.id.space);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

    }

    /**
     * Sizes the app bar, subscribes to its offsets, then defers the position reads so that they
     * see the laid-out coordinates.
     */
    private void setupHeader() {
        titleTextSize = balanceView.getTextSize();
        adjustAppBarHeight();
        registerOffsetListener();
        // Once the header is laid out, the avatar and the balance move from where they stand to
        // the spacer and the title in the toolbar.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                readPosition(avatar, avatarBasePos);
                readPosition(spacer, avatarTargetPos);
                readPosition(balanceView, balanceBasePos);
                readPosition(titleView, balanceTargetPos);
            }
        });
    }

    /**
     * Copies the view's on-screen x and y into the given two-element array.
     */
    private void readPosition(View view, float[] position) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        position[0] = location[0];
        position[1] = location[1];
    }


    /**
     * Gives the app bar a 16:9 height based on screen width. For example, 1080 px wide gives
     * 1080*9/16 = 607 px, since integer division drops the .5.
     */
    private void adjustAppBarHeight() {
        appBar.getLayoutParams().height = AppUtils.getDisplayMetrics(getActivity()).widthPixels * 9 / 16;
        appBar.requestLayout();
    }

    /**
     * Forwards each offset change to updateHeader; state changes are ignored.
     */
    private void registerOffsetListener() {
        offsetListener = new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, HeaderState state) {

            }

            @Override
            public void onScrollOffset(AppBarOffsetListener.HeaderState state, float offset) {
                updateHeader(offset);
            }
        };

        appBar.addOnOffsetChangedListener(offsetListener);
    }

    // Shrinks and moves the avatar and the balance text as the app bar collapses
    private void updateHeader(float alpha) {
        // The avatar shrinks linearly from 80 dp to 32 dp. At alpha 0.5 it is 80 - 24 = 56 dp, and
        // diffForCircle is (80 - 56) / 2 = 12 dp in pixels, half the lost width; it is subtracted
        // once from the X move and twice from the Y move.
        float avatarSize = AppUtils.dpToPx(80f - 80f * .6f * alpha
                , getActivity());
        float SizeAvatar = AppUtils.dpToPx(80f, getActivity());
        float diffForCircle = (SizeAvatar - avatarSize) / 2;

        // Translation is relative to the laid-out position and scaled by alpha. At alpha 0 the
        // avatar stays in place, and at alpha 1 it moves to the spacer's position less the shrink
        // correction.
        float avatarX = alpha * (avatarTargetPos[0] - avatarBasePos[0] - diffForCircle);
        float avatarY = alpha * (avatarTargetPos[1] - avatarBasePos[1] - diffForCircle * 2);

        avatar.getLayoutParams().width = Math.round(avatarSize);
        avatar.getLayoutParams().height = Math.round(avatarSize);
        avatar.setTranslationX(avatarX);
        avatar.setTranslationY(avatarY);

        // Text size moves linearly from the balance view's starting size to the toolbar title's
        // size as alpha goes from 0 to 1.
        float titleSize = titleTextSize - (titleTextSize - titleView.getTextSize()) * alpha;
        // A copy of the view's paint measures the text at the scaled size and at the starting size
        // without changing the view itself.
        Paint paint = new Paint(balanceView.getPaint());
        paint.setTextSize(titleSize);
        float scaledTextSize = AppUtils.measureTextWidth(paint, balanceView.getText().toString());
        paint.setTextSize(titleTextSize);
        float fullTextSize = AppUtils.measureTextWidth(paint, balanceView.getText().toString());

        float diffX = 0;
        // When the title view is wider than the shrunken text, the X move is reduced by half the
        // width the text lost. For example, 200 px of text shrinking to 120 px gives diffX = 40.
        if (titleView.getWidth() > scaledTextSize)
            diffX = (fullTextSize - scaledTextSize) / 2;

        float titleX = alpha * (balanceTargetPos[0] - balanceBasePos[0] - diffX);
        float titleY = alpha * (balanceTargetPos[1] - balanceBasePos[1]);

        // COMPLEX_UNIT_PX keeps the value in pixels, matching what getTextSize returned, so no sp
        // scaling is applied.
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        balanceView.setTranslationX(titleX);
        balanceView.setTranslationY(titleY);
    }

    /**
     * Builds a full-screen ad whose listener shows it as soon as it loads; any exception during
     * setup is logged and ignored.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Create an interstitial ad.
            final InterstitialAd interstitialAd1 = new InterstitialAd(getActivity());
            // Show the ad as soon as it has loaded
            interstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd1.isLoaded()) {
                        interstitialAd1.show();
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
            // Apply the ad unit ID.
            interstitialAd1.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            if (!interstitialAd1.getAdUnitId().equals("")) {
                interstitialAd1.loadAd(adRequest);
                // Load the interstitial ad.
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each reply element is appended to the five lists, so a second call on the same lists would
     * repeat offers; onCreateView calls this once per view creation.
     */
    private void fetchGiftVouchers() {
        Call<ResponseBody> call = apiService.getGiftVoucherList();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity; getActivity() is
                // then null and nothing is built.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray contentArray = jsonObject.getJSONArray("content");

                            // Each content element must carry name, amount, charge, finalAmount
                            // and logo. A missing key throws JSONException, which leaves the
                            // earlier elements in the lists and skips setupRecycler.
                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject object = contentArray.getJSONObject(i);

                                names.add(object.getString("name"));
                                amounts.add(object.getString("amount"));
                                charges.add(object.getString("charge"));
                                finalAmounts.add(object.getString("finalAmount"));
                                logos.add(object.getString("logo"));

                            }


                            // Errors while binding are swallowed, which leaves the spinners and
                            // the grid without adapters.
                            try {
                                setupRecycler();
                            } catch (Exception e) {

                            }

                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            // Only a session_expired status shows this non-cancelable dialog; any
                            // other non-success status shows the server's message.
                            String message = jsonObject.getString("message");
                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = jsonObject.getString("message");
                            AppUtils.showMessage(getActivity(), message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Non-2xx replies are only logged; the lists stay empty.
                    Log.w("msg", "Logni Resp FAIL ");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    /**
     * Binds the already filled lists to the grid and the spinners, so it must run after the fetch
     * loop; the fetch callback is its only caller.
     */
    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Two-column grid of offer cards.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, finalAmounts);
        finalAmountSpinner.setAdapter(adapter);

        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, names);
        paymentTypeSpinner.setAdapter(adapter1);

        ArrayAdapter adapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, amounts);
        amountSpinner.setAdapter(adapter2);

        // Picking an amount moves the other two spinners to the same index, which keeps the three
        // values aligned for the request button.
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                finalAmountSpinner.setSelection(position);
                paymentTypeSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });





        // A grid tap confirms and sends the request for the tapped offer directly, with no balance
        // comparison on this path. Its message quotes the whole coin balance rather than the offer
        // amount.
        CashBackAdapter cashBackAdapter=new CashBackAdapter(getActivity(), names, amounts,charges,finalAmounts, logos, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                DialogRegistry.attach(view).configure(0.0F, 0.0F);
                Log.w("msg", "clicked position:" + names.get(position).toString());

                // These reads use the adapter position as an index into the same parallel lists
                // that the adapter was built from.
                final String paymentType = names.get(position).toString();
                final String amount = amounts.get(position).toString();
                final String finalAmount = finalAmounts.get(position).toString();

                Log.w("msg", "Pass Data Is :-"
                        + paymentType + "\namount1 :- "
                        + amount + "\nUser Id :- "
                        + mApp.getUserId() + "\nfinalAmount1 :- "
                        + finalAmount);


                // Get Current Date
                final Date c = Calendar.getInstance().getTime();
                Log.w("msg", "date1 = " + c);

                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                String formattedDate = dateFormat.format(c);
                Log.w("msg", "dateFormat :- " + dateFormat);

                String requestMessage = "Hey " + mApp.getUserName() + ", you have " + mApp.getBalance()
                        + " coins in your account as at "
                        + formattedDate + " ." + "\n\n"
                        + "Do you want to request for payment?";

                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.appicon)
                        .setTitle("Request Coin")
                        .setMessage(requestMessage)
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPayment(mApp.getUserId(), paymentType, amount, finalAmount);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            }
        });

        recyclerView.setAdapter(cashBackAdapter);



    }

    /**
     * Posts the chosen offer for the user. On success, the server's message and new balance are
     * stored in the static AdConfig holder and in mApp, and the balance label held statically by
     * MainActivity is updated.
     */
    private void requestPayment(String userId, String paymentType, String amount, String finalAmount) {

        Call<ResponseBody> call = apiService
                .saveDomesticRequest(userId, paymentType, amount, finalAmount);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(jsonObject);

                        if (jsonObject.getString("status").equals("success")) {

                            AdConfig.BalanceTransferData.message = jsonObject.getString("message");
                            Log.w("msg", "saveDomesticRequest -  msg :- " + AdConfig.BalanceTransferData.message);


                            AdConfig.BalanceTransferData.balance = jsonObject.getString("balance");
                            Log.w("msg", "saveDomesticRequest -  balance :- " + AdConfig.BalanceTransferData.balance);

                            // The balance is saved and MainActivity's label is updated before the
                            // activity check, so this happens even when this fragment has gone.
                            mApp.setBalance(AdConfig.BalanceTransferData.balance);
                            MainActivity.balanceView.setText(AdConfig.BalanceTransferData.balance);
                            Log.w("msg", "balanceTransferRequestResp() - BalanceTransferRequest balance :- " + AdConfig.BalanceTransferData.balance);

                            // Left before the reply: the balance is kept, nothing is shown.
                            if (getActivity() == null) return;
                            AppUtils.showMessage(getActivity(), AdConfig.BalanceTransferData.message);

                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            if (getActivity() == null) return;
                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            // Unlike the one on the fetch path, this session dialog can be
                            // cancelled.
                            sessionDialog.setCancelable(true);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = jsonObject.getString("message");
                            Log.w("msg", "fail - error_message :- " + jsonObject.getString("message"));
                            if (getActivity() == null) return;
                            AppUtils.showMessage(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx replies are only logged; the balance and the dialogs are left
                    // untouched.
                    Log.w("msg", "balanceRequestResp() Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }

        });
    }
}
