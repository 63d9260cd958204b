/*
 * Main screen of the app: it lists the device's image folders in a two-column grid, creates new
 * folders, opens the still-image camera and moves photos that appear in the camera folder into the
 * folder chosen for saving. A JSON snapshot of the camera folder listing is kept in SharedPref. It
 * is taken on a fresh start and on the storage grant, and each onResume compares the live listing
 * against it to find new photos, which it moves and then rebuilds the screen. On each start it
 * also asks a web API for a referral code and an upgrade flag that hides the ads. It reads an
 * incoming dynamic link to open the referral screen, builds an invite link for sharing, and
 * schedules a broadcast to MyAlarm every fifteen minutes.
 */
package com.dornelin.gingerimage.mainactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.splash.Invite;
import com.dornelin.gingerimage.splash.referrals;
import com.dornelin.gingerimage.utils.SharedPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reaches this activity through getAddNewAlbumData, which opens the same new-folder
 * dialog as the add-folder button.
 */
public class MainActivity extends AppCompatActivity implements LayoutAdapter.AddNewAlbumInterface {
    private static final String TAG = "MainActivity";
    private RecyclerView recyclerView;
    private NewLayoutAdapter adapter;
    private TextView removeAdsButton,feedBack;
    private FloatingActionButton floatButton;
    private EditText etAddFolder;
    private Button saveButton,cancelButton;
    private FloatingActionButton addFolderFloatingActionButton;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout dl;
    private File mediaStorageDir;
    private String folderPath;
    /**
     * Set to true when the instruction checkbox is ticked. Unticking never sets it back, so once
     * ticked it stays true for this activity instance, and recreate() starts it over at false.
     */
    boolean result;
    /**
     * Camera folder listing restored from the SharedPref snapshot on each resume. Files in it are
     * treated as already known.
     */
    ArrayList<File> oldCameraArrayList;
    /**
     * Live listing of the camera folder taken on each resume. After removeAll it holds only the
     * photos to move.
     */
    ArrayList<File> newCameraFilesList;
    private AdView adView;
    private List<ModelClass> fileList;
    private ProgressDialog pb;
    private Dialog dialog;
    private NavigationView nv;
    RelativeLayout mainLayout, layoutNavigation;
    private ImageView ivShare,ivAddSidebar;
    private TextView ivRemoveAdsAndInvite;
    /*Navigation Items*/
    Uri dynamicLinkUri = null;
    /**
     * Filled from the ReferralCode field of the getData response and sent as the curPage query
     * parameter of the invite link.
     */
    String ReferrralCode = null;
    /**
     * Server upgrade flag kept as text. The value "1" hides the upgrade layout and the banner.
     */
    String UpgradedFlag = null;
    String AboutURL="null";
    /**
     * These link fields are filled by getDataURL each time one of its requests succeeds.
     */
    String PrivacyPolicyURL=null;
    String SupportURL = null;
    String TNCURL =null;
    String FeedbackURL = null;
    /*Navigation Items*/
    private String url="https://play.google.com/store/apps/details?id=com.dornelin.gingerimagepro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The navigation overlay starts hidden. The sidebar icon shows it, and the close, ads and
        // invite actions hide it again.
        layoutNavigation = findViewById(R.id.navigationLayout);
        mainLayout = findViewById(R.id.mainLayout);
        layoutNavigation.setVisibility(View.GONE);



        dl = findViewById(R.id.activity_main);
        // The toggle links the drawer to the action bar's open and close strings. syncState sets
        // its indicator to the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, dl,R.string.Open, R.string.Close);

