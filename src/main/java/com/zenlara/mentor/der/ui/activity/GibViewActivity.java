/*
 * Shows a capture web page, passed in the intent as gicCaptureLink, in a WebView. When the page
 * navigates to an image-capture completion URL, it marks the session form's gicCaptureStatus as
 * Completed. When the page asks for a file, a dialog offers the camera or the gallery. The WebView
 * callback waits in mUploadMessage until onActivityResult or the dialog's cancel hands back a Uri
 * array or null. onDestroy clears and destroys the WebView and dismisses any open dialog.
 */
package com.zenlara.mentor.der.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.der.ui.storage.DerSession;
import com.zenlara.mentor.ui.activity.EdBaseActivity;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

public class GibViewActivity extends EdBaseActivity {

    private static final Logger log = Logger.getLogger(GibViewActivity.class.getSimpleName());

    private WebView webView;

    private String link;

    private AlertDialog alertDialog;

    //fields for take photo and choose photo from gallery
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Content or file Uri that the camera writes to; set in takePhoto and returned to the page
     * when a photo result succeeds.
     */
    private Uri mImageUri;
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);

        link = getIntent().getStringExtra("gicCaptureLink");
        if (link == null){
            finish();
        }

        log.info("GIC Starting viewing " + link);

        findViewById(R.id.web_view_button).setOnClickListener(view ->  {
            finish();
        });

        //Remove the logo
        findViewById(R.id.company_logo).setVisibility(View.GONE);
        webView = findViewById(R.id.fragment_web_view);
        setupWebView();
    }

    private void setupWebView() {

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
        }

        // Clearing the cache on each start makes the page load fresh instead of from earlier
        // visits.
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                log.info("Do Update Visited History current url:" + url);
                // Completion is detected from the visited URL, matched case-insensitively against
                // the completion path; repeated matches just write the same value again.
                if (url.toLowerCase().contains("/imagecapture/complete")){
                    userCompleted();
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

        });

        webView.setWebChromeClient(getChromeClient());

        webView.loadUrl(link);
    }

    private void userCompleted() {
        log.info("User has completed the GIC!!");
        // Writes into the shared session's form data map, so whatever later reads the last update
        // data sees the capture as completed.
        DerSession.INSTANCE.getLastUpdateData().getFormData().put("gicCaptureStatus", "Completed");
    }

    private WebChromeClient getChromeClient() {
        return new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (filePathCallback != null)
                {
                    GibViewActivity.this.openFileChooser(filePathCallback);
                    return true;
                }
                else
                {
                    log.error("WebChromeClient, uploadMsg is null!!");
                    return false;
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                log.info("onJsAlert:" + url);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
                log.info("on Permission Request!!");
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                log.info("on Show Custom View");
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                log.info("on Js Prompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
    }

    /**
     * Keeps the page's callback and asks for a photo source. The take and choose buttons dismiss
     * the dialog without cancelling it, leaving the callback for onActivityResult. The cancel
     * button or a back press runs the cancel listener, which answers null so the page is not left
     * waiting.
     */
    private void openFileChooser(ValueCallback<Uri[]> uploadMsg)
    {
        mUploadMessage = uploadMsg;

        alertDialog = new AlertDialog.Builder(new WeakReference<EdBaseActivity>(this).get(), R.style.AlertDialogPhotoSourceTheme)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.take_photo), (dialog, which) -> takePhoto())
                .setNegativeButton(MentorValues.INSTANCE.getString(R.string.choose_from_photo_library), (dialog, which) -> chooseFromGallery())
                .setNeutralButton(MentorValues.INSTANCE.getString(R.string.cancel), (dialog, which) -> alertDialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private final int FILE_ACTIVITY_ID = 4500;
    private void chooseFromGallery() {
        log.info("Choose From Gallery");

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // Create file chooser intent
        Intent chooserIntent = Intent.createChooser(i, "Image Browser");

        startActivityForResult(chooserIntent, FILE_ACTIVITY_ID);
    }

    private final int PHOTO_ACTIVITY_ID = 4000;
    private void takePhoto() {
        log.info("Take a photo ...");
        try {
            //save the file to the device
            String fileName = Util.INSTANCE.getStandardPhotoName("CigPhoto");
            File file = createTemporaryFile(fileName, ".jpeg");

            log.info("photo is created:" + file.exists());

            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                mImageUri = Uri.fromFile(file);
            } else {
                mImageUri = FileProvider.getUriForFile(this,"com.zenlara.mentor.amazon.provider", file);
            }

            log.info("file provider has been created");

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            takePhotoIntent.putExtra("android.intent.extra.screenOrientation", Surface.ROTATION_90);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Grants write access on the output Uri to every app that can handle the capture
            // intent, because the camera app must write to it. A failure here is logged and the
            // camera is still started.
            try {
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, mImageUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    log.info("Camera package name:" + packageName);
                }
            } catch (Exception error) {
                log.error("Failed to add permission:" + error.getLocalizedMessage());
            }

            // With EXTRA_OUTPUT the camera saves the full image to mImageUri, which is why the
            // photo result sends that Uri instead of reading the returned intent.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            log.info("start camera intent");

            startActivityForResult(takePhotoIntent, PHOTO_ACTIVITY_ID);
        } catch (Exception error) {
            // If creating the file or Uri fails, a message asking to check storage is shown
            // instead of opening the camera.
            log.error("Can't create file to take picture:", error);
            showToast(getResources().getString(R.string.please_check_sd_card));
        }
    }

    /**
     * Makes sure the report folder and its temp subfolder exist, then creates a uniquely named
     * file. createTempFile puts random characters between part and ext, and part must be at least
     * three characters long.
     */
    private File createTemporaryFile(String part, String ext) throws Exception{
        String reportPath = EdMentorApp.Companion.getInstance().getReportPath();

        folder = new File(reportPath);

        if(!folder.exists()) {
            folder.mkdirs();
        }

        File tempDir = FileUtils.getTmpFolder(reportPath);

        if(!tempDir.exists()){
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null)
        {
            // Loading a blank page and clearing cache, history, form data and SSL choices before
            // destroy drops the capture page's state.
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.destroy();
        }

        // Dismissing an open dialog keeps its window from leaking after the activity is gone; the
        // field is cleared either way.
        try {
            if (alertDialog != null && alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        } finally {
            alertDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not OK answer null to release the page's chooser. For OK results, the
        // photo code returns the saved mImageUri, and any other code counts as a gallery pick,
        // where parseResult turns the returned intent into a Uri array.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == PHOTO_ACTIVITY_ID) {
                if (mUploadMessage != null)
                {
                    log.info("uploading the photo!!");
                    Uri[] uri =  new Uri[]{ mImageUri };
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
                else
                {
                    log.error("the upload link is null!!");
                }

            } else {
                if (mUploadMessage != null)
                {
                    log.info("uploading the photo!!");
                    mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    mUploadMessage = null;
                }
                else
                {
                    log.error("the upload link is null!!");
                }
            }
        }
        else if (mUploadMessage != null)
        {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
