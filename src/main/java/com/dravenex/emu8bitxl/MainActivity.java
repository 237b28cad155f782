/*
 * Runs the emulator's single screen, switching between a full-size game view and a controls
 * overlay and turning key presses into bits of the shared Emulator's joypad mask. Startup copies
 * stored preferences into EmuSettings, queues a consent-information update, sets up ads unless an
 * ad-removal purchase is recorded, and marks a ROM load as pending. While that flag stays set,
 * Back asks to quit instead of toggling the overlay. A chosen ROM returns through
 * onActivityResult, is copied to a private temporary file and loaded while the emulator's busy
 * flag is raised. Lifecycle callbacks pause and resume emulation through the emulator's paused
 * flag.
 */
package com.dravenex.emu8bitxl;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.play_billing.d2_2;
import com.google.android.gms.internal.play_billing.o_2;
import com.google.android.gms.internal.play_billing.q_2;

import activitycompat.ClipDataHelper;

import ads.AdsManager;
import ads.PrivacyFormCallback;

import billing.PurchaseHelper;

import callbacks.LayoutListener;
import callbacks.RetrySuccessListener;

import common.BillingLogger;
import common.DialogTextUpdater;
import common.DownloadTask;
import common.FocusListener;
import common.ShareBuilder;
import common.TouchListener;

import config.EmuSettings;
import config.StoragePaths;

import consentinfo.PrivacyOptionsStatus;
import consentinfo.RequestParameters;

import emu.Emulator;

import errors.RetryFailureListener;

import executors.WorkQueue;

import fallbacks.ConsentErrorListener;

import handlers.EventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import main.AdRemovalPurchase;

import platform.BillingLogs;
import platform.ConsentState;
import platform.FormLoader;
import platform.FormResultRunner;
import platform.MainThread;
import platform.PlatformComponents;
import platform.PrivacyForm;

import playstore.Logger;
import playstore.StoreClient;
import playstore.StoreConnection;
import playstore.StoreResult;
import playstore.StoreResults;

import requests.ConsentUpdateTask;

import startup.ConsentReadyListener;

import ui.FileDialog;
import ui.FileDialogListener;
import ui.ProgressDialogFragment;
import ui.SettingsDialog;
import ui.SettingsListener;
import ui.Touchscreen;
import ui.TouchscreenListener;

/**
 * Implements the file dialog, settings and touchscreen listener interfaces so those components can
 * call back into this activity; the settings dialog gets this instance as its listener when it is
 * first created.
 */
public class MainActivity extends FragmentActivity implements FileDialogListener, SettingsListener, TouchscreenListener {
    public static final Logger LOG = new Logger(MainActivity.class.getName());
    /**
     * Taken from EmuSettings.instance when one exists, so the activity writes into the settings
     * object that other code reads through that static; a new object is built only when it is
     * null.
     */
    public final EmuSettings emuSettings;
    public final StoragePaths storagePaths;
    public FileDialog fileDialog;
    public AdRemovalPurchase billingHelper;
    public SettingsDialog settingsDialog;
    /**
     * Not final because onDestroy stops it and sets it to null; every click handler and lifecycle
     * callback reads it through this field.
     */
    public Emulator emulator;
    public View gameView, controlsView;
    public AdsManager consent;
    /**
     * The two side lengths are cached by updateViewSizes and stay 0 until the game view has a
     * nonzero size; while either is below 1, computeTouchZones returns 0.
     */
    public float lastTouchX = 0, lastTouchY = 0, viewLongSide = 0, viewShortSide = 0;
    public boolean ready = false;
    /**
     * Built in onCreate with this activity; dispatchKeyEvent casts its target to Emulator and its
     * owner to MainActivity, so it must exist before any key reaches the branch taken with the
     * overlay hidden.
     */
    public EventHandler inputHandler;
    /**
     * Set in onCreate only when the activity preference "iap_remove_ad" equals 1; it hides the
     * remove-ad button and stops openRomPicker from showing interstitials.
     */
    public boolean adsRemoved = false;
    /**
     * Holds R.id.view_fragment once onCreate runs; isGameView compares a view's id against it, and
     * before onCreate it is 0.
     */
    public int gameViewId = 0;
    /**
     * Set through beginRomLoad at the end of onCreate and cleared only after a ROM loads without
     * an exception. While it is true, Back opens the quit dialog, and the disk and settings
     * buttons leave the overlay visible. Writes happen under the activity's lock, but reads do not
     * take it.
     */
    public boolean romLoading = false;

