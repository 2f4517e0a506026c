/*
 * Hosts the task screen. It shows two banner ads when online and the balance from mApp, then puts
 * a TaskFragment into the myContainer105 container. The home action in the options menu returns to
 * MainActivity by starting it and finishing the current activity.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.fragments.TaskFragment;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyTaskFragment extends Fragment {

    private View rootView;
    /**
     * Because this field is static, it refers to the balance view of the most recently created
     * instance; it is assigned in onCreateView.
     */
    public static TextView balance;
    int cou = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_task, container, false);

        // Both banners are built only when connected. Each gets its own AdView and request and
        // goes into the adView_View or adView_View1 container.
        if (AppUtils.isConnected(getActivity())) {
            RelativeLayout linearLayout = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest.Builder adrequest = new AdRequest.Builder();
            adrequest.addTestDevice("YOUR_TEST_DEVICE_ID");
            mAdView.loadAd(adrequest.build());
            linearLayout.addView(mAdView);

            RelativeLayout linearLayout1 = (RelativeLayout) rootView.findViewById(R.id.adView_View1);
            AdView mAdView1 = new AdView(getActivity());
            mAdView1.setAdSize(AdSize.SMART_BANNER);
            mAdView1.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest.Builder adrequest1 = new AdRequest.Builder();
            adrequest1.addTestDevice("YOUR_TEST_DEVICE_ID");
            mAdView1.loadAd(adrequest1.build());
            linearLayout1.addView(mAdView1);

        }

        balance     = (TextView) rootView.findViewById(R.id.tvBalance);
        balance.setText(mApp.getBalance());

        // This runs on every onCreateView, so each time the view is rebuilt a new TaskFragment
        // replaces the one in myContainer105.
        replaceFragment(new TaskFragment());

        return rootView;
    }
    private void replaceFragment(Fragment setFragment) {
        // The activity's fragment manager is used rather than a child manager, so myContainer105
        // is looked up in the activity's view hierarchy and the change joins the activity's back
        // stack, where a back press reverses it. commit schedules the transaction instead of
        // running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myContainer105, setFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    //-------------------- Click On Home Icon ---------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing after startActivity removes the current activity, so it does not stay
            // under the new MainActivity.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
