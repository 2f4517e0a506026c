/*
 * Shows the signed-in user's name, PIN and mobile number, a join icon and description, and lets
 * the user set a profile picture and follow a join link. onCreateView reads every value from mApp,
 * binds the click listeners and, when a network is available, puts a BannerAdFragment into the
 * host activity's banner container. A tap on the profile image runs showImagePicker, which opens a
 * camera or gallery dialog or asks for the CAMERA permission, and onRequestPermissionsResult
 * reopens the picker once that is granted. onActivityResult turns the returned image into a
 * Bitmap, stores it in mApp as a Base64 PNG string and shows it by decoding that stored string
 * again. Request code 1 means the camera and 2 the gallery, for both the activity results and the
 * permission request.
 */
package com.business.insuraces2018.fragments;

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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.business.insuraces2018.R;
import com.business.insuraces2018.activitys.SpinGameActivity;
import com.business.insuraces2018.ads.BannerAdFragment;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.facebook.shimmer.ShimmerFrameLayout;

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

import me.grantland.widget.AutofitTextView;

public class JoinLinkFragment extends Fragment {


    private TextView nameText, pinText, mobileText;

    private CircleImageView profileImage;

    private ShimmerFrameLayout shimmerContainer;

    /**
     * Set by onActivityResult. For the camera it is a new timestamped JPEG under external storage.
     * For the gallery it is the file at the picked item's media path, and it stays unchanged if
     * that path lookup throws.
     */
    private File imageFile = null;

    /**
     * Absolute path of the camera file, or the media path returned by getImagePath for a gallery
     * pick.
     */
    private String imagePath=null;

    private InputStream imageStream;

    /**
     * The last image returned by the camera or the gallery, and the source of the Base64 profile
     * string.
     */
    private Bitmap selectedBitmap;

    /**
     * Serves both as the activity request code for the camera intent and as the permission request
     * code. onActivityResult compares against the literals 1 and 2, so changing either field also
     * needs those literals changed.
     */
    private final int cameraRequestCode = 1;

    private final int galleryRequestCode = 2;

    private AutofitTextView joinDescText;

    private View rootView;

    private RelativeLayout joinLinkLayout;