    /**
     * Resets every setting to a fixed default with batchUpdate held true for the whole sequence
     * and cleared at the end; onCreate then replaces each default with its stored preference when
     * one exists, so these values only matter for keys never saved.
     */
    public MainActivity() {
        EmuSettings settings = EmuSettings.instance;
        if (settings == null)
            settings = new EmuSettings();
        emuSettings = settings;
        storagePaths = new StoragePaths();
        emulator = Emulator.getInstance();
        if (emulator == null)
            emulator = new Emulator();

        // onCreate opens the "Emu8bitXLPrefs" preferences through this context; if it were left
        // null, the whole preference load would be skipped and these defaults would stay.
        emuSettings.context = this;
        emuSettings.batchUpdate = true;

        emuSettings.warp = false;
        emuSettings.save();
        Emulator.getInstance();
        emuSettings.setJoystickSwap(false);
        emuSettings.joypadType = false;
        emuSettings.save();
        Emulator.getInstance();
        emuSettings.setZapper(false);
        emuSettings.antialiasing = false;
        emuSettings.save();
        emuSettings.stretchZoom = true;
        emuSettings.save();
        emuSettings.portrait = false;
        emuSettings.save();
        // 50 is the volume kept when preferences hold no "volume" key; onCreate logs the loaded
        // value as a percentage.
        emuSettings.setVolume(50);
        emuSettings.setReverb(false);
        emuSettings.zipScan = true;
        emuSettings.save();
        emuSettings.gamma = false;
        emuSettings.save();
        emuSettings.showFps = false;
        emuSettings.save();
        emuSettings.videoFx = 0;
        emuSettings.save();
        emuSettings.batchUpdate = false;
    }

    /**
     * Each generic motion event is printed and then always handed to the default dispatch, whether
     * or not the overlay is showing, so the return value is the default one and the emulator's
     * state is not changed here.
     */
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        System.out.println("EMU: " + event.toString());