        dl.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          nv = findViewById(R.id.nv);
          // Maps each menu item to an action. Close hides the overlay, ads opens Invite, and about
          // and privacy policy fetch the link list with codes 1 and 2 and open the chosen page
          // once the response arrives.
          nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
              @Override
              public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                  switch(item.getItemId())
                  {
                      case R.id.close:
                          layoutNavigation.setVisibility(View.GONE);
                          break;

                      case R.id.ads:
                          Intent intent = new Intent(MainActivity.this, Invite.class);
                          startActivity(intent);
                          layoutNavigation.setVisibility(View.GONE);
                          break;
                      case R.id.about:
                          getDataURL(1);
                          break;

                      case R.id.privacypolicy:
                          getDataURL(2);
                          break;

                      default:
                          // Unknown items also return true, so every selection is reported as
                          // handled.
                          return true;
                  }
                  return true;
              }
          });

        // With the action bar hidden, the sidebar icon and the navigation overlay act as the menu
        // on this screen.
        if(getSupportActionBar() != null) getSupportActionBar().hide();
        newCameraFilesList = new ArrayList<>();
        oldCameraArrayList = new ArrayList<>();
        // The field is declared next to getPicturePaths. It is set up as non-cancelable, so
        // neither a back press nor a touch outside would close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Working");
        progressDialog.setMessage("Please wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // One Dialog is kept for the activity's life, and showInstructionDialog sets its content
        // again on each call.
        dialog = new Dialog(this);
        init();
        // The request is made only when both permissions are ungranted. If either one is granted,
        // the grid is loaded at once. The answer comes back in onRequestPermissionsResult under
        // request code 1.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
               // Runtime permission requests exist from API 23. On older versions permissions are
               // granted at install, so the check above passes and the else branch runs.
               if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                   Log.i(TAG, "onCreate: Not Granted");
                   requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                           Manifest.permission.WRITE_EXTERNAL_STORAGE
                   },1);
               }

               }else{
            // Loads the folder grid in the background. The grid fills in when the task ends, not
            // when this call returns.
            getPicturePaths();
        }
        // Taken on a fresh start only. A recreated activity (rotation, or a reclaimed process while
        // the camera app was open) keeps the stored snapshot, so the photos taken meanwhile are
        // still moved. Runs even before the permission is granted. listFiles then returns null, so
        // the stored snapshot is an empty list until the grant handler retakes it.
        if (savedInstanceState == null) getFirstTimeCameraFolderFiles();
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                PendingIntent.getBroadcast(this, 0, new Intent(this, MyAlarm.class), PendingIntent.FLAG_IMMUTABLE));
        // The completion callback is empty, so the banner below is requested without waiting for
        // the SDK to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        // These views, with those found in init, must be assigned before setListeners runs, since
        // it attaches a listener to each one.
        ivShare = findViewById(R.id.ivShareId);

        ivAddSidebar = findViewById(R.id.ivSidebar);
        ivRemoveAdsAndInvite  = findViewById(R.id.textView10);


        // The adView id must refer to a FrameLayout, because the result is passed as one.
        loadAdaptiveBanner(this, findViewById(R.id.adView));
        setListeners();
        // Also runs in onStart, so the launching intent is checked for a link on creation and on
        // every return to the screen.
        checkForDynamicLink();

        // Ads and the remove-ads button are shown by default. A later getData response can hide
        // the banner for upgraded users.
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
        findViewById(R.id.removeAdsButtonId).setVisibility(View.VISIBLE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Fetches the upgrade flag and referral code again each time the screen becomes visible,
        // so an upgrade made elsewhere hides the ads on the next start.
        getData();
        checkForDynamicLink();
    }


    /**
     * Builds the long form of the link locally and keeps it in dynamicLinkUri. The referral code
     * goes in as curPage, which checkForDynamicLink reads back on the receiving side. If no
     * getData response has arrived yet, string concatenation writes the text null as the code.
     */
    private void getNewDynamicLink() {
        Log.i("Invite","We have a dynamic link creation!");
        dynamicLinkUri = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("http://photoshare.example?curPage="+ReferrralCode))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build()
                )
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.dornelin.ios").build()
                )
                .buildDynamicLink()
                .getUri();
        Log.i("Invite","dynamic link creation "+dynamicLinkUri.toString());
    }

    /**
     * Asks the API about this device, identified by ANDROID_ID, with enquire set to 0. A new
     * request queue is made on each call. The response is handled on the main thread, where it
     * stores the referral code and upgrade flag and hides the upgrade layout and banner when the
     * flag is 1.
     */
    public void getData(){
        Log.e("Rest Response invite","I am inside the get data");
        final String uniqueDeviceId = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        String url ="https://photoshare.example/appmox/API/ProcedureCallFromAPI.php?appId=21&deviceId="+uniqueDeviceId+"&enquire="+0;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Device ID",uniqueDeviceId);
                        Log.e("Rest Response invite",response.toString());
                        try {
                            // Both fields are read as JSON strings and cast to String.
                            ReferrralCode = (String) response.get("ReferralCode");
                            Log.e("Referal Code",(String)response.get("ReferralCode"));
                            UpgradedFlag = (String) response.get("Upgraded");
                            Log.e("Upgraded Value",(String)response.get("Upgraded"));

                            View layout=findViewById(R.id.freeUpgradeLayout);
                            View adView = findViewById(R.id.adView);
                            // The server may send the text "null". Mapping it to "0" keeps the ads
                            // visible and lets parseInt succeed.
                            if(UpgradedFlag.equals("null")){
                                UpgradedFlag ="0";
                            }
                            // For example, "1" hides both views, while "0" leaves them as they
                            // were, which is visible by default.
                            if(Integer.parseInt(UpgradedFlag)==1)
                            {
                                layout.setVisibility(View.GONE);
                                adView.setVisibility(View.GONE);
                            }

                            Log.e("Referral Code" ,(String)response.get("ReferralCode"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Error invite",error.toString());
                    }
                });
        queue.add(getRequest);
        Log.e("completely","It ran completely");
    }

    /**
     * Fetches the full link list and opens one page in a browser, chosen by data: 1 about, 2
     * privacy policy, 3 support, 4 terms, 5 feedback. Any other value stores the links and opens
     * nothing.
     */
    public void getDataURL(final int data){
        Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        RequestQueue queue = Volley.newRequestQueue(this);
        String url ="https://photoshare.example/appmox/API/ProcedureCallFromAPI.php?appid=21&fetchUrls=0";
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Rest Response URLS",response.toString());
                        try {
                            // The keys are read in a fixed order, and a missing key throws. So a
                            // missing PrivacyPolicyLink means codes 3 to 5 never open a page,
                            // while code 1 has already opened its page by then.
                            AboutURL = response.get("AbousUsLink").toString();
                            Log.e("Rest Response URLS",response.get("AbousUsLink").toString());
                            if(data ==1 ){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(response.get("AbousUsLink").toString()));
                                startActivity(browserIntent);
                            }
                            PrivacyPolicyURL = (String) response.get("PrivacyPolicyLink");
                            if(data ==2 ){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(response.get("PrivacyPolicyLink").toString()));
                                startActivity(browserIntent);
                            }
                            // Support and feedback both read FeedbackLink, so codes 3 and 5 open
                            // the same page.
                            SupportURL = (String) response.get("FeedbackLink");
                            if(data ==3 ){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse (response.get("FeedbackLink").toString()));
                                startActivity(browserIntent);
                            }
                            TNCURL = (String) response.get("T_CLink");
                            if(data ==4 ){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse(response.get("T_CLink").toString()));
                                startActivity(browserIntent);
                            }
                            FeedbackURL = (String) response.get("FeedbackLink");
                            if(data ==5 ){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse (response.get("FeedbackLink").toString()));
                                startActivity(browserIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Rest Error URLS",error.toString());
                    }
                });
        queue.add(getRequest);
    }


    /**
     * Resolves a dynamic link carried by the launching intent. When there is none, the success
     * callback gets null data and nothing happens. A link whose curPage is, say, ABC opens the
     * referrals screen with ABC under REFERRAL_CODE. A missing or empty curPage opens nothing.
     */
    private void checkForDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.i("MainActivity","We have a dynamic link!");
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null) {
                            Log.i("Mainactivity","Here's deeplink URL:\n"+deepLink.toString());
                            String referralParameterStr = deepLink.getQueryParameter("curPage");
                            Log.i("Mainactivity","Here's current code:\n"+referralParameterStr);
                            if(referralParameterStr != null && !referralParameterStr.isEmpty()){
                                Intent intent = new Intent(MainActivity.this, referrals.class);
                                intent.putExtra("REFERRAL_CODE", referralParameterStr);
                                startActivity(intent);
                            }
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("MainActivity", "getDynamicLink:onFailure", e);
                Log.e("MainActivity","Oops we couldn't retrive dynamic link data");
            }
        });
    }

    /**
     * Runs before setListeners, which needs removeAdsButton, floatButton and
     * addFolderFloatingActionButton to be assigned.
     */
    private void init() {
        removeAdsButton = findViewById(R.id.removeAdsButtonId);
        fileList =new ArrayList<>();
        recyclerView =findViewById(R.id.listPhoneDirectoryId);
        floatButton =findViewById(R.id.floatingButtonId);
        addFolderFloatingActionButton = findViewById(R.id.addFolderFloatingActionButton);
    }

    /**
     * Creates a new AdView inside the container. The unit id and size are set before loadAd, since
     * the ads SDK needs both before a request.
     */
    public void loadAdaptiveBanner(Activity activity, FrameLayout adContainerView) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize(activity));
        adView.loadAd(adRequest);
    }

    /**
     * Turns the screen width from pixels into dp, the unit the adaptive size takes. For example,
     * 1080 px at density 2.625 gives 411 dp after truncation, and the SDK then picks an anchored
     * banner height for that width.
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Only the first result is checked: READ_EXTERNAL_STORAGE for code 1, and CAMERA for code 2
     * because it is first in that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults) {
        switch (requestCode){
            case 1:
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Once storage access is granted, the grid is loaded. The snapshot is taken
                    // again so that photos already in the camera folder are not treated as new.
                    getPicturePaths();
                    getFirstTimeCameraFolderFiles();
                }else{
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Code 2 comes from the camera button, so a grant goes straight on to open the
                    // camera with the same request code that onActivityResult checks.
                    Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    startActivityForResult(cameraIntent, 2);
                    Log.i("TAG", "onRequestPermissionsResult: IntentOnRequestPermission"+cameraIntent);
                }else{
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Lists the camera folder and stores the list in SharedPref as Gson JSON, replacing the
     * earlier snapshot. When listFiles returns null, as for a missing or unreadable folder, an
     * empty list is stored, so every file found later counts as new.
     */
    public void getFirstTimeCameraFolderFiles() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        Log.i(TAG, "getCameraFolderFiles: ");
        File cameraPath = new File("/storage/emulated/0/DCIM/Camera");
        Log.i("TAG", "getCameraFolderFiles: cameraPath"+cameraPath);
        File[] listFiles = cameraPath.listFiles();
        Log.i(TAG, "getCameraFolderFiles: listFiles Size:"+listFiles);
        if(listFiles!=null){
        for (File fileData: listFiles) {
            Log.i(TAG, "getCameraFolderFiles: fileData:"+fileData);
            fileArrayList.add(fileData);
        }}

        Gson gson = new Gson();
        String json = gson.toJson(fileArrayList);
        SharedPref.getInstance(MainActivity.this).setCAMERA_FILES(json);
        Log.i(TAG, "getCameraFolderFiles: fileArraylist Size:"+json);
        Log.i(TAG, "getCameraFolderFiles: fileArraylist Size:"+fileArrayList.size());
    }


    private void setListeners() {
        // Opens the fixed store page in whatever app handles ACTION_VIEW for it.
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                MainActivity.this.startActivity(i);
            }
        });

        addFolderFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewFolder();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShareApp();
            }
        });

        // Same action as the ads item in the navigation menu.
        ivRemoveAdsAndInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Invite.class);
                startActivity(intent);
                layoutNavigation.setVisibility(View.GONE);
            }
        });

        ivAddSidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutNavigation.setVisibility(View.VISIBLE);
            }
        });

        // The first tap shows the instruction dialog while its SharedPref flag is set, and that
        // dialog's OK button continues along the same path as below. Otherwise a folder must be
        // chosen in SharedPref before the camera opens.
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = SharedPref.getInstance(MainActivity.this).getINSTRUCTUTION();
                Log.i(TAG, "onClick: isShow:"+isShow);
                if (isShow) {
                 showInstructionDialog();
                }else {
                    folderPath = SharedPref.getInstance(MainActivity.this).getFOLDER_PATH();
                    Log.i(TAG, "data came sam onclick :"+folderPath);
                    Log.i("TAG", "onClick: folderPathSharedPreference"+folderPath);
                    if (folderPath != null) {
                        Log.i("TAG", "onClick: folderPathEmpty"+folderPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Only CAMERA is checked, but CAMERA and WRITE_EXTERNAL_STORAGE are
                            // requested together under code 2.
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            } else {
                                try {
                                    // Opens a camera app in still mode. Photos it saves into the
                                    // camera folder are found by the comparison in onResume and
                                    // moved.
                                    Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    startActivityForResult(intent, 2);
                                    Log.i("TAG", "onClick: IntentOnClick"+intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "First Select Folder For Saving Image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reuses the shared dialog. Ticking the box and pressing OK turns off the instruction flag in
     * SharedPref, so later taps skip the dialog. OK then runs the same folder check and camera
     * launch as a direct tap.
     */
    private void showInstructionDialog() {
    dialog.setContentView(R.layout.instruction_layout);
    dialog.setCancelable(true);
    CheckBox checkBox = dialog.findViewById(R.id.checkbox_instruction);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                Log.i(TAG, "onCheckedChanged: "+isChecked);
                result = isChecked;
            }
        }
    });
   dialog.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View view) {
           dialog.dismiss();
           if (result){
               Log.i(TAG, "onClick: result:"+result);
               SharedPref.getInstance(MainActivity.this).setINSTRUCTUTION(false);
           }
           // The folder path is read again here, so a folder chosen while the dialog was open is
           // used.
           folderPath = SharedPref.getInstance(MainActivity.this).getFOLDER_PATH();
           Log.i("TAG", "onClick: folderPathSharedPreference"+folderPath);
           if (folderPath != null) {
               Log.i("TAG", "onClick: folderPathEmpty"+folderPath);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                       requestPermissions(new String[]{Manifest.permission.CAMERA,
                               Manifest.permission.WRITE_EXTERNAL_STORAGE
                       }, 2);
                   } else {
                       try {
                           Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                           intent.addCategory(Intent.CATEGORY_DEFAULT);
                           startActivityForResult(intent, 2);
                           Log.i("TAG", "onClick: IntentOnClick"+intent);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
           } else {
               Toast.makeText(MainActivity.this, "First Select Folder For Saving Image", Toast.LENGTH_SHORT).show();
           }
       }
   });
    dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chosen folder is read from SharedPref each time, so a choice made on another screen
        // applies on return.
        folderPath = SharedPref.getInstance(MainActivity.this).getFOLDER_PATH();
        Log.i(TAG, "onResume:Lee"+folderPath);
        oldCameraArrayList = new ArrayList<>();
        newCameraFilesList = getCameraNewFilesList();
        Log.i(TAG, "onResume: getCameraNewFilesList:"+newCameraFilesList.size());
        String camera_files = SharedPref.getInstance(MainActivity.this).getCAMERA_FILES();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<File>>(){}.getType();
        // The snapshot is reread from SharedPref on every resume. It changes only in
        // getFirstTimeCameraFolderFiles, which runs on a fresh start, on the storage grant and
        // before the recreate() for the camera folder below.
        oldCameraArrayList = gson.fromJson(camera_files, type);
        Log.i(TAG, "onResume: oldCameraList:"+oldCameraArrayList.size());
        // With no folder chosen, nothing is moved and the snapshot stays as it was. Photos taken
        // meanwhile still count as new once a folder is chosen.
        if (folderPath != null){
            Log.i(TAG, "onResume: not empty folder path");
            // Moves happen only when the live listing is longer than the snapshot. For example, 10
            // stored and 12 live moves the two new ones. Deleting one photo and taking one gives
            // equal sizes, so nothing moves.
            if (newCameraFilesList.size() > oldCameraArrayList.size()){
                Log.i(TAG, "onResume: if size is greater");
                getRemaingFilesList();
            }else{
                Log.i(TAG, "onResume: else: size is not greater");
            }
        }else {
            Log.i(TAG, "onResume: empty folder path");
        }
    }

    // Moves photos that appeared in the camera folder since the stored snapshot into the selected folder.
    private void getRemaingFilesList() {
        // removeAll matches by File.equals, which compares path names, so a file counts as new
        // only if its path is missing from the snapshot.
        newCameraFilesList.removeAll(oldCameraArrayList);
        Log.i(TAG, "getRemaingFilesList: folderPath:"+folderPath);
        // When the chosen folder is the camera folder itself, nothing is moved. The snapshot is
        // retaken so the new photos stop counting as new, and the screen is rebuilt.
        if (!new File(folderPath).equals(new File("/storage/emulated/0/DCIM/Camera"))){
            Log.i(TAG, "getRemaingFilesList: not same path");
        for(int i=0;i<newCameraFilesList.size();i++) {
            // Passes only the name. moveFile rebuilds the source path inside the camera folder.
            moveFile(newCameraFilesList.get(i).getName(), folderPath);
         }
        }else{
            getFirstTimeCameraFolderFiles();
            recreate();
            Log.i(TAG, "getRemaingFilesList: same path");
        }
    }

    /**
     * fileToMove is a file name inside the camera folder, not a full path. outputPath is the
     * destination folder with its trailing separator.
     */
    private void moveFile(String fileToMove, String outputPath) {
        // The target is plain concatenation, so "/storage/emulated/0/Trips/" and "IMG_1.jpg" give
        // "/storage/emulated/0/Trips/IMG_1.jpg".
        File sourceLocation=new File("/storage/emulated/0/DCIM/Camera/"+fileToMove);
        File targetLocation=new File(outputPath+fileToMove);
        Log.i(TAG, "move File:sourceLocation: "+sourceLocation);
        Log.i(TAG, "move File:targetLocation: "+targetLocation);
        // renameTo returns false when the move cannot be done, for example across file systems or
        // without access. The file then stays in the camera folder and is tried again on the next
        // resume, since it is still missing from the snapshot.
        if(sourceLocation.renameTo(targetLocation))
        {
            // Both paths are scanned so the media index drops the old location and adds the new
            // one.
            MediaScannerConnection.scanFile(MainActivity.this, new String[] { sourceLocation.getPath() },null,null);
            MediaScannerConnection.scanFile(MainActivity.this, new String[] { targetLocation.getPath() },null,null);
            // Starts a background reload of the grid for the moved photo before the screen is
            // rebuilt.
            getPicturePaths();
            // recreate() rebuilds the screen. Files already moved have left the camera folder, so
            // they are not picked up again on the next resume.
            recreate();
            Toast.makeText(this, "moved", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "move File:Move file successful.");
        }
        else
        {
            Log.i(TAG, "move File:Move file failed.");
        }
    }

    /**
     * Takes the same listing as getFirstTimeCameraFolderFiles, with the same empty result on null,
     * but returns it instead of storing it.
     */
    private ArrayList<File> getCameraNewFilesList() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        Log.i(TAG, "getCameraFolderFiles: ");
        File cameraPath = new File("/storage/emulated/0/DCIM/Camera");
        Log.i("TAG", "getCameraFolderFiles: cameraPath"+cameraPath);
        File[] listFiles = cameraPath.listFiles();
        Log.i(TAG, "getCameraFolderFiles: listFiles Size:"+listFiles);
        if(listFiles!=null){
            for (File fileData: listFiles) {
                Log.i(TAG, "getCameraFolderFiles: fileData:"+fileData);
                fileArrayList.add(fileData);
            }}
        return fileArrayList;
    }

    /**
     * Handles request code 2 with RESULT_OK only. The bitmap is read from the data extra. A null
     * intent or null extras throws, and the catch shows the message. A present bitmap is saved as
     * the current time in milliseconds plus ".jpeg" in the chosen folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap imageBitmap;
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                Log.i("pictureFormat", "onActivityResult: "+requestCode);
                Bundle extras = data.getExtras();
                imageBitmap = (Bitmap) extras.get("data");
                final long currentTimeMillis = System.currentTimeMillis();
                if (imageBitmap!=null){
                    createDirectoryAndSaveFile(imageBitmap, currentTimeMillis + ".jpeg");
                    Log.i("TAG", "onActivityResult: imageBitmap"+imageBitmap);
                }else{
                    Toast.makeText(MainActivity.this, "Image content null", Toast.LENGTH_SHORT).show();
                }
                // Runs the camera folder comparison now. The activity's own onResume also follows,
                // since results are delivered before the activity resumes.
                onResume();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into folderPath, replacing any file of the same
     * name. Nothing here creates the folder. If it is missing, FileOutputStream throws and the
     * message is shown.
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direct = new File(folderPath, fileName);
        if (direct.exists()) {
            direct.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(direct);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Log.i("fileDirectory", "createDirectoryAndSaveFile: "+getFilesDir());
            // Scanning after close makes the new image appear in MediaStore queries such as
            // getPicturePaths.
            notifyMediaStoreScanner(direct);
            Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public final void notifyMediaStoreScanner(final File file) {
        // The scan indexes the written file where it lies, with no second copy.
        MediaScannerConnection.scanFile(MainActivity.this,
                new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Set up in onCreate.
     */
    ProgressDialog progressDialog;
    /**
     * The cursor is queried on the calling thread but walked on a background thread. Each call
     * fills new lists, so a later call leaves an earlier one's lists alone. The returned list is
     * filled later, so callers should not read it right after the call.
     */
    private ArrayList<imageFolder> getPicturePaths(){
        // picFolders is returned at once but filled by the background task. picPaths records
        // folder paths already seen, so each folder is added once.
        ArrayList<imageFolder> picFolders = new ArrayList<>();
        ArrayList<String> picPaths = new ArrayList<>();
        Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID };
        // The query runs on the calling thread. Only the cursor walk and the grid update are moved
        // off it.
        Cursor cursor = getContentResolver().query(allImagesuri, projection, null, null, null);


        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Void doInBackground(Void... voids) {
                if (cursor != null) {
                    try {
                        // On an empty cursor moveToFirst fails and isAfterLast is true, so the
                        // loop body never runs and an empty grid is set.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            imageFolder folds = new imageFolder();
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String folder = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            String datapath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            Log.i(TAG, "getFolderPaths: FolderPath:"+folder);
                            Log.i(TAG, "getPicturePaths: dataPath:"+datapath);
                            // Folder path is the file path cut just before the last "bucket/" and
                            // the bucket added back. For example,
                            // "/storage/emulated/0/Trips/IMG_1.jpg" with bucket Trips gives
                            // "/storage/emulated/0/Trips/", which ends with a separator.
                            String folderPaths = datapath.substring(0, datapath.lastIndexOf(folder + "/"));
                            folderPaths = folderPaths + folder + "/";
                            if (!picPaths.contains(folderPaths)) {
                                picPaths.add(folderPaths);
                                folds.setPath(folderPaths);
                                folds.setFolderName(folder);
                                folds.setFirstPic(datapath);//if the folder has only one picture this line helps to set it as first pic
                                folds.addpics();
                                picFolders.add(folds);
                            } else {
                                // Later images of a known folder are found by a linear search.
                                // Each one replaces firstPic and adds to the count, so firstPic
                                // ends as the last row the cursor returns for that folder.
                                for (int i = 0; i < picFolders.size(); i++) {
                                    if (picFolders.get(i).getPath().equals(folderPaths)) {
                                        picFolders.get(i).setFirstPic(datapath);
                                        picFolders.get(i).addpics();
                                    }
                                }
                            }
                            cursor.moveToNext();
                        }
                    } finally {
                        // The cursor is closed even when a column lookup throws partway through.
                        cursor.close();
                    }
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            Log.i(TAG, "getPictureFoldersSize:"+picFolders.size());
            adapter = new NewLayoutAdapter(picFolders,MainActivity.this);
            recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 2, LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            }
        }.execute();
    return picFolders;
    }


    @Override
    public void getAddNewAlbumData(int position) {
        addNewFolder();
    }

    /**
     * Shows a dialog that creates a folder with the typed name under the external storage root. A
     * placeholder image is written into the new folder and scanned, because getPicturePaths lists
     * only folders that contain indexed images, so an empty folder would not appear.
     */
    private void addNewFolder() {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.add_folder_layout,null);
        etAddFolder =view.findViewById(R.id.etFolderId);
        saveButton =view.findViewById(R.id.saveFolderButtonId);
        cancelButton =view.findViewById(R.id.cancelButtonId);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name shows a toast and keeps the dialog open, since
                // dismiss runs only in the else branch.
                if (etAddFolder.getText().toString().trim().isEmpty()){
                    Toast.makeText(MainActivity.this, "Enter Folder Name", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        mediaStorageDir = new File(Environment.getExternalStorageDirectory(), etAddFolder.getText().toString().trim());
                        Log.i(TAG, "onClick: mediaStorage:"+mediaStorageDir);
                    // An existing folder is left untouched with a toast. If mkdirs fails, a
                    // different toast is shown and nothing is written.
                    if (!mediaStorageDir.exists()) {
                      if(mediaStorageDir.mkdirs()) {
                          Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.folder);
                          File destination = new File(mediaStorageDir, "test.jpg");
                          Log.i(TAG, "onClick: bitmap"+bitmap+"\nfile:"+destination);
                          try {
                              FileOutputStream fos = new FileOutputStream(destination);
                              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                              fos.flush();
                              fos.close();
                              MediaScannerConnection.scanFile(MainActivity.this, new String[]{destination.getPath()}, new String[]{"image/jpeg"}, null);
                              Log.i(TAG, "onClick: jordan");
                              // Starts a grid reload, then recreate() rebuilds the screen, whose
                              // new onCreate loads the grid again.
                              getPicturePaths();
                              recreate();
                          }catch (Exception e){
                              Log.i(TAG, "onClick: e:"+e.getLocalizedMessage());
                              e.printStackTrace();
                          }
                          Toast.makeText(MainActivity.this, "Folder created successfully", Toast.LENGTH_SHORT).show();
                          Log.i("directory_created", " to create directory" +
                                  " path:"+mediaStorageDir.getPath()+
                                  "\nFolder Name:"+mediaStorageDir.getName());
                      }else{
                          Toast.makeText(MainActivity.this, "Nothing happend", Toast.LENGTH_SHORT).show();
                      }
                   }else
                    Toast.makeText(MainActivity.this, "Folder already created", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                        e.printStackTrace();
                        }
                // Any non-blank name closes the dialog, whether the folder was made, already
                // existed or failed.
                alertDialog.dismiss();
                }

            }
        });
        alertDialog.show();
    }

    /**
     * getData only starts a request, and getNewDynamicLink runs before it can answer, so the link
     * carries the referral code from an earlier response, such as the one fetched in onStart. Any
     * failure while building or sharing is logged and nothing is shared.
     */
    private void goToShareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            getData();
            getNewDynamicLink();
            intent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUri.toString());
            startActivity(Intent.createChooser(intent, "Share Ginger Camera"));
        } catch (Exception e) {
            Log.i(TAG, "share Exception occrs here ");
            e.printStackTrace();
        }
    }



}