    /**
     * Builds the whole screen in one pass, and every displayed value is read from mApp at this
     * point. Nothing here refreshes the texts later, except the profile image after a pick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_join_link, container, false);

        // The font is loaded from the app assets on each view creation and is applied to the name,
        // PIN and mobile texts.
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/AQUATICO-REGULAR.OTF");

        nameText = rootView.findViewById(R.id.tvTitle);

        nameText.setText("Name : "+mApp.getName());

        nameText.setTypeface(mTypeface);


        pinText = rootView.findViewById(R.id.tvMyPin);

        pinText.setText("PIN No : "+mApp.getPin());

        pinText.setTypeface(mTypeface);


        mobileText = rootView.findViewById(R.id.tvMobileNumber);

        mobileText.setText("Mo. No : "+mApp.getMobileNumber());

        mobileText.setTypeface(mTypeface);


        // The literal text "null" and the empty string both fall back to the bundled app icon. Any
        // other value is handed to Glide as a URL to load.
        if (mApp.getJoinIconUrl().equals("null") || mApp.getJoinIconUrl().equals("")){

            Glide.with(getActivity()).load(R.drawable.appicon).into((ImageView) rootView.findViewById(R.id.ivJoinIcon));

        } else {

            Glide.with(getActivity()).load(mApp.getJoinIconUrl()).into((ImageView) rootView.findViewById(R.id.ivJoinIcon));

        }


        // The banner fragment is added only when a network is available, and
        // AppUtils.setBannerAdShown records that it was added. Offline, the container keeps
        // whatever it already holds.
        if (AppUtils.isNetworkAvailable(getActivity())) {

            showFragment(new BannerAdFragment());

            AppUtils.setBannerAdShown(getActivity(), true);

        }


        profileImage = rootView.findViewById(R.id.ivProfilePic);

        // An empty stored string keeps the layout's default picture. If decoding fails,
        // decodeBase64 returns null and the view is given a null bitmap.
        if (!mApp.getProfileImage().equals("")){

            profileImage.setImageBitmap(decodeBase64(mApp.getProfileImage()));

        }


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showImagePicker();

            }
        });


        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);

        // The shimmer is started here, and nothing in this class stops it.
        shimmerContainer.startShimmerAnimation();

        rootView.findViewById(R.id.ivSpinGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(),SpinGameActivity.class));

                // overridePendingTransition has to come right after startActivity to apply the
                // slide animations to this transition.
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

            }
        });


        joinDescText = rootView.findViewById(R.id.tvJoinDesc);

        // Only the literal "null" is blanked. Any other value, including an empty string, is shown
        // as given.
        if (mApp.getJoinDescription().equals("null")){

            joinDescText.setText("");

        }else {

            joinDescText.setText(mApp.getJoinDescription());

        }



        joinLinkLayout = rootView.findViewById(R.id.tvJoinLink);

        joinLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A join link of "null" shows a toast and opens nothing. Otherwise the app with
                // the checked package name decides the target: if it is installed, the link opens
                // through ACTION_VIEW; if not, the store page for that package opens.
                if (mApp.getJoinLink().equals("null")){

                    Toast.makeText(getActivity(), "Have a Good Day!!!", Toast.LENGTH_SHORT).show();

                }else {

                    boolean installed = AppUtils.isAppInstalled(getActivity(),"org.telegram.messenger");

                    if (installed) {

                        try {

                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mApp.getJoinLink())));

                        } catch (ActivityNotFoundException anfe) {

                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mApp.getJoinLink())));

                        }

                    } else { //not installed

                        try {

                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));

                        } catch (ActivityNotFoundException anfe) {

                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));

                        }

                    }

                }

            }
        });


        return rootView;
    }

    /**
     * Uses the activity's fragment manager, so the container id must exist in the host activity's
     * layout and not in this fragment's view. commit() schedules the replace rather than running
     * it at once.
     */
    private void showFragment(Fragment fragment) {

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();

    }

    /**
     * Base64-decodes the text with DEFAULT flags, which accept the line breaks that
     * encodeBitmapToBase64 inserts, and then decodes the bytes as an image. Invalid Base64 throws
     * inside the try and gives null. Bytes that do not form an image make BitmapFactory itself
     * return null. A string from encodeBitmapToBase64 decodes back to an equal-sized bitmap.
     */
    public Bitmap decodeBase64(String input) {

        Bitmap decodedByte = null;

        try {

            byte[] decodedString = Base64.decode(input, Base64.DEFAULT);

            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        }catch(Exception e) {
            e.getMessage();
            return null;
        }

        return decodedByte;

    }