        if (!isControlsVisible()) {
            // the button state is read but not used further
            if (Build.VERSION.SDK_INT >= 23)
                event.getActionButton();
            else
                event.getButtonState();
            Emulator.getInstance();
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("EMU: " + event.toString());

        // Back is consumed on both its down and up events but acts only on down, so one press
        // toggles the overlay once. While a ROM load is pending it opens the quit dialog instead
        // of toggling.
        boolean isKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isKeyDown) {
                if (!romLoading)
                    setControlsVisible(!isControlsVisible());
                else
                    showQuitDialog();
            }
            return true;
        } else if (!isControlsVisible()) {
            int keyCode = event.getKeyCode();
            boolean menuKey = keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_HOME;
            boolean aKey = keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_BUTTON_A
                    || keyCode == KeyEvent.KEYCODE_BUTTON_1;
            boolean bKey = keyCode == KeyEvent.KEYCODE_X || keyCode == KeyEvent.KEYCODE_BUTTON_B
                    || keyCode == KeyEvent.KEYCODE_BUTTON_2;
            boolean selectKey = keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT
                    || keyCode == KeyEvent.KEYCODE_BUTTON_L1;
            boolean startKey = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_START
                    || keyCode == KeyEvent.KEYCODE_BUTTON_R1;
            Emulator target = (Emulator) inputHandler.target;
            // Every key that reaches this branch clears the emulator's touchActive flag, including
            // keys that are later passed on unmapped.
            target.touchActive = false;
            // Escape and Home toggle the overlay through the handler's owner and are consumed on
            // both down and up, acting only on down.
            if (menuKey) {
                if (isKeyDown) {
                    MainActivity owner = (MainActivity) inputHandler.owner;
                    owner.setControlsVisible(!owner.isControlsVisible());
                }
                return true;
            }
            // map the key to a joypad button and press or release it
            int buttonMask;
            // The checks run in this order and the first match wins; any key matching none of
            // them, such as a volume key, goes to the default dispatch without touching the joypad
            // mask.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                buttonMask = Emulator.BUTTON_UP;
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                buttonMask = Emulator.BUTTON_DOWN;
            else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                buttonMask = Emulator.BUTTON_LEFT;
            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                buttonMask = Emulator.BUTTON_RIGHT;
            else if (selectKey)
                buttonMask = Emulator.BUTTON_SELECT;
            else if (startKey)
                buttonMask = Emulator.BUTTON_START;
            else if (aKey)
                buttonMask = Emulator.BUTTON_A;
            else if (bKey)
                buttonMask = Emulator.BUTTON_B;
            else
                return super.dispatchKeyEvent(event);
            // Down sets the button's bit with OR and up clears it with AND NOT, so several buttons
            // can be held at once. For example, from mask 0, A down gives BUTTON_A, B down gives
            // BUTTON_A|BUTTON_B, and A up leaves BUTTON_B; repeated down events set the same bit
            // with no change.
            if (isKeyDown)
                target.joypadMask = target.joypadMask | buttonMask;
            else
                target.joypadMask = target.joypadMask & ~buttonMask;
            return true;
        }
        // With the overlay visible, keys other than Back go to the default dispatch, so the
        // focused overlay button receives them.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing while the emulator is busy. Otherwise it raises busy, sleeps 100 ms, resets,
     * plugs the zapper or the joypad into port 1 depending on zapperEnabled, and clears busy. An
     * interrupted sleep only prints its trace, and the reset still runs.
     */
    public void onClickReset(View view) {
        if (!emulator.busy) {
            setControlsVisible(false);

            // Pause emulation, reset, unpause
            emulator.busy = true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            emulator.reset();
            if (emulator.zapperEnabled)
                emulator.plugZapper(1);
            else
                emulator.plugJoypad(1);
            emulator.busy = false;
        }
    }

    public void onClickSelectDisk(View v) {
        if (!romLoading)
            setControlsVisible(false);
        openRomPicker();
    }

    public void onClickShowSettings(View v) {
        if (!romLoading)
            setControlsVisible(false);
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog();
            settingsDialog.listener = this;
        }
        settingsDialog.show(getFragmentManager(), "emu_settings_dialog");
    }

    /**
     * Loads save slot 0, whose file name is saveFileBase followed by "0.sav". Emulation is paused
     * and given 100 ms before the file check and again after it, and is unpaused whatever the
     * outcome; nothing happens while busy.
     */
    public void onClickLoadStatus(View v) {
        if (!emulator.busy) {
            emulator.paused = true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String statusFileName = emulator.saveFileBase + "0.sav";
            int slashIndex = statusFileName.lastIndexOf('/');
            // The directory is everything up to and including the last slash; for example
            // "/a/b/Game.nes0.sav" gives "/a/b/". With no slash, or a slash only at index 0, the
            // whole name is tested instead.
            String statusDir = slashIndex <= 0 ? statusFileName : statusFileName.substring(0, slashIndex + 1);
            // When that directory cannot be written, only the part after the last slash is kept
            // and storagePaths.basePath is put in front; no separator is inserted, so the result
            // is a path only if basePath ends with one.
            if (!new File(statusDir).canWrite()) {
                String basePath = storagePaths.basePath;
                if (slashIndex > 0)
                    statusFileName = statusFileName.substring(slashIndex + 1);
                statusFileName = basePath + statusFileName;
            }
            // The toast is chosen only by whether the file exists and is shown before loadState
            // runs.
            if (new File(statusFileName).exists()) {
                Toast.makeText(getApplicationContext(), R.string.status_loaded, Toast.LENGTH_SHORT).show();
                emulator.loadState(statusFileName, 0);
            } else
                Toast.makeText(getApplicationContext(), R.string.no_status, Toast.LENGTH_SHORT).show();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            emulator.paused = false;
        }
    }

    /**
     * Saves slot 0 under the same naming and fallback rule as onClickLoadStatus, pausing for 100
     * ms first; the toast reports the boolean that saveState returns. Nothing happens while busy.
     */
    public void onClickSaveStatus(View v) {
        System.out.println("fpath qui");
        if (!emulator.busy) {
            emulator.paused = true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String statusFileName = emulator.saveFileBase + "0.sav";
            int slashIndex = statusFileName.lastIndexOf('/');
            String statusDir = slashIndex <= 0 ? statusFileName : statusFileName.substring(0, slashIndex + 1);
            if (!new File(statusDir).canWrite()) {
                String basePath = storagePaths.basePath;
                if (slashIndex > 0)
                    statusFileName = statusFileName.substring(slashIndex + 1);
                statusFileName = basePath + statusFileName;
                // try to create parent directory
                (new File(storagePaths.basePath)).mkdir();
            }
            Toast.makeText(getApplicationContext(), emulator.saveState(statusFileName, 0) ? R.string.status_saved
                    : R.string.status_save_fail, Toast.LENGTH_SHORT).show();
            emulator.paused = false;
        }
    }

    public void onClickRestoreSnapshot(View v) {
        LOG.log("command: restore snapshot");
        setControlsVisible(false);
    }

    public void onClickStoreSnapshot(View v) {
        LOG.log("command: store snapshot");
        setControlsVisible(false);
    }

    public void onClickExitApp(View v) {
        showQuitDialog();
    }

    /**
     * Builds the info text from the app name, a fixed version string, info_txt and a report on
     * storage paths. Only the first and last entries of getPaths(true) are checked; each is
     * skipped when it equals NULL0 or NULL5 respectively.
     */
    public void onClickInfo(View v) {
        String infoText = getResources().getText(R.string.app_name) + " V. 1.0.4\n\n";
        StoragePaths paths = storagePaths;
        String pathsInfo = paths.context.getString(R.string.paths_info);
        String[] sharedCachePaths = paths.getPaths(true);
        if (sharedCachePaths.length > 0) {
            int displayedInfoCount = 0;
            File tmpPath;
            String pathState = "";
            if (!sharedCachePaths[0].equals("NULL0")) {
                tmpPath = new File(sharedCachePaths[0]);
                // The four checks cover each combination of canWrite and canRead exactly once, so
                // pathState ends up with one of the four labels.
                if (tmpPath.canWrite() && tmpPath.canRead())
                    pathState = paths.context.getString(R.string.read_write);
                if (!tmpPath.canWrite() && !tmpPath.canRead())
                    pathState = paths.context.getString(R.string.unaccessible);
                if (!tmpPath.canWrite() && tmpPath.canRead())
                    pathState = paths.context.getString(R.string.read_only);
                if (tmpPath.canWrite() && !tmpPath.canRead())
                    pathState = paths.context.getString(R.string.write_only);
                pathsInfo = pathsInfo + sharedCachePaths[0] + " " + pathState + "\n";
                ++displayedInfoCount;
            }
            if (!sharedCachePaths[sharedCachePaths.length - 1].equals("NULL5")) {
                pathState = "";
                tmpPath = new File(sharedCachePaths[sharedCachePaths.length - 1]);
                if (tmpPath.canWrite() && tmpPath.canRead())
                    pathState = paths.context.getString(R.string.read_write);
                if (!tmpPath.canWrite() && !tmpPath.canRead())
                    pathState = paths.context.getString(R.string.unaccessible);
                if (!tmpPath.canWrite() && tmpPath.canRead())
                    pathState = paths.context.getString(R.string.read_only);
                if (tmpPath.canWrite() && !tmpPath.canRead())
                    pathState = paths.context.getString(R.string.write_only);
                pathsInfo = pathsInfo + sharedCachePaths[sharedCachePaths.length - 1] + " " + pathState + "\n";
                ++displayedInfoCount;
            }
            // When both entries were skipped, or the array is empty, no_paths_info is appended
            // instead of any path.
            if (displayedInfoCount == 0) {
                pathsInfo = pathsInfo + paths.context.getString(R.string.no_paths_info);
            }
        } else {
            pathsInfo = pathsInfo + paths.context.getString(R.string.no_paths_info);
        }

        // Appending "" turns each CharSequence resource into a String before the title, body and
        // close label are passed to o_2.a.
        o_2.a(this, getResources().getText(R.string.info) + "",
                infoText +
                        getResources().getText(R.string.info_txt) + pathsInfo,
                getResources().getText(R.string.close) + "");
    }

    /**
     * Opens a web page through ACTION_VIEW; if starting it throws, for example when no app handles
     * the Uri, the err_no_browser text is shown instead.
     */
    public void onClickMoreApps(View v) {
        String notAvailableMsg = getString(R.string.err_no_browser);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
            startActivity(intent);
        } catch (Exception e) {
            if (notAvailableMsg != "")
                Toast.makeText(this, notAvailableMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Android R and later, a new thread runs androidx.activity.e_2 built with 24 and this
     * activity. On older versions a DownloadTask targets storagePaths.basePath, its progress
     * dialog is shown, and the text updater and the download runner each start on a thread of
     * their own.
     */
    public void onClickDownloadFreeRoms(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new Thread(new androidx.activity.e_2(24, this)).start();
        } else {
            DownloadTask httpDownload = new DownloadTask(this, storagePaths.basePath, true);
            ProgressDialogFragment progress = httpDownload.progressDialog;
            androidx.activity.e_2 downloadRunner = new androidx.activity.e_2(26, httpDownload);
            String title = progress.activity.getResources().getString(R.string.download_free_roms);
            String message = progress.activity.getResources().getString(R.string.connecting_);
            progress.show(progress.activity.getFragmentManager(), null);
            new Thread(new DialogTextUpdater(progress, title, message, 2, 1)).start();
            new Thread(downloadRunner).start();
        }
    }

    /**
     * Builds a new AdRemovalPurchase for the "remove_ad" product on each click and connects its
     * store client. A ready client reports OK at once, state 1 reports CONNECTING, and state 3
     * reports CLOSED; any other state starts binding to the store's billing service.
     */
    public void onClickRemoveAd(View v) {
        billingHelper = new AdRemovalPurchase(this, this);
        billingHelper.productIds.add("remove_ad");
        PurchaseHelper helper = billingHelper;
        StoreClient client = helper.billingClient;
        EventHandler setupListener = new EventHandler(helper);
        // Reports OK to the setup listener immediately, without changing connectionState.
        if (client.isReady()) {
            q_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
            client.logger.logSuccess(BillingLogs.success(6));
            setupListener.onSetupFinished(StoreResults.OK);
        } else {
            int failureReason = 1;
            BillingLogger logger;
            StoreResult result;
            d2_2 failure;
            if (client.connectionState == 1) {
                q_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                logger = client.logger;
                result = StoreResults.CONNECTING;
                failure = BillingLogs.failure(37, 6, result);
            } else if (client.connectionState != 3) {
                client.connectionState = 1;
                q_2.d("BillingClient", "Starting in-app billing setup.");
                client.connection = new StoreConnection(client, setupListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                            if (client.context.bindService(bindIntent, client.connection, Context.BIND_AUTO_CREATE)) {
                                q_2.d("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            q_2.e("BillingClient", "Connection to Billing service is blocked.");
                            // The failure code records the branch taken: 39 when bindService
                            // returns false, 40 for a wrong package or missing class name, and 41
                            // when no service resolves. It stays 1 when the first match has no
                            // ServiceInfo.
                            failureReason = 39;
                        } else {
                            q_2.e("BillingClient", "The device doesn't have valid Play Store.");
                            failureReason = 40;
                        }
                    }
                } else {
                    failureReason = 41;
                }
                // Every failed bind puts connectionState back to 0 and reports UNAVAILABLE.
                client.connectionState = 0;
                q_2.d("BillingClient", "Billing service unavailable on device.");
                logger = client.logger;
                result = StoreResults.UNAVAILABLE;
                failure = BillingLogs.failure(failureReason, 6, result);
            } else {
                q_2.e("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                logger = client.logger;
                result = StoreResults.CLOSED;
                failure = BillingLogs.failure(38, 6, result);
            }
            // Each branch that did not return logs exactly one failure record and then gives its
            // result to the listener.
            logger.logFailure(failure);
            setupListener.onSetupFinished(result);
        }
    }

    /**
     * Acts only when the consent state reports that privacy options are REQUIRED. The result goes
     * to a PrivacyFormCallback, either posted on MainThread.handler as a FormResultRunner carrying
     * a code from 0 to 3, or passed to a pending form's show method.
     */
    public void onClickPrivacy(View v) {
        if (consent.consentInformation.privacyStatus() == PrivacyOptionsStatus.REQUIRED) {
            System.out.println("arConsent: Show Privacy");
            PrivacyFormCallback callback = new PrivacyFormCallback();
            Activity activity = consent.activity;
            FormLoader loader = PlatformComponents.get(activity).formLoader.get();
            MainThread.check();
            ConsentState state = PlatformComponents.get(activity).consentState.get();
            // Without a ConsentState, the callback gets code 0.
            if (state == null) {
                MainThread.handler.post(new FormResultRunner(callback, 0));
            } else {
                Object loadedForm = state.formStore.loadedForm.get();
                // A loaded form, or a status of NOT_REQUIRED, leads to showing the form.
                // NOT_REQUIRED gives code 2, a pending form is shown and then the loader's
                // executor runs e_2 with 21, and no pending form gives code 3.
                if (loadedForm != null || state.privacyStatus() == PrivacyOptionsStatus.NOT_REQUIRED) {
                    Handler handler;
                    FormResultRunner runner;
                    if (state.privacyStatus() == PrivacyOptionsStatus.NOT_REQUIRED) {
                        handler = MainThread.handler;
                        runner = new FormResultRunner(callback, 2);
                    } else {
                        PrivacyForm form = loader.pendingForm.get();
                        if (form != null) {
                            form.show(activity, callback);
                            loader.executor.execute(new androidx.activity.e_2(21, loader));
                            return;
                        }
                        handler = MainThread.handler;
                        runner = new FormResultRunner(callback, 3);
                    }
                    handler.post(runner);
                } else {
                    // When no form is loaded, code 1 is posted first. A retry of the consent
                    // update is queued only if an update was requested earlier and no retry is
                    // running; it reuses the parameters that onCreate stored.
                    MainThread.handler.post(new FormResultRunner(callback, 1));
                    if (state.wasUpdateRequested()) {
                        boolean retrying;
                        // The retrying flag is read under retryLock, the same lock its other
                        // readers and writers are expected to hold.
                        synchronized (state.retryLock) {
                            retrying = state.retrying;
                        }
                        if (!retrying) {
                            // retry the consent information update
                            state.setRetrying(true);
                            RequestParameters parameters = state.lastParameters;
                            RetrySuccessListener onSuccess = new RetrySuccessListener(14, state);
                            RetryFailureListener onFailure = new RetryFailureListener(state);
                            WorkQueue queue = state.workQueue;
                            queue.executor.execute(
                                    new ConsentUpdateTask(queue, activity, parameters, onSuccess, onFailure));
                            return;
                        }
                    }
                    // This warning is reached when no update was ever requested or when a retry is
                    // already in progress.
                    Log.w("UserMessagingPlatform",
                            "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + state.wasUpdateRequested()
                            + ", retryRequestIsInProgress=" + state.isRetrying());
                }
            }
        }
    }

    /**
     * Shares the app's store page as plain text through a system chooser titled "Share URL".
     * Address lists held by the builder are merged into the EMAIL, CC and BCC extras and then set
     * to null, so they are not merged twice.
     */
    public void onClickShareApp(View v) {
        ShareBuilder sharer = new ShareBuilder(this, 1);
        Intent shareIntent = sharer.intent;
        shareIntent.setType("text/plain");
        sharer.chooserTitle = "Share URL";
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.dravenex.emu8bitxl");
        Context context = sharer.context;
        ArrayList<String> toAddresses = sharer.toAddresses;
        if (toAddresses != null) {
            sharer.combineArrayExtra(Intent.EXTRA_EMAIL, toAddresses);
            sharer.toAddresses = null;
        }
        ArrayList<String> ccAddresses = sharer.ccAddresses;
        if (ccAddresses != null) {
            sharer.combineArrayExtra(Intent.EXTRA_CC, ccAddresses);
            sharer.ccAddresses = null;
        }
        ArrayList<String> bccAddresses = sharer.bccAddresses;
        if (bccAddresses != null) {
            sharer.combineArrayExtra(Intent.EXTRA_BCC, bccAddresses);
            sharer.bccAddresses = null;
        }
        ArrayList<Uri> streams = sharer.streams;
        // Two or more streams use ACTION_SEND_MULTIPLE with a list extra, exactly one uses
        // ACTION_SEND with a single stream extra, and none uses ACTION_SEND with the stream extra
        // removed and the clip cleared.
        if (streams != null && streams.size() > 1) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            ClipDataHelper.migrateStreams(shareIntent, streams);
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
            if (streams == null || streams.isEmpty()) {
                shareIntent.removeExtra(Intent.EXTRA_STREAM);
                ClipDataHelper.clearClip(shareIntent);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
                ClipDataHelper.migrateStreams(shareIntent, streams);
            }
        }
        // The chooser is started from the builder's context rather than directly from this
        // activity.
        context.startActivity(Intent.createChooser(shareIntent, sharer.chooserTitle));
    }

    /**
     * Returns bit flags for the band a point falls in on each axis, or 0 when the view sizes are
     * not known yet.
     */
    public final int computeTouchZones(float x, float y) {
        updateViewSizes();
        if (viewLongSide < 1 || viewShortSide < 1)
            return 0;

        // bits 0-2: top, middle, bottom band; bits 4-6: left, middle, right band
        int zones = 0;
        // Both axes become percentages of the view: x of its width and y of its height, so a
        // portrait view, whose width is the short side, swaps the two. For example, in a 1000x500
        // view a touch at (950, 250) gives x=95 and y=50, so the result is 0x40 | 0x02 = 0x42.
        boolean portrait = gameView != null && gameView.getHeight() > gameView.getWidth();
        x = x * 100 / (portrait ? viewShortSide : viewLongSide);
        y = y * 100 / (portrait ? viewLongSide : viewShortSide);

        // The gaps between 10 and 20 and between 80 and 90 set no bit for that axis; for example
        // y=15 with x=50 returns only 0x20. Points outside the view still map to an edge band, so
        // x=-5 sets 0x10.
        if (y <= 10) zones |= 0x01;
        else if (y >= 20 && y <= 80) zones |= 0x02;
        else if (y >= 90) zones |= 0x04;

        if (x <= 10) zones |= 0x10;
        else if (x >= 20 && x <= 80) zones |= 0x20;
        else if (x >= 90) zones |= 0x40;

        return zones;
    }

    /**
     * Depends on controlsView, which is only set in onCreate.
     */
    public final boolean isControlsVisible() {
        return controlsView.getVisibility() == View.VISIBLE;
    }

    public final boolean isGameView(View view) {
        if (view == null)
            return false;
        return (view.getId() == gameViewId);
    }

    /**
     * Locks on the same activity monitor that onActivityResult takes when it clears the flag.
     */
    public final synchronized void beginRomLoad() {
        romLoading = true;
    }

    /**
     * Showing the overlay zeroes the joypad mask, so no button stays held behind it. Hiding uses
     * GONE, so the overlay takes no layout space. Focus moves to the overlay or to the game view,
     * and the cached view sizes are then re-read.
     */
    public final void setControlsVisible(boolean visible) {
        LOG.log("COMMAND: setControlsVisible(" + visible + ")");
        if (visible)
            emulator.joypadMask = 0;
        controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        View baseView = visible ? controlsView : gameView;
        baseView.requestFocus();
        updateViewSizes();
    }

    // Show a dialog which inform to quit
    public final void showQuitDialog() {
        // Cancelable, so Back or a touch outside closes the dialog without quitting. Yes finishes
        // the activity, and No only dismisses the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(true);
        alert.setIcon(R.mipmap.icon);
        alert.setTitle(R.string.app_name);
        alert.setMessage(R.string.quit);

        alert.setInverseBackgroundForced(true);

        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alert.create().show();
    }

    /**
     * Stores the game view's size as long and short side; for example 1080x2000 gives long 2000
     * and short 1080. A zero width or height, as before the first layout, leaves the previous
     * values in place.
     */
    public final void updateViewSizes() {
        if (gameView == null)
            return;

        float width = gameView.getWidth();
        float height = gameView.getHeight();

        if (width == 0 || height == 0)
            return;

        // The cache is kept as long side and short side, not width and height; computeTouchZones
        // matches them to the axes by the view's current orientation.
        if (width > height) {
            viewLongSide = width;
            viewShortSide = height;
        } else {
            viewLongSide = height;
            viewShortSide = width;
        }

    }

    public final synchronized void openRomPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent;
            if (!adsRemoved && consent.interstitialAd != null) consent.interstitialAd.show();
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            String[] mimeTypes;
            EmuSettings settings = EmuSettings.instance;
            if (settings != null && settings.zipScan)
                mimeTypes = new String[]{"application/zip", "application/octet-stream"};
            else
                mimeTypes = new String[]{"application/octet-stream"};
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.select_rom), Toast.LENGTH_LONG).show();
            startActivityForResult(intent, 4321);
        } else {
            // Older versions reuse a single FileDialog fragment and show it only when it is
            // neither visible nor added; there the interstitial is shown after the dialog.
            if (fileDialog == null)
                fileDialog = new FileDialog();
            if (!fileDialog.isVisible() && !fileDialog.isAdded())
                fileDialog.show(getFragmentManager(), "emu_file_dialog");//showing multiple times may cause "Fragment already added!!" error
            else
                LOG.log("file dialog fragment already added and visible!");
            if (!adsRemoved && consent.interstitialAd != null) consent.interstitialAd.show();
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // 4321 is the request code used by openRomPicker. Cancelled picks are ignored.
        if (reqCode == 4321 && resCode == RESULT_OK) { //requestCode, resultCode, info
            try {
                // "_" is the name used when the provider returns no cursor or an empty one. A file Uri,
                // as ui.FileDialog hands on, has no provider and keeps its own name.
                String uriFileName = "_";
                // The provider's DISPLAY_NAME is read from the first cursor row when one exists;
                // the cursor is closed whether or not it had a row.
                Cursor uriCursor = getContentResolver().query(data.getData(), null, null, null, null);
                if (uriCursor != null && uriCursor.moveToFirst()) {
                    int nameIndex = uriCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    uriFileName = uriCursor.getString(nameIndex);
                } else if ("file".equals(data.getData().getScheme()))
                    uriFileName = data.getData().getLastPathSegment();
                if (uriCursor != null)
                    uriCursor.close();
                // Keeps only the last path element, so "roms/Game.nes" becomes "Game.nes" before
                // it is joined into the save paths below.
                if (uriFileName != null)
                    uriFileName = new File(uriFileName).getName();

                // Every pick overwrites the same private file, so only the most recent ROM is kept
                // there.
                final String tmpFileName = getFilesDir() + File.separator + "tmp_rom_file";
                System.out.println("EMU: rom data     " + data.toString());
                System.out.println("EMU: rom name     " + uriFileName);
                System.out.println("EMU: rom format   " + getContentResolver().getType(data.getData()));
                System.out.println("EMU: rom tmp file " + tmpFileName);

                // Copies the picked content in 1 KB chunks; try-with-resources closes both
                // streams, and a read or write error skips the load and goes to the catch block.
                try (InputStream inStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream outStream = new FileOutputStream(tmpFileName)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(buffer)) != -1)
                        outStream.write(buffer, 0, len);
                }

                // The emulator is marked busy, and given 100 ms, before it is reset, stopped and
                // restarted with the new game. It is marked not busy again after the final reset, or
                // when the load fails.
                emulator.busy = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                emulator.reset();
                emulator.stop();
                // The third argument is 11110, plus 1 when the zapper is enabled.
                emulator.start(0, 102, (emulator.zapperEnabled ? 1 : 0) + 11110);
                // The game is loaded from the temporary copy, with a prefix inside the files
                // directory and a save name built from the ROM name.
                emulator.loadGame(tmpFileName, getFilesDir() + File.separator + "emu8bitxl_", File.separator + uriFileName + ".sav");
                // Slot-0 states then live at the files directory plus the ROM name plus "0.sav";
                // for example "Game.nes" gives ".../files/Game.nes0.sav".
                emulator.saveFileBase = getFilesDir() + File.separator + uriFileName;
                // The current joypad mask is shifted left by joypadShift before it is passed in.
                emulator.emulate(emulator.joypadMask << emulator.joypadShift, -1, 0);
                emulator.reset();

                emulator.busy = false;
                // Cleared under the same lock as beginRomLoad, and only on success, so after a
                // failed load Back still asks to quit.
                synchronized (this) {
                    romLoading = false;
                }
                setControlsVisible(false);

                Toast.makeText(getApplicationContext(), (getResources().getText(R.string.selected_rom) + " " + uriFileName), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                emulator.busy = false;
                Toast.makeText(getApplicationContext(), R.string.rom_load_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ###########################
    // #### Activity Methods ####
    // ###########################

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are read only when settings.context is set, which the constructor does. A
        // missing key keeps the current value, so each default from the constructor survives until
        // it is saved.
        EmuSettings settings = emuSettings;
        Context settingsContext = settings.context;
        if (settingsContext != null) {
            SharedPreferences settingsPrefs = settingsContext.getSharedPreferences("Emu8bitXLPrefs", Context.MODE_PRIVATE);
            if (settingsPrefs != null) {
                settings.batchUpdate = true;
                settings.antialiasing = settingsPrefs.getBoolean("antialiasing", settings.antialiasing);
                settings.save();
                settings.gamma = settingsPrefs.getBoolean("gamma", settings.gamma);
                settings.save();
                settings.stretchZoom = settingsPrefs.getBoolean("stretchzoom", settings.stretchZoom);
                settings.save();
                settings.portrait = settingsPrefs.getBoolean("portrait", settings.portrait);
                settings.save();
                settings.warp = settingsPrefs.getBoolean("warp", settings.warp);
                settings.save();
                Emulator.getInstance();
                settings.setJoystickSwap(settingsPrefs.getBoolean("joystickswap", settings.joystickSwap));
                settings.joypadType = settingsPrefs.getBoolean("joypadtype", settings.joypadType);
                settings.save();
                Emulator.getInstance();
                settings.setZapper(settingsPrefs.getBoolean("zapper", settings.zapper));
                settings.setReverb(settingsPrefs.getBoolean("reverb", settings.reverb));
                settings.zipScan = settingsPrefs.getBoolean("zipscan", settings.zipScan);
                settings.save();
                settings.setVolume(settingsPrefs.getInt("volume", settings.volume));
                settings.videoFx = settingsPrefs.getInt("videoFx", settings.videoFx);
                settings.save();
                EmuSettings.LOG.log("loaded audio volume " + settings.volume + "%");
                settings.batchUpdate = false;
            }
        }

        // This is the activity's own preference file, separate from "Emu8bitXLPrefs"; a missing
        // key or any value other than 1 leaves ads enabled.
        SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
        if (preferences.getInt("iap_remove_ad", 0) == 1)
            adsRemoved = true;
        else
            adsRemoved = false;

        consent = new AdsManager(this);
        consent.primaryAdUnitId = "YOUR_PRIMARY_AD_UNIT_ID";
        // The banner layout is set only when ads are not removed.
        if (!adsRemoved)
            consent.bannerLayoutId = R.id.banner_layout;
        consent.network = "admob";
        consent.secondaryAdUnitId = "YOUR_SECONDARY_AD_UNIT_ID";

        // request the consent information update
        RequestParameters parametersBuilder = new RequestParameters();
        parametersBuilder.underAgeOfConsent = false;
        RequestParameters parameters = new RequestParameters(parametersBuilder);
        ConsentState consentState = PlatformComponents.get(this).consentState.get();
        consent.consentInformation = consentState;
        ConsentReadyListener onConsentReady = new ConsentReadyListener(8, consent);
        ConsentErrorListener onConsentError = new ConsentErrorListener(12);
        synchronized (consentState.updateLock) {
            consentState.updateRequested = true;
        }
        consentState.lastParameters = parameters;
        WorkQueue queue = consentState.workQueue;
        queue.executor.execute(
                new ConsentUpdateTask(queue, this, parameters, onConsentReady, onConsentError));
        // Ads start here only if the consent state already allows them when this line runs; the
        // update task above runs on the work queue's executor.
        if (consent.consentInformation.canRequestAds())
            consent.initAds();

        if (emuSettings.portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The title feature must be requested before setContentView adds content; otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // storagePaths gets the application context before init, and onClickInfo reads that
        // context later for its strings.
        storagePaths.context = getApplicationContext();
        storagePaths.init();

        // Both storage permissions are requested together under code 1234 when either is missing;
        // onRequestPermissionsResult only logs when the first one is granted.
        int readpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writepermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LOG.log("Permission check: " + readpermission + " / " + writepermission);
        if (readpermission != PackageManager.PERMISSION_GRANTED || writepermission != PackageManager.PERMISSION_GRANTED) {
            LOG.log("Permission check failed - request permissions");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        LOG.log("GLES version: 0x" + Integer.toHexString(configurationInfo.reqGlEsVersion));

        // The views are looked up after setContentView, because findViewById would return null
        // before the layout is set.
        gameViewId = R.id.view_fragment;
        gameView = findViewById(R.id.view_fragment);
        controlsView = findViewById(R.id.controls_fragment);

        inputHandler = new EventHandler(this);

        // The overlay is visible at start and a ROM load is marked pending, so no joypad input
        // reaches the emulator until a game is picked.
        setControlsVisible(true);
        beginRomLoad();

        Touchscreen touchscreen = Touchscreen.getInstance();
        // here we are using physical density as scaled density is dynamic kind
        // of thing & slippery
        float cm_dpi_x, cm_dpi_y, xdpi, ydpi;
        // Physical dpi readings of 100 or less are replaced by 240, and dividing by 2.54 gives
        // pixels per centimetre. For example, xdpi 420 gives about 165.4 px/cm, a button size of
        // about 248 px and a horizontal slop of about 132 px; xdpi 80 falls back to about 94.5
        // px/cm.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        cm_dpi_x = ((xdpi > 100) ? xdpi : 240) / 2.54f;
        cm_dpi_y = ((ydpi > 100) ? ydpi : 240) / 2.54f;

        touchscreen.buttonSize = 1.5f * cm_dpi_x;
        touchscreen.centerY = metrics.heightPixels / 2.f;
        touchscreen.touchSlopX = cm_dpi_x * 0.8f;
        touchscreen.touchSlopY = cm_dpi_y * 0.8f;
        touchscreen.visible = false;

        // A recorded purchase hides the remove-ad button and turns off the ads manager's
        // adsEnabled flag.
        if (adsRemoved) {
            ((Button) findViewById(R.id.buttonRemoveAd)).setVisibility(View.GONE);
            consent.adsEnabled = false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            ((Button) findViewById(R.id.buttonFreeDownload)).setVisibility(View.GONE);

        // The touch, layout and focus listeners all receive this activity; they are attached last,
        // after the views and the touchscreen are set up.
        gameView.setOnTouchListener(new TouchListener(2, this));
        gameView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(2, this));

        gameView.setOnFocusChangeListener(new FocusListener(this, 1));
    }

    // On Activity Resume
    @Override
    public final void onResume() {
        super.onResume();
        // Only clears the paused flag; emulation resumes without a reset.
        emulator.paused = false;
        LOG.log("Activity.onResume()");
    }

    // On Activity Pause
    @Override
    public final void onPause() {
        super.onPause();
        // onStop also sets paused, so emulation stays paused however the activity leaves the
        // foreground.
        emulator.paused = true;
        LOG.log("Activity.onPause()");
    }

    @Override
    public final void onDestroy() {
        // Stops the emulator and drops the reference before the default teardown.
        if (emulator != null) {
            emulator.stop();
            emulator = null;
        }
        LOG.log("Activity.onDestroy()");
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again on every focus gain, for example after a dialog
        // closes.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Keep the app content behind the bars even if user
                            // swipes them up.
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks only the first result, which belongs to WRITE_EXTERNAL_STORAGE in the requested
        // order, and does nothing beyond logging.
        if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LOG.log("PERMISSION HAS BEEN GRANTED!!!");
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        LOG.log("Activity.onRestart()");
    }

    @Override
    public final void onStart() {
        super.onStart();
        LOG.log("Activity.onStart()");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pauses emulation without stopping it; onResume clears the flag when the activity comes
        // back.
        emulator.paused = true;
        LOG.log("Activity.onStop()");
    }
}