    //Profile Picture Setup
    private void showImagePicker() {

        // Any exception thrown while checking the permission or building the dialog is shown as
        // the second error toast and logged.
        try {

            // Without the CAMERA permission the whole picker is blocked, including the gallery
            // choice, and the permission is asked for; onRequestPermissionsResult offers the
            // picker once it is granted.
            if (getActivity().getPackageManager().checkPermission("android.permission.CAMERA", getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                // The dialog handler matches the tapped item by its label text, so renaming a
                // label also needs the equals checks below changed.
                final CharSequence[] options = {"Take Photo", "Choose From Gallery","Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Select Option");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int item) {

                        if (options[item].equals("Take Photo"))  {

                            dialog.dismiss();

                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with the camera request code.
                            startActivityForResult(takePicture, cameraRequestCode);

                        }

                        else if (options[item].equals("Choose From Gallery")) {

                            dialog.dismiss();

                            // ACTION_PICK on the external images collection returns the chosen
                            // item as a content Uri in the result intent's data.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(pickPhoto, galleryRequestCode);

                        }

                        else if (options[item].equals("Cancel")) {

                            dialog.dismiss();

                        }

                    }

                });

                builder.show();

            }
            else {

                Toast.makeText(getActivity(), "Camera Permission error 1", Toast.LENGTH_SHORT).show();

                // The permission result comes back to onRequestPermissionsResult under the same
                // code used for the camera activity.
                requestPermissions(new String[]{"android.permission.CAMERA"}, cameraRequestCode);

            }

        }
        catch (Exception e) {

            Toast.makeText(getActivity(), "Camera Permission error 2", Toast.LENGTH_SHORT).show();

            e.printStackTrace();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker reopens only when the first result is a grant. A denial, or an empty result
        // array from an interrupted request, does nothing.
        if (requestCode == cameraRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImagePicker();
        }
    }


    /**
     * Handles both pick paths. Each one ends by encoding selectedBitmap into mApp and decoding it
     * back into the profile view, so what is shown is what was stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        imageStream = null;

        // The camera branch has no null check on data. A cancelled capture makes data.getExtras()
        // throw, and the outer catch only logs it, leaving the current profile picture in place.
        // The bitmap is the one returned in the "data" extra of the capture intent.
        if (requestCode == 1){

            try {

                Uri filepath = data.getData();

                selectedBitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                // These JPEG bytes at quality 50 only go to the file. The stored profile string is
                // encoded separately as PNG by encodeBitmapToBase64.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                Log.e("Activity", "Pick from Camera::>>> ");

                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

                Date myDate = new Date();

                // The pattern yyyyMMdd_HHmmss gives eight digits, an underscore and six digits, so
                // the name becomes IMG_ followed by that stamp and .jpg.
                String filename = timeStampFormat.format(myDate);

                // The folder is named after the app_name string resource, directly under the
                // external storage root.
                imageFile = new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name) , "IMG_" + filename + ".jpg");

                // A failed create or write is only logged. imagePath and the profile image are
                // still set afterwards.
                try {

                    imageFile.createNewFile();

                    FileOutputStream fo = new FileOutputStream(imageFile);

                    fo.write(bytes.toByteArray());

                    fo.close();

                }

                catch (FileNotFoundException e) {

                    e.printStackTrace();

                }

                catch (IOException e) {

                    e.printStackTrace();

                }

                imagePath = imageFile.getAbsolutePath();

                mApp.setProfileImage(encodeBitmapToBase64(selectedBitmap));

                profileImage.setImageBitmap(decodeBase64(mApp.getProfileImage()));

                Log.w("msg", "bitmap 1: " + selectedBitmap);


            } catch (Exception e){

                e.printStackTrace();

            }


        }


        else if(requestCode == 2 && data != null){

            // The data check means a cancelled gallery pick, which returns no intent, skips this
            // branch entirely.
            Uri filepath = data.getData();

            try {

                // Loads the full-size image through the ContentResolver. A read failure goes to
                // the outer catch, and the profile stays unchanged.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filepath);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                Log.e("Activity", "Pick from Gallery::>>> ");

                // If the picked item has no file path, the lookup or the next line throws. That is
                // logged here, and the picked image is still stored and shown below.
                try {
                    imagePath = this.getImagePath(filepath);

                    imageFile = new File(imagePath.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mApp.setProfileImage(encodeBitmapToBase64(selectedBitmap));

                profileImage.setImageBitmap(decodeBase64(mApp.getProfileImage()));

            }catch (Exception e){

                e.printStackTrace();

            }

        }

    }


    /**
     * Queries the MediaStore DATA column for the given Uri and returns the value in the first row.
     * getColumnIndexOrThrow throws if the provider has no such column. managedQuery ties the
     * cursor's lifecycle to the activity, so it is not closed here.
     */
    public String getImagePath(Uri uri) {

        String[] colum = { MediaStore.Images.Media.DATA };

        Cursor cursor = getActivity().managedQuery(uri, colum, null, null, null);

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        String picturePath = cursor.getString(column_index);

        return picturePath;

    }

    /**
     * Encodes as PNG, where the quality value 100 has no effect because PNG is lossless, then
     * applies Base64 DEFAULT, which wraps the output in lines of 76 characters.
     */
    public String encodeBitmapToBase64(Bitmap image) {

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);

    }


}
